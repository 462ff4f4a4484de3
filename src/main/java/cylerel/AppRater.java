/*
 * Decides when to ask the user to rate the app and shows that prompt. recordLaunch is meant to run
 * once per launch. It reads counters from a private preferences file, updates them through one
 * editor, and may pass that same editor to showRateDialog. Each dialog button writes back through
 * the editor: rate sets a flag, remind stores the press time, and no sets a second flag.
 * recordLaunch checks both flags first, so once either is saved the counters stop changing and the
 * dialog never reopens from here.
 */
package cylerel;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevan.bookeditor.R;

public class AppRater {
    private static final String VERSION_CODE_KEY = "versioncode";
    private final static String FIRST_LAUNCH_DATE_KEY = "date_firstlaunch";
    private final static String REMINDER_PRESSED_DATE_KEY = "date_reminder_pressed";
    private final static String DONT_SHOW_KEY = "dont_show";
    private final static String LAUNCH_COUNT_KEY = "launch_count";
    private final static String RATE_CLICKED_KEY = "rate_clicked";

    /**
     * Counts this launch and opens the dialog once the count is at least 3 and the first launch is
     * at least two days old. After the remind button is pressed, it waits a further two days from
     * that press. Example: stored count 2, same version, first launch 50 hours ago, no reminder.
     * The count becomes 3, and 50 hours is more than 48, so the dialog opens.
     */
    public static void recordLaunch(final Context context) {
        // The preferences file is named after the package plus ".appirater" and is private to the
        // app.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);

        // ignore if "DONT_SHOW" was clicked or if the rate button was pressed
        if (prefs.getBoolean(DONT_SHOW_KEY, false) || prefs.getBoolean(RATE_CLICKED_KEY, false))
            return;

        SharedPreferences.Editor editor = prefs.edit();

        long launchCount = prefs.getLong(LAUNCH_COUNT_KEY, 0);
        long firstLaunchDate = prefs.getLong(FIRST_LAUNCH_DATE_KEY, 0);
        long reminderPressedDate = prefs.getLong(REMINDER_PRESSED_DATE_KEY, 0);

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // reset the metrics if the app has been updated
            int versionCode = packageInfo.versionCode;
            // A changed or never-stored version code restarts the count, so after an update three
            // more launches are needed. The first launch time and the reminder time are kept. If
            // the package lookup throws, the count simply keeps growing.
            if (prefs.getInt(VERSION_CODE_KEY, 0) != versionCode) {
                launchCount = 0;
            }
            editor.putInt(VERSION_CODE_KEY, versionCode);
        } catch (Exception exception) {
        }

        launchCount++;
        editor.putLong(LAUNCH_COUNT_KEY, launchCount);

        // if first launch
        if (firstLaunchDate == 0) {
            firstLaunchDate = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH_DATE_KEY, firstLaunchDate);
        }

        // wait at least 2 days before opening
        if (launchCount >= 3) {
            // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, or two days. It fits in an int before
            // being added to the long.
            if (System.currentTimeMillis() >= firstLaunchDate + (2 * 24 * 60 * 60 * 1000)) {
                if (reminderPressedDate == 0) {
                    showRateDialog(context, editor);
                } else {
                    // wait at least 2 days before reopening
                    if (System.currentTimeMillis() >= reminderPressedDate + (2 * 24 * 60 * 60 * 1000)) {
                        showRateDialog(context, editor);
                    }
                }
            }
        }

        // This commit runs right after the dialog is shown, before any button is pressed. A later
        // button press commits the same editor again with its own key.
        editor.commit();
    }

    /**
     * Builds the dialog from R.layout.apprater and puts the app label into the title, message and
     * rate button. When editor is null the buttons only dismiss and nothing is saved, so the
     * dialog can appear again.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        String appName = "";
        String marketPackage = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            marketPackage = packageInfo.packageName;
            appName = context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception e){
            e.printStackTrace();
        }

        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate " + appName);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.apprater, null);

        TextView tv = (TextView) ll.findViewById(R.id.message);
        tv.setText(context.getString(R.string.rate_using).replace("APPNAME", appName));

        Button rateButton = (Button) ll.findViewById(R.id.rate);
        rateButton.setText(context.getString(R.string.rate_rate) + " " + appName);
        final String marketPackageReadOnly = marketPackage;
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no activity handles the market details URI, the exception is only printed,
                // but the rated flag is still saved.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPackageReadOnly));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (editor != null) {
                    editor.putBoolean(RATE_CLICKED_KEY, true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button rateLaterButton = (Button) ll.findViewById(R.id.rateLater);
        rateLaterButton.setText(R.string.rate_remind);
        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putLong(REMINDER_PRESSED_DATE_KEY, System.currentTimeMillis());
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button cancelButton = (Button) ll.findViewById(R.id.cancel);
        cancelButton.setText(R.string.rate_no);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean(DONT_SHOW_KEY, true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(ll);
        dialog.show();
    }
}
