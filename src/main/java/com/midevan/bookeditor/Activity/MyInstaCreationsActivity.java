/*
 * Shows the image files found in the app's collage folder on external storage as a grid, and opens
 * a dialog for a tapped image with wallpaper, share and delete actions. onCreate builds the folder
 * path, fills imagePaths through loadCreationPaths and hands that list to the grid adapter. A
 * tap's grid position then indexes the same list in showImageDialog. selectedPath holds the path
 * of the image last opened, and the share callbacks read it when a button is pressed. Deleting a
 * file restarts the activity with its own intent so the list is rebuilt from disk, and both back
 * and the toolbar home button return to MainMideVanActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.midevan.bookeditor.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.Adapter.Pic_Creations_Adapter;
import com.midevan.bookeditor.Posted;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyInstaCreationsActivity extends AppCompatActivity {

    /**
     * Created and loaded in onCreate, and shown there only if it already reports loaded at that
     * point; otherwise a second interstitial takes over.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set each time showImageDialog opens, and read later by the share handlers, so it holds the
     * path of the most recently opened image when a share button is pressed.
     */
    private String selectedPath;
    /**
     * Absolute file paths in listFiles order; the adapter and showImageDialog both index into this
     * one list by grid position. Only assigned when external storage is mounted.
     */
    private ArrayList<String> imagePaths;
    /**
     * Created only when at least one file was found; stays null for an empty folder.
     */
    private Pic_Creations_Adapter adapter;
    private GridView creationsGrid;
    /**
     * External storage root, then the app name, then "/collage/"; it must be assigned before
     * loadCreationPaths runs, because that method reads it.
     */
    private String collageDirectory;
    /**
     * Made visible only when the folder yields no files.
     */
    private TextView emptyView;
    /**
     * Opens a borderless dialog for the image at the given grid position and wires its three
     * buttons. The file is decoded into a full bitmap once here, and that same bitmap is captured
     * by the wallpaper and upload handlers, while the on-screen preview is loaded separately by
     * Glide.
     */
    private void showImageDialog(final int position) {
        final Dialog dialog = new Dialog(MyInstaCreationsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog);
        ImageView mImageView = (ImageView) dialog.findViewById(R.id.imageView1);
        selectedPath = imagePaths.get(position);
        final Bitmap bmp = BitmapFactory.decodeFile(selectedPath);
        dialog.show();
        // Glide scales the preview to 500 by 500, skips the memory cache but caches on disk, and
        // shows loading1 until the file is loaded.
        Glide.with(this)
                .load(new File(selectedPath))
                .override(500, 500)
                .placeholder(R.drawable.loading1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(mImageView);
        ImageView setWallpaper = (ImageView) dialog.findViewById(R.id.set_wallpaper);
        setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager wp = WallpaperManager.getInstance(MyInstaCreationsActivity.this);
                // If setBitmap throws, only the stack trace is printed, and the success toast is
                // skipped because it follows setBitmap inside the try.
                try {
                    wp.setBitmap(bmp);
                    Toast.makeText(MyInstaCreationsActivity.this, "Set as Wallpaper Successfully", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        ImageView sharebutton = (ImageView) dialog.findViewById(R.id.share);
        sharebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive button sends the file to another app, and the negative button
                // uploads it, but only when the user is logged in.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInstaCreationsActivity.this, R.style.Dialog_Theme);
                builder.setTitle("Share");
                builder.setMessage(Html.fromHtml("<font color='#000000'>How Would you like to share?</font>")).setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        String path;
                        Uri uri;
                        path = selectedPath;
                        // The authority string must match the FileProvider declared for the app;
                        // the read-permission flag added below lets the receiving app open this
                        // content URI.
                        uri = FileProvider.getUriForFile(MyInstaCreationsActivity.this, "com.midevan.bookeditor.provider", new File(path));
                        // Html.fromHtml turns the br tag into a line break, and String.valueOf
                        // keeps only the plain text, so the caption carries a store listing link
                        // built from getPackageName().
                        String shareBody = String.valueOf(Html.fromHtml("Made with this app : <br>https://play.google.com/store/apps/details?id=" + getPackageName()));
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // The bare ACTION_SEND intent is started directly, so the system resolves
                        // which app receives the image and text.
                        startActivity(shareIntent);
                    }
                }).setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        SharedPreference_Book sp = new SharedPreference_Book();
                        // The logged-in flag comes from SharedPreference_Book; without it no
                        // upload starts, and a Snackbar offers sign-in instead.
                        if (sp.isLoggedIn(MyInstaCreationsActivity.this)) {
                            // Takes the part after the last slash, e.g. /root/App/collage/a.jpg
                            // gives a.jpg; with no slash, lastIndexOf returns -1 and the whole
                            // path is kept.
                            String photoName = selectedPath.substring(selectedPath.lastIndexOf("/") + 1);
                            // Uploads the bitmap decoded when the dialog opened, not a fresh read
                            // of the file.
                            new Posted.uploadonserver(MyInstaCreationsActivity.this, bmp, photoName).execute();

                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Start sign-in
                                            final ProgressDialog pDialog = new ProgressDialog(MyInstaCreationsActivity.this, R.style.MyTheme1);
                                            pDialog.setMessage("Please Wait..");
                                            pDialog.setCancelable(false);
                                            // The progress dialog cannot be cancelled, so it stays
                                            // up until one of the two listener methods below
                                            // dismisses it.
                                            pDialog.show();

                                            // signInOrSignUp is called with false and this
                                            // activity; its outcome reaches the listener passed to
                                            // SignInHandler, whose two methods follow.
                                            AWSMobileClient.defaultMobileClient()
                                                    .getIdentityManager()
                                                    .signInOrSignUp(false, MyInstaCreationsActivity.this, new SignInHandler(new bapunulistener() {
                                                        @Override
                                                        public void hamojha(Activity activity, String successMessage) {
                                                            pDialog.dismiss();
                                                            final IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                            sp.setLoggedIn(activity, true);
                                                            sp.setUserName(activity, identityProfile.getUserName());
                                                            activity.finish();
                                                            // Only an existing list is replaced with an empty
                                                            // one; a null list stays null.
                                                            if (DataHolder.getImages() != null) {
                                                                DataHolder.setImages(new ArrayList());
                                                            }

                                                        }

                                                        @Override
                                                        public void namojna(Activity activity, String errorMessage) {
                                                            pDialog.dismiss();
                                                            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }));
                                        }
                                    });
                            snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); //Controlling width and height.
                // The dialog buttons exist only once the dialog is shown, so their text colour is
                // set in the show listener rather than right after create().
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    }
                });
                alert.show();
                // The message view is looked up after show(), because the dialog's views are only
                // built then; the font is loaded from the black1.otf asset on every click.
                Typeface myFont = Typeface.createFromAsset(MyInstaCreationsActivity.this.getAssets(), "black1.otf");
                TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                messageView.setTypeface(myFont);

            }
        });

        ImageView delbutton = (ImageView) dialog.findViewById(R.id.delete);
        delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInstaCreationsActivity.this, R.style.Dialog_Theme);
                builder.setTitle("Delete");
                builder.setMessage(Html.fromHtml("<font color='#000000'>Would you like to delete?</font>")).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The position indexes the same imagePaths list the grid was built
                                // from, so it names the tapped file.
                                File file = new File(imagePaths.get(position));
                                file.delete();
                                adapter.notifyDataSetChanged();
                                // imagePaths itself is not edited, so it is this restart with the
                                // activity's own intent that rebuilds the list from disk and drops
                                // the deleted file from the grid.
                                Intent refresh = getIntent();
                                finish();
                                startActivity(refresh);
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); //Controlling width and height.
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    }
                });
                alert.show();
            }
        });
    }
    /**
     * Collects the absolute path of every entry listFiles returns for collageDirectory, with no
     * filter, so subfolders count too. When the path is not a directory the result is an empty
     * list, which onCreate treats as the empty state.
     */
    public ArrayList<String> loadCreationPaths() {
        ArrayList<String> tempCollagePaths = new ArrayList<String>();
        File collageImagesDir = new File(collageDirectory);
        if (collageImagesDir.isDirectory()) {
            File[] files = collageImagesDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                tempCollagePaths.add(files[i].getAbsolutePath());
            }
        }
        return tempCollagePaths;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; MainMideVanActivity is then started with
        // CLEAR_TOP, so an instance already in the task is brought forward and any activities
        // above it are closed.
        super.onBackPressed();
        Intent nextScreen = new Intent(this, MainMideVanActivity.class);
        nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextScreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreations);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        // With BR_TL the first colour sits at the bottom-right corner, so the layout fades from
        // the theme colour to fully transparent at the top-left.
        int[] colors = {
                Constant.themeColor,
                Color.parseColor("#00000000")
        };
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
        // setBackground only exists from API 16, so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rl.setBackground(gd);
        } else {
            rl.setBackgroundDrawable(gd);
        }
        // Bar colours can only be set from API 21; translucent status is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added so setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);
        // If the first interstitial reports loaded at this moment it is shown at once; otherwise a
        // second interstitial with the same unit id is requested and shown from onAdLoaded.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdFailedToLoad(int errorCode) {
                }
            });
        } else {
            final InterstitialAd fallbackAd = new InterstitialAd(this);
            fallbackAd.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest fallbackRequest = new AdRequest.Builder()
                    .build();
            fallbackAd.loadAd(fallbackRequest);
            fallbackAd.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int errorCode) {
                }

                public void onAdLoaded() {
                    // isLoaded is checked again before show(), so show() runs only on an ad that
                    // reports itself loaded.
                    if (fallbackAd.isLoaded()) {
                        fallbackAd.show();
                    }
                }
            });
        }
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(topToolBar);
        TextView title = (TextView) topToolBar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        title.setText("My Collages");
        topToolBar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
        Typeface black = Typeface.createFromAsset(getAssets(), "black1.otf");
        title.setTypeface(black);
        // Without mounted external storage only a toast appears; the grid gets no adapter or click
        // listener, and imagePaths stays null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(MyInstaCreationsActivity.this, "Error! No SDCARD Found!",
                    Toast.LENGTH_LONG).show();
        } else {
            creationsGrid = (GridView) findViewById(R.id.grid_mycreations);
            emptyView = (TextView) findViewById(R.id.nodtaa);
            // Initializing variables
            collageDirectory = Environment.getExternalStorageDirectory() + File.separator
                    + getString(R.string.app_name) + "/collage/";
            // collageDirectory was assigned just above, which loadCreationPaths needs before it
            // can list the folder.
            imagePaths = loadCreationPaths();
            // An empty folder leaves the grid with no adapter and shows the empty-state text in
            // its place.
            if (imagePaths.size() > 0) {
                adapter = new Pic_Creations_Adapter(MyInstaCreationsActivity.this,
                        imagePaths);
                creationsGrid.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The tapped position maps straight into imagePaths, because the adapter was built
            // from that same list.
            creationsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    showImageDialog(position);
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button starts MainMideVanActivity with CLEAR_TOP like back does, but
        // without calling super.onBackPressed first; any other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent nextScreen = new Intent(this, MainMideVanActivity.class);
                nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextScreen);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
