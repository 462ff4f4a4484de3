/*
 * Shows the files of an external-storage folder, the app name plus "B&WPhotoEditor", in a
 * two-column grid, and opens a dialog for a tapped image with wallpaper, share and delete actions.
 * onCreate builds the folder path, lists its files into filePaths and hands that same array to
 * ImageAdapter. Each grid cell's click listener maps its view back to an adapter position and
 * passes it to showImageDialog, which indexes filePaths again, so the array order must match the
 * adapter order. Posting to Discover needs the login flag kept by SharedPreference_Book, otherwise
 * a Snackbar offers sign-in through AWSMobileClient. Deleting a file restarts the activity with
 * its own intent so the grid is rebuilt from disk.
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
import android.text.Spanned;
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

public class SavedBlackWhite extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    /**
     * Raw result of listFiles on the folder; it holds every entry, not only images, and is null if
     * the listing fails.
     */
    private File[] savedFiles;
    /**
     * Absolute paths in listing order; index i here is the grid position i, which is how
     * showImageDialog and the adapter refer to the same file.
     */
    private String[] filePaths;
    /**
     * Shown in place of the grid when no files are listed or the listing fails.
     */
    private TextView emptyText;

    /**
     * Builds a title-less, transparent-background dialog for the file at position i and wires its
     * wallpaper, share and delete icons; every action refers back to filePaths[i] through the
     * captured path s or the index itself.
     */
    private void showImageDialog(final int i) {
        final Dialog dialogue = new Dialog(this);
        dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogue.setContentView(R.layout.dialog);

        ImageView image = (ImageView) dialogue.findViewById(R.id.imageView1);

        final String s = filePaths[i];
        // Decoded once at full size and shared by the wallpaper action and the Discover upload;
        // the preview below is loaded separately by Glide.
        final Bitmap bitmap = BitmapFactory.decodeFile(s);


        dialogue.show();

        // The preview is scaled to at most 500 by 500 with a placeholder while loading, kept out
        // of the memory cache but cached on disk.
        Glide.with(this)
                .load(new File(s))

                .override(500, 500)


                .placeholder(R.drawable.loading1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(image);

        ImageView wall = (ImageView) dialogue.findViewById(R.id.set_wallpaper);
        wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(SavedBlackWhite.this);

                try {
                    // setBitmap can throw IOException; in that case only the stack trace is
                    // printed and no toast appears.
                    myWallpaperManager.setBitmap(bitmap);
                    Toast.makeText(SavedBlackWhite.this, "Set as Wallpaper Successfully",
                            Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        ImageView share = (ImageView) dialogue.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Asks how to share: the positive button sends the file to other apps, the
                // negative button posts it to Discover.
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(SavedBlackWhite.this, R.style.Dialog_Theme);


                dlgAlert.setTitle("Share");
                dlgAlert.setMessage(Html.fromHtml("<font color='#000000'>How Would you like to share?</font>"))
                        .setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();


                                // The file is shared as a content Uri of the app's FileProvider.
                                Uri bmpUri = FileProvider.getUriForFile(SavedBlackWhite.this, "com.midevan.bookeditor.provider", new File(s));
                                // The file is shared through the FileProvider authority above, and
                                // this text is attached with it; Html.fromHtml turns the br tag
                                // into a line break, and String.valueOf then passes it on as plain
                                // text.
                                Spanned text = Html.fromHtml("Made with this app : <br>https://play.google.com/store/apps/details?id=" + getPackageName());

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                // Without this grant the receiving app could not open the content
                                // Uri returned by FileProvider.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(text));
                                // A plain ACTION_SEND intent, so the system decides how to offer
                                // receiving apps.
                                startActivity(intent);

                            }
                        })

                        .setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {
                            // This i is the button index and hides the outer position; the file is
                            // reached only through the captured path s.
                            public void onClick(final DialogInterface dialog, final int i) {
                                dialog.dismiss();

                                final SharedPreference_Book book = new SharedPreference_Book();

                                if (book.isLoggedIn(SavedBlackWhite.this))              //means that it is already signed in
                                {
                                    // The post name is the file name after the last slash, e.g.
                                    // ".../B&WPhotoEditor/pic1.jpg" gives "pic1.jpg".
                                    String POSTNAME = s.substring(s.lastIndexOf("/") + 1);
                                    // Hands the full-size decoded bitmap and that name to
                                    // Posted.uploadonserver and runs it.
                                    new Posted.uploadonserver(SavedBlackWhite.this, bitmap, POSTNAME).execute();


                                } else
                                {

                                    // When not logged in, the OK action on this Snackbar starts
                                    // sign-in instead of posting; the user must pick Discover
                                    // again afterwards.
                                    Snackbar make = Snackbar.make(findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)

                                            .setAction("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {


                                                    // Non-cancelable so the user waits for sign-in; both
                                                    // callbacks below dismiss it.
                                                    final ProgressDialog pgg = new ProgressDialog(SavedBlackWhite.this, R.style.MyTheme1);
                                                    pgg.setMessage("Please Wait..");
                                                    pgg.setCancelable(false);
                                                    pgg.show();
                                                    AWSMobileClient
                                                            .defaultMobileClient()
                                                            .getIdentityManager()
                                                            .signInOrSignUp(false, SavedBlackWhite.this,
                                                                    new SignInHandler(new bapunulistener() {
                                                                        @Override
                                                                        public void hamojha(Activity act, String signInProvider) {
                                                                            pgg.dismiss();


                                                                            IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                                            book.setLoggedIn(act, true);
                                                                            book.setUserName(act, identityProfile.getUserName());
                                                                            act.finish();


                                                                            // An existing DataHolder image list is replaced by
                                                                            // an empty one; a null list is left as it is.
                                                                            if (DataHolder.getImages() != null) {
                                                                                DataHolder.setImages(new ArrayList());
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void namojna(Activity act, String errorMessage) {
                                                                            pgg.dismiss();
                                                                            Toast.makeText(act, errorMessage, Toast.LENGTH_SHORT).show();

                                                                        }
                                                                    })
                                                            );
                                                }
                                            })

                                            .setActionTextColor(getResources().getColor(R.color.colorAccent));
                                    make.show();

                                }

                            }
                        });

                AlertDialog dialog = dlgAlert.create();
                // Size is set on the created dialog before it is shown.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                //For changing Button Color
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color
                                .parseColor("#000000"));

                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color
                                .parseColor("#000000"));

                    }
                });
                dialog.show();

                // The font is applied after show, once the dialog's message TextView exists and
                // findViewById can return it.
                Typeface custom_font = Typeface.createFromAsset(getAssets(), "black1.otf");
                TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                textView.setTypeface(custom_font);


            }
        });
        ImageView delete = (ImageView) dialogue.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(SavedBlackWhite.this, R.style.Dialog_Theme);


                dlgAlert.setTitle("Delete");
                // Not cancelable, so only OK or CANCEL closes the confirmation.
                dlgAlert.setMessage(Html.fromHtml("<font color='#000000'>Would you like to delete?</font>"))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Deletes the file at grid position i; the boolean from delete is
                                // ignored, so a failed delete looks the same to the user.
                                File fdelete = new File(filePaths[i]);
                                fdelete.delete();
                                // The adapter's paths array is not changed, so these two calls
                                // alone would still show the deleted path.
                                recyclerView.getAdapter().notifyDataSetChanged();
                                recyclerView.setAdapter(recyclerView.getAdapter());
                                // Restarting with the same intent runs onCreate again, which lists
                                // the folder anew and drops the deleted file from the grid.
                                Intent in = getIntent();
                                finish();
                                startActivity(in);


                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //dismiss the dialog
                                dialog.dismiss();
                            }
                        });


                AlertDialog dialog = dlgAlert.create();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                //For changing Button Color

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color
                                .parseColor("#000000"));

                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color
                                .parseColor("#000000"));

                    }
                });
                dialog.show();


            }
        });


    }


    /**
     * Grid adapter over the path array; it extends the raw Adapter type, so onBindViewHolder casts
     * each holder to MyViewHolder.
     */
    private class ImageAdapter extends RecyclerView.Adapter {

        private Context context;
        private RecyclerView recyclerView;
        private String[] paths;

        public ImageAdapter(Context context, RecyclerView recyclerView,
                            String[] paths) {
            this.context = context;
            this.recyclerView = recyclerView;
            this.paths = paths;
        }

        @Override
        public int getItemCount() {
            return paths.length;
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        /**
         * Inflates one grid cell and attaches its click listener once at creation; the position is
         * looked up at click time, so a recycled cell still opens the file it currently shows.
         */
        public MyViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.list_item_style, parent, false);

            MyViewHolder vh = new MyViewHolder(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAdapterPosition gives the index into paths, and so into filePaths,
                    // since both refer to one array.
                    int i = recyclerView.getChildAdapterPosition(v);
                    showImageDialog(i);
                }
            });
            return vh;
        }

        /**
         * Holds the cell's thumbnail image and a selector overlay.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView selector;

            public MyViewHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.style);
                selector = (ImageView) v.findViewById(R.id.selector);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumbnail((MyViewHolder) holder, position);
        }

        public void bindThumbnail(MyViewHolder holder, int position) {

            // The selector overlay is hidden for every cell on this screen.
            holder.selector.setVisibility(View.GONE);
            File file = new File(paths[position]);

            // Thumbnails load from the file with full disk caching, so scrolling back reuses
            // cached results.
            Glide

                    .with(context)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedarts);

        // From Lollipop on, the status and navigation bars take Constant.themeColorDark;
        // translucency must be cleared and bar drawing enabled for the color to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = SavedBlackWhite.this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }


        Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbar_top);

        setSupportActionBar(toolbarTop);
        TextView mTitle = (TextView) toolbarTop.findViewById(R.id.toolbar_title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // The title goes in the toolbar's own TextView, which gets the asset font below.
        mTitle.setText("My Black White Pics");


        toolbarTop.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "black1.otf");


        mTitle.setTypeface(custom_font);

        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // Gradient from themeColor to fully transparent, running from bottom-right to top-left.
        int[] colors = {Constant.themeColor, Color.parseColor("#00000000")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ll.setBackground(gd);
        else
            ll.setBackgroundDrawable(gd);


        // Loads a banner ad with a default request.
        AdView mAdView1 = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);


        emptyText = (TextView) findViewById(R.id.nodtaa);

        recyclerView = (RecyclerView) findViewById(R.id.saved_ll);
        recyclerView.setHasFixedSize(true);
        // Two columns; setHasFixedSize above means item changes do not resize the RecyclerView
        // itself.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));


        // Folder is external storage root + "/" + app_name + "/B&WPhotoEditor/".
        File f = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getString(R.string.app_name) + "/B&WPhotoEditor/");

        // success stays true when the folder exists; it is false only if mkdirs fails, and then
        // neither the grid nor the empty text is touched.
        boolean success = true;
        // mkdirs also creates the app-name folder when it is missing.
        if (!f.exists())
            success = f.mkdirs();

        if (success) {
            savedFiles = f.listFiles();

            // If savedFiles is null, the NullPointerException is swallowed here and filePaths
            // stays null.
            try {
                filePaths = new String[savedFiles.length];

                for (int i = 0; i < savedFiles.length; i++) {

                    filePaths[i] = savedFiles[i].getAbsolutePath();
                }
            } catch (Exception e) {
            }
            try {
                // Zero files shows the empty text; a null filePaths throws here and the catch
                // below shows the same empty view.
                if (filePaths.length > (0)) {

                    adapter = new ImageAdapter(this,
                            recyclerView, filePaths);
                    recyclerView.setAdapter(adapter);
                } else {

                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The home arrow enabled in onCreate closes this screen; the call still falls through to the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle presses on the action bar menu items
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(menuItem);
    }


}
