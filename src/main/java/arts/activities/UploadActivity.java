/*
 * Lets the user restyle one image through a remote service. The image URI and a token arrive as
 * intent extras. A session is fetched first, and only then is the style list loaded into a
 * horizontal strip. Tapping a style uploads the image with that style's id, then a Timer
 * repeatedly runs CheckForResultTask, which polls for the submission's result. When a result
 * arrives it is shown in the preview and the save and share buttons appear. The processing flag,
 * timer, sessionId and generatedImageUrl are shared across these callbacks, and interstitial ads
 * are requested on back press and on save.
 */
package arts.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import arts.model.Style;
import arts.utils.ImageHelper;
import arts.utils.ServiceApi;
import arts.utils.SessionHandler;
import arts.utils.Utils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that holds all upload state; the inner adapter, holder and polling task read and write
 * its fields directly rather than through parameters.
 */
public class UploadActivity extends AppCompatActivity {

    private static final String TAG = UploadActivity.class.getSimpleName();

    /**
     * Parsed from the "imageUri" extra in onCreate; used both for the local preview bitmap and as
     * the upload source.
     */
    private Uri imageUri;
    /**
     * Read from the "token" extra and passed unchanged, twice, to each upload call.
     */
    private String token;
    /**
     * Null until SessionHandler reports success; upload and result polling both send it, which is
     * why styles are loaded only after it is set.
     */
    private String sessionId;
    private RecyclerView styleList;
    private ImageView previewImage;
    private ProgressBar progressBar;
    private View uploadProgress;
    private StyleImageAdapter styleAdapter;
    private List<Style> styles;
    private Activity activity;
    /**
     * Set to true on a style tap and reset by upload failure, a finished result or a polling
     * error; while true, further taps are ignored so only one submission runs at a time.
     */
    private boolean processing = false;
    private FloatingActionButton shareButton;
    private FloatingActionButton saveButton;
    /**
     * Stays null until the first successful result; the save and share actions do nothing with the
     * image while it is null.
     */
    private String generatedImageUrl;
    private DisplayImageOptions imageOptions;
    /**
     * Replaced by each successful upload and cancelled when that submission finishes or fails.
     */
    private Timer timer;

    /**
     * Fetches the style catalogue and rebuilds the adapter from scratch, so the list always
     * reflects the latest response rather than appending to old entries.
     */
    private void loadStyles() {
        styles = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        ServiceApi.getStyles(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getStyles statusCode: " + statusCode);
                try {
                    // Body is decoded with the platform default charset and must be a JSON object
                    // holding a "data" array of style objects; any parse error lands in the catch
                    // and shows the network error toast.
                    JSONObject json = new JSONObject(new String(responseBody));
                    JSONArray array = json.getJSONArray("data");
                    for (int j = 0; j < array.length(); j++) {
                        styles.add(Style.fromJsonObject(array.getJSONObject(j)));
                    }

                    // A new adapter is created only after every style parsed, so a bad entry
                    // leaves the previous adapter, if any, in place.
                    styleAdapter = new StyleImageAdapter();
                    styleList.setAdapter(styleAdapter);
                } catch (Exception ex) {
                    Toast.makeText(activity, getText(R.string.error_network), Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs whether parsing succeeded or not, so the spinner never stays visible
                    // after a response.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, getText(R.string.error_network), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared by onBackPressed and requestNewInterstitial; it must be assigned before
     * requestNewInterstitial runs.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
        // The back press is handled first, so the activity is already finishing when the ad load
        // starts.
        super.onBackPressed();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
        requestNewInterstitial();
        // The ad is shown from onAdLoaded once it is ready; a failed load is ignored and nothing
        // is shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

        });
    }
    /**
     * Starts a default ad load on the interstitialAd field, which must already be created.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // Permits every operation on this thread, including disk and network access on the main
        // thread, for the rest of the process.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        bottomLayout = (LinearLayout) findViewById(com.facebook.R.id.bottom);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        // The gradient fades from the theme colour to fully transparent, running from bottom-right
        // to top-left.
        int gradientColors[] = {Constant.themeColor, Color.parseColor("#00000000")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, gradientColors);

        // setBackground exists from API 16; older devices use the deprecated setBackgroundDrawable
        // with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            coordinatorLayout.setBackground(gd);
            bottomLayout.setBackground(gd);
        } else {
            coordinatorLayout.setBackgroundDrawable(gd);
            bottomLayout.setBackgroundDrawable(gd);
        }
        // Status and navigation bar colours need API 21, and setStatusBarColor only takes effect
        // with the translucent flag cleared and the system-bar-background flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        TextView txt = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt.setText("Art Effects");
        toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
        Typeface tf = Typeface.createFromAsset(getAssets(), "black1.otf");
        txt.setTypeface(tf);

        // Universal Image Loader
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The caller must supply an "imageUri" extra; parsing a missing extra fails here, before
        // any view is set up.
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        token = getIntent().getStringExtra("token");
        activity = this;
        previewImage = (ImageView) findViewById(R.id.preview);
        // The bitmap is decoded synchronously on the main thread before any network call starts.
        previewImage.setImageBitmap(ImageHelper.loadBitmap(imageUri, getContentResolver()));
        progressBar = (ProgressBar) findViewById(R.id.load_style_progress);
        uploadProgress = findViewById(R.id.upload_progress);
        styleList = (RecyclerView) findViewById(R.id.gridView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        styleList.setLayoutManager(layoutManager);

        // Both action buttons stay hidden until a generated result has been displayed.
        saveButton = (FloatingActionButton) findViewById(R.id.btnStyle);
        saveButton.setVisibility(View.GONE);
        // Each tap creates a fresh interstitial, shows it when loaded and, if a result exists,
        // saves it on a background thread.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final com.google.android.gms.ads.InterstitialAd interstitialAd;
                interstitialAd = new InterstitialAd(UploadActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                });

                if (generatedImageUrl != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.saveImageToFolder(activity, generatedImageUrl, imageOptions);
                        }
                    }).start();
                }
                // The toast is shown at once on the main thread and does not wait for the
                // background save.
                Toast.makeText(UploadActivity.this, "Saved", Toast.LENGTH_SHORT).show();
            }
        });
        shareButton = (FloatingActionButton) findViewById(R.id.btnShare);
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers two choices: the positive button shares the generated image on a
                // background thread, and the negative one calls saveImageToGallery directly on the
                // main thread.
                AlertDialog.Builder builder = new AlertDialog.Builder(UploadActivity.this, R.style.Dialog_Theme);
                builder.setTitle("Share");
                builder
                        .setMessage(Html.fromHtml("<font color='#000000'>" + "How Would you like to share?" + "</font>"))
                        .setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                                if (generatedImageUrl != null) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.shareImage(activity, generatedImageUrl, imageOptions);
                                        }
                                    }).start();
                                }
                            }
                        })
                        .setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                                if (generatedImageUrl != null) {
                                    Utils.saveImageToGallery(activity, generatedImageUrl, imageOptions);
                                }
                            }
                        });
                // The dialog is created explicitly, rather than shown from the builder, so its
                // layout, show listener and typeface can be set on it.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Button colours are set in onShow because getButton only returns the buttons once
                // the dialog is showing.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(Color.parseColor("#000000"));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(Color.parseColor("#000000"));
                    }
                });
                dialog.show();
                // The message view exists only after show(), so the custom typeface is applied
                // afterwards.
                Typeface tf = Typeface.createFromAsset(getAssets(), "black1.otf");
                TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                textView.setTypeface(tf);

            }
        });

        // Session lookup gates the rest of the flow: on success the id is stored and styles load;
        // on failure only a toast appears and the list stays empty.
        final SessionHandler sessionHandler = new SessionHandler(this);
        sessionHandler.getSession(new SessionHandler.GetSessionCallback() {
            @Override
            public void onSessionResult(boolean success) {
                if (success) {
                    sessionId = sessionHandler.getSessionId();
                    loadStyles();
                } else {
                    Toast.makeText(activity, getText(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the call still falls through to the superclass
        // for any other item.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Untyped adapter that delegates creation and binding to the StyleHolder helpers; it reads the
     * activity's styles list on every call, so it must not be attached before that list is filled.
     */
    private class StyleImageAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return styles.size();
        }

        /**
         * Inflates one style tile without attaching it, leaving placement to the RecyclerView.
         */
        public StyleHolder createStyleHolder(ViewGroup parent, int viewType) {
            return new StyleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_style, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each holder comes from createStyleHolder, so the cast always succeeds.
            bindStyleHolder((StyleHolder) holder, position);
        }

        public void bindStyleHolder(StyleHolder holder, int position) {
            holder.bind(styles.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStyleHolder(parent, viewType);
        }
    }

    /**
     * One style tile; the holder remembers its bound Style so a tap knows which style id to
     * upload.
     */
    private class StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView styleImage;
        private Style style;
        private ImageView selectorImage;

        public StyleHolder(View itemView) {
            super(itemView);
            styleImage = (ImageView) itemView.findViewById(R.id.style);
            selectorImage = (ImageView) itemView.findViewById(R.id.selector);
            itemView.setOnClickListener(this);
        }

        /**
         * Keeps exactly one style selected, then refreshes every row so each tile's selector icon
         * matches its flag.
         */
        private void selectStyle(int position) {
            // Set all Styles isSelected to false
            for (Style s : styles) {
                s.isSelected = false;
            }

            styles.get(position).isSelected = true;
            styleAdapter.notifyDataSetChanged();
        }

        public void bind(Style style) {
            this.style = style;
            // The thumbnail URL is the string from Utils.decodeString(96) followed by
            // "//images/styles/" and the style's file path.
            Glide.with(activity).load(Utils.decodeString(96) + "//images/styles/" + style.filePath).into(styleImage);
            // Both branches are needed because recycled views keep the visibility set for a
            // previous style.
            if (style.isSelected) {
                selectorImage.setVisibility(View.VISIBLE);
            } else {
                selectorImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores taps before a style is bound and while another submission is in progress.
            if (style != null && !processing) {
                uploadProgress.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);
                processing = true;
                selectStyle(getAdapterPosition());
                // Sends the session, image, the token twice, the constant 16L and the chosen style
                // id; the response's "data" field is expected to be the submission id.
                ServiceApi.upload(activity, sessionId, imageUri, token, 16L, token, style.id, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "upload statusCode: " + statusCode);
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            // Set timer task to get result
                            timer = new Timer();
                            // First poll runs 5 s after upload succeeds, then every 5 s; a result
                            // ready after 12 s is picked up by the poll at 15 s. The task keeps
                            // polling until its timer is cancelled.
                            timer.scheduleAtFixedRate(new CheckForResultTask(json.getLong("data")), 5000, 5000);
                        } catch (JSONException e) {
                            onFailure(statusCode, headers, responseBody, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d(TAG, "upload statusCode: " + statusCode);
                        // Clearing the flag and restoring the preview lets the user pick a style
                        // again.
                        processing = false;
                        uploadProgress.setVisibility(View.GONE);
                        previewImage.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, getText(R.string.error_network), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
    }

    /**
     * Timer task that runs on the timer's background thread; each run sends one result request for
     * its submission, and all view changes are posted back with runOnUiThread.
     */
    private class CheckForResultTask extends TimerTask {

        /**
         * Submission id returned by the upload response, fixed for the task's lifetime.
         */
        private Long submissionId;

        public CheckForResultTask(Long submissionId) {
            this.submissionId = submissionId;
        }

        @Override
        public void run() {
            Log.d(TAG, "checkForResultTask");
            ServiceApi.getSubmissionResult(sessionId, submissionId, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed poll ends the submission: the timer is stopped and the screen
                    // returns to its idle state.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "onFailure: getSubmissionResult");
                            Toast.makeText(activity, getText(R.string.error_network), Toast.LENGTH_SHORT).show();
                            // Cancelling the timer stops further polls for this submission only.
                            timer.cancel();
                            processing = false;
                            uploadProgress.setVisibility(View.GONE);
                            previewImage.setVisibility(View.VISIBLE);
                        }

                    });
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d(TAG, "getSubmissionResult statusCode: " + statusCode);
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        JSONObject data = json.getJSONObject("data");
                        // A "status" of "error" is turned into an exception so it follows the same
                        // catch path as malformed JSON.
                        if (data.getString("status").equals("error")) {
                            throw new RuntimeException("Error processing image");
                        } else if (!data.isNull("imageId")) {
                            // The generated URL joins the decoded base string,
                            // "//images/generated/" and the returned "filepath".
                            final String generatedImageUrl = Utils.decodeString(96) + "//images/generated/" + data.getString("filepath");
                            UploadActivity.this.generatedImageUrl = generatedImageUrl;
                            final ImageLoader imageLoader = ImageLoader.getInstance();
                            // Blocks this thread to fetch the image into the memory and disk
                            // caches, so the later display call on the UI thread can be served
                            // from cache.
                            imageLoader.loadImageSync(generatedImageUrl, imageOptions);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageLoader.displayImage(generatedImageUrl, previewImage, imageOptions);
                                    // Cancelling stops polling once the result is shown, and
                                    // clearing the flag re-enables style taps.
                                    timer.cancel();
                                    processing = false;
                                    shareButton.setVisibility(View.VISIBLE);
                                    saveButton.setVisibility(View.VISIBLE);
                                    uploadProgress.setVisibility(View.GONE);
                                    previewImage.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (final Exception ex) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(activity, "An error occurred while processing your image. Try again later.", Toast.LENGTH_LONG).show();
                                // The same idle reset as after a network failure, so a new style
                                // can be tried.
                                timer.cancel();
                                processing = false;
                                uploadProgress.setVisibility(View.GONE);
                                previewImage.setVisibility(View.VISIBLE);
                            }

                        });
                    }
                }
            });
        }
    }
}
