/*
 * Shows the artwork images saved in an arts folder on external storage in a two-column grid, and
 * opens a tapped image in a dialog where it can be set as wallpaper, shared or deleted. onCreate
 * scans the folder into the paths field, and both ImageAdapter and showImageDialog index that same
 * array by grid position. Sharing either sends the file to another app through a FileProvider
 * content Uri, or, when the stored login flag is set, passes the decoded bitmap to
 * Posted.uploadonserver; otherwise a Snackbar offers sign-in through AWSMobileClient. Deleting
 * removes the file and restarts the activity, so the grid is rebuilt from disk.
 */
package arts.activities;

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
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.Posted;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SavedArts extends AppCompatActivity  {
    private RecyclerView recyclerView;
    /**
     * Directory listing from onCreate; paths[i] is the absolute path of files[i], and grid
     * positions index straight into paths.
     */
    private File[] files;
    private String[] paths;
    /**
     * Created only when the folder holds at least one file, so it stays null for an empty folder.
     */
    private ImageAdapter adapter;

    /**
     * Shown in place of the grid when the folder is empty or cannot be listed.
     */
    private TextView emptyView;

    /**
     * Position comes from getChildAdapterPosition in the adapter and must be a valid index into
     * paths, because both the path and the delete target are read from it.
     */
    private void showImageDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the dialog layout's own content show, with no
        // default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.dialog);
        ImageView image = (ImageView) dialog.findViewById(R.id.imageView1);

        final String path = paths[position];
        // The full-size bitmap is decoded once, when the dialog opens, and the wallpaper and
        // upload handlers below reuse it; the preview is loaded separately by Glide.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);

        dialog.show();
        // The dialog is shown first and Glide fills the preview afterwards with a copy scaled to
        // 500x500. Glide skips the memory cache but keeps the disk cache, and shows the
        // placeholder until the load finishes.
        Glide.with(this)
                .load( new File(path))
                .override(500, 500)
                .placeholder(R.drawable.loading1)
                .diskCacheStrategy(DiskCacheStrategy.ALL ).skipMemoryCache(true)
                .into(image);

        ImageView set = (ImageView) dialog.findViewById(R.id.set_wallpaper);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(SavedArts.this);
                try {

                    // Uses the full decoded bitmap rather than the scaled preview; on IOException
                    // the trace is printed and no toast appears.
                    myWallpaperManager.setBitmap(bitmap);
                    Toast.makeText(SavedArts.this, "Set as Wallpaper Successfully", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });
        ImageView share = (ImageView) dialog.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second dialog lets the user choose between sending the file to another app and
                // posting it inside the app.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(SavedArts.this, R.style.Dialog_Theme);
                builder1.setTitle("Share");
                builder1.setMessage(Html.fromHtml("<font color='#000000'>How Would you like to share?</font>"));
                builder1.setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The stream extra is a content Uri of the app's FileProvider.
                        Uri fileToShare = FileProvider.getUriForFile(SavedArts.this, "com.midevan.bookeditor.provider", new File(path));
                        // The share text is built from the running app's package name, not a fixed
                        // string.
                        String packageName= getPackageName();
                        String downloadLink= "Made with this app : <br>https://play.google.com/store/apps/details?id="+packageName;

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        // Without read permission on the content Uri, the receiving app could not
                        // open the stream.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, fileToShare);

                        // Html.fromHtml turns the br tag into a line break, and String.valueOf
                        // flattens the result to plain text, so the message arrives as two lines.
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, String.valueOf(Html.fromHtml(downloadLink)));
                        startActivity(intent);
                    };
                });


                builder1.setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                        // The upload starts only when the stored login flag is true; otherwise the
                        // user is asked to sign in first.
                        SharedPreference_Book book=new SharedPreference_Book();
                        if (book.isLoggedIn(SavedArts.this)){

                            // Takes the text after the last slash, so "/sdcard/App/arts/a1.png"
                            // gives "a1.png"; a path with no slash gives lastIndexOf -1, plus 1 is
                            // 0, and the whole path is kept.
                            String selectedFileName=path.substring(path.lastIndexOf("/")+ 1);


                            // Uploads the bitmap decoded when this dialog opened, not a fresh read
                            // of the file.
                            new Posted.uploadonserver(SavedArts.this,bitmap,selectedFileName).execute();
                        }else{
                            Snackbar snackbar=Snackbar.make(SavedArts.this.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG);

                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // This dialog cannot be cancelled, so it blocks the screen
                                    // until one of the two callbacks below dismisses it.
                                    final ProgressDialog progressDialog=new ProgressDialog(SavedArts.this, R.style.MyTheme1);
                                    progressDialog.setMessage("Please Wait..");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    // Sign-in is delegated to the identity manager; the
                                    // SignInHandler routes its outcome to hamojha or namojna on
                                    // the listener passed in.
                                    AWSMobileClient.defaultMobileClient()
                                            .getIdentityManager()
                                            .signInOrSignUp(
                                                    false,
                                                    SavedArts.this,
                                                    new SignInHandler(new bapunulistener() {
                                                        @Override
                                                        public void hamojha(Activity activity, String provider) {

                                                            progressDialog.dismiss();
                                                            // Relies on the static identityManager field of
                                                            // MainMideVanActivity being set by this
                                                            // point.
                                                            IdentityProfile  identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                            // Saves the login flag and user name, so the next
                                                            // Share to Discover attempt goes straight to the
                                                            // upload branch.
                                                            book.setLoggedIn(activity,true);
                                                            book.setUserName(activity,identityProfile.getUserName());
                                                            activity.finish();
                                                            // The shared image list is reset to an empty list
                                                            // only when it was already set.
                                                            if(DataHolder.getImages()!=null){
                                                                DataHolder.setImages(new ArrayList());

                                                            }
                                                        }
                                                        @Override
                                                        public void namojna(Activity activity, String error) {
                                                            progressDialog.dismiss();
                                                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();

                                                        }
                                                    }));
                                }
                            }).setActionTextColor(getResources().getColor(R.color.colorAccent)).show();



                        }

                    }
                });
                AlertDialog dialog1 = builder1.create();

                // Sizes the window to its content, rather than the default dialog width.
                dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
                dialog1.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        // Buttons are recolored in onShow because AlertDialog creates them only
                        // when it is shown; getButton would return null earlier.
                        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));

                    }
                });
                dialog1.show();
                // The typeface is applied after show because the message TextView exists only once
                // the dialog has been shown.
                Typeface typeface=Typeface.createFromAsset(getAssets(),"black1.otf");

                TextView messageView=(TextView) dialog1.findViewById(android.R.id.message);
                messageView.setTypeface(typeface);


            }
        });



        ImageView delete = (ImageView) dialog.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(SavedArts.this, R.style.Dialog_Theme);
                builder1.setTitle("Delete");
                // Not cancellable, so the user must pick OK or CANCEL to close it.
                builder1.setMessage(Html.fromHtml("<font color='#000000'>Would you like to delete?</font>")).setCancelable(false);
                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Deletes by the same position the dialog was opened with; the boolean
                        // result of delete is not checked.
                        new File(paths[position]).delete();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.setAdapter(recyclerView.getAdapter());
                        // Finishing and restarting with the same intent runs onCreate again, which
                        // rescans the folder, so paths and the grid no longer include the deleted
                        // file.
                        Intent i = getIntent();
                        finish();
                        startActivity(i);


                    }
                });

                builder1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog1 = builder1.create();

                dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
                dialog1.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));



                    }
                });
                dialog1.show();

            }

        });



    }


    /**
     * Sets up the themed bars, toolbar, gradient and ad, then fills the grid from the arts folder
     * or shows the empty view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedarts);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, and the status bar
        // color takes effect only with translucent status cleared and system bar backgrounds
        // drawn.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
        toolbar_title.setText("My Artworks");
        toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
        Typeface typeface=Typeface.createFromAsset(getAssets(),"black1.otf");
        toolbar_title.setTypeface(typeface);
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll);
        // Two stops, fading from the theme color to fully transparent, drawn from bottom-right to
        // top-left.
        int[] colorsplash = {Constant.themeColor,Color.parseColor("#00000000")};

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colorsplash);

        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            ll.setBackground(gradient);
        } else{
            ll.setBackgroundDrawable(gradient);
        }


        AdView mAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        emptyView = (TextView) findViewById(R.id.nodtaa);
        recyclerView = (RecyclerView) findViewById(R.id.saved_ll);
        recyclerView.setHasFixedSize(true);
        // Two images per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The folder is the external storage root, then the app_name string from the cpv library
        // resources, then "/arts/".
        File file = new File ( Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+getString(com.github.rahatarmanahmed.cpv.R.string.app_name)+"/arts/");
        // mkdirs also creates the parent folder when it does not exist.
        if ((file.exists() ? true : file.mkdirs()) ) {
            // On an empty folder this gives a zero-length array; if the listing fails it gives
            // null.
            files = file.listFiles();

            // If files is null, files.length throws, the exception is swallowed and paths stays
            // null; the paths.length check below then throws as well, and that catch shows the
            // empty view.
            try {
                paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i] = files[i].getAbsolutePath();
                }
            } catch (Exception e) {

            }

            try{
                // An empty folder hides the grid and shows the empty view instead of attaching an
                // adapter.
                if(paths.length > 0)
                {
                    adapter = new ImageAdapter(this, recyclerView, paths);
                    recyclerView.setAdapter(adapter);
                }
                else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                // Reached when paths is null because listing the folder failed.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button closes this screen without restarting anything.
        if(id == android.R.id.home){

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the same paths array as the activity, so an adapter position equals the index that
     * showImageDialog reads.
     */
    private class ImageAdapter extends RecyclerView.Adapter {
        private Context context;
        private RecyclerView recyclerView;
        private String[] paths;

        public ImageAdapter(Context context, RecyclerView recyclerView, String[] paths) {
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
            // Every item reports id 0, whatever its position.
            return 0;
        }

        /**
         * Inflates an item view that opens the image dialog when clicked.
         */
        public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Each inflated view gets its own click listener, which passes the view's current
            // position to showImageDialog.
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_style, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDialog(recyclerView.getChildAdapterPosition(v));
                }
            });
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MyViewHolder) holder, position);
        }

        public void bindItem(MyViewHolder holder, int position) {
            // The selector overlay in the shared item layout is hidden for every item in this
            // grid.
            holder.selectorView.setVisibility(View.GONE);

            File file = new File(paths[position]);

            // Each cell loads the image file directly through Glide, caching on disk so later
            // scrolling reuses the decoded image.
            Glide.with(context).load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(holder.styleView);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to createItemHolder, so click handling is attached when the holder is
            // created, not on each bind.
            return createItemHolder(parent, viewType);
        }

        /**
         * Caches the image view and the selector view, so bindItem does not look them up again on
         * every bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView styleView;
            public ImageView selectorView;

            public MyViewHolder(View view) {
                super(view);
                styleView = (ImageView) view.findViewById(R.id.style);
                selectorView = (ImageView) view.findViewById(R.id.selector);
            }
        }
    }


}
