/*
 * Helpers for an OpenGL-backed image editor: they convert between boxed lists, primitive arrays
 * and PointF geometry, build a textured quad, compute a convex hull, animate slide-up panels and
 * build table layouts and styled alert dialogs. arrayFromRectF emits the four quad corners in the
 * same order that texCoords and inds index, so the three are meant to be used together when
 * drawing a rectangle. Each method is static and stateless, apart from the shared public arrays
 * and the OPENGL_ES_3 flag.
 */
package com.norvero.shapical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevan.bookeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Utils0 {
    public static final AppName APP_NAME = AppName.CRYSTAL;
    public static boolean OPENGL_ES_3 = false;

    public static final int SELECTED_COLOR = Color.parseColor("#000000");
    public static final int UNSELECTED_COLOR = Color.parseColor("#ff6e6e6e");
    public static final int ENABLED_ALPHA = 255;
    public static final float ENABLED_ALPHA_F = 1.0f;

    public interface InitTableInterface {
        void initTable(LinearLayout ll);
    }

    public interface CreateItemInterface {
        void createItem(int row, int col, LinearLayout row_ll);
    }

    /**
     * One (u,v) pair per corner, in the corner order of arrayFromRectF: top-left (0,0),
     * bottom-left (0,1), bottom-right (1,1), top-right (1,0).
     */
    public static float[] texCoords = {0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};
    /**
     * Two triangles over those four corners, (1,0,3) and (1,3,2), which together cover the whole
     * quad.
     */
    public static short[] inds = {1, 0, 3, 1, 3, 2};

    /**
     * Unboxes each element in list order, so a null element throws NullPointerException; the
     * convertFloats and convertShorts methods below work the same way.
     */
    public static byte[] convertBytes(List<Byte> arrayList) {
        byte[] valuesArray = new byte[arrayList.size()];
        for (int i = 0; i < valuesArray.length; i++) {
            valuesArray[i] = arrayList.get(i);
        }
        return valuesArray;
    }

    public static float[] convertFloats(List<Float> arrayList) {
        float[] valuesArray = new float[arrayList.size()];
        for (int i = 0; i < valuesArray.length; i++) {
            valuesArray[i] = arrayList.get(i);
        }
        return valuesArray;
    }

    public static short[] convertShorts(List<Short> arrayList) {
        short[] valuesArray = new short[arrayList.size()];
        for (int i = 0; i < valuesArray.length; i++) {
            valuesArray[i] = arrayList.get(i);
        }
        return valuesArray;
    }

    public static float[] arrayFromRectF(RectF r) {
        float r_left = r.left;
        float r_right = r.right;
        float r_bottom = r.bottom;
        float r_top = r.top;

        PointF p1 = new PointF(r_left, r_top);
        PointF p2 = new PointF(r_left, r_bottom);
        PointF p3 = new PointF(r_right, r_bottom);
        PointF p4 = new PointF(r_right, r_top);

        // x, y, z for each of the four corners
        return new float[]{p1.x, p1.y, 0, p2.x, p2.y, 0, p3.x, p3.y, 0, p4.x, p4.y, 0};
    }

    /**
     * Maps value linearly from [left,right] onto [start2,end2]; for example left 0, right 10,
     * start2 100, end2 200 and value 5 give 5*100/10+100 = 150. Values outside the source range
     * extrapolate, and left == right makes a float division by zero, giving Infinity or NaN
     * instead of an exception.
     */
    public static float toRange(float left, float right, float start2, float end2, float value) {
        float length1 = value - left;
        float length2 = right - left;
        float length3 = end2 - start2;
        return length1 * length3 / length2 + start2;
    }

    /**
     * Shrinks the bitmap to 1x1 with filtering off and wraps that single pixel's ARGB int in
     * ColorM.HSL.
     */
    public static ColorM.HSL avrColor(Bitmap orgBitmap) {
        Bitmap onePixel = Bitmap.createScaledBitmap(orgBitmap, 1, 1, false);
        int pixel = onePixel.getPixel(0, 0);
        return new ColorM.HSL(pixel);
    }

    /**
     * Interleaves the points as x0,y0,x1,y1,...; for example {(1,2),(3,4)} becomes {1,2,3,4}.
     */
    public static float[] convertToFloatArray(PointF[] arr) {
        float[] verts = new float[arr.length * 2];
        for (int i = 0; i < arr.length; i++) {
            verts[i * 2] = arr[i].x;
            verts[i * 2 + 1] = arr[i].y;
        }
        return verts;
    }

    public static PointF[] toPointFArray(List<PointF> list) {
        PointF[] pointFs = new PointF[list.size()];
        int counter = 0;
        for (PointF p : list) {
            pointFs[counter] = p;
            counter++;
        }
        return pointFs;
    }

    public static List<Float> convertToFloatList(float[] arr) {
        List<Float> array_list = new ArrayList<>();
        for (float a : arr) {
            array_list.add(a);
        }
        return array_list;
    }

    public static List<Float> convertToFloatList(List<PointF> pointFs) {
        List<Float> array_list = new ArrayList<>();
        for (PointF p : pointFs) {
            array_list.add(p.x);
            array_list.add(p.y);
        }
        return array_list;
    }

    /**
     * Pairs elements as (even index = x, odd index = y); with an odd-length list the trailing x is
     * dropped, so [1,2,3] gives the single point (1,2).
     */
    public static List<PointF> toPointFList(List<Float> ps) {
        List<PointF> array_list = new ArrayList<>();
        float x = 0;
        for (int i = 0; i < ps.size(); i++) {
            if (i % 2 == 0) {
                x = ps.get(i);
            } else {
                array_list.add(new PointF(x, ps.get(i)));
            }
        }
        return array_list;
    }

    /**
     * Doubles both coordinates in place, so the caller's PointF is changed and nothing is
     * returned.
     */
    public static void pfFactor(PointF p) {
        p.set(p.x * 2f, p.y * 2f);
    }

    public static PointF pfSub(PointF one, PointF other) {
        return new PointF(one.x - other.x, one.y - other.y);
    }

    /**
     * Z component of (A-O) x (B-O): positive when O->A->B turns counter-clockwise in y-up axes,
     * zero when collinear. For O(0,0), A(1,0), B(0,1) it is 1*1 - 0*0 = 1.
     */
    public static float cross(PointF O, PointF A, PointF B) {
        return (A.x - O.x) * (B.y - O.y) - (A.y - O.y) * (B.x - O.x);
    }

    // Monotone chain: builds the lower and then the upper hull of the sorted points
    public static PointF[] convexHull(PointF[] points) {
        PointF[] hull;
        if (points.length > 1) {
            int n = points.length;
            hull = new PointF[n * 2];
            // Sorts the caller's array in place, by x then y.
            Arrays.sort(points, new Comparator<PointF>() {
                @Override
                public int compare(PointF one, PointF other) {
                    return one.x == other.x ? Float.compare(one.y, other.y) : Float.compare(one.x, other.x);
                }
            });
            int k = 0;
            for (int i = 0; i < n; i++) {
                // Pops while the last two hull points and the new point do not make a strict left
                // turn; because of <= 0, collinear points are dropped too.
                while (k >= 2 && cross(hull[k - 2], hull[k - 1], points[i]) <= 0) {
                    k--;
                }
                hull[k++] = points[i];
            }
            // The upper pass may not pop into the finished lower hull, so pops are allowed only
            // while k stays at or above this size.
            int lowerSize = k + 1;
            for (int i = n - 2; i >= 0; i--) {
                while (k >= lowerSize && cross(hull[k - 2], hull[k - 1], points[i]) <= 0) {
                    k--;
                }
                hull[k++] = points[i];
            }
            // The upper pass ends by adding points[0] again, so the last entry duplicates the
            // first and is cut off. For the square (0,0),(0,1),(1,0),(1,1) this leaves
            // (0,0),(1,0),(1,1),(0,1).
            if (k > 1) {
                hull = Arrays.copyOfRange(hull, 0, k - 1);
            }
        } else if (points.length <= 1) {
            hull = points;
        } else {
            hull = null;
        }
        return hull;
    }

    /**
     * Starts the panel just below screenHeight, fully transparent, and slides it up until its
     * bottom edge meets screenHeight, using its current height. The shadow fades to half opacity
     * at the same time.
     */
    public static void slideUpPanel(final View panel, final View shadow, int screenHeight, long duration, Animator.AnimatorListener listener) {
        panel.setVisibility(View.VISIBLE);
        panel.setY(screenHeight);
        panel.setAlpha(0);
        panel.animate()
                .y(screenHeight - panel.getHeight())
                .alpha(1)
                .setDuration(duration)
                .setListener(listener);

        shadow.setAlpha(0);
        shadow.setVisibility(View.VISIBLE);
        // A null listener removes slideDownPanel's listener, which would otherwise hide the shadow
        // again when this fade ends.
        shadow.animate().alpha(0.5f).setDuration(duration).setListener(null);
    }

    public static void slideDownPanel(final View panel, final View shadow, int screenHeight, long duration) {
        // Visibility is switched to GONE only after the fades finish, so both views stay drawn
        // while they animate out.
        panel.animate().y(screenHeight).alpha(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panel.setVisibility(View.GONE);
            }
        });
        shadow.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shadow.setVisibility(View.GONE);
            }
        });
    }

    public static void enableImgButton(ImageButton imgButton, boolean enabled) {
        if (enabled) {
            imgButton.setImageAlpha(ENABLED_ALPHA);
        } else {
            // 77 of 255 is about 30% image opacity for a disabled button.
            imgButton.setImageAlpha(77);
        }
        imgButton.setEnabled(enabled);
    }

    /**
     * Builds a vertical layout with size.y rows of size.x cells. initTable runs first, so anything
     * it adds sits above the rows. createItem gets (row, column, row layout) and must add its own
     * views to that row, because createTable adds only the rows.
     */
    public static LinearLayout createTable(Context context, InitTableInterface i_table, CreateItemInterface c_item, Point size) {
        LinearLayout table_ll = new LinearLayout(context);
        table_ll.setOrientation(LinearLayout.VERTICAL);

        // here one can fill header of the table
        i_table.initTable(table_ll);

        for (int j = 0; j < size.y; j++) {
            LinearLayout row_ll = new LinearLayout(context);
            ViewGroup.LayoutParams params_ll = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            row_ll.setLayoutParams(params_ll);

            for (int i = 0; i < size.x; i++) {
                c_item.createItem(j, i, row_ll);
            }
            table_ll.addView(row_ll);
        }
        return table_ll;
    }

    /**
     * The OK button is fetched and recoloured only after show(), since AlertDialog creates its
     * buttons when it is shown. A null or empty title leaves the default title area in place of
     * the custom one.
     */
    public static void showInfoBox(Activity activity, String title, String message, DialogInterface.OnClickListener okClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okClickListener);

        final View customLayout = activity.getLayoutInflater().inflate(R.layout.dialog_text0, null);
        final TextView text = (TextView) customLayout.findViewById(R.id.text);
        text.setText(message);
        if (title != null && !title.isEmpty()) {
            ViewGroup titleView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_title0, null);
            final TextView titleText = (TextView) titleView.findViewById(R.id.text);
            titleText.setText(title);
            alertDialog.setView(customLayout);
            alertDialog.setCustomTitle(titleView);
        } else {
            alertDialog.setView(customLayout);
        }

        alertDialog.show();

        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(ContextCompat.getColor(activity, R.color.activeColor));
    }

    /**
     * Same layout as showInfoBox but with two caller-labelled buttons. The dialog can be dismissed
     * with back or an outside tap, and the cancel listener is set only when one is given.
     */
    public static void showDialogBox(Activity activity, String title, String message,
                                     String positiveText, String negativeText,
                                     DialogInterface.OnClickListener positiveClickListener,
                                     DialogInterface.OnClickListener negativeClickListener,
                                     DialogInterface.OnCancelListener cancelListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        if (cancelListener != null)
            alertDialog.setOnCancelListener(cancelListener);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveClickListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeClickListener);

        final View customLayout = activity.getLayoutInflater().inflate(R.layout.dialog_text0, null);
        final TextView text = (TextView) customLayout.findViewById(R.id.text);
        text.setText(message);
        if (title != null && !title.isEmpty()) {
            ViewGroup titleView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_title0, null);
            final TextView titleText = (TextView) titleView.findViewById(R.id.text);
            titleText.setText(title);
            alertDialog.setView(customLayout);
            alertDialog.setCustomTitle(titleView);
        } else {
            alertDialog.setView(customLayout);
        }

        alertDialog.show();

        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE),
                negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        int c = ContextCompat.getColor(activity, R.color.activeColor);
        positiveButton.setTextColor(c);
        negativeButton.setTextColor(c);
    }

    /**
     * Falls back to the URI's own path when the query gives no cursor, no first row or no DATA
     * column. The cursor is closed before the result is returned.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            boolean hasRow = cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String name = hasRow && idx >= 0 ? cursor.getString(idx) : contentUri.getPath();
            cursor.close();
            return name;
        }
    }
}
