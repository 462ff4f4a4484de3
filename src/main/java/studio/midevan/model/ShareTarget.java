/*
 * One share-sheet cell, built in one of two ways. From a ResolveInfo, it takes the activity, and
 * loads the label and icon through the PackageManager. From a label and a drawable resource, it
 * has a null activity. Callers tell the two apart by whether getActivityInfo returns null. The
 * label can be replaced later; the icon is fixed when the target is built.
 */
package studio.midevan.model;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One cell of the share sheet: an app's activity that takes the share intent (label and icon from
 * the package manager), or a target of the app's own such as "save to disk", which has no
 * activity and takes its label and icon from resources.
 */
public class ShareTarget {

    private final ActivityInfo activityInfo;
    private String label;
    private final Drawable icon;

    public ShareTarget(Context context, ResolveInfo resolveInfo) {
        PackageManager pm = context.getPackageManager();
        activityInfo = resolveInfo.activityInfo;
        label = String.valueOf(resolveInfo.loadLabel(pm));
        icon = resolveInfo.loadIcon(pm);
    }

    public ShareTarget(Context context, String label, int iconRes) {
        // A null activity marks a target of the app's own.
        activityInfo = null;
        this.label = label;
        icon = context.getResources().getDrawable(iconRes);
    }

    /** Null for the app's own targets. */
    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** No target carries a banner line. */
    public CharSequence getBannerText() {
        return null;
    }
}
