/*
 * Builds a modal error dialog from resources: a fixed error title, a caller-chosen message
 * resource and a single neutral OK button whose clicks go to the given listener. The dialog is
 * created but not shown, so the caller must call show() on it.
 */
package studio.peltarix.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.midevan.bookeditor.R;

import java.util.List;

public class DialogHelper {

    static int outerIndex = 0;
    static int innerIndex = 0;
    static int nestedIndex = 0;

    static List<String> entries = null;
    static int[] keys = null;


    public static Dialog createErrorDialog(final Context context, int messageId, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(messageId)
                .setNeutralButton(android.R.string.ok, listener)
                .create();
    }
}
