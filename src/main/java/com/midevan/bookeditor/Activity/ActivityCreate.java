/*
 * Builds a photo collage editor from a layout pack that DataHolder holds, and sets it out in three
 * stacked frames. The frames hold a background image or colour, the user's photos cut by mask
 * images and placed at dip positions, and a foreground overlay with image and text decorations.
 * Tapping a photo toggles a strip of twenty colour effects that re-tint the stored untinted bitmap
 * of that photo, and tapping a text opens an inline editor with a colour strip. The toolbar menu
 * saves a snapshot of mainFrame to external storage, or shares it by intent or by upload. Picking
 * another pack in the bottom strip runs DownloadTask to fetch and unzip it, then dataReceiver
 * stores the parsed pack and restarts this activity.
 */
package com.midevan.bookeditor.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.midevan.bookeditor.Data.Class_Load_Bitmap;
import com.midevan.bookeditor.Data.magsArray;
import com.midevan.bookeditor.Data.sdcardjson.SdcardJson;
import com.midevan.bookeditor.Data.sdcardjson.backgroundFrame;
import com.midevan.bookeditor.Data.sdcardjson.decorates;
import com.midevan.bookeditor.Data.sdcardjson.frame;
import com.midevan.bookeditor.Data.sdcardjson.innerFrame;
import com.midevan.bookeditor.Data.sdcardjson.masks;
import com.midevan.bookeditor.Data.sdcardjson.textColor;
import com.midevan.bookeditor.Posted;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.CenterLockHorizontalScrollview1;
import com.midevan.bookeditor.Utils.CenterLockHorizontalScrollview2;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.DecompressZip;
import com.midevan.bookeditor.Utils.DownloadFile;
import com.midevan.bookeditor.Utils.EffectsMaker;
import com.midevan.bookeditor.Utils.GetRemoteData;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ActivityCreate extends AppCompatActivity {

    /**
     * Requested once in onCreate so it may already be loaded when the more button is tapped; the
     * button listener shows it only if isLoaded() reports true.
     */
    InterstitialAd interstitialAd;
    private FrameLayout mainFrame;
    /**
     * Assigned to this activity only after the pack list has been filtered in onCreate; the
     * adapters, views, RenderScript, progress dialog and broadcast receiver all read it, so code
     * placed earlier in onCreate must not use it.
     */
    private Context context;
    /**
     * Photo file paths from the "all_path" extra; entry i is placed in mask i of the pack, and the
     * array is passed on unchanged when dataReceiver restarts the activity.
     */
    private String[] allPaths;
    /**
     * The "dataName" extra; "magazineData" picks the magazine list from the library, and any other
     * non-null value picks the manga list.
     */
    private String dataType;
    /**
     * Index into the chosen library list from the "pos" extra, defaulting to 0; it selects which
     * category's packs fill the bottom strip.
     */
    private int position;
    /**
     * Read from the "title" extra; the value "FullScreen" hides the more button, and it makes
     * saveCollage copy the image into the images folder and close the screen.
     */
    private String mode;
    /**
     * Number of photos the user picked, from the "imagecount" extra; only packs whose image count
     * equals it are offered in the bottom strip.
     */
    private int imageCount;
    /**
     * Target name inside the images folder, used only when a FullScreen save copies the collage
     * there.
     */
    private String fileName;
    /**
     * Hex colour string applied to edited text; it starts as "#ffffff" and is replaced by taps in
     * the colour strip, and every value must parse with Color.parseColor.
     */
    private String selectedColor;
    /**
     * The text decoration whose editor is open; applyTextEdit writes the edited text and colour
     * back into it.
     */
    private TextView selectedTextView;
    /**
     * Reveals the bottom pack strip once tapped and then hides itself; it is hidden from the start
     * in FullScreen mode.
     */
    private ImageView moreImage;
    /**
     * Colour strings from R.array.color_array that back the colour strip; each one is parsed by
     * Color.parseColor when its swatch is drawn or tapped.
     */
    String[]colorArray;

    /**
     * Strip holding the twenty effect buttons; it starts hidden, and photo taps toggle it through
     * colorPanelOpen.
     */
    private HorizontalScrollView effectsScroll;
    /**
     * Tapping effectButtonN tints the selected photo with effect N's colour and shows panelN, so
     * exactly one panel marks the last effect applied.
     */
    private RelativeLayout effectButton1, effectButton2, effectButton3, effectButton4, effectButton5, effectButton6,
            effectButton7, effectButton8, effectButton9, effectButton10, effectButton11, effectButton12, effectButton13,
            effectButton14, effectButton15, effectButton16, effectButton17, effectButton18, effectButton19, effectButton20;
    private RelativeLayout panel1,panel2,panel3,panel4,panel5,panel6,panel7,panel8,panel9,panel10,panel11,panel12,panel13,panel14,panel15,panel16,panel17,panel18,panel19,panel20;
    /**
     * Preview thumbnails, one per effect button, each made by tinting thumbnailSource with that
     * button's colour.
     */
    private ImageView effectImage1, effectImage2, effectImage3, effectImage4, effectImage5, effectImage6,
            effectImage7, effectImage8, effectImage9, effectImage10, effectImage11, effectImage12, effectImage13,
            effectImage14, effectImage15, effectImage16, effectImage17, effectImage18, effectImage19, effectImage20;

    /**
     * originalBitmap is the untinted bitmap of the selected photo that every effect starts from;
     * thumbnailSource is the flower1 drawable used for the effect previews.
     */
    private Bitmap originalBitmap, thumbnailSource;
    /**
     * True while the effects strip is shown; each photo tap flips it, and a tap on the background
     * sets it to false.
     */
    private boolean colorPanelOpen = false;
    /**
     * One entry per photo that has been tapped, pairing the view with the bitmap it showed on its
     * first tap; later taps reuse that bitmap, so tints replace each other rather than stacking.
     */
    private ArrayList<Class_Load_Bitmap> loadedBitmaps = new ArrayList<>();
    /**
     * The photo view tapped last; every effect button writes its tinted result into it.
     */
    ImageView selectedImage;
    /**
     * colorScroller shows the colour swatches in the text editor, and bottomScroller shows the
     * pack icons after the more button is tapped.
     */
    private CenterLockHorizontalScrollview1 colorScroller;
    private CenterLockHorizontalScrollview2 bottomScroller;
    private CustomListAdapter1 colorAdapter;
    private CustomListAdapter2 magazineAdapter;
    /**
     * Fetched from the system each time the keyboard is hidden, rather than once in onCreate.
     */
    private InputMethodManager inputManager;
    /**
     * Holds only the decoration view created most recently; each image decoration in onCreate
     * replaces it.
     */
    private ImageView decorateView;
    private EditText editText;
    private ImageView doneButton;
    private LinearLayout textEditorLayout;
    /**
     * True while the text editor is shown; text taps flip it, and applyTextEdit and background
     * taps clear it.
     */
    private boolean textPanelOpen = false;
    /**
     * Loaded from the black1.otf asset in onCreate, and used for the toolbar title and all text
     * decorations.
     */
    private Typeface typeface;

    /**
     * Takes the smaller of the rounded height and width ratios so that neither side ends up below
     * the request, returning 1 when the image already fits. For example, a 4000x3000 image asked
     * for at 1000x1000 gives a heightRatio of 3 and a widthRatio of 4, so 3 is returned and the
     * decode is about 1333x1000.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Copies the bitmap into a RenderScript allocation, runs the intrinsic Gaussian blur into a
     * new bitmap of the same size and config, and returns that new bitmap while leaving the input
     * untouched. The intrinsic accepts radii above 0 and up to 25, so the value given by a mask
     * must lie in that range.
     */
    private Bitmap blurBitmap(Bitmap bitmap, int gaussianBlurValue) {

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        //Create the input Allocation with the Renderscript and the source bitmap
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);

        //Create an Intrinsic Blur Script, set the radius of the blur and its input
        ScriptIntrinsicBlur theIntrinsic = null;
        // ScriptIntrinsicBlur exists only from API 17, so it is created and configured behind this
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic = ScriptIntrinsicBlur.create(rs, allIn.getElement());
            theIntrinsic.setRadius(gaussianBlurValue);
            theIntrinsic.setInput(allIn);
        }

        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap destBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // The output allocation wraps destBitmap, so the blur is written into memory that copyTo
        // moves back into that same bitmap.
        Allocation alloc = Allocation.createFromBitmap(rs, destBitmap);

        //Perform the Renderscript
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic.forEach(alloc);
        }
        alloc.copyTo(destBitmap);
        // A new RenderScript context is created on every call and destroyed here once the result
        // has been copied out.
        rs.destroy();
        return destBitmap;
    }

    /**
     * Reads only the bounds first, then decodes with the largest power-of-two sample size that
     * still leaves both sides at least the requested size. It returns null when the file cannot be
     * opened, and decodeStream may itself return null for data it cannot decode.
     */
    public static Bitmap decodeSampledFile(File f, int width, int height) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            int scale = 1;
            // For a 4000x3000 image asked for at 600x600, scale goes 1 to 2 (2000 and 1500 both
            // fit), then to 4 (1000 and 750 fit), and stops because 500 is below 600, so the
            // result is 1000x750.
            while (o.outWidth / scale / 2 >= width && o.outHeight / scale / 2 >= height) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Decodes in the same two passes as decodeSampledFile, but picks the sample size with
     * calculateInSampleSize's rounded ratios instead of halving, and takes a path instead of a
     * File.
     */
    public static Bitmap decodeSampledPath(String pathName, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The bounds-only flag has to be switched off again, or the second decodeFile would also
        // return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Copies in 1 KB chunks until read reports end of stream with -1; the caller still owns both
     * streams and closes them.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
            output.write(buffer, 0, bytesRead);
    }

    /**
     * Runs on DownloadTask's background thread and prepares the pack's files under external
     * storage in the app-name folder: zips stay in "zip", and the pack's images in "image". The
     * image folder is emptied first so that files from the previously loaded pack do not mix with
     * the new one.
     */
    private void downloadAndExtract(String url) {

        String destinationPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name);

        // Zips go in "zip" and unpacked pack files go in "image", the same folder that onCreate
        // reads frame, mask and decoration images from.
        File folderPath = new File(destinationPath + "/zip");
        File imagePath = new File(destinationPath + "/image");

        if (!folderPath.exists()) folderPath.mkdirs();

        String[] imgList = imagePath.list();

        // imagePath.list() returns null when the image folder does not exist, so there is then
        // nothing to remove.
        if (imgList == null) imgList = new String[0];
        for (String imgPath : imgList) {
            new File(imagePath, imgPath).delete();
        }

        // zipName is set by the bottom strip's tap handler just before the task starts; a zip
        // already on disk under that name is reused without downloading it again.
        File file = new File(folderPath, zipName + ".zip");

        try {
            if (!file.exists()) {
                DownloadFile.download(url, file, folderPath);
            }
        } finally {
            // Unzipping sits in finally, so it runs even when the download throws; that exception
            // then reaches doInBackground, which swallows it.
            unzip(file, imagePath);
        }
    }

    /**
     * Applies the edited text and the currently selected colour to the tapped text view, and
     * closes the editor.
     */
    private void applyTextEdit(){

        selectedTextView.setText(editText.getText().toString());
        // selectedColor only ever holds "#ffffff" or an entry of colorArray, so it is always in a
        // form that Color.parseColor can read.
        selectedTextView.setTextColor(Color.parseColor(selectedColor));
        // Clearing the flag makes the next tap on a text open the editor again instead of closing
        // it.
        textPanelOpen = false;

        try{
            textEditorLayout.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Captures mainFrame's drawing cache as a PNG named by a random UUID under the app folder's
     * "collage" directory, then either copies it over to images/<fileName> (FullScreen) or opens
     * the creations screen.
     */
    private void saveCollage() {

        String mPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/collage/";
        // This local name shadows the field; the FullScreen copy below reaches the field through
        // this.fileName.
        String fileName = UUID.randomUUID().toString();
        // The cache must be enabled and built before getDrawingCache returns the rendered frame.
        mainFrame.setDrawingCacheEnabled(true);
        mainFrame.buildDrawingCache();
        Bitmap bitmap = mainFrame.getDrawingCache();
        try {
            File imageFolder = new File(mPath);
            if (!imageFolder.exists()) imageFolder.mkdirs();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            File f = new File(mPath, fileName + ".png");

            f.createNewFile();
            // The file was just created under a fresh UUID name, so opening it in append mode
            // still writes from its start.
            FileOutputStream fos = new FileOutputStream(f, true);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            fos.write(bytes.toByteArray());
            fos.close();

            // The scan is asked for once the file is written, so the gallery finds the image.
            Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScan.setData(contentUri);
            sendBroadcast(mediaScan);

            // In FullScreen mode the capture overwrites images/<fileName> with the same bytes, the
            // collage copy is deleted, and the screen closes; if that copy fails, the collage copy
            // is kept and the screen stays open. Otherwise the collage folder keeps the file and
            // the creations screen opens.
            if (mode.equals("FullScreen")) {
                String imgPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name);
                // The images folder is not created here; if it is missing, opening the output
                // stream throws FileNotFoundException, which the IOException branch catches, so
                // the method returns with the collage copy kept.
                File outputFolder = new File(imgPath + "/images");
                try {
                    InputStream is = new FileInputStream(f);
                    OutputStream os = new FileOutputStream(outputFolder + "/" + this.fileName);
                    copyStream(is, os);

                    os.flush();
                    is.close();
                    os.close();

                } catch (IOException ie) {
                    ie.printStackTrace();
                    return;
                }
                f.delete();
            }
            // Reached in FullScreen only after a successful copy, since a failed copy has already
            // returned.
            if (mode.equals("FullScreen")){
                finish();
            }else {
                startActivity(new Intent(this, MyInstaCreationsActivity.class));
                Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Returns a bitmap the size of the mask in which the source shows only where the mask is
     * opaque. The source is drawn at the origin without scaling, so callers scale it to the mask's
     * size first. DST_IN multiplies each destination pixel by the mask's alpha: a mask alpha of 0
     * leaves that pixel transparent, 255 keeps the photo pixel, and 128 leaves it about half
     * transparent.
     */
    public Bitmap applyMask(Bitmap source, Bitmap mask) {

        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(source, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * DecompressZip receives the output path with a trailing separator appended, so entry names
     * are joined directly onto it.
     */
    protected void unzip(File filePath, File outputPath) {
        DecompressZip d = new DecompressZip(filePath.getPath(), outputPath.getPath() + File.separator);
        d.unzip();
    }

    /**
     * Shows a dialog that cannot be cancelled and keeps it in progressDialog so that hideProgress,
     * called from dataReceiver, can close it; it is called from onPreExecute on the UI thread.
     */
    protected void showProgress() {
        progressDialog = new ProgressDialog(context, R.style.MyTheme1);
        progressDialog.setMessage("Downloading..");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing and still has a window; the IllegalArgumentException
     * that dismiss can throw when the window is no longer attached is caught, and the field is
     * cleared in every case.
     */
    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (progressDialog.getWindow() != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        progressDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the intent extras and the filtered pack list first, then sets context and the
     * adapters, and then builds every view from the SdcardJson in DataHolder. The layers are added
     * in order: background, effects wiring, photos, foreground, image decorations and text
     * decorations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        // The toolbar area gets a gradient that runs from the theme colour at the bottom right to
        // fully transparent at the top left.
        int[] colors = {Constant.themeColor, Color.parseColor("#00000000")};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);

        // setBackground is available only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            linearLayout.setBackground(gradient);
        else
            linearLayout.setBackgroundDrawable(gradient);

        // Status and navigation bar colours can only be set from API 21; the translucent flag is
        // cleared first so the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Constant.themeColorDark);
            this.getWindow().setNavigationBarColor(Constant.themeColorDark);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        title.setText("Create Collage");
        toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));

        typeface = Typeface.createFromAsset(getAssets(), "black1.otf");
        title.setTypeface(typeface); //font face for toolbar

        // The intent must carry all_path, dataName and title, because dataType and mode are
        // dereferenced without null checks.
        Intent intent = getIntent();
        allPaths = intent.getStringArrayExtra("all_path");
        dataType = intent.getStringExtra("dataName");
        position = intent.getIntExtra("pos", 0);

        fileName = intent.getStringExtra("fileName");
        mode = intent.getStringExtra("title");
        imageCount = intent.getIntExtra("imagecount", 0);
        List<magsArray> collagePacks = null;
        List<magsArray> categoryPacks = null;
        try {
            // Any failure here, including a null dataType or an empty library, lands in the catch,
            // which shows a toast and keeps whatever collagePacks held at that point.
            if (dataType.equals("magazineData")) {
                collagePacks = DataHolder.getInstaMagLibrary().getData().getMagazineData().get(position).getMagsArray();
            } else
                collagePacks = DataHolder.getInstaMagLibrary().getData().getMangaData().get(position).getMagsArray();


            // Keeps only packs with exactly as many slots as photos were chosen; for example, an
            // imageCount of 3 keeps the 3-photo packs and drops all the others.
            categoryPacks = new ArrayList<>();
            for (int i = 0; i < collagePacks.size(); i++) {
                if (collagePacks.get(i).getImageCount() == imageCount)
                    categoryPacks.add(collagePacks.get(i));
            }

        } catch (Exception e) {
            // fall back to the unfiltered list (null if it could not be loaded)
            categoryPacks = collagePacks;
            Toast.makeText(this, "Something Went Wrong. Please try again..", Toast.LENGTH_SHORT).show();
        }
        context = this;

        // White is the starting text colour until a swatch in the colour strip is tapped.
        colorArray = getResources().getStringArray(R.array.color_array);
        selectedColor = "#ffffff";

        try{

            // Any failure while finding the scrollers or building the adapters is swallowed, so
            // magazineAdapter can stay null; the null check further down then skips attaching it.
            colorScroller = (CenterLockHorizontalScrollview1) findViewById(R.id.scrollView1);
            bottomScroller = (CenterLockHorizontalScrollview2) findViewById(R.id.scrollView2);

            colorAdapter = new CustomListAdapter1(context,colorArray);
            magazineAdapter = new CustomListAdapter2(context,categoryPacks);

        }catch (Exception e){

        }

        // The more button reveals the pack strip; FullScreen mode hides it, so the pack cannot be
        // changed there.
        moreImage = (ImageView) findViewById(R.id.img_more);
        if (mode.equals("FullScreen"))
            moreImage.setVisibility(View.GONE);
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the preloaded ad is ready, it is shown and the strip is revealed only when
                // the ad closes. Otherwise a new ad is requested and the strip is revealed at
                // once, and the new ad shows itself whenever it finishes loading.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    // The listener is attached right after show(); the strip is revealed from
                    // onAdClosed, which arrives only after the user dismisses the ad.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            bottomScroller.setVisibility(View.VISIBLE);
                            moreImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            bottomScroller.setVisibility(View.VISIBLE);
                            moreImage.setVisibility(View.GONE);
                        }
                    });
                } else {

                    final InterstitialAd ad = new InterstitialAd(ActivityCreate.this);
                    ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    // The load is asynchronous, so the lines after setAdListener reveal the strip
                    // before this ad has a chance to appear.
                    ad.loadAd(adRequest);
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onAdLoaded() {
                            if (ad.isLoaded())
                                ad.show();
                        }
                    });

                    bottomScroller.setVisibility(View.VISIBLE);
                    moreImage.setVisibility(View.GONE);
                }
            }
        });

        try{
            // The adapter is attached only when it was built in the earlier try block.
            if (magazineAdapter != null){
                bottomScroller.setAdapter(context, magazineAdapter);
            }
        }catch (Exception e){

        }

        // The pack must already be stored in DataHolder before this activity starts, because its
        // sizes, masks and decorations are read below without null checks; dataReceiver stores it
        // before every restart.
        SdcardJson collagePack = DataHolder.getSdcardJson();

        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        this.effectsScroll = (HorizontalScrollView) findViewById(R.id.ll_effects);
        // The effects strip stays hidden until a photo is tapped.
        this.effectsScroll.setVisibility(View.GONE);

        effectButton1 = (RelativeLayout) findViewById(R.id.effect1);
        effectButton2 = (RelativeLayout) findViewById(R.id.effect2);
        effectButton3 = (RelativeLayout) findViewById(R.id.effect3);
        this.effectButton4 = (RelativeLayout) findViewById(R.id.effect4);
        effectButton5 = (RelativeLayout) findViewById(R.id.effect5);
        effectButton6 = (RelativeLayout) findViewById(R.id.effect6);
        effectButton7 = (RelativeLayout) findViewById(R.id.effect7);
        effectButton8 = (RelativeLayout) findViewById(R.id.effect8);
        effectButton9 = (RelativeLayout) findViewById(R.id.effect9);
        effectButton10 = (RelativeLayout) findViewById(R.id.effect10);
        effectButton11 = (RelativeLayout) findViewById(R.id.effect11);
        effectButton12 = (RelativeLayout) findViewById(R.id.effect12);
        effectButton13 = (RelativeLayout) findViewById(R.id.effect13);
        this.effectButton14 = (RelativeLayout) findViewById(R.id.effect14);
        effectButton15 = (RelativeLayout) findViewById(R.id.effect15);
        effectButton16 = (RelativeLayout) findViewById(R.id.effect16);
        effectButton17 = (RelativeLayout) findViewById(R.id.effect17);
        effectButton18 = (RelativeLayout) findViewById(R.id.effect18);
        effectButton19 = (RelativeLayout) findViewById(R.id.effect19);
        effectButton20 = (RelativeLayout) findViewById(R.id.effect20);

        effectImage1 = (ImageView) findViewById(R.id.ef1);
        effectImage2 = (ImageView) findViewById(R.id.ef2);
        effectImage3 = (ImageView) findViewById(R.id.ef3);
        effectImage4 = (ImageView) findViewById(R.id.ef4);
        effectImage5 = (ImageView) findViewById(R.id.ef5);
        effectImage6 = (ImageView) findViewById(R.id.ef6);
        effectImage7 = (ImageView) findViewById(R.id.ef7);
        effectImage8 = (ImageView) findViewById(R.id.ef8);
        effectImage9 = (ImageView) findViewById(R.id.ef9);
        effectImage10 = (ImageView) findViewById(R.id.ef10);
        effectImage11 = (ImageView) findViewById(R.id.ef11);
        effectImage12 = (ImageView) findViewById(R.id.ef12);
        effectImage13 = (ImageView) findViewById(R.id.ef13);
        effectImage14 = (ImageView) findViewById(R.id.ef14);
        effectImage15 = (ImageView) findViewById(R.id.ef15);
        effectImage16 = (ImageView) findViewById(R.id.ef16);
        effectImage17 = (ImageView) findViewById(R.id.ef17);
        effectImage18 = (ImageView) findViewById(R.id.ef18);
        effectImage19 = (ImageView) findViewById(R.id.ef19);
        effectImage20 = (ImageView) findViewById(R.id.ef20);

        // Every effect preview thumbnail is tinted from this one bundled drawable, not from the
        // user's photos.
        thumbnailSource = ((BitmapDrawable) getResources().getDrawable(R.drawable.flower1)).getBitmap();

        panel1 = (RelativeLayout) findViewById(R.id.rel1);
        panel2 = (RelativeLayout) findViewById(R.id.rel2);
        panel3 = (RelativeLayout) findViewById(R.id.rel3);
        panel4 = (RelativeLayout) findViewById(R.id.rel4);
        panel5 = (RelativeLayout) findViewById(R.id.rel5);
        panel6 = (RelativeLayout) findViewById(R.id.rel6);
        panel7 = (RelativeLayout) findViewById(R.id.rel7);
        panel8 = (RelativeLayout) findViewById(R.id.rel8);
        panel9 = (RelativeLayout) findViewById(R.id.rel9);
        panel10 = (RelativeLayout) findViewById(R.id.rel10);
        panel11 = (RelativeLayout) findViewById(R.id.rel11);
        panel12 = (RelativeLayout) findViewById(R.id.rel12);
        panel13 = (RelativeLayout) findViewById(R.id.rel13);
        panel14 = (RelativeLayout) findViewById(R.id.rel14);
        panel15 = (RelativeLayout) findViewById(R.id.rel15);
        panel16 = (RelativeLayout) findViewById(R.id.rel16);
        panel17 = (RelativeLayout) findViewById(R.id.rel17);
        panel18 = (RelativeLayout) findViewById(R.id.rel18);
        panel19 = (RelativeLayout) findViewById(R.id.rel19);
        panel20 = (RelativeLayout) findViewById(R.id.rel20);

        FrameLayout bgImageFrame = (FrameLayout) findViewById(R.id.bg_image_frame);
        // The same folder that downloadAndExtract unzips into; every image name in the pack is
        // resolved relative to it.
        String frameImageUrlPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/image";

        final ImageView backgroundImage = new ImageView(context);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Pack sizes are in dip and are turned into pixels; for example, a width of 300 dip at a
        // density of 2.0 becomes 600 px. The same params later size the foreground overlay.
        int imageWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, collagePack.getWidth(), displayMetrics));
        int imageHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, collagePack.getHeight(), displayMetrics));
        FrameLayout.LayoutParams backgroundImageParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);

        backgroundImage.setLayoutParams(backgroundImageParams);

        // decodeFile returns null for a missing file rather than throwing, so the colour fallback
        // runs only when something throws, for example a null image name, which makes the File
        // constructor throw NullPointerException.
        try {
            File path = new File(frameImageUrlPath, collagePack.getBackgroundImageUrl());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
            backgroundImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            try{
                // The pack's alpha is a fraction from 0 to 1.
                int alpha = Math.round(collagePack.getBackgroundColor().getAlpha() * 255);
                int r = collagePack.getBackgroundColor().getR();
                int g = collagePack.getBackgroundColor().getG();
                int b = collagePack.getBackgroundColor().getB();
                int color = Color.argb(alpha, r, g, b);
                backgroundImage.setBackgroundColor(color);

            }catch (Exception e1){

            }
        }


        bgImageFrame.addView(backgroundImage);

        // A tap on the background dismisses both the text editor and the effects strip.
        bgImageFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both editors close, so the next tap on a text or photo opens its editor again.
                textPanelOpen = false;
                colorPanelOpen = false;
                try {
                    textEditorLayout.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    effectsScroll.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        FrameLayout maskImageFrame = (FrameLayout) findViewById(R.id.mask_image_frame);

        // Each of the twenty effects is wired in the same way: its thumbnail is thumbnailSource
        // tinted with one colour, and its button shows its own panel, hides the other nineteen,
        // and puts originalBitmap tinted with that same colour into selectedImage.
        effectImage1.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(115,133,102)));

        effectButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own panel is made visible before the others are hidden, so the
                // marker moves to the button just tapped.
                panel1.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Starting from originalBitmap rather than from the view's current drawable means
                // that a second effect replaces the first instead of tinting over it.
                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(115,133,102)));
                selectedImage.invalidate();
            }
        });

        // The preview and the listener pass the same colour, so the thumbnail shows what the tap
        // will apply; a change of colour has to be made in both places.
        effectImage2.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(163,229,228)));

        effectButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel2.setVisibility(View.VISIBLE);

                try{
                    panel1.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(163,229,228)));
                selectedImage.invalidate();
            }

        });

        effectImage3.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(176,109,98)));

        effectButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel3.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(176,109,98)));
                selectedImage.invalidate();
            }
        });

        effectImage4.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(106,153,121)));

        effectButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel4.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(106,153,121)));
                selectedImage.invalidate();
            }
        });

        effectImage5.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(226,196,152)));

        effectButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel5.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(226,196,152)));
                selectedImage.invalidate();
            }
        });

        effectImage6.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(141,224,178)));

        effectButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel6.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(141,224,178)));
                selectedImage.invalidate();
            }
        });

        effectImage7.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(50,200,50)));

        effectButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel7.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(50,200,50)));
                selectedImage.invalidate();
            }
        });

        effectImage8.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(141,219,224)));

        effectButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel8.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(141,219,224)));
                selectedImage.invalidate();
            }
        });

        effectImage9.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(163,229,221)));

        effectButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel9.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(163,229,221)));
                selectedImage.invalidate();
            }
        });

        effectImage10.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(200,100,200)));

        effectButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel10.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // invalidate asks for a redraw so the tinted bitmap shows at once.
                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(200,100,200)));
                selectedImage.invalidate();
            }
        });

        effectImage11.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(174,163,229)));

        effectButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel11.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(174,163,229)));
                selectedImage.invalidate();
            }
        });

        effectImage12.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(228,229,163)));

        effectButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel12.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(228,229,163)));
                selectedImage.invalidate();
            }
        });

        effectImage13.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(150,150,50)));

        effectButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel13.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(150,150,50)));
                selectedImage.invalidate();
            }
        });

        // This button is reached through this. like effectButton4; it is the same field either
        // way.
        effectImage14.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(50,50,150)));

        this.effectButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel14.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(50,50,150)));
                selectedImage.invalidate();
            }
        });

        effectImage15.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(153,106,132)));

        effectButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel15.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(153,106,132)));
                selectedImage.invalidate();
            }
        });

        effectImage16.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(30,100,100)));

        effectButton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel16.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(30,100,100)));
                selectedImage.invalidate();
            }
        });

        effectImage17.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(100,100,30)));

        effectButton17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel17.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(100,100,30)));
                selectedImage.invalidate();
            }
        });

        effectImage18.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(70,90,150)));

        effectButton18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel18.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(70,90,150)));
                selectedImage.invalidate();
            }
        });

        effectImage19.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(130,30,10)));

        effectButton19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel19.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                    panel20.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(130,30,10)));
                selectedImage.invalidate();
            }
        });

        // The last of the twenty effects; adding another would need its own button, image and
        // panel fields, and a line hiding its panel in every other listener.
        effectImage20.setImageBitmap(EffectsMaker.applyColorEffect(thumbnailSource, Color.rgb(229,163,227)));

        effectButton20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                panel20.setVisibility(View.VISIBLE);

                try{
                    panel2.setVisibility(View.GONE);
                    panel3.setVisibility(View.GONE);
                    panel4.setVisibility(View.GONE);
                    panel5.setVisibility(View.GONE);
                    panel6.setVisibility(View.GONE);
                    panel7.setVisibility(View.GONE);
                    panel8.setVisibility(View.GONE);
                    panel9.setVisibility(View.GONE);
                    panel10.setVisibility(View.GONE);
                    panel11.setVisibility(View.GONE);
                    panel12.setVisibility(View.GONE);
                    panel13.setVisibility(View.GONE);
                    panel14.setVisibility(View.GONE);
                    panel15.setVisibility(View.GONE);
                    panel16.setVisibility(View.GONE);
                    panel17.setVisibility(View.GONE);
                    panel18.setVisibility(View.GONE);
                    panel19.setVisibility(View.GONE);
                    panel1.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                selectedImage.setImageBitmap(EffectsMaker.applyColorEffect(originalBitmap, Color.rgb(229,163,227)));
                selectedImage.invalidate();
            }
        });

        // Photo i goes into mask i, so the pack needs at least as many masks as there are paths;
        // masks.get(i) sits outside the try below, so a shorter list throws out of onCreate.
        List<masks> masks = collagePack.getMasks();
        for (int i = 0; i < allPaths.length; i++) {

            final masks mask = masks.get(i);
            File maskImage = new File(allPaths[i]);
            String path = maskImage.getAbsolutePath();

            final ImageView imageView = new ImageView(context);
            DisplayMetrics displayMetrics1 = getResources().getDisplayMetrics();
          // On a tap, the handler looks this view up in loadedBitmaps; a match restores the bitmap
          // recorded on its first tap, and no match records the view's current bitmap as its
          // original. The recorded bitmap is the masked image set below, so effects tint the
          // already-masked shape.
          imageView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  selectedImage = imageView;

                  // The loop clears originalBitmap on each entry that does not match and stops on
                  // a match, so after it ends the field is null exactly when this view has no
                  // entry yet.
                  if (!loadedBitmaps.isEmpty()){
                      for(int j = 0; j < loadedBitmaps.size(); j++){
                          Class_Load_Bitmap entry = loadedBitmaps.get(j);
                          if(selectedImage.equals(entry.getImageView())){
                              originalBitmap = entry.getOriginal();
                              break;
                          }else{
                              originalBitmap = null;
                          }
                      }

                      if (originalBitmap == null){
                          originalBitmap = ((BitmapDrawable)selectedImage.getDrawable()).getBitmap();
                          Class_Load_Bitmap entry = new Class_Load_Bitmap();
                          entry.setImageView(selectedImage);
                          entry.setOriginal(originalBitmap);
                          loadedBitmaps.add(entry);
                      }
                  }
                  else{
                      originalBitmap = ((BitmapDrawable)selectedImage.getDrawable()).getBitmap();
                      Class_Load_Bitmap entry = new Class_Load_Bitmap();
                      entry.setImageView(selectedImage);
                      entry.setOriginal(originalBitmap);
                      loadedBitmaps.add(entry);
                  }

                  // Each tap on a photo flips the effects strip, so tapping a second photo while
                  // the strip is open closes it, even though the selection has moved.
                  if (colorPanelOpen){
                      colorPanelOpen = false;
                      effectsScroll.setVisibility(View.GONE);
                  }else {
                      colorPanelOpen = true;
                      effectsScroll.setVisibility(View.VISIBLE);
                  }
              }
          });

            try {

                // A full-size decode is stored in originalBitmap, so once the loop ends the field
                // holds the last photo's decode until a photo tap replaces it.
                try {
                    FileInputStream fis = new FileInputStream(allPaths[i]);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
                    originalBitmap = BitmapFactory.decodeStream(bufferedInputStream);
                    if (fis != null) { fis.close(); }
                    if (bufferedInputStream != null) { bufferedInputStream.close(); }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Bitmap bitmap;
                // Display copies are sampled to about 600x600. OutOfMemoryError is an Error rather
                // than an Exception, so it needs its own catch, and it retries at the pack's pixel
                // size.
                try{
                    bitmap = decodeSampledFile(new File(allPaths[i]), 600, 600);
                }catch (OutOfMemoryError e){
                    bitmap = decodeSampledPath(allPaths[i], imageWidth, imageHeight);
                }catch (Exception e1){
                    e1.printStackTrace();
                    bitmap = decodeSampledPath(allPaths[i], imageWidth, imageHeight);
                }

                int imageX, imageY, imageW, imageH;

                // For a PIP mask the photo also becomes the whole background, stretched to the
                // pack's pixel size and blurred with the mask's radius; the sharp copy goes into
                // the inner frame, or into the background frame when the inner frame's x is 0.
                if (mask.isPIP()) {
                    backgroundImage.setImageBitmap(blurBitmap(Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false), mask.getGaussianBlur()));
                    backgroundImage.invalidate();

                    // An inner-frame x of exactly 0 is taken to mean there is no inner frame, so
                    // an inner frame placed at the left edge falls back to the background frame.
                    if (mask.getInnerFrame().getX() != 0) {
                        innerFrame innerFrame = mask.getInnerFrame();
                        imageX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerFrame.getX(), displayMetrics1));
                        imageY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerFrame.getY(), displayMetrics1));
                        imageW = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerFrame.getW(), displayMetrics1));
                        imageH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerFrame.getH(), displayMetrics1));
                    }
                    else {
                        backgroundFrame background = mask.getBackgroundFrame();

                        imageX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, background.getX(), displayMetrics1));
                        imageY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, background.getY(), displayMetrics1));
                        imageW = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, background.getW(), displayMetrics1));
                        imageH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, background.getH(), displayMetrics1));
                    }
                } else {
                    backgroundFrame background = mask.getBackgroundFrame();
                    imageX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, background.getX(), displayMetrics1));
                    imageY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, background.getY(), displayMetrics1));
                    imageW = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, background.getW(), displayMetrics1));
                    imageH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, background.getH(), displayMetrics1));
                }

                // The width, height and margins place the photo inside mask_image_frame, converted
                // from the pack's dip values to pixels the same way as the background size.
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageW, imageH);
                params.leftMargin = imageX;
                params.topMargin = imageY;

                imageView.setLayoutParams(params);

                // The photo is stretched to the mask's pixel size because applyMask draws both
                // from the origin; the mask bitmap is kept as the view's tag. If the mask file
                // cannot be decoded, getWidth throws and the outer catch skips adding this photo.
                if (mask.getMaskImageUrl() != null) {
                    File maskPath = new File(frameImageUrlPath, mask.getMaskImageUrl());
                    Bitmap maskImage1 = BitmapFactory.decodeFile(maskPath.getAbsolutePath());
                    imageView.setImageBitmap(applyMask(Bitmap.createScaledBitmap(bitmap, maskImage1.getWidth(), maskImage1.getHeight(), false), maskImage1));
                    imageView.setTag(maskImage1);

                } else{
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(null);
                }

                // FIT_XY stretches the masked result to the slot's size without keeping the aspect
                // ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.invalidate();
                // Photos are added in path order, so a later photo draws over an earlier one where
                // their slots overlap.
                maskImageFrame.addView(imageView);

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        final FrameLayout fontImageFrame = (FrameLayout) findViewById(R.id.fnt_image_frame);
        ImageView foregroundImage = new ImageView(context);
        foregroundImage.setLayoutParams(backgroundImageParams);

        try {

            String foregroundImageUrl;
            // When the first mask is PIP, its own foreground image is used if it names one, and
            // otherwise the pack's; if no name is found, the File constructor throws and no
            // foreground is added.
            if (masks.get(0).isPIP()) {
                foregroundImageUrl = masks.get(0).getForegroundImageUrl() != null ? masks.get(0).getForegroundImageUrl() : collagePack.getForegroundImageUrl();
            } else
                foregroundImageUrl = collagePack.getForegroundImageUrl();

            File imgFile = new File(frameImageUrlPath, foregroundImageUrl);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            foregroundImage.setImageBitmap(bitmap);
            fontImageFrame.addView(foregroundImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        textEditorLayout = (LinearLayout) findViewById(R.id.ll_txt);
        // The editor starts hidden; text taps position it and show it.
        textEditorLayout.setVisibility(View.GONE);

        editText = (EditText) findViewById(R.id.edit_txt);
        // The keyboard's done action hides the keyboard and applies the edit; returning false
        // leaves the default handling of the action in place.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){

                    inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    applyTextEdit();
                }
                return false;
            }
        });

        doneButton = (ImageView) findViewById(R.id.btn_done_edit);
        // The done button takes the same path as the keyboard's done action.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                applyTextEdit();
            }
        });

        // Decorations are read in two passes: image decorations are added first and text
        // decorations after them, so every text sits above every image in the foreground frame.
        final List<decorates> decorates = collagePack.getDecorates();
        for (int i = 0; i < decorates.size(); i++) {

            final decorates decorate = decorates.get(i);
            String imageUrl = decorate.getImageUrl();
            if (imageUrl != null) {

                decorateView = new ImageView(context);

                frame frame = decorate.getFrame();
                DisplayMetrics displayMetrics1 = getResources().getDisplayMetrics();
                int imageX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frame.getX(), displayMetrics1));
                int imageY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frame.getY(), displayMetrics1));
                int imageW = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frame.getW(), displayMetrics1));
                int imageH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frame.getH(), displayMetrics1));
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageW, imageH);
                params.leftMargin = imageX;
                params.topMargin = imageY;
                decorateView.setLayoutParams(params);
                try {
                    File imgFile = new File(frameImageUrlPath, imageUrl);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    decorateView.setImageBitmap(bitmap);
                }catch (Exception e){
                    // A decoration whose image lookup throws is filled with the pack's background
                    // colour, not a colour of its own.
                    try{
                        int alpha = Math.round(collagePack.getBackgroundColor().getAlpha() * 255);
                        int r = collagePack.getBackgroundColor().getR();
                        int g = collagePack.getBackgroundColor().getG();
                        int b = collagePack.getBackgroundColor().getB();
                        int color = Color.argb(alpha, r, g, b);
                        decorateView.setBackgroundColor(color);
                    }catch (Exception e1){

                    }
                }

                fontImageFrame.addView(decorateView);
            }
        }

        // Only decorations with a text colour become text views, and the same decoration can
        // produce both an image and a text.
        for (int i = 0; i < decorates.size(); i++) {
            final decorates decorate = decorates.get(i);
            textColor fontColor = decorate.getTextColor();
            if (fontColor != null) {

                final TextView textView = new TextView(context);
                // A tap closes an open editor or opens it for this text. The editor goes 50 dip
                // below the text when more than 150 dip remain beneath it, and otherwise 150 dip
                // above it. At density 2.0, in a 900 px frame, a text with top 200 and height 100
                // leaves 600 > 300, so the editor's topMargin is 400; a text with top 700 leaves
                // 100, so its topMargin is 700 - 300 = 400.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(textPanelOpen){
                            textPanelOpen = false;

                           try{
                               textEditorLayout.setVisibility(View.GONE);
                           }catch (Exception e){
                               e.printStackTrace();
                           }

                        }else{
                            textPanelOpen = true;
                            selectedTextView = textView;
                            // The editor shows selectedColor rather than the text's own colour, so
                            // applying the edit recolours the text with it even when no swatch was
                            // tapped.
                            editText.setText(textView.getText());
                            editText.setTextColor(Color.parseColor(selectedColor));

                            // The colour adapter is attached again every time the editor opens.
                            colorScroller.setAdapter(context,colorAdapter);

                            DisplayMetrics displayMetrics2 = getResources().getDisplayMetrics();
                            int minHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics2));
                            int maxHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics2));

                            int remainingVertical = 0;
                            // Measured positions are used, so the calculation is correct only once
                            // the views have been laid out, which a user tap ensures.
                            remainingVertical = fontImageFrame.getHeight() - (textView.getTop() + textView.getHeight());

                            // The editor spans the full width of the foreground frame; only its
                            // top margin depends on the text.
                            FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(fontImageFrame.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
                            if (remainingVertical > maxHeight) {
                                textViewParams.topMargin = textView.getTop() + textView.getHeight() + minHeight;
                            } else {
                                textViewParams.topMargin = textView.getTop() - maxHeight;
                            }

                            textEditorLayout.setLayoutParams(textViewParams);
                            textEditorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                frame frame = decorate.getFrame();
                DisplayMetrics displayMetrics1 = getResources().getDisplayMetrics();
                int imageX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frame.getX(), displayMetrics1));
                int imageY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frame.getY(), displayMetrics1));
                int imageW = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frame.getW(), displayMetrics1));
                int imageH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frame.getH(), displayMetrics1));
                FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(imageW, imageH);
                textViewParams.leftMargin = imageX;
                textViewParams.topMargin = imageY;
                textView.setLayoutParams(textViewParams);

                // The pack's alpha is a fraction from 0 to 1.
                int alpha = Math.round(fontColor.getAlpha() * 255);
                int r = fontColor.getR();
                int g = fontColor.getG();
                int b = fontColor.getB();

                int textColor = Color.argb(alpha, r, g, b);
                textView.setTextColor(textColor);
                // setTextSize with a bare number reads it in scaled pixels (sp).
                textView.setTextSize(decorate.getFontSize());
                String text = decorate.getText();
                textView.setText(text);

                // Bold wins over italic, so a decoration flagged as both is drawn bold only.
                int typefaceStyle = Typeface.NORMAL;
                if (decorate.isBold())
                    typefaceStyle = Typeface.BOLD;
                else if (decorate.isItalic()){
                    typefaceStyle = Typeface.ITALIC;
                }

                try {
                    textView.setTypeface(typeface,typefaceStyle);
                }catch (Exception e){
                    e.printStackTrace();
                }

                fontImageFrame.addView(textView);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_try, menu);
        return true;
    }

    /**
     * Home acts as back, save captures the collage, and share offers a choice between an intent
     * and an upload; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }else if(id == R.id.action_save){
            try{
                textEditorLayout.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                effectsScroll.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            saveCollage();
            return true;
        }
        else if (id == R.id.action_share) {

            // The dialog offers two paths: the positive button shares the image through a chooser,
            // and the negative one stores a JPEG and uploads it.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Theme);
            builder.setTitle("Share");
            builder.setMessage(Html.fromHtml("<font color='#000000'>How Would you like to share?</font>"));

            builder.setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    try {
                        // The frame is captured the same way as in saveCollage and inserted into
                        // MediaStore for its content URI; any failure, including a null URI string
                        // from insertImage, is swallowed silently.
                        mainFrame.setDrawingCacheEnabled(true);
                        mainFrame.buildDrawingCache();
                        Bitmap bitmap = mainFrame.getDrawingCache();

                        Intent myIntent = new Intent();
                        myIntent.setAction(Intent.ACTION_SEND);
                        myIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(Html.fromHtml("Made with this app : <br>https://play.google.com/store/apps/details?id=" + getPackageName())));
                        myIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", "description")));
                        myIntent.setType("image/png");
                        startActivity(Intent.createChooser(myIntent, "Share to"));
                    } catch (Exception e) {
                    }
                }
            });

            builder.setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                    try {

                        mainFrame.setDrawingCacheEnabled(true);
                        mainFrame.buildDrawingCache();
                        Bitmap bitmap = mainFrame.getDrawingCache();

                        // Only the MIME type is given for the new MediaStore row, and a failed
                        // write is ignored; the upload below sends the in-memory bitmap either
                        // way.
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        try {
                            OutputStream outputStream = getContentResolver().openOutputStream(imageUri);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                        } catch (Exception e) {

                        }

                        final SharedPreference_Book book = new SharedPreference_Book();
                        // Uploading happens only for a user marked as logged in; anyone else gets
                        // a snackbar whose action starts sign-in.
                        if (book.isLoggedIn(ActivityCreate.this)) {

                            // A name no other post has, on this device or any other.
                            String imgName = UUID.randomUUID().toString();

                            new Posted.uploadonserver(ActivityCreate.this, bitmap, imgName).execute();
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // A dialog that cannot be cancelled stays up until one
                                            // of the two sign-in callbacks dismisses it.
                                            final ProgressDialog dialog = new ProgressDialog(ActivityCreate.this, R.style.MyTheme1);
                                            dialog.setMessage("Please Wait..");
                                            dialog.setCancelable(false);
                                            dialog.show();

                                            // hamojha dismisses the dialog, records the login and
                                            // user name from MainMideVanActivity.identityManager,
                                            // finishes the activity it was given, and resets the
                                            // DataHolder image list if one exists; namojna
                                            // dismisses the dialog and shows the message.
                                            AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, ActivityCreate.this, new SignInHandler(new bapunulistener() {
                                                @Override
                                                public void hamojha(Activity activity, String message) {

                                                    dialog.dismiss();

                                                    final IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                    book.setLoggedIn(activity, true);
                                                    book.setUserName(activity, identityProfile.getUserName());

                                                    activity.finish();

                                                    if (DataHolder.getImages() != null)
                                                        DataHolder.setImages(new ArrayList());

                                                }

                                                @Override
                                                public void namojna(Activity activity, String message) {
                                                    dialog.dismiss();

                                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                                }
                                            }));
                                        }
                                    })
                                    .setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                        }
                    } catch (Exception e) {

                    }

                }
            });

            // The dialog is created before showing so its window size and show listener can be
            // set; the buttons exist only once it is shown, which is why they are recoloured in
            // onShow.
            final AlertDialog shareDialog = builder.create();

            shareDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    shareDialog.getButton(
                            DialogInterface.BUTTON_POSITIVE).setTextColor(
                            Color.parseColor("#000000"));

                    shareDialog.getButton(
                            DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            Color.parseColor("#000000"));
                }
            });

            // findViewById on the dialog finds the message view only after show() has built the
            // dialog's views.
            shareDialog.show();

            Typeface typeface = Typeface.createFromAsset(getAssets(), "black1.otf");
            TextView messageText = (TextView) shareDialog.findViewById(android.R.id.message);
            messageText.setTypeface(typeface);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread; doInBackground downloads and unzips
     * the pack and swallows any failure; onPostExecute asks GetRemoteData to load from the image
     * folder, with dataReceiver handling the reply.
     */
    private class DownloadTask extends AsyncTask<String, Long, Void> {

        /**
         * Before starting background thread shows progress bar
         */

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected Void doInBackground(String... f_url) {
            // Only the first URL is used; the adapter always passes exactly one.
            String url = f_url[0];
            try {
                downloadAndExtract(url);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String imgPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/image";

            // The receiver is registered before load() starts, so a reply broadcast during or
            // after the load reaches it.
            LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, new IntentFilter("REMOTE_DATA_INTENT"));

            GetRemoteData getRemoteData = new GetRemoteData(context, imgPath);
            getRemoteData.load();
        }
    }

    /**
     * zipName names the cached zip and is written by the pack strip before each DownloadTask runs;
     * progressDialog is set by showProgress and cleared by hideProgress.
     */
    private String zipName;
    private ProgressDialog progressDialog;

    /**
     * Handles a single reply: it unregisters itself first, closes the progress dialog, and then
     * either restarts the activity with the new pack or shows the response text.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            LocalBroadcastManager.getInstance(ActivityCreate.this.context).unregisterReceiver(dataReceiver);

            String response = intent.getStringExtra("response");
            int status = intent.getIntExtra("status", 0);

            Gson gson = new Gson();
            hideProgress();

            try {
                // Only a status 1 response is a pack (any other is a message, which is no JSON);
                // the restarted activity reads it from DataHolder.
                if (status == 1) {
                    // Storing the parsed pack in DataHolder is what lets the restarted activity
                    // build the new layout in its onCreate.
                    SdcardJson dataPack = gson.fromJson(response, SdcardJson.class);
                    DataHolder.setSdcardJson(dataPack);

                    // The restart carries the same paths, category, position, mode and image
                    // count, so only the pack changes; the current instance then finishes.
                    startActivity(new Intent(ActivityCreate.this.context, ActivityCreate.class)
                            .putExtra("all_path", allPaths)
                            .putExtra("dataName", dataType)
                            .putExtra("pos", position)
                            .putExtra("title",mode)
                            .putExtra("imagecount",imageCount));

                    finish();
                } else
                    Toast.makeText(ActivityCreate.this.context, response, Toast.LENGTH_LONG).show();

            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Colour swatch adapter for the text editor; a tap sets selectedColor and recolours the
     * editor's text at once, while the text decoration changes only when the edit is applied.
     */
    public class CustomListAdapter1 extends ArrayAdapter {
        Context context;
        private String[] colors;
        Holder viewHolder;
        public int selectedPosition = 0;
        public View lastView;


        public CustomListAdapter1(Context context, String[]colors) {
            // The superclass also receives the array, but getCount and getItem are overridden to
            // read colors directly.
            super(context, android.R.layout.simple_list_item_1, colors);
            this.context = context;
            this.colors = colors;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public String getColorAt(int position) {
            return colors[position];
        }

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int i) {
            return getColorAt(i);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LinearLayout layoutView;
            if (view == null) {
                layoutView = (LinearLayout) View.inflate(context, R.layout.layout_color_item, null);

                // viewHolder is a single field shared by all rows and is reset on every call
                // before use, so it is valid only within a single getView call.
                viewHolder = new Holder();
                viewHolder.colorView = (LinearLayout) layoutView.findViewById(R.id.ll_color);
                layoutView.setTag(viewHolder);

            } else {
                layoutView = (LinearLayout) view;
                lastView = layoutView;
                viewHolder = (Holder) layoutView.getTag();
            }


            viewHolder.colorView.setBackgroundColor(Color.parseColor(colors[position]));

            // click event of the color view
            viewHolder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedColor = colors[position];
                    editText.setTextColor(Color.parseColor(selectedColor));
                }
            });

            return layoutView;
        }

        private class Holder {
            public LinearLayout colorView;
        }
    }

    /**
     * Pack icon adapter for the bottom strip; tapping an icon records the pack id as zipName and
     * starts a DownloadTask for its zip URL, which leads to the restart with that pack.
     */
    public class CustomListAdapter2 extends ArrayAdapter {
        Context context;
        private List<magsArray>items;
        Holder viewHolder;
        public int selectedPosition = 0;
        public View lastView;


        public CustomListAdapter2(Context context, List<magsArray> items) {
            // As with the colour adapter, count and items are read from the list directly rather
            // than through the superclass.
            super(context, android.R.layout.simple_list_item_1, items);
            this.context = context;
            this.items = items;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public magsArray getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LinearLayout layoutView;
            if (view == null) {
                layoutView = (LinearLayout) View.inflate(context, R.layout.layout_bottom_item, null);

                viewHolder = new Holder();
                viewHolder.iconView = (ImageView) layoutView.findViewById(R.id.ll_img);
                layoutView.setTag(viewHolder);

            } else {
                layoutView = (LinearLayout) view;
                lastView = layoutView;
                viewHolder = (Holder) layoutView.getTag();
            }

            // Glide loads the icon into the view, replacing whatever a recycled row showed before.
            Glide.with(context).load(items.get(position).getIcon()).into(viewHolder.iconView);
            // click event of the ImageView
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // zipName must be set before execute(), because downloadAndExtract reads it on
                    // the background thread to name the cached zip.
                    zipName = items.get(position).getRid();
                    new DownloadTask().execute(items.get(position).getZipUrl());
                }
            });

            return layoutView;
        }

        private class Holder {
            public ImageView iconView;
        }
    }
}
