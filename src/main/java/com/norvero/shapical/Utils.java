/*
 * Static helpers shared by the UI and GL code. They hold unit-quad geometry (indices, sprite,
 * texture coordinates) and convert boxed lists to primitive arrays. They also build grids of
 * LinearLayouts through caller callbacks, dim and disable image buttons, turn a content URI into a
 * file path, show styled two-button dialogs and slide panels in and out with a fading backdrop.
 */
package com.norvero.shapical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevan.bookeditor.R;

import java.util.List;

public class Utils {
    public static final float DISABLED_ALPHA_F = 0.3f;
    public static final float ENABLED_ALPHA_F = 1f;
    /**
     * Integer form of 0.3 alpha: 0.3 * 255 = 76.5, rounded to 77. ENABLED_ALPHA comes out as 255.
     */
    public static final int DISABLED_ALPHA = 77;
    public static final int ENABLED_ALPHA = (int) (0xff * ENABLED_ALPHA_F);
    public static byte[] indices = {1, 0, 3, 1, 3, 2};
    public static Sprite sprite = new Sprite(
            new RectF(0f, 0f, 1f, 1f),
            new PointF(0f, 0f), 1f, 0f
    );
    public static float textureVertices[] = {
            0f, 0f,
            0f, 1f,
            1f, 1f,
            1f, 0f
    };

    /**
     * Unboxes each element in order; a null element makes the unboxing throw NullPointerException.
     */
    public static byte[] convertBytes(List<Byte> bytes) {
        byte[] result = new byte[bytes.size()];
        for (int i = 0; i < result.length; ++i)
            result[i] = bytes.get(i);
        return result;
    }

    public static float[] convertFloats(List<Float> floats) {
        float[] result = new float[floats.size()];
        for (int i = 0; i < result.length; ++i)
            result[i] = floats.get(i);
        return result;
    }

    /**
     * Calls initTable on the vertical container before any rows exist, then adds tableSize.y
     * horizontal rows. For each row, the factory is called tableSize.x times with (row, column)
     * and must add its own views to the row. A zero size gives an empty container.
     */
    public static LinearLayout createTable(Context context,
                                           InitTableInterface initTableInterface,
                                           CreateItemInterface itemsFactory, Point tableSize) {
        LinearLayout result = new LinearLayout(context);
        result.setOrientation(LinearLayout.VERTICAL);
        initTableInterface.initTable(result);
        for (int y = 0; y < tableSize.y; ++y) {
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            for (int x = 0; x < tableSize.x; ++x) {
                itemsFactory.createItem(y, x, row);
            }
            result.addView(row);
        }
        return result;
    }

    public static void enableImgButton(ImageButton btn, boolean enable) {
        btn.setImageAlpha(enable ? ENABLED_ALPHA : DISABLED_ALPHA);
        btn.setEnabled(enable);
    }

    /**
     * A null cursor, an empty one or one without the DATA column falls back to the URI's own
     * path.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) return contentUri.getPath();
        boolean hasRow = cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        // The string is read before the cursor is closed; after close() it could no longer be
        // read.
        String path = hasRow && idx >= 0 ? cursor.getString(idx) : contentUri.getPath();
        cursor.close();
        return path;
    }

    /**
     * A null or empty title shows only the message body; otherwise the inflated header replaces
     * the default title. Either listener may be null as the AlertDialog allows, and the cancel
     * listener is set only when given.
     */
    public static void showDialogBox(AppCompatActivity activity, String title, String message,
                                     String positive, String negative,
                                     DialogInterface.OnClickListener positiveListener,
                                     DialogInterface.OnClickListener negativeListener,
                                     DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, positiveListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negativeListener);
        ViewGroup body = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_text, null);
        ((TextView) body.findViewById(R.id.text)).setText(message);

        if (title == null || title.isEmpty()) {
            dialog.setView(body);
        } else {
            ViewGroup header = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_title,
                    null);
            ((TextView) header.findViewById(R.id.text)).setText(title);
            dialog.setView(body);
            dialog.setCustomTitle(header);
        }

        dialog.show();

        // The buttons are fetched only after show(), because AlertDialog.getButton returns null
        // before the dialog is created.
        Button pBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button nBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        int activeColor = ContextCompat.getColor(activity, R.color.activeColor);
        pBtn.setTextColor(activeColor);
        nBtn.setTextColor(activeColor);
    }

    public static void slideDownPanel(final View toDown, final View backToUp, int maxY, long duration) {
        toDown.animate().y(maxY).alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                toDown.setVisibility(View.GONE);
            }
        });
        backToUp.animate().alpha(0f).setDuration(duration).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        backToUp.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * The panel starts at maxY, fully transparent, and rises by its own height; if it has not been
     * laid out yet (height 0), it stays at maxY.
     */
    public static void slideUpPanel(View panel, View backToDown, int maxY, long duration, Animator.AnimatorListener listener) {
        panel.setVisibility(View.VISIBLE);
        panel.setY(maxY);
        panel.setAlpha(0f);
        panel.animate().y(maxY - panel.getHeight()).alpha(1f).setDuration(duration).setListener(listener);
        backToDown.setAlpha(0f);
        backToDown.setVisibility(View.VISIBLE);
        // Passing null removes the listener that slideDownPanel may have left on this view's
        // animator; otherwise that listener would hide the backdrop again when this fade ends.
        backToDown.animate().alpha(0.5f).setDuration(duration).setListener(null);
    }

    /**
     * Called once per cell with its row and column; the implementation adds its view to container.
     */
    public interface CreateItemInterface {
        void createItem(int row, int x, LinearLayout container);
    }

    /**
     * Receives the outer vertical container before rows are added, so it can set layout params or
     * add a header.
     */
    public interface InitTableInterface {
        void initTable(LinearLayout result);
    }
}
