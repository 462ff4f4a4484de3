/*
 * Shows a screen of share targets for a list of image paths, runs a save over them, and passes the
 * result to another app or to Posted.uploadonserver. buildShareItems maps slot numbers to type
 * strings: slots 0, 1 and 6 are fixed, and slots 2 to 5 appear only when an installed image/jpeg
 * sender matches. Click handlers pass a slot to startSharing, which runs SavingTask on imagePaths
 * and calls shareWith with the first output. The post view calls shareToServer instead. While a
 * task runs, savingTask blocks back navigation.
 */
package cylerel.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cylerel.MyFragment;

import arts.utils.ImageHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.Posted;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFragment extends MyFragment {

    /**
     * Starts as an empty list. setImagePaths replaces this reference, and onViewCreated and both
     * tasks read whatever list is held at that moment.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Holds the running save, or null when none is running. isBackBlocked reads it, and both finish
     * callbacks reset it to null.
     */
    private AsyncTask<?, ?, ?> savingTask;

    /**
     * Rebuilds the slot map on every call, so the lookup reflects the apps installed at click
     * time. A slot that was never added, such as 4 when no package matched instagram, returns null
     * and the click does nothing.
     */
    private void startSharing(int selection) {
        ShareItem item = buildShareItems().get(selection);
        if (item != null) {
            savingTask = new SavingTask(getContext(), item.getType(),
                    new SavingTask.OnProcessListener() {

                        // Shows back_view and the progress view for the length of the task;
                        // onFinish hides them again.
                        @Override
                        public void onStart(int position) {
                            getView().findViewById(R.id.back_view).setVisibility(View.VISIBLE);
                            getView().findViewById(com.google.android.gms.R.id.progressBar).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinish(String type, ArrayList<String> newImagePaths) {
                            getView().findViewById(R.id.back_view).setVisibility(View.GONE);
                            getView().findViewById(com.google.android.gms.R.id.progressBar).setVisibility(View.GONE);
                            // Only the first path from the task is shared, even when several
                            // images were saved.
                            // Other apps get the render through the FileProvider: a file Uri can't leave the app.
                            shareWith(type, FileProvider.getUriForFile(getActivity(), "com.midevan.bookeditor.provider", new File(newImagePaths.get(0))));
                            // Cleared before leaving so that isBackBlocked stops blocking.
                            // popBackStack then closes this screen, and any exception it throws is
                            // ignored.
                            savingTask = null;
                            try {
                                if (getActivity() != null) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Receives a percentage from the task. The view with this id must be a
                        // CircleProgressBar, or the cast throws.
                        @Override
                        public void onProgress(int percents) {
                            ((CircleProgressBar) getView().findViewById(com.google.android.gms.R.id.progressBar)).setProgress(percents);
                        }
                    }).execute(imagePaths);
        }
    }

    /**
     * Chooses a route by type. "send" opens a general chooser, "board" opens a mail chooser
     * addressed to the R.string.email address, and any other type is used as a substring filter
     * over the apps that accept image/jpeg sends. Each route grants read access to the content Uri
     * so the receiving app can open it.
     */
    private void shareWith(String type, Uri shareFile) {
        if (type.equals("send")){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Made by "+getString(R.string.app_name1));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            getActivity().startActivity(Intent.createChooser(shareIntent, "Share into"));

        }else   if (type.equals("board")){
            // The message/rfc822 type limits the chooser to apps that handle mail. If no activity
            // can start, the exception is caught and nothing is shown.
            final Intent emailIntent = new
                    Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{getString(R.string.email)});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Board");
            emailIntent
                    .putExtra(android.content.Intent.EXTRA_TEXT,
                            "Made by "+getString(R.string.app_name1));
            emailIntent.putExtra(Intent.EXTRA_STREAM, shareFile);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {

            }

        }else {
        // Filtering example: with type "twi", an app whose package name or lowercased activity
        // class name contains "twi" gets its own intent pinned to that package, and all other apps
        // are skipped. The package name is compared as given, not lowercased.
        List<Intent> targetShareIntents=new ArrayList<Intent>();
        Intent shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        List<ResolveInfo> resInfos=getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        if(!resInfos.isEmpty()){

            for(ResolveInfo resInfo : resInfos){
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String packageName = resInfo.activityInfo.packageName;
                String labelName = resInfo.activityInfo.name.toLowerCase();

                if (packageName.contains(type) || labelName.contains(type)) {
                    intent.putExtra(Intent.EXTRA_TEXT, "#B&WEditor");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Made by " + getString(R.string.app_name1));
                    intent.putExtra(Intent.EXTRA_STREAM, shareFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage(resInfo.activityInfo.packageName);
                    targetShareIntents.add(intent);
                }
            }
            // The first matching intent becomes the chooser's main target and the rest go into
            // EXTRA_INITIAL_INTENTS, so only matched apps are offered. With no match, no activity
            // is started and the tap has no visible result.
            if (targetShareIntents.size() != 0) {
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                getActivity().startActivity(chooserIntent);
            }
        }
        }
    }

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    /**
     * The slot numbers are the ones the click handlers pass: 0 save, 1 board, 2 face, 3 twi, 4
     * instagram, 5 mail or gmail, 6 send. Packages are checked in the order the package manager
     * returns them, and the else-if chain gives each package at most one slot. A package
     * containing android.gm sets slot 5 to gmail, overwriting mail, while mail is set only while
     * slot 5 is empty. So a package named x.facemail takes slot 5 if it comes first, but slot 2 if
     * slot 5 is already filled.
     */
    private Map<Integer, ShareItem> buildShareItems() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");

        Map<Integer, ShareItem> items = new HashMap<>();
        items.put(6, new ShareItem("send"));
        items.put(0, new ShareItem("save"));
        items.put(1, new ShareItem("board"));

        List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(i, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                if (resInfo.activityInfo.packageName.toLowerCase().contains("android.gm")) {
                    items.put(5, new ShareItem("gmail"));
                } else if (resInfo.activityInfo.packageName.toLowerCase().contains("mail") &&
                        !items.containsKey(5)) {
                    items.put(5, new ShareItem("mail"));
                } else if (resInfo.activityInfo.packageName.toLowerCase().contains("face")) {
                    items.put(2, new ShareItem("face"));
                } else if (resInfo.activityInfo.packageName.toLowerCase().contains("twi") || resInfo.activityInfo.name.toLowerCase().contains("twi")) {
                    // Only this check also looks at the activity class name, so an app can reach
                    // slot 3 through either name.
                    items.put(3, new ShareItem("twi"));
                } else if (resInfo.activityInfo.packageName.toLowerCase().contains("instagram")) {
                    items.put(4, new ShareItem("instagram"));
                }
            }
        }

        return items;
    }

    /**
     * Carries only the type string that is passed to SavingTask and, through onFinish, to
     * shareWith.
     */
    private class ShareItem {

        private String type;

        ShareItem(String type) {
            this.type = type;
        }

        String getType() {
            return type;
        }
    }
    /**
     * Runs the same save as startSharing with the fixed slot 6, but then hands the result to
     * Posted.uploadonserver instead of sharing it. The first output path is decoded to a Bitmap.
     * When logged in, the file name is passed along; for /a/b/img_3.jpg that name is img_3.jpg.
     * Any exception from decoding, the call or the Snackbar is logged, and the screen still
     * closes.
     */
    private void shareToServer() {
        ShareItem item = buildShareItems().get( 6);
        if (item != null) {
            savingTask = new SavingTask(getContext(), item.getType(),
                    new SavingTask.OnProcessListener() {

                        @Override
                        public void onStart(int position) {
                            getView().findViewById(R.id.back_view).setVisibility(View.VISIBLE);
                            getView().findViewById(com.google.android.gms.R.id.progressBar).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinish(String type, ArrayList<String> newImagePaths) {
                            getView().findViewById(R.id.back_view).setVisibility(View.GONE);
                            getView().findViewById(com.google.android.gms.R.id.progressBar).setVisibility(View.GONE);
                            try {
                                Uri uri = Uri.fromFile(new File(newImagePaths.get(0)));

                                Bitmap bitmap=ImageHelper.decodeBitmap(uri,getActivity().getContentResolver());
                                final SharedPreference_Book sharedPreference=new SharedPreference_Book();
                                if (sharedPreference.isLoggedIn(getActivity())) {
                                    String poster_name = uri.getPath();
                                    poster_name = poster_name.substring(poster_name.lastIndexOf("/") + 1);

                                    new Posted.uploadonserver(getActivity(),bitmap,poster_name,true).execute();

                                } else {
                                    // When the user is not logged in, this Snackbar's action
                                    // starts sign-in. On success the login flag and user name are
                                    // stored and the activity passed to the callback is finished.
                                    // The share screen is closed below, so the action uses the activity kept here.
                                    final Activity hostActivity = getActivity();
                                    // The Snackbar is attached to the activity's content view
                                    // rather than this fragment's view, so it stays on screen
                                    // after popBackStack removes the fragment.
                                    Snackbar loginSnackbar =Snackbar.make(hostActivity.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG);
                                    loginSnackbar.setAction("OK",new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Not cancelable, so it stays up until one of the two
                                            // callbacks below dismisses it.
                                            final ProgressDialog dialog = new ProgressDialog(hostActivity, R.style.MyTheme1);
                                            dialog.setMessage("Please Wait..");
                                            dialog.setCancelable(false);
                                            dialog.show();
                                            AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, hostActivity, new SignInHandler(new bapunulistener() {
                                                @Override
                                                public void hamojha(Activity activity, String header) {
                                                    dialog.dismiss();
                                                    IdentityProfile profile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                    sharedPreference.setLoggedIn(activity, true);
                                                    sharedPreference.setUserName(activity, profile.getUserName());
                                                    activity.finish();
                                                    // After the activity is finished, any image list
                                                    // held by DataHolder is replaced with an empty one.
                                                    if (DataHolder.getImages()!=null) {
                                                        DataHolder.setImages(new ArrayList());
                                                    }
                                                }

                                                // On failure the dialog is dismissed and the error
                                                // text is shown as a toast, and the login flag is
                                                // left unchanged.
                                                @Override
                                                public void namojna(Activity activity, String error) {
                                                    dialog.dismiss();
                                                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                                }
                                            }));
                                        }
                                    }).setActionTextColor(getActivity().getResources().getColor(R.color.colorAccent)).show();

                                }
                            }catch (Exception e){
                                Log.e("exception",""+e);
                            }
                            savingTask = null;
                            try {
                                if (getActivity() != null) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onProgress(int percents) {
                            ((CircleProgressBar) getView().findViewById(com.google.android.gms.R.id.progressBar)).setProgress(percents);
                        }
                    }).execute(imagePaths);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_share, container, false);
        ((LinearLayout)view.findViewById(R.id.post)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

shareToServer();
                }


        });
        return view;
    }

    /**
     * ButterKnife.bind must run first so that the handlers below are attached. Options whose slot
     * is missing are then disabled. face, twi and instagram are also disabled when more than one
     * image path is set, while email stays enabled for several images. Example: with two paths and
     * an installed app matching face, both face views are still disabled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        Map<Integer, ShareItem> shareItems = buildShareItems();
        if (imagePaths.size() > 1 || !shareItems.containsKey(2)) {
            getView().findViewById(R.id.facebook).setEnabled(false);
            getView().findViewById(R.id.facebook_button).setEnabled(false);
        }
        if (imagePaths.size() > 1 || !shareItems.containsKey(3)) {
            getView().findViewById(R.id.twitter).setEnabled(false);
            getView().findViewById(R.id.twitter_button).setEnabled(false);
        }
        if (!shareItems.containsKey(5)) {
            getView().findViewById(com.google.android.gms.R.id.email).setEnabled(false);
            getView().findViewById(R.id.email_button).setEnabled(false);
        }
        if (imagePaths.size() > 1 || !shareItems.containsKey(4)) {
            getView().findViewById(R.id.instagram).setEnabled(false);
            getView().findViewById(R.id.instagram_button).setEnabled(false);
        }
    }

    /**
     * While a save runs, back is blocked no matter what the parent allows; otherwise the parent
     * decides.
     */
    @Override
    public boolean isBackBlocked() {
        return savingTask == null ? super.isBackBlocked() : true;
    }

    @OnClick(R.id.close)
    void onClickClose() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * share and back_view have empty handlers, but the binder still requires both views to exist
     * in the layout.
     */
    @OnClick(R.id.share)
    void onClick() {
    }

    @OnClick(R.id.back_view)
    void onClickBackView() {
    }

    /**
     * Each pair of views maps to one slot from buildShareItems, so these numbers must match the
     * keys used there.
     */
    @OnClick(R.id.save_button)
    void onClickSave() {
        startSharing(0);
    }

    @OnClick(R.id.save)
    void onClickSave2() {
        startSharing(0);
    }

    @OnClick(R.id.facebook_button)
    void onClickFacebook() {
        startSharing(2);
    }

    @OnClick(R.id.facebook)
    void onClickFacebook2() {
        startSharing(2);
    }

    @OnClick(R.id.twitter_button)
    void onClickTwitter() {
        startSharing(3);
    }

    @OnClick(R.id.twitter)
    void onClickTwitter2() {
        startSharing(3);
    }

    @OnClick(R.id.instagram_button)
    void onClickInstagram() {
        startSharing(4);
    }

    @OnClick(R.id.instagram)
    void onClickInstagram2() {
        startSharing(4);
    }

    @OnClick(R.id.email_button)
    void onClickEmail() {
        startSharing(5);
    }

    @OnClick(com.google.android.gms.R.id.email)
    void onClickEmail2() {
        startSharing(5);
    }

    @OnClick(R.id.other_button)
    void onClickOther() {
        startSharing(6);
    }

    @OnClick(R.id.other)
    void onClickOther2() {
        startSharing(6);
    }

    /**
     * Stores the caller's list itself rather than a copy. It must be set before onViewCreated for
     * the size checks there, and before any share starts.
     */
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }
}
