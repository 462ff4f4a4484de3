package studio.peltarix.fragment;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ImageView;
import java.util.List;

import studio.almeros.android.multitouch.LongPressGestureDetector;
import studio.almeros.android.multitouch.RotateGestureDetector;
import studio.midevan.gl.GlMatrices;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.AsyncRenderer;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.view.DraggableImageButton;

/**
 * Editing screen that owns the GL preview and the current EditState. It applies rotate and
 * long-press gestures to that state and pushes it to the renderer.
 */
public class EditFragment extends Fragment implements ImageRenderer.Listener, ScrollingIntensityView.ValueChangeListener,
        FavoriteAdapter.OnItemClickListener, AsyncRenderer.Listener, DraggableImageButton.OnPointMovementListener {
    static int FTSETTINGSEC1 = 0;
    static int FTSETTINGSEC2 = 0;
    static int FTSETTINGSEC3 = 0;
    static List<String> FTSETTINGLT1 = null;
    static int[] FTSETTINGLT2 = null;
    public static final String SHARED_STRING_PRIMARY = decodeText(1404);
    public static final String SHARED_STRING_SECONDARY = decodeText(1419);
    public static final String SHARED_STRING_TERTIARY = decodeText(1434);

    /**
     * Each rotate callback is treated as a user edit: it reveals the controls, enables saving, and
     * updates both the stored points and the GL transform matrix of currentState.
     */
    class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean a(RotateGestureDetector detector) {
            // Every rotation step re-enables save and shows the controls, even when the angle is
            // zero.
            showControlsBriefly();
            saveButton.setEnabled(true);
            toolAdapter.applyPendingPosition();

            float angleInDegrees = detector.g();
            float centerX = detector.a();
            float centerY = detector.b();

            RectF imageBounds = renderer.getImageRect();

            // Convert the gesture center to image-relative coordinates in the 0..1 range by
            // subtracting the image rect's origin and dividing by its size. For example, rect left
            // 100, top 50, 800x400 and center (500, 250) gives (400, 200), then (0.5, 0.5). A
            // zero-width or zero-height rect divides by zero and yields Infinity or NaN here.
            PointF touchPointOnImage = new PointF(centerX - imageBounds.left, centerY - imageBounds.top);
            touchPointOnImage.x /= imageBounds.width();

            touchPointOnImage.y /= imageBounds.height();

            // Rotate the stored points the opposite way around the normalized gesture center.
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(-angleInDegrees, touchPointOnImage.x, touchPointOnImage.y);

            // Interleaved x,y pairs, two floats per point, in list order. With no points the array
            // is empty and the mapping below does nothing.
            float[] mappedPoints = new float[currentState.points.size() * 2];

        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1725072154, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1725072154");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1725072154] + "1725072154");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1725072154) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1725072154, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1725072154");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1725072154] + "1725072154");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1725072154) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }

            // Copy the points into the flat array that android.graphics.Matrix.mapPoints expects.
            // mapPoints then transforms them in place in a single call.
            for (int i = 0; i < currentState.points.size(); i++) {
                PointF p = currentState.points.get(i).getPoint();
                mappedPoints[i * 2] = p.x;
                mappedPoints[i * 2 + 1] = p.y;
            }

            matrix.mapPoints(mappedPoints);


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(504340343, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "504340343");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[504340343] + "504340343");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 504340343) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }

            // Write the mapped coordinates back into the PointF objects returned by getPoint(),
            // keeping the same index order used when filling the array.
            for (int i = 0; i < currentState.points.size(); i++) {
                PointF p = currentState.points.get(i).getPoint();
                p.x = mappedPoints[i * 2];
                p.y = mappedPoints[i * 2 + 1];
            }

            // Width over height of the displayed image; greater than 1 means landscape. A zero
            // height gives Infinity or NaN.
            float aspectRatio = imageBounds.width() / imageBounds.height();


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1356498414, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1356498414");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1356498414] + "1356498414");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1356498414) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1356498414, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1356498414");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1356498414] + "1356498414");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1356498414) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1356498414, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1356498414");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1356498414] + "1356498414");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1356498414) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }

            // Scale the pivot so the longer image side spans one unit and the shorter side less.
            // With an 800x400 rect (ratio 2), y 0.5 becomes 0.25. With 400x800 (ratio 0.5), x 0.5
            // becomes 0.25. This runs after the stored points were mapped, so the points were
            // rotated around the uncorrected pivot. Moving it earlier changes where those points
            // land.
            if (aspectRatio > 1) {
                touchPointOnImage.y /= aspectRatio;
            } else {


            if (FTSETTINGLT2 != null) {
                for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                    try {
                        FTSETTINGLT1.set(867166405, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "867166405");
                    } catch (Exception ignored) {

                    }
                    for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                        FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[867166405] + "867166405");
                        for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                            try {
                                if (FTSETTINGSEC3 == 0) {
                                    FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                                } else {
                                    FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 867166405) + FTSETTINGSEC2);
                                }
                            } catch (Exception ignored) {

                            }
                            FTSETTINGSEC3++;
                        }
                    }
                }
            }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(867166405, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "867166405");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[867166405] + "867166405");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 867166405) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(867166405, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "867166405");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[867166405] + "867166405");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 867166405) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }

                touchPointOnImage.x *= aspectRatio;
            }

            // Build a rotation about the corrected pivot: move the pivot to the origin, rotate
            // about the z axis, move back. The three calls compose so the last translate is
            // applied to a vertex first.
            float[] rotationMatrix = GlMatrices.createMatrix();
            Matrix.translateM(rotationMatrix, 0, touchPointOnImage.x, touchPointOnImage.y, 0);
            Matrix.rotateM(rotationMatrix, 0, angleInDegrees, 0, 0, 1);
            Matrix.translateM(rotationMatrix, 0, -touchPointOnImage.x, -touchPointOnImage.y, 0);
            // multiplyMM computes transformMatrix × rotationMatrix, so the new rotation is applied
            // before the existing transform, in the image's own coordinates. Swapping the operands
            // would rotate around the pivot in the already-transformed space instead. Here the
            // angle is positive while the stored points were mapped with the negated angle, so
            // change both signs together.
            Matrix.multiplyMM(currentState.transformMatrix, 0, currentState.transformMatrix, 0, rotationMatrix, 0);

            // Refresh the views, hand the updated state to the renderer, and only then request a
            // frame, so the redraw uses the new transform.
            refreshView(currentState, false);
            renderer.setSettings(currentState);
            glView.requestRender();

            return true;
        }
    }

    /**
     * Toggles texture movement in the renderer around a long press. Buttons are hidden when
     * movement is turned off, and a frame is requested after each change so the preview reflects
     * it.
     */
    class LongPressListener implements LongPressGestureDetector.OnLongPressGestureListener {
        @Override
        public void a(LongPressGestureDetector detector) {
            // Turn off texture movement before the buttons are hidden. The requested frame then
            // redraws with movement disabled.
            renderer.setTextureMovementEnabled(false);
                glView.requestRender();
            hideButtons();
        }

        @Override
        public void b(LongPressGestureDetector detector) {
            // Turn texture movement back on. The buttons hidden in a() are not shown again here.
            renderer.setTextureMovementEnabled(true);
                glView.requestRender();
        }
    }

    protected RectF bounds;
    protected MultiShaderRenderer renderer;
    protected HistoryManager settings;
    /**
     * The single mutable edit state. Rotation changes its points and transformMatrix in place
     * before it is passed to renderer.setSettings.
     */
    private EditState currentState = new EditState();
    private FavoriteAdapter toolAdapter;
    GLSurfaceView glView;
    ImageView afterView;
    ImageView loadingView;
    ImageView cursorView;
    ImageButton undoButton;
    ImageButton saveButton;
    RecyclerView filterList;
}
