/*
 * Lists every entry in the studio folder under the app's directory on external storage as a
 * two-column thumbnail grid, and opens a dialog for the entry whose cell is tapped. onCreate fills
 * files and paths, then hands that same paths array to ImageAdapter, so a cell's adapter position
 * indexes paths in showImageDialog. The dialog's buttons set the file as wallpaper, share it, or
 * delete it after a confirmation. Sharing either sends the file to another app through ACTION_SEND
 * or uploads it, which needs the user to be logged in.
 */
package studio.peltarix.activity;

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

public class SavedFilters extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Shown instead of the grid when the folder has no entries or cannot be listed.
     */
    private TextView emptyView;
    private ImageAdapter adapter;
    /**
     * Set in onCreate from listFiles(). paths holds the absolute paths in the same order, and grid
     * positions index into paths.
     */
    private File files[];
    private String paths[];

    /**
     * position must be a valid index into paths. Every action in the dialog works on that single
     * path.
     */
    private void showImageDialog(final int position) {
        // requestWindowFeature has to run before setContentView, and the transparent window
        // background leaves only the dialog layout's own drawing visible.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog);
        ImageView v = (ImageView) dialog.findViewById(R.id.imageView1);
        final String path = paths[position];

        // The full-size bitmap is decoded once when the dialog opens and shared by the wallpaper
        // and upload actions; BitmapFactory returns null for a file it cannot decode.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);


        dialog.show();
        // Glide fills the preview asynchronously after show, sized for 500 by 500 pixels with
        // loading1 shown meanwhile; skipping the memory cache makes each opening come from the
        // disk cache or the file.
        Glide.with(this)
                .load(new File(path))
                .override(500, 500)
                .placeholder(R.drawable.loading1)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //cache both original & resized image
                .skipMemoryCache(true)
                .into(v);


        ImageView wallpaper = (ImageView) dialog.findViewById(R.id.set_wallpaper);
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setBitmap replaces the home-screen wallpaper; the toast follows it inside the
                // try, so an IOException skips the toast and is only printed.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(SavedFilters.this);

                try {
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(SavedFilters.this, "Set as Wallpaper Successfully", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        ImageView share = (ImageView) dialog.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // A second dialog picks the share route: the positive
                                         // button sends the file to another app, the negative one
                                         // uploads it through Posted.uploadonserver.
                                         final AlertDialog.Builder builder = new AlertDialog.Builder(SavedFilters.this, R.style.Dialog_Theme);
                                         builder.setTitle("Share");
                                         // Wrapping the message in a black font tag keeps it black
                                         // whatever text colour Dialog_Theme gives dialog
                                         // messages.
                                         builder.setMessage(Html.fromHtml("<font color='#000000'>How Would you like to share?</font>")).setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialog.dismiss();
                                                 // Other apps receive a content Uri for the file
                                                 // through FileProvider; the authority string has to
                                                 // match a provider the app declares, and the file
                                                 // must lie under that provider's configured paths,
                                                 // or getUriForFile throws IllegalArgumentException.
                                                 Uri screenshotUri = FileProvider.getUriForFile(SavedFilters.this, "com.midevan.bookeditor.provider", new File(path));
                                                 // Html.fromHtml turns the br tag into a line break
                                                 // and String.valueOf flattens the result to plain
                                                 // text, so EXTRA_TEXT holds two lines with the store
                                                 // link built from this app's package name.
                                                 String shareText = String.valueOf(Html.fromHtml("Made with this app : <br>"+"https://play.google.com/store/apps/details?id="+getPackageName()));

                                                 Intent intent = new Intent();
                                                 intent.setAction(Intent.ACTION_SEND);
                                                 intent.setType("image/*");
                                                 // Without this flag the receiving app gets the Uri
                                                 // but no permission to open it.
                                                 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                 intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                                                 intent.putExtra(Intent.EXTRA_TEXT, shareText);
                                                 startActivity(intent);

                                             }
                                         }).setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialog.dismiss();
                                                 final SharedPreference_Book book = new SharedPreference_Book();
                                                 // Uploading needs the logged-in flag kept by
                                                 // SharedPreference_Book; otherwise a Snackbar's OK
                                                 // action starts sign-in, and a successful sign-in
                                                 // only records the login, so the user has to choose
                                                 // this button again to upload.
                                                 if (book.isLoggedIn(SavedFilters.this)){

                                                     // The upload name is the text after the last slash,
                                                     // e.g. ".../studio/pic_1.jpg" gives "pic_1.jpg";
                                                     // with no slash lastIndexOf is -1 and the whole path
                                                     // is kept.
                                                     String fname = path.substring(path.lastIndexOf("/")+1);
                                                     // The task is given the bitmap decoded when the
                                                     // dialog opened, not the file itself.
                                                     new Posted.uploadonserver(SavedFilters.this, bitmap,fname).execute();
                                                 }else {
                                                     // android.R.id.content is the activity's content
                                                     // root, which stays attached after the share dialog
                                                     // is dismissed.
                                                     Snackbar.make(findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                                             .setAction("OK", new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     // Not cancelable, so it stays until one of the two
                                                                     // callbacks below dismisses it.
                                                                     final ProgressDialog dialog = new ProgressDialog(SavedFilters.this, R.style.MyTheme1);
                                                                     dialog.setMessage("Please Wait..");
                                                                     dialog.setCancelable(false);
                                                                     dialog.show();
                                                                     // signInOrSignUp reports through the SignInHandler:
                                                                     // hamojha records the login and namojna toasts the
                                                                     // error text, each given an Activity to act on.
                                                                     AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, SavedFilters.this, new SignInHandler(new bapunulistener() {
                                                                         @Override
                                                                         public void hamojha(Activity activity, String username) {
                                                                             dialog.dismiss();
                                                                             // The stored user name is read from the identity
                                                                             // profile of MainMideVanActivity's static
                                                                             // identityManager, not taken from the username
                                                                             // argument.
                                                                             final IdentityProfile user = MainMideVanActivity.identityManager.getIdentityProfile();
                                                                             book.setLoggedIn(activity, true);
                                                                             book.setUserName(activity, user.getUserName());
                                                                             // The Activity handed to hamojha is finished, and
                                                                             // the DataHolder image list is reset to an empty
                                                                             // list only when one is already set.
                                                                             activity.finish();
                                                                             if (DataHolder.getImages()!=null){
                                                                                 DataHolder.setImages(new ArrayList<>());
                                                                             }

                                                                         }

                                                                         @Override
                                                                         public void namojna(Activity activity, String error) {
                                                                             dialog.dismiss();
                                                                             Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();

                                                                         }
                                                                     }));
                                                                 }
                                                             }).setActionTextColor(getResources().getColor(R.color.colorAccent)).show();

                                                 }

                                             }
                                         });
                                         final AlertDialog dialog = builder.create();
                                         dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                         // Dialog buttons exist only after show, and getButton
                                         // returns null before that, so their colour is set from
                                         // the show listener.
                                         dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                             @Override
                                             public void onShow(DialogInterface dialogInterface) {
                                                 dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                                         .setTextColor(Color.parseColor("#000000"));
                                                 dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                                         .setTextColor(Color.parseColor("#000000"));

                                             }
                                         });
                                         dialog.show();
                                         // The message TextView can only be found after show, so
                                         // the font is applied here; black1.otf is read from
                                         // assets on every tap of the share button.
                                         Typeface typeface = Typeface.createFromAsset(getAssets(), "black1.otf");
                                         final TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                                         messageView.setTypeface(typeface);
                                     }
                                 }
        );


        ImageView delete = (ImageView) dialog.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {

                                          final AlertDialog.Builder builder = new AlertDialog.Builder(SavedFilters.this, R.style.Dialog_Theme);
                                          builder.setTitle("Delete");
                                          // setCancelable(false) keeps Back and outside taps from
                                          // closing the confirmation, so only OK or CANCEL do.
                                          builder.setMessage(Html.fromHtml("<font color='#000000'>Would you like to delete?</font>")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                                  File file = new File(paths[position]);
                                                  file.delete();
                                                  recyclerView.getAdapter().notifyDataSetChanged();
                                                  recyclerView.setAdapter(recyclerView.getAdapter());
                                                  // Restarting with the same intent runs onCreate
                                                  // again. That re-lists the folder, so paths no longer
                                                  // contains the deleted path.
                                                  Intent intent=getIntent();
                                                  finish();
                                                  startActivity(intent);
                                              }
                                          }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                              }
                                          });
                                          final AlertDialog dialog = builder.create();
                                          dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                          dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                              @Override
                                              public void onShow(DialogInterface dialogInterface) {
                                                  dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                                          .setTextColor(Color.parseColor("#000000"));
                                                  dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                                          .setTextColor(Color.parseColor("#000000"));

                                              }
                                          });
                                          dialog.show();
                                      }
                                  }
        );
    }


    /**
     * Styles the bars and toolbar in Constant's theme colours, requests a banner ad, then lists
     * the folder into files and paths and shows either the grid or the empty view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedarts);

        // Bar colours can only be set from API 21, and the translucent-status flag has to be off
        // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The Up arrow's taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar_title.setText("My Filter Pics");
        toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
        // The same asset font is used for the toolbar title and the share dialog message.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "black1.otf");
        toolbar_title.setTypeface(typeface);


// to make gradient of background
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // The gradient runs from the theme colour at bottom right to fully transparent at top
        // left.
        int[] colors = {Constant.themeColor, Color.parseColor("#00000000")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);

        // setBackground exists from API 16; older versions take the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ll.setBackground(gd);
        else
            ll.setBackgroundDrawable(gd);

        AdView mAdView = (AdView) findViewById(R.id.adView1);
        // A default request with no targeting; it is made on every onCreate, including the restart
        // after a delete.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        // initializing

        emptyView = (TextView) findViewById(R.id.nodtaa);
        recyclerView = (RecyclerView) findViewById(R.id.saved_ll);

        // improve performance if you know that changes in content
        // do not change the size of the RecyclerView
        recyclerView.setHasFixedSize(true);


        // Two columns fill row by row, so adapter position 3 is the second cell of the second row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));


        // Path is external storage root + "/" + app_name + "/studio/", e.g. ".../Name/studio/".
        // mkdirs also creates the app-name folder when it is missing.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.getString(com.github.rahatarmanahmed.cpv.R.string.app_name) + "/studio/");
        boolean success = true;
        // An existing folder counts as success; if mkdirs fails, the listing and both the grid and
        // empty-view setup below are skipped.
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {
            // listFiles returns null when the path is not a readable directory. Then
            // this.files.length throws and paths stays null. The second try catches the resulting
            // failure and shows the empty view.
            this.files = folder.listFiles();


            try {
                // paths is sized from files and filled in the same order, so index i names
                // files[i]; an empty folder gives a zero-length array, not null.
                paths = new String[this.files.length];


                for (int i = 0; i < this.files.length; i++) {
                    paths[i] = this.files[i].getAbsolutePath();
                }
            } catch (Exception ignored) {

            }
            try {
                // A zero-length paths takes the else branch to the same empty view that the catch
                // shows when paths is null.
                if (paths.length > 0) {
                    adapter = new ImageAdapter(this, recyclerView, paths);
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

        // This determines the ID of your button that you use to navigate back
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to previous activity (if there any)
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Grid adapter over the same path array the activity holds, so positions match paths in
     * showImageDialog.
     */
    private class ImageAdapter extends RecyclerView.Adapter {

        /**
         * context inflates cells and scopes Glide; recyclerView turns a clicked cell view back
         * into its adapter position; paths is the activity's own array.
         */
        private Context context;
        private RecyclerView recyclerView;
        private String paths[];

        public ImageAdapter(Context context, RecyclerView recyclerView, String paths[]) {
            this.context = context;
            this.recyclerView = recyclerView;
            this.paths = paths;

        }


        @Override
        public int getItemCount() {
            // One cell per listed entry; listFiles is not filtered, so subfolders and non-image
            // files get cells too.
            return paths.length;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * The listener is attached once per created view, not per bind, so it asks for the view's
         * adapter position at click time, which stays right after the holder is recycled for
         * another position.
         */
        public MyViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_style, viewGroup, false);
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
            // The cast holds because onCreateViewHolder returns only MyViewHolder.
            bindHolder((MyViewHolder) holder, position);
        }

        public void bindHolder(MyViewHolder holder, int position) {

            // The selector image in list_item_style is hidden for every cell; this grid has no
            // selection.
            holder.selector.setVisibility(View.GONE);


            // The thumbnail comes from the file at paths[position].
            File file = new File(paths[position]);


            // Glide loads off the main thread and, when a recycled ImageView is bound again,
            // replaces the earlier request for that view, so a fast scroll does not leave a stale
            // thumbnail.
            Glide.with(this.context)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        /**
         * Looks up the two ImageViews once per created cell so binding does not search the layout
         * again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView selector;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.style);
                this.selector = (ImageView) itemView.findViewById(R.id.selector);
            }
        }

    }
}
