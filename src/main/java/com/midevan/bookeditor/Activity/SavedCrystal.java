/*
 * Shows the image files saved in the app's crystals folder on external storage as a two-column
 * grid, with a preview dialog for each one. onCreate lists the folder into filePaths, and the
 * adapter binds that same array, so an adapter position is also an index into filePaths. Tapping a
 * tile opens showPreviewDialog with that index. The dialog can set the picture as wallpaper, share
 * it through a send intent, post it once the user is logged in, or delete the file and restart the
 * activity to list the folder again.
 */
package com.midevan.bookeditor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.midevan.bookeditor.Posted;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes its theme colours from Constant. Its grid content comes only from the files that exist in
 * the folder when onCreate runs.
 */
public class SavedCrystal extends AppCompatActivity{

    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    /**
     * Holds the raw listing from File.listFiles; filePaths holds the absolute path of each entry
     * at the same index.
     */
    private File[] files;
    /**
     * Indexed by adapter position in showPreviewDialog and in the delete handler, so it must stay
     * in the same order as the adapter's paths array, which is this same array.
     */
    private String filePaths[];
    private TextView emptyView;

    /**
     * Takes i as an index into filePaths, for example 0 for the first tile. Builds a dialog
     * without a title over a transparent background and wires the wallpaper, share and delete
     * buttons to the file at that index.
     */
    private void showPreviewDialog(final int i) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().
                setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog);
        ImageView preview = (ImageView) dialog.
                findViewById(R.id.imageView1);
        final String s = filePaths[i];
        // Decodes the file at full size once. The wallpaper and post actions both reuse this
        // bitmap, while the preview image is loaded separately by Glide.
        final Bitmap bitmap = BitmapFactory.decodeFile(s);
        dialog.show();
        // Glide loads a copy scaled to fit 500 by 500 and shows the loading drawable until it is
        // ready. It skips the memory cache but keeps the disk cache, so the preview does not hold
        // the full image in memory.
        Glide.with(this).load(new File(s)).override(500, 500).placeholder(R.drawable.loading1).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(preview);
        ImageView setwallpaper = (ImageView) dialog.findViewById(R.id.set_wallpaper);
        setwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(SavedCrystal.this);

                try {
                    // WallpaperManager.setBitmap can throw IOException. In that case only the
                    // stack trace is printed and no toast appears, so the success toast shows only
                    // after the call returns.
                    myWallpaperManager.setBitmap(bitmap);
                    Toast.makeText(SavedCrystal.this, "Set as Wallpaper Successfully", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        ImageView share = (ImageView) dialog.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SavedCrystal.this, R.style.Dialog_Theme);
                alertDialogBuilder.setTitle("Share");
                alertDialogBuilder.setMessage(Html
                        .fromHtml("<font color='#000000'>How Would you like to share?</font>")).setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The authority string must match a FileProvider declared for this
                        // package. The content URI lets the receiving app read the file through
                        // the grant added by FLAG_GRANT_READ_URI_PERMISSION below.
                        Uri screenshotUri = FileProvider.getUriForFile(SavedCrystal.this, "com.midevan.bookeditor.provider", new File(s));
                        String val = "Made with this app : <br>https://play.google.com/store/apps/details?id=" + getPackageName();

                        // Html.fromHtml turns the br tag into a line break, and String.valueOf
                        // drops the markup, so EXTRA_TEXT carries plain text.
                        String htmlAsString = String.valueOf(Html.fromHtml(val));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        intent.putExtra(Intent.EXTRA_TEXT, htmlAsString);
                        startActivity(intent);
                    }
                }).setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final SharedPreference_Book book = new SharedPreference_Book();
                        // Login state comes from SharedPreference_Book, which the sign-in flow
                        // below sets to true.
                        if (book.isLoggedIn(SavedCrystal.this)) {
                            // Keeps only the file name after the last slash, so
                            // ".../crystals/pic1.png" becomes "pic1.png". The upload receives this
                            // name together with the decoded bitmap.
                            String nam = s.substring(s.lastIndexOf("/") + 1);
                            new Posted.uploadonserver(SavedCrystal.this, bitmap, nam, true).execute();

                        } else {
                            // When the user is not logged in, nothing is uploaded. The snackbar
                            // action starts sign-in instead, and the user has to choose the post
                            // button again afterwards.
                            Snackbar.make(findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The dialog is not cancelable, so it stays on screen
                                            // until one of the two callbacks below dismisses it.
                                            final ProgressDialog dialog = new ProgressDialog(SavedCrystal.this, R.style.MyTheme1);
                                            dialog.setMessage("Please Wait..");
                                            dialog.setCancelable(false);
                                            dialog.show();
                                            AWSMobileClient.defaultMobileClient()
                                                    .getIdentityManager().signInOrSignUp(false,
                                                    SavedCrystal.this, new SignInHandler(new bapunulistener() {
                                                // Mark the user as logged in and store the user name
                                                @Override
                                                public void hamojha(Activity act, String pro) {
                                                    dialog.dismiss();
                                                    // Reads the profile from the static identityManager
                                                    // in MainMideVanActivity and stores the login flag
                                                    // and user name in preferences, which isLoggedIn
                                                    // checks on the next post attempt.
                                                    IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                    book.setLoggedIn(act, true);
                                                    book.setUserName(act, identityProfile.getUserName());

                                                    // Finishes the activity handed to the callback, then
                                                    // swaps any image list held in DataHolder for an
                                                    // empty one. A null list is left as it is.
                                                    act.finish();
                                                    if (DataHolder.getImages() != null) {
                                                        DataHolder.setImages(new ArrayList<>());

                                                    }

                                                }

                                                @Override
                                                public void namojna(Activity activity, String reason) {
                                                    // Show the sign-in error as a toast
                                                    dialog.dismiss();
                                                    Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                                                }
                                            }));
                                        }
                                    }).setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                        }
                    }
                });


                // The dialog is created rather than shown straight from the builder so that its
                // window size and show listener can be set first.
                final android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                // The dialog's buttons exist only once it is shown, so their text colour is set in
                // the show listener.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    }
                });
                dialog.show();
                // The message view can be found only after show(), which is why the font is
                // applied here and not on the builder.
                Typeface ts = Typeface.createFromAsset(getAssets(), "black1.otf");
                TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                messageView.setTypeface(ts);


            }

        });
        ImageView delete = (ImageView) dialog.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SavedCrystal.this, R.style.Dialog_Theme);
                alertDialogBuilder.setTitle("Delete");
                alertDialogBuilder.setMessage(Html
                        .fromHtml("<font color='#000000'>Would you like to delete?</font>"))
                        .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletes the file at the same index that opened this preview. The result
                        // of delete() is not checked.
                        File file = new File(filePaths[i]);
                        file.delete();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.setAdapter(recyclerView.getAdapter());
                        // Restart the activity to reload the file list
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                final android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    }
                });
                dialog.show();

            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedarts);
        // Status and navigation bar colours can only be set from API 21 on, so older devices keep
        // the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar_title.setText("My Crystal Pics");
        // Toolbar and title follow the theme colour and the font from the assets folder, matching
        // the dialogs' message font.
        toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
        Typeface ts = Typeface.createFromAsset(getAssets(), "black1.otf");
        toolbar_title.setTypeface(ts);


        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // Fades from the theme colour to fully transparent, running from the bottom-right corner
        // to the top-left.
        int[] colors1 = {Constant.themeColor, Color.parseColor("#00000000")};
        GradientDrawable grd1 = new GradientDrawable(
                GradientDrawable.Orientation.BR_TL,
                colors1);
        // View.setBackground exists from API 16 on. Older versions use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackground(grd1);
        } else {
            ll.setBackgroundDrawable(grd1);
        }

        final AdView mAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder()

                .build();

        mAdView.loadAd(adRequest);
        emptyView = (TextView) findViewById(R.id.nodtaa);
        recyclerView = (RecyclerView) findViewById(R.id.saved_ll);
        // Fixed size lets the grid skip re-measuring the RecyclerView when items change.
        recyclerView.setHasFixedSize(true);

        int mNoOfColumns = 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, mNoOfColumns));

        // Builds the path external storage root, then the app_name string, then crystals, which is
        // the folder whose files this screen lists.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + getString(R.string.app_name) + "/crystals/");

        // success stays true when the folder already exists. If mkdirs fails, nothing is listed
        // and both the grid and the empty view keep their layout visibility.
        boolean success = true;
        if (!file.exists()) {
            // mkdirs also creates the app folder when it is missing.
            success = file.mkdirs();
        }

        if (success) {
            // File.listFiles returns entries in no guaranteed order, so the grid order follows the
            // file system.
            files = file.listFiles();

            try {
                // If listFiles returned null, files.length throws here. The empty catch then
                // leaves filePaths null, and the next block's catch shows the empty view.
                filePaths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    filePaths[i] = files[i].getAbsolutePath();
                }
            } catch (Exception e) {

            }
            try {
                // An empty folder, with zero paths, hides the grid and shows the empty text
                // instead of setting an adapter with no items.
                if (filePaths.length > 0) {
                    adapter = new ImageAdapter(SavedCrystal.this, recyclerView,
                            filePaths);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and goes back to the activity below it in the
        // stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the same array as filePaths, so position n shows the file opened by
     * showPreviewDialog(n). Each item is a thumbnail with a selector image.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

        private RecyclerView recyclerView;
        private Context context;
        private String[] paths;

        public ImageAdapter(Context context, RecyclerView recyclerView,
                            String[] paths) {
            this.context = context;
            this.recyclerView = recyclerView;
            this.paths = paths;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder{
            /**
             * selector is found in every item but is always hidden in onBindViewHolder.
             */
            public ImageView thumbnail, selector;

            public MyViewHolder(final View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.style);
                selector = (ImageView) view.findViewById(R.id.selector);

            }


        }

        @Override
        public int getItemCount() {
            // The item count is fixed by the array given at construction. After a delete, the
            // activity restarts to show a new listing.
            return paths.length;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view =   LayoutInflater.from(context).inflate(R.layout.list_item_style,parent,false);
            // The listener is attached once, when the view is created. Because holders are
            // recycled, it works out the current position at click time with
            // getChildAdapterPosition and does not capture a bound position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPreviewDialog(recyclerView.getChildAdapterPosition(view));
                }
            });
            return new MyViewHolder(view);
        }

        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Hidden on every bind, so a recycled view never shows the selector.
            holder.selector.setVisibility(View.GONE);
            File file = new File(paths[position]);
            // Glide loads the thumbnail in the background and caches it on disk, so scrolling back
            // to an item does not decode the file again.
            Glide.with(context).load(file).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);
        }
    }
}
