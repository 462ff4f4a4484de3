/*
 * Shows the images saved in the app's Overlay folder on external storage as a two-column grid, and
 * opens a preview dialog for the one the user taps. onCreate sets up the toolbar, gradient
 * background and ad, reads the folder once into pictureFiles and picturePaths, and then either
 * attaches ImageAdapter or shows the empty-state text. The adapter's click listener passes the
 * tapped adapter position to showPreview, which indexes picturePaths with it. From the preview the
 * image can be set as wallpaper, shared through an intent, posted through Posted.uploadonserver
 * after a login check, or deleted, after which the activity restarts to rebuild the list.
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

public class SavedOverlay extends AppCompatActivity {
    private RecyclerView gallery;
    private ImageAdapter adapter;
    private File[] pictureFiles;
    /**
     * Absolute paths in the same order as pictureFiles; the adapter and showPreview both index
     * this array, so grid positions and array indexes must stay aligned.
     */
    private String[] picturePaths;
    /**
     * Shown instead of the grid when the folder has no files or the listing fails.
     */
    private TextView emptyView;

    /**
     * Builds a borderless preview dialog for picturePaths[position], so position must be a valid
     * index; the adapter's click listener supplies it. The dialog's four actions all share
     * imagePath and the bitmap decoded here.
     */
    private void showPreview(final int position) {
        final Dialog dialog = new Dialog(SavedOverlay.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the dialog layout's own shapes visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog);
        final ImageView image = (ImageView) dialog.findViewById(R.id.imageView1);
        final String imagePath = picturePaths[position];
        // Decoded once at full size before the dialog shows, then reused by both the wallpaper
        // button and the post action; BitmapFactory.decodeFile returns null when the file cannot
        // be decoded.
        final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        dialog.show();
        // The on-screen preview is loaded separately by Glide at a 500x500 override. Skipping the
        // memory cache while using DiskCacheStrategy.ALL means each preview is read from Glide's
        // disk cache or from the file, not kept in memory. The placeholder shows until the load
        // finishes.
        Glide.with(SavedOverlay.this)
                .load(new File(imagePath)).override(500, 500)
                .placeholder(R.drawable.loading1)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .into(image);
        ImageView set_as=(ImageView) dialog.findViewById(R.id.set_wallpaper);
        set_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(SavedOverlay.this);
                // setBitmap can throw IOException; in that case only the stack trace is printed,
                // so the toast appears only after setBitmap has returned.
                try {
                    myWallpaperManager.setBitmap(bitmap);
                    Toast.makeText(SavedOverlay.this, "Set as Wallpaper Successfully", Toast.LENGTH_LONG).show();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        });
        ImageView share=(ImageView) dialog.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-choice dialog: the positive button sends a share intent and the negative
                // button posts the image.
                AlertDialog.Builder builder = new AlertDialog.Builder(SavedOverlay.this, R.style.Dialog_Theme);
                builder.setTitle("Share");
                builder.setMessage(Html.fromHtml("<font color='#000000'>How Would you like to share?</font>"));
                builder.setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        // The authority must match a FileProvider declared for this app, and the
                        // file must lie under one of its configured paths, otherwise getUriForFile
                        // throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(SavedOverlay.this, "com.midevan.bookeditor.provider", new File(imagePath));
                        String msg = "Made with this app : <br>https://play.google.com/store/apps/details?id=" + SavedOverlay.this.getPackageName();
                        // Html.fromHtml turns the <br> into a line break, and String.valueOf
                        // flattens the styled result to plain text for EXTRA_TEXT.
                        String styledText = String.valueOf(Html.fromHtml(msg));
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // Without the read grant, the receiving app could not open the content URI
                        // placed in EXTRA_STREAM.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, styledText);
                        startActivity(shareIntent);
                    }
                });
                builder.setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        // Login state is read from SharedPreference_Book, the same store the
                        // sign-in callback below writes to.
                        final SharedPreference_Book book = new SharedPreference_Book();
                        if (book.isLoggedIn(SavedOverlay.this)) {
                            // Keeps the text after the last slash. For example,
                            // ".../Overlay/pic_12.jpg" gives "pic_12.jpg"; with no slash,
                            // lastIndexOf gives -1 and the whole path is used.
                            String imagename=imagePath.substring(imagePath.lastIndexOf("/") + 1);
                            // Hands the bitmap decoded in showPreview, the file name and true to
                            // Posted.uploadonserver, then starts it with execute().
                            new Posted.uploadonserver(SavedOverlay.this,bitmap,imagename,true).execute();
                        } else {
                            // The Snackbar attaches to the activity's content view, and its OK
                            // action starts sign-in rather than posting.
                            Snackbar.make(findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Non-cancelable, so the user cannot dismiss it while
                                            // sign-in runs; both callbacks below dismiss it.
                                            final ProgressDialog nDialog = new ProgressDialog(SavedOverlay.this, R.style.MyTheme1);
                                            nDialog.setMessage("Please Wait..");
                                            nDialog.setCancelable(false);
                                            nDialog.show();
                                            AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, SavedOverlay.this, new SignInHandler(new bapunulistener() {
                                                @Override
                                                public void hamojha(final Activity pActivity, String pIdentityProvider) {
                                                    nDialog.dismiss();
                                                    // Reads the profile through the static
                                                    // identityManager in MainMideVanActivity, so that
                                                    // field must already be assigned when this callback
                                                    // runs.
                                                    IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                    book.setLoggedIn(pActivity, true);
                                                    book.setUserName(pActivity, identityProfile.getUserName());
                                                    // Finishes the activity handed to the callback,
                                                    // which need not be this screen. The user must tap
                                                    // post again to upload after signing in.
                                                    pActivity.finish();
                                                    // Replaces the held image list with an empty one,
                                                    // but only when DataHolder already holds a list.
                                                    if (DataHolder.getImages() != null) DataHolder.setImages(new ArrayList());
                                                }
                                                @Override
                                                public void namojna(final Activity pActivity, String pErrorMessage) {
                                                    nDialog.dismiss();
                                                    Toast.makeText(pActivity, pErrorMessage, Toast.LENGTH_SHORT).show();
                                                }
                                            }));
                                        }
                                    })
                                    .setActionTextColor(getResources().getColor(R.color.colorAccent))
                                    .show();
                        }
                    }
                });
                // This local dialog shadows the preview dialog's variable inside the listener; the
                // preview itself stays open underneath.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Button colours are set in onShow because getButton returns the buttons only once
                // the dialog has been shown.
                dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    }
                });
                dialog.show();
                // The font is applied after show() because the android.R.id.message view is found
                // only once the dialog content exists. The asset is loaded again on every tap.
                Typeface titlefont=Typeface.createFromAsset(getAssets(), "black1.otf");
                TextView messageText=(TextView)dialog.findViewById(android.R.id.message);
                messageText.setTypeface(titlefont);

            }
        });
        ImageView delete=(ImageView) dialog.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SavedOverlay.this, R.style.Dialog_Theme);
                builder.setTitle("Delete");
                // setCancelable(false) means only OK or CANCEL can close the confirmation.
                builder.setMessage(Html.fromHtml("<font color='#000000'>Would you like to delete?</font>")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        new File(picturePaths[position]).delete();
                        // The adapter still holds the old path array, so these two calls redraw
                        // the same entries, including the deleted one; the restart below is what
                        // removes it from the grid.
                        gallery.getAdapter().notifyDataSetChanged();
                        gallery.setAdapter(gallery.getAdapter());
                        // restart the screen so the file list is read again
                        Intent i = getIntent();
                        // Finishing and then starting the same intent creates a fresh instance
                        // whose onCreate lists the folder again.
                        finish();
                        startActivity(i);
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    }
                });
                dialog.show();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // The layout must provide toolbar_top, ll, adView1, nodtaa and saved_ll, which are
            // looked up below.
            setContentView(R.layout.activity_savedarts);

        // On Lollipop and later, clearing translucent status and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor and
        // setNavigationBarColor take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
            setSupportActionBar(toolbar);
            TextView mTitle =(TextView) toolbar.findViewById(R.id.toolbar_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            mTitle.setText("My Overlay Pics");
            toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
            Typeface titlefont=Typeface.createFromAsset(getAssets(), "black1.otf");
            mTitle.setTypeface(titlefont);
        LinearLayout ll = (LinearLayout)findViewById(R.id.ll);

        // Gradient from the theme colour to fully transparent black (alpha 00), drawn from
        // bottom-right to top-left.
        int[] colors = {Constant.themeColor, Color.parseColor("#00000000")};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
        // setBackground exists from API 16, and older releases fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackground(gd);
        } else {
            ll.setBackgroundDrawable(gd);
        }

        AdView mAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

            emptyView = (TextView) findViewById(R.id.nodtaa);

            gallery = (RecyclerView) findViewById(R.id.saved_ll);
            gallery.setHasFixedSize(true);
            // Two columns: for example, adapter item 3 sits in row 1, column 1.
            gallery.setLayoutManager(new GridLayoutManager(this, 2));

        // Resolves to <external storage>/<app_name>/Overlay.
        File picDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name), "/Overlay/");
        boolean success=false;
        if (!picDirectory.exists()) {
            // mkdirs also creates the app-name parent folder when it is absent.
            success=picDirectory.mkdirs();
        } else {
            success=true;
        }
        // If mkdirs fails, nothing below runs: the grid stays visible with no adapter, and the
        // empty view is not shown.
        if (success){
            // listFiles returns null when the path is not a readable directory, includes any
            // subfolders, and guarantees no order, so the grid order follows whatever the file
            // system returns.
            this.pictureFiles = picDirectory.listFiles();
            try {
                // A null listing makes pictureFiles.length throw; the empty catch swallows it and
                // picturePaths stays null.
                this.picturePaths = new String[pictureFiles.length];

                for (int pic = 0; pic < pictureFiles.length; pic++) {
                    this.picturePaths[pic] = this.pictureFiles[pic].getAbsolutePath();
                }

            } catch (Exception e) {
            }
            try {
                // Three files give a three-item grid, and zero files show the empty text. A null
                // picturePaths throws here and reaches the catch, which shows the same empty
                // state.
                if(picturePaths.length>0) {
                    this.adapter = new ImageAdapter(this, gallery, this.picturePaths);
                    this.gallery.setAdapter(this.adapter);
                }else{
                    gallery.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                gallery.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finish() there is no break, so control continues into default and the method
        // returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                // toolbar back arrow clicked; close this screen
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Raw RecyclerView.Adapter over a fixed path array. Positions map one-to-one onto imagePaths,
     * and the count is its length.
     */
    private class ImageAdapter extends RecyclerView.Adapter{
        private Context context;
        private RecyclerView recyclerView;
        private String[] imagePaths;
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView selector;

            /**
             * Looks up the grid cell's thumbnail and selector views once, so bindHolder can reuse
             * them.
             */
            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.style);
                selector = (ImageView)view.findViewById(R.id.selector);
            }
        }
        public ImageAdapter(Context c, RecyclerView rcv, String[] imagePaths) {
            this.context = c;
            this.recyclerView = rcv;
            this.imagePaths = imagePaths;
        }

        @Override
        public int getItemCount() {
            return this.imagePaths.length;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * One click listener per inflated cell. The position is resolved at click time through
         * getChildAdapterPosition, so a recycled cell reports the item it currently shows.
         */
        public ImageAdapter.MyViewHolder createHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_style, parent, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPreview(recyclerView.getChildAdapterPosition(itemView));
                }
            });
            return new ImageAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder, which always returns
        // MyViewHolder.
        bindHolder((MyViewHolder) holder, position);
        }

        public void bindHolder(ImageAdapter.MyViewHolder holder, int position) {
            // The selector overlay is hidden on every bind, so a recycled cell never carries it
            // over.
            holder.selector.setVisibility(View.GONE);
            File imgFile =  new File(imagePaths[position]);
            // Thumbnails are loaded from the file by Glide and cached on disk with all strategies.
            Glide.with(context).load(imgFile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Delegates to createHolder, which inflates list_item_style and attaches the preview
            // click listener.
            return createHolder(viewGroup,viewType);
        }
    }
}
