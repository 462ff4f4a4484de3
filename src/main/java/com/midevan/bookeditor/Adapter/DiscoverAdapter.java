/*
 * Shows posted images in a staggered grid with the poster's name and like and comment counts, and
 * sends row actions to DynamoDB. A null entry in the images list is drawn as a full-width loading
 * row. The constructor's scroll listener asks the load-more listener for one more page, then stays
 * quiet until the caller calls setLoading(false). DiscoverViewHolder handles like and comment
 * taps: it updates the row at once, sends an UpdateItemRequest keyed by image_name, and then
 * updates the matching ImageData on the UI thread. Tapping an image opens showImageDialog, whose
 * wallpaper, share and report buttons work on the loaded bitmap.
 */
package com.midevan.bookeditor.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ConditionalCheckFailedException;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.Data.AllImages;
import com.midevan.bookeditor.Data.ImageData;
import com.midevan.bookeditor.Listener.OnLoadMoreListener;
import com.midevan.bookeditor.MyApp;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor keeps the caller's list itself, not a copy. Pages the caller appends and
     * posts removed by a report therefore act on one shared list. Null entries in it stand for
     * loading rows.
     */
    List<ImageData> images = new ArrayList<>();
    /**
     * Read before every like, comment and report for the logged-in flag and the user name that
     * gets written to the item.
     */
    SharedPreference_Book preferences = new SharedPreference_Book();
    Activity activity;
    /**
     * Set to true when a load-more request fires, and cleared only through setLoading. While it is
     * true, scrolling never triggers another request.
     */
    boolean loading;
    OnLoadMoreListener loadMoreListener;
    int spanCount = 4;
    /**
     * Called after a sign-in started from a row's snackbar succeeds. It must be supplied through
     * setLoginListener before that sign-in can finish.
     */
    OnLoginListener loginListener;

    /**
     * Stores the activity and list, then puts a single scroll listener on the given RecyclerView,
     * so the list reaches its end through this adapter's loadMoreListener.
     */
    public DiscoverAdapter(Activity activity, List<ImageData> images, RecyclerView recyclerView) {

        this.activity = activity;
        this.images = images;
        // The fragment makes a new adapter for each load on the same list: only this one listens.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast needs a StaggeredGridLayoutManager on the RecyclerView; any other
                // layout manager makes every scroll event throw ClassCastException.
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                // Passing null makes the manager allocate a new array with one slot per span.
                // Reading index 1 below therefore needs at least two spans.
                firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions((int[]) null);
                lastVisibleItems = staggeredGridLayoutManager.findLastVisibleItemPositions((int[]) null);

                totalItemCount = staggeredGridLayoutManager.getItemCount();


                Log.e("first", firstVisibleItems[1] + " ");
                Log.e("total", totalItemCount + " ");
                Log.e("lastvisible", " " + lastVisibleItems[1]);
                // Load more once the first and last visible positions of the second span meet, or
                // the last post is in view (rows shorter than half the screen never meet)
                if (!loading) {
                    // Worked example: with 20 entries and last visible positions [18, 19], max is
                    // 19, which equals 20 - 1, so a load is requested. The flag is set even when
                    // no listener is attached, which silences further requests until
                    // setLoading(false).
                    if (firstVisibleItems[1] == lastVisibleItems[1] || Math.max(lastVisibleItems[0], lastVisibleItems[1]) == totalItemCount - 1) {
                        Log.e("loadmore", "aveche");
                        if (loadMoreListener != null) {

                            loadMoreListener.onLoadMore();
                        }
                        // Set after the callback so the many onScrolled events during one fling
                        // produce only one request per page.
                        loading = true;
                    }
                }

            }
        });
    }

    /**
     * These hold the latest per-span positions from the scroll listener; they are overwritten on
     * every scroll event.
     */
    int[] firstVisibleItems;
    int[] lastVisibleItems;
    int totalItemCount;
    int[] itemPositions;


    /**
     * A null entry maps to type 0, the progress row; any ImageData maps to type 1, the image row.
     * onCreateViewHolder and onBindViewHolder branch on this same split.
     */
    @Override
    public int getItemViewType(int position) {
        return images.get(position) != null ? 1 : 0;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 inflates the image card; every other type inflates the spinner layout held by
        // ProgressViewHolder.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_row_layout, parent, false);
            viewHolder = new DiscoverViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Image rows are filled from the ImageData at this position. Any other holder is a loading
        // row: it is stretched across all spans and its spinner set indeterminate.
        if (holder instanceof DiscoverViewHolder) {
            final DiscoverViewHolder discoverHolder = (DiscoverViewHolder) holder;
            ImageData data = images.get(position);


            // The spinner is hidden only in onResourceReady. On a load failure it stays visible,
            // because onException only logs.
            discoverHolder.progressBar.setVisibility(View.VISIBLE);
            // The URL is the base URL plus the stored image name. DiskCacheStrategy.ALL keeps both
            // the source and the resized image on disk, so rebinding a recycled row avoids a new
            // download.
            Glide.with(activity).load(Constant.IMAGE_BASE_URL + data.getImage_name())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null)
                        e.printStackTrace();
                    // Returning false lets Glide go on with its own failure handling instead of
                    // marking the event consumed.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    discoverHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(discoverHolder.imageView);
            discoverHolder.userName.setText(images.get(position).getUser_name());
            // The listener captures the bound position. Each tap builds a fresh interstitial that
            // shows itself once loaded, and the image dialog opens at once without waiting for the
            // ad.
            discoverHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final InterstitialAd ad=new InterstitialAd(activity);
                    ad.setAdUnitId(activity.getString(R.string.Admob_Intrestial));
                    ad.loadAd(new AdRequest.Builder().build());
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if(ad.isLoaded()) {
                                ad.show();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {

                        }
                    });
                    showImageDialog(position);
                }
            });

            // Counts come from the sizes of the comments list and likes set, with null or empty
            // shown as "0". The like and comment handlers later parse this text back to an int, so
            // it must stay numeric.
            try {
                if (data.getComments() != null) {

                    if (data.getComments().size() != 0) {
                        discoverHolder.commentsCount.setText(String.valueOf(data.getComments().size()));
                    } else {
                        discoverHolder.commentsCount.setText("0");
                    }
                } else {
                    discoverHolder.commentsCount.setText("0");
                }
                if (data.getLikes() != null) {
                    if (data.getLikes().size() != 0) {
                        discoverHolder.likesCount.setText(String.valueOf(data.getLikes().size()));
                    } else {
                        discoverHolder.likesCount.setText("0");
                    }
                } else {
                    discoverHolder.likesCount.setText("0");
                }
            } catch (Exception e) {

            }

            // The tag string and the icon are set together. The like handler reads only the tag
            // ("liked" or "like") to decide whether the next tap adds or removes the like.
            if (data.islike()) {
                discoverHolder.likeButton.setImageResource(R.drawable.like1);
                discoverHolder.likeButton.setTag("liked");
            } else {
                discoverHolder.likeButton.setImageResource(R.drawable.like);
                discoverHolder.likeButton.setTag("like");
            }
        } else {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * Builds a titleless dialog with a transparent window for one post. The wallpaper, share and
     * report buttons are dimmed to 0.4 alpha and get no listeners until the bitmap arrives, so
     * taps before the load do nothing.
     */
    private void showImageDialog(final int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.home_dialog);

        // The ImageData object is captured here so a report can later remove that exact object
        // from both lists, whatever its position is by then.
        final ImageData item = images.get(position);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_user);
        textView.setText(images.get(position).getUser_name());
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);
        final ImageView wallpaper_button = (ImageView) dialog.findViewById(R.id.set_wallpaper);
        wallpaper_button.setAlpha(0.4f);
        final ImageView share_button = (ImageView) dialog.findViewById(R.id.share);
        share_button.setAlpha(0.4f);
        final ImageView report_button = (ImageView) dialog.findViewById(R.id.report);
        report_button.setAlpha(0.4f);
        // SimpleTarget(250, 250) asks Glide for a bitmap fitted to 250 by 250 pixels. That same
        // bitmap is what gets set as wallpaper and shared.
        Glide.with(activity).load(Constant.IMAGE_BASE_URL + images.get(position).getImage_name()).asBitmap().into(new SimpleTarget<Bitmap>(250, 250) {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                imageView.setImageBitmap(bitmap);
                wallpaper_button.setAlpha(1.0f);
                share_button.setAlpha(1.0f);
                report_button.setAlpha(1.0f);

                wallpaper_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // WallpaperManager.setBitmap replaces the device wallpaper. The success
                        // toast runs only when no IOException was thrown; a failure is just
                        // logged.
                        WallpaperManager manager = WallpaperManager.getInstance(activity);
                        try {
                            manager.setBitmap(bitmap);
                            Toast.makeText(activity, "Set as Wallpaper Successfully", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });

                share_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share text is the store address for this app's package name.
                        // Html.fromHtml turns the <br> into a line break, and String.valueOf
                        // flattens the Spanned result to plain text.
                        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                        String shareBody = "Made with this app : <br>" + link;
                        shareBody = String.valueOf(Html.fromHtml(shareBody));
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("image/*");
                        // insertImage writes the bitmap into the device's image MediaStore and
                        // returns its content Uri as a string, which is parsed for EXTRA_STREAM.
                        // Every share tap therefore adds another image to the gallery.
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "title", null)));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        activity.startActivity(sharingIntent);
                    }
                });

                report_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report dialog cannot be cancelled by tapping outside it. Its only
                        // exits are the two buttons, and an EditText for the reason is set as its
                        // view.
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog);
                        AlertDialog alertDialog = alert.create();
                        alertDialog.setTitle("Report Post");
                        alertDialog.setMessage("I want to report this video because this video is...");
                        alertDialog.setCancelable(false);

                        final EditText text = new EditText(activity);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        text.setLayoutParams(params);
                        alertDialog.setView(text);

                        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                        // The neutral button sends the report. It acts only when the user is
                        // logged in and has typed a reason; otherwise a toast asks for the missing
                        // step and the dialog stays open.
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                "Send Report",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (preferences.isLoggedIn(activity)) {

                                            if (!text.getText().toString().equals("")) {

                                                        // The typed reason is only checked for emptiness.
                                                        // The request writes just the user's name, not the
                                                        // text.
                                                        UpdateItemRequest request = new UpdateItemRequest();
                                                        request.setTableName(Constant.TABLE_NAME);

                                                        Map<String, AttributeValue> keys = new HashMap<>();
                                                        keys.put("image_name", new AttributeValue().withS(item.getImage_name()));
                                                        request.setKey(keys);
                                                        // ADD on a string set inserts the user's name into
                                                        // the item's blockers set, creating the set if it is
                                                        // absent. A second report by the same user leaves a
                                                        // single entry.
                                                        request.setUpdateExpression("ADD blockers :id");
                                                        Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                                                        expressionAttributeValues.put(":id", new AttributeValue().withSS(new HashSet<>(Arrays.asList(preferences.getUserName(activity)))));
                                                        request.setExpressionAttributeValues(expressionAttributeValues);
                                                        MyApp.clientManager.getAddb().updateItemAsync(request, new AsyncHandler() {
                                                            @Override
                                                            public void onSuccess(AmazonWebServiceRequest request, Object o) {
                                                                onItemUpdated((UpdateItemRequest) request, (UpdateItemResult) o);

                                                            }

                                                            @Override
                                                            public void onError(Exception e) {
                                                                e.printStackTrace();

                                                            }

                                                            public void onItemUpdated(UpdateItemRequest request, UpdateItemResult updateItemResult) {
                                                            }

                                                        });
                                                        // The toast and the list removal run as soon as the
                                                        // request is queued, without waiting for the async
                                                        // result.
                                                        Toast.makeText(activity, "This post has been reported", Toast.LENGTH_SHORT).show();
                                            // The post is removed from DataHolder's list too, when
                                            // that list exists, so a later screen built from that
                                            // list does not show it again.
                                            if (DataHolder.getImages() != null)
                                                DataHolder.getImages().remove(item);
                                            images.remove(item);
                                          // A full refresh is used because the removed object's
                                          // position is not tracked at this point.
                                          DiscoverAdapter.this.notifyDataSetChanged();

                                        // This dismisses the DialogInterface passed to the button,
                                        // which is the report dialog. The image dialog under it
                                        // stays open.
                                        dialog.dismiss();

                                            } else {
                                                Toast.makeText(activity, "Please explain your issue with this post.", Toast.LENGTH_SHORT).show();

                                            }
                                        } else {
                                            Toast.makeText(activity, "Please Login First..", Toast.LENGTH_SHORT).show();


                                        }
                                    }
                                });
                        // The positive slot is labelled Cancel and only closes the report dialog.
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
        });
        // The dialog is shown before the bitmap arrives. The image and enabled buttons appear in
        // place once Glide delivers.
        dialog.show();


    }


    /**
     * The count includes null loading entries, so each loading row takes one position in the grid.
     */
    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Holds the views of one image card. Click listeners are attached once in the constructor, and
     * onClick finds the current ImageData through getAdapterPosition, so a recycled holder always
     * acts on the post it now shows.
     */
    class DiscoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        ImageView likeButton;
        ImageView writeCommentButton;
        ImageView sendButton;
        TextView likesCount;
        TextView userName;
        TextView commentsCount;
        TextInputEditText commentInput;
        LinearLayout commentLayout;
        ProgressBar progressBar;
        /**
         * sendButton and sendCommentButton both look up R.id.sendComment and hold the same view;
         * the listener is attached through sendCommentButton.
         */
        ImageView sendCommentButton;

        public DiscoverViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            likeButton = (ImageView) itemView.findViewById(R.id.likeButton);
            writeCommentButton = (ImageView) itemView.findViewById(R.id.writeComment);
            sendButton = (ImageView) itemView.findViewById(R.id.sendComment);
            likesCount = (TextView) itemView.findViewById(R.id.totalLikes);
            userName = (TextView) itemView.findViewById(R.id.tv_user);
            commentsCount = (TextView) itemView.findViewById(R.id.totalCommnets);
            commentInput = (TextInputEditText) itemView.findViewById(R.id.comment_text_input);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comntlinearlayout);
            sendCommentButton = (ImageView) itemView.findViewById(R.id.sendComment);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            writeCommentButton.setOnClickListener(this);
            sendCommentButton.setOnClickListener(this);
            likesCount.setOnClickListener(this);
            commentsCount.setOnClickListener(this);
            likeButton.setOnClickListener(this);

        }

        /**
         * One handler for all card buttons, chosen by view id. Like and send-comment need a
         * logged-in user; otherwise they show a snackbar whose OK action starts sign-in.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.likeButton: {
                    Log.e("username", preferences.getUserName(activity));
                    AmazonDynamoDBAsyncClient db = MyApp.clientManager.getAddb();
                    if (preferences.isLoggedIn(activity)) {

                    // Unlike path: the button is disabled until the server answers, so a quick
                    // second tap cannot send a conflicting update. The count text is parsed and
                    // reduced by one right away.
                    if (likeButton.getTag().toString().equalsIgnoreCase("liked")) {
                        likeButton.setClickable(false);
                        likeButton.setImageResource(R.drawable.like);
                        likeButton.setTag("like");
                        int likesCountInteger = Integer.parseInt(likesCount.getText().toString());
                        likesCount.setText(String.valueOf(likesCountInteger - 1));

                        Map<String, AttributeValue> keys = new HashMap<>();
                        keys.put("image_name", new AttributeValue().withS(images.get(getAdapterPosition()).getImage_name()));
                        UpdateItemRequest request = new UpdateItemRequest();
                        request.setTableName(Constant.TABLE_NAME);
                        request.setKey(keys);
                        // DELETE on a string set removes the user's name from the item's likes
                        // set.
                        request.setUpdateExpression("DELETE likes :l");

                        Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                        expressionAttributeValues.put(":l", new AttributeValue().withSS(new HashSet<>(Arrays.asList(preferences.getUserName(activity)))));
                        request.setExpressionAttributeValues(expressionAttributeValues);

                        // The async client runs the request on a worker thread and calls back
                        // there, which is why view changes below are posted with runOnUiThread.
                        db.updateItemAsync(request, new AsyncHandler() {
                            @Override
                            public void onSuccess(AmazonWebServiceRequest request, Object o) {
                                onItemUpdated((UpdateItemRequest) request, (UpdateItemResult) o);

                            }

                            @Override
                            public void onError(Exception e) {

                                likeButton.setClickable(true);
                                // A ConditionalCheckFailedException leaves the icon in the unliked
                                // state; any other error puts the liked icon and tag back. In both
                                // cases the button is clickable again.
                                if (e instanceof ConditionalCheckFailedException) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            likeButton.setImageResource(R.drawable.like);
                                            likeButton.setTag("like");
                                        }
                                    });

                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            likeButton.setImageResource(R.drawable.like1);
                                            likeButton.setTag("liked");
                                        }
                                    });

                                }

                                e.printStackTrace();
                            }

                            // getAdapterPosition is -1 once the holder is unbound. In that case
                            // the local ImageData is left alone and only the button is re-enabled.
                            public void onItemUpdated(UpdateItemRequest request, UpdateItemResult updateItemResult) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getAdapterPosition() >= 0) {
                                            if (images.get(getAdapterPosition()).getLikes() != null) {
                                                images.get(getAdapterPosition()).getLikes().remove(preferences.getUserName(activity));
                                                images.get(getAdapterPosition()).setIslike(false);
                                            }
                                        }
                                        likeButton.setClickable(true);
                                    }
                                });
                            }
                        });


                    } else {
                        // Like path, the mirror of the unlike path: disable the button, show the
                        // liked icon and tag, and add one to the parsed count before the request
                        // goes out.
                        likeButton.setClickable(false);
                        likeButton.setImageResource(R.drawable.like1);
                        likeButton.setTag("liked");
                        int likesCountInteger = Integer.parseInt(likesCount.getText().toString());
                        likesCount.setText(String.valueOf(likesCountInteger + 1));
                        Map<String, AttributeValue> keys = new HashMap<>();
                        keys.put("image_name", new AttributeValue().withS(images.get(getAdapterPosition()).getImage_name()));
                        UpdateItemRequest request = new UpdateItemRequest();
                        request.setTableName(Constant.TABLE_NAME);
                        request.setKey(keys);
                        // ADD on a string set inserts the user's name, creating the likes set on
                        // the item if it has none yet.
                        request.setUpdateExpression("ADD likes :l");

                        Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                        expressionAttributeValues.put(":l", new AttributeValue().withSS(new HashSet<>(Arrays.asList(preferences.getUserName(activity)))));
                        request.setExpressionAttributeValues(expressionAttributeValues);

                        db.updateItemAsync(request, new AsyncHandler() {
                            @Override
                            public void onSuccess(AmazonWebServiceRequest request, Object o) {
                                onItemUpdated((UpdateItemRequest) request, (UpdateItemResult) o);

                            }

                            // On any failure the icon and tag go back to unliked so the next tap
                            // tries the like again.
                            @Override
                            public void onError(Exception e) {
                                likeButton.setClickable(true);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        likeButton.setImageResource(R.drawable.like);
                                        likeButton.setTag("like");
                                    }
                                });

                                e.printStackTrace();
                            }

                            // The local ImageData is updated to match the server. The name is
                            // added to the existing likes set, or a one-element set is created
                            // when it is null, and islike is set so a rebind shows the liked icon.
                            public void onItemUpdated(UpdateItemRequest request, UpdateItemResult updateItemResult) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getAdapterPosition() >= 0) {
                                            if (images.get(getAdapterPosition()).getLikes() != null) {
                                                images.get(getAdapterPosition()).getLikes().add(preferences.getUserName(activity));
                                            } else {
                                                images.get(getAdapterPosition()).setLikes(new HashSet<>(Arrays.asList(preferences.getUserName(activity))));
                                            }
                                            images.get(getAdapterPosition()).setIslike(true);
                                        }
                                        likeButton.setClickable(true);
                                    }
                                });
                            }
                        });
                    }
                }else{
                        // Shown when a logged-out user taps like. The OK action starts the
                        // identity manager's sign-in flow.
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                .setAction("OK", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {

                                        // The progress dialog cannot be cancelled; only the two
                                        // sign-in callbacks below dismiss it.
                                        final ProgressDialog mProgressDialog = new ProgressDialog(activity, R.style.MyTheme1);
                                        mProgressDialog.setMessage("Please Wait..");
                                        mProgressDialog.setCancelable(false);
                                        mProgressDialog.show();
                                        //Sign in the user
                                        AWSMobileClient.defaultMobileClient()
                                                .getIdentityManager().signInOrSignUp(false, activity, new SignInHandler(new bapunulistener() {
                                            @Override
                                            public void namojna(Activity activity, String message) {
                                                mProgressDialog.dismiss();
                                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                                            }

                                            @Override
                                            public void hamojha(Activity activity, String provider) {


                                                mProgressDialog.dismiss();
                                                IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                preferences.setLoggedIn(activity, true);
                                                preferences.setUserName(activity, identityProfile.getUserName());
                                                activity.finish();
                                                if (DataHolder.getImages() != null) {
                                                    DataHolder.setImages(new ArrayList());
                                                }
                                                loginListener.onLogin();
                                            }


                                        }));
                                    }
                                });

                        snackbar.setActionTextColor(activity.getResources().getColor(R.color.colorAccent)).show();
                        // This break leaves the switch from the logged-out branch; the one below
                        // ends the logged-in branch.
                        break;
                    }

                    break;
                }
                // Opens a dialog listing the post's comments, but only when the count text is not
                // "0". The comments are copied into an ArrayList for CommentAdapter.
                case R.id.totalCommnets: {
                    if (!commentsCount.getText().toString().equals("0")) {
                        ArrayList<AllImages.Comments> commentsList = new ArrayList<>(images.get(getAdapterPosition()).getComments());
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogLayout = inflater.inflate(R.layout.custom_dialog_like, null);
                        builder.setView(dialogLayout);
                        ListView listView = (ListView) dialogLayout.findViewById(R.id.list);
                        listView.setAdapter(new CommentAdapter(activity, R.layout.comment_list_row, commentsList));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setGravity(Gravity.CENTER);
                        alertDialog.show();
                    }
                    break;
                }
                // Toggles the comment input row between gone and visible, making the input
                // focusable only while it is shown.
                case R.id.writeComment: {
                    if (commentLayout.getVisibility() == View.GONE) {
                        commentLayout.setVisibility(View.VISIBLE);
                        commentInput.setFocusable(true);

                    } else {
                        commentLayout.setVisibility(View.GONE);
                        commentInput.setFocusable(false);
                    }
                    break;
                }
                // Opens the list of user names who liked the post. It needs both a non-null likes
                // set and a count text other than "0"; the set is copied into a list for the
                // ArrayAdapter.
                case R.id.totalLikes: {
                    if (images.get(getAdapterPosition()).getLikes() != null) {
                        if (!likesCount.getText().toString().equals("0")) {
                            ArrayList<String> likesList = new ArrayList<>(images.get(getAdapterPosition()).getLikes());
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View dialogLayout = inflater.inflate(R.layout.custom_dialog_like, null);
                            builder.setView(dialogLayout);
                            ListView listView = (ListView) dialogLayout.findViewById(R.id.list);
                            listView.setAdapter(new ArrayAdapter<>(activity, R.layout.simple_list_item, likesList));
                            AlertDialog alertDialog = builder.create();
                            alertDialog.getWindow().setGravity(Gravity.CENTER);
                            alertDialog.show();
                        }
                    }
                    break;
                }
                // The keyboard is hidden first, so it goes away whether the comment is sent,
                // rejected for a missing login, or empty.
                case R.id.sendComment: {
                    if (commentInput != null) {
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                    if (preferences.isLoggedIn(activity)) {

                        // An empty comment sends nothing and just collapses the input row.
                        if (!commentInput.getText().toString().equals("")) {
                            AmazonDynamoDBAsyncClient db = MyApp.clientManager.getAddb();
                            final String commentString = commentInput.getText().toString();

                            UpdateItemRequest request = new UpdateItemRequest();
                            request.setTableName(Constant.TABLE_NAME);

                            Map<String, AttributeValue> keys = new HashMap<>();
                            keys.put("image_name", new AttributeValue().withS(images.get(getAdapterPosition()).getImage_name()));
                            request.setKey(keys);
                            // list_append adds a one-element list holding a map of username and
                            // comment to the end of the item's comments list.
                            request.setUpdateExpression("SET comments = list_append(comments,:c)");
                            Map<String, AttributeValue> commentHashmap = new HashMap<>();
                            commentHashmap.put("username", new AttributeValue().withS(preferences.getUserName(activity)));
                            commentHashmap.put("comment", new AttributeValue().withS(commentString));
                            // A local Comments object is built from the same name and text so the
                            // row's data can be updated after success without reloading.
                            final AllImages.Comments comment = new AllImages.Comments(preferences.getUserName(activity), commentString);
                            Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                            expressionAttributeValues.put(":c", new AttributeValue().withL(new AttributeValue().withM(commentHashmap)));
                            request.withExpressionAttributeValues(expressionAttributeValues);
                            db.updateItemAsync(request, new AsyncHandler() {
                                @Override
                                public void onSuccess(AmazonWebServiceRequest request, Object o) {
                                    onItemUpdated((UpdateItemRequest) request, (UpdateItemResult) o);
                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();

                                }

                                // Runs on the async client's callback thread. The list is changed
                                // directly, and only the view updates are posted to the UI thread.
                                public void onItemUpdated(UpdateItemRequest request, UpdateItemResult updateItemResult) {
                                    if (getAdapterPosition() >= 0)
                                        images.get(getAdapterPosition()).getComments().add(comment);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            commentInput.setText("");
                                            commentLayout.setVisibility(View.GONE);
                                            // The count is bumped by parsing the displayed text,
                                            // which the bind step always leaves numeric.
                                            int commentsCountInteger = Integer.parseInt(commentsCount.getText().toString());
                                            commentsCount.setText(String.valueOf(commentsCountInteger + 1));
                                        }
                                    });
                                }
                            });


                        } else {
                            commentLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Same sign-in prompt as the like branch, shown when a logged-out user
                        // tries to send a comment.
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                .setAction("OK", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {

                                        final ProgressDialog mProgressDialog = new ProgressDialog(activity, R.style.MyTheme1);
                                        mProgressDialog.setMessage("Please Wait..");
                                        mProgressDialog.setCancelable(false);
                                        mProgressDialog.show();
                                        //Sign in the user
                                        AWSMobileClient.defaultMobileClient()
                                                .getIdentityManager().signInOrSignUp(false, activity, new SignInHandler(new bapunulistener() {
                                            @Override
                                            public void namojna(Activity activity, String message) {
                                                mProgressDialog.dismiss();
                                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                                            }

                                            @Override
                                            public void hamojha(Activity activity, String provider) {


                                                // On success the flag and user name are saved, the
                                                // activity is finished, DataHolder's list is
                                                // emptied, and the login listener is notified.
                                                mProgressDialog.dismiss();
                                                IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                preferences.setLoggedIn(activity, true);
                                                Log.e("mojj_user", "" + identityProfile.getUserName());
                                                preferences.setUserName(activity, identityProfile.getUserName());
                                                activity.finish();
                                                if (DataHolder.getImages() != null) {
                                                    DataHolder.setImages(new ArrayList());
                                                }
                                                loginListener.onLogin();
                                            }


                                        }));
                                    }
                                });

                        snackbar.setActionTextColor(activity.getResources().getColor(R.color.colorAccent)).show();


                    }
                    break;
                }
            }
        }
    }


    /**
     * Holder for the full-width loading row shown for null entries in the images list.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;


        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }


    }

    /**
     * Must be called before a sign-in started from a row can complete, since the success path
     * calls this listener.
     */
    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }


    /**
     * Can be set after construction: the scroll listener reads this field on every event, so a
     * listener set later is still used.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Passing false lets the scroll listener fire the next load-more request; until then,
     * scrolling to the end requests nothing.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
