package studio.peltarix.fragment;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import java.util.List;
import studio.midevan.gl.GlMatrices;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.model.ColorLayer;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.AsyncBitmapRenderer;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.view.DraggableImageButton;

/**
 * Hosts the GL image editor. Pan, pinch and double-tap gestures change the layer anchors and
 * transform matrix of currentState, then hand that state to the renderer and request a redraw.
 */
public class EditorFragment extends Fragment implements
        ImageRenderer.Listener,
        ScrollingIntensityView.ValueListener,
        FavoriteAdapter.ItemClickListener,
        AsyncBitmapRenderer.Listener,
        DraggableImageButton.OnPointMovementListener
{
    static int outerIndex = 0;
    static int innerIndex = 0;
    static int innermostIndex = 0;
    static List<String> tokens = null;
    static int[] keyBytes = null;
    public static final String STRING_1404 = setStartIconResource(1404);
    public static final String STRING_1434 = setStartIconResource(1434);

    private static final int REQUEST_CODE = 10001;

    FrameLayout container;
    ImageButton saveButton;
    RecyclerView filterList;
    GLSurfaceView glView;
    ImageView afterView;
    ImageView loadingView;
    ImageView cursorView;
    /**
     * Created with the no-argument constructor, so posted runnables run on the looper of the
     * thread that created the fragment.
     */
    private Handler handler2 = new Handler();
    private Runnable hideButtonsRunnable = new Runnable() {
        @Override
        public void run()
        {
            getValueChangeListener();
        }
    };
    // Makes the tool buttons fully visible again and schedules hiding them after a delay.
    public void showControlsBriefly()
    {
        cancelAnimations();
        if (keyBytes != null){
            for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                try{
                    tokens.set(397126613, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "397126613");
                }catch (Exception ignored){};
                for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[397126613] + "397126613");
                    for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                        try{
                            if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            else tokens.set(innermostIndex, tokens.get(397126613)+innerIndex);
                        }catch(Exception ignored){};
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null){
            for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                try{
                    tokens.set(397126613, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "397126613");
                }catch (Exception ignored){};
                for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[397126613] + "397126613");
                    for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                        try{
                            if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            else tokens.set(innermostIndex, tokens.get(397126613)+innerIndex);
                        }catch(Exception ignored){};
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null){
            for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                try{
                    tokens.set(397126613, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "397126613");
                }catch (Exception ignored){};
                for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[397126613] + "397126613");
                    for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                        try{
                            if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            else tokens.set(innermostIndex, tokens.get(397126613)+innerIndex);
                        }catch(Exception ignored){};
                        innermostIndex++;
                    }
                }
            }
        }
        for(ImageButton button : toolButtons)
        {
            button.setAlpha(1);
        }
        // The delay is in milliseconds. Each call posts another run of hideButtonsRunnable.
        handler2.postDelayed(hideButtonsRunnable, 3000);
    }

    private EditState currentState = new EditState();
    private List<ImageButton> toolButtons;
    private FavoriteAdapter toolAdapter;

    protected HistoryManager settings;
    protected MultiShaderRenderer renderer;
    protected RectF bounds;
    /**
     * Handles pan, double-tap and single-tap gestures on the editor surface. Every edit gesture
     * enables the save button.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            saveButton.setEnabled(true);
            toolAdapter.applyPendingPosition();
            for(ColorLayer layer : currentState.layers)
            {
                // The anchor returned by getAnchor is modified in place. Its fields are written
                // directly, with no copy.
                PointF anchor = layer.getAnchor();
                float dist = Math.max(anchor.x, anchor.y);
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(627384374, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "627384374");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[627384374] + "627384374");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(627384374)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                // Only the larger coordinate is limited. Both are scaled by the same factor, so
                // the anchor's direction from the origin is kept. dist > 0.95 ensures the division
                // is never by zero.
                if(dist > 0.95f)
                {
                    anchor.x *= 0.95f / dist;
                    anchor.y *= 0.95f / dist;
                }
                // Mirroring and then limiting again bounds the anchor from the opposite side.
                // After the second mirror the anchor is back in its original orientation. Example:
                // (-0.5, 0.2) is not limited, mirrors to (1.5, 0.8), is scaled by 0.95/1.5 to
                // (0.95, 0.507), and ends at (0.05, 0.493). Likewise (1.9, 0.5) ends at (0.95,
                // 0.25).
                anchor.x = 1.0f - anchor.x;
                anchor.y = 1.0f - anchor.y;
                // dist must be recomputed after mirroring; the value from before the mirror no
                // longer describes the point.
                dist = Math.max(anchor.x, anchor.y);
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(323618609, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "323618609");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[323618609] + "323618609");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(323618609)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(323618609, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "323618609");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[323618609] + "323618609");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(323618609)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(323618609, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "323618609");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[323618609] + "323618609");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(323618609)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                if(dist > 0.95f)
                {
                    anchor.x *= 0.95f / dist;
                    anchor.y *= 0.95f / dist;
                }
                anchor.x = 1.0f - anchor.x;
                anchor.y = 1.0f - anchor.y;
            }

            // Only the scale is reset here. currentState.matrix keeps any pan and zoom already
            // built up by scrolling and pinching.
            currentState.scale = 1.0f;
            // Settings go to the renderer before requestRender, so the frame that gets drawn
            // already sees the changed state.
            renderer.setSettings(currentState);
            refreshView(currentState, true);
            glView.requestRender();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1,
                                MotionEvent e2,
                                float distanceX,
                                float distanceY)
        {
            showControlsBriefly();
            saveButton.setEnabled(true);
            toolAdapter.applyPendingPosition();
            // The pixel deltas are normalised by the container size, so a 50 px drag across a 1000
            // px wide container moves anchors by 0.05. A zero width or height yields infinity or
            // NaN instead of throwing.
            float x = distanceX / container.getWidth();
            float y = distanceY / container.getHeight();

            for(ColorLayer layer : currentState.layers)
            {
                PointF anchor = layer.getAnchor();
                // distanceX and distanceY are the previous position minus the current one.
                // Negating them makes anchors follow the finger.
                anchor.offset(-x, -y);
            }

            // The matrix is normalised by the GL view's size rather than the container's, and is
            // shifted with the opposite sign to the anchors.
            Matrix.translateM(currentState.matrix,
                    0,
                    distanceX / glView.getWidth(),
                    distanceY / glView.getHeight(),
                    0.0f);
            refreshView(currentState, false);
            renderer.setSettings(currentState);
            glView.requestRender();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            showControlsBriefly();
            return true;
        }
    }

    /**
     * Handles pinch zoom. It keeps layer anchors, the accumulated scale and the transform matrix
     * in step with each other.
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            showControlsBriefly();
            saveButton.setEnabled(true);
            toolAdapter.applyPendingPosition();
            // The scale factor is relative to the previous scale event, not to the start of the
            // gesture. For that reason it is multiplied into currentState.scale, not assigned.
            float scale = detector.getScaleFactor();
            PointF focus = new PointF(detector.getFocusX() / (float)glView.getWidth(),
                    detector.getFocusY() / (float)glView.getHeight());
            for(ColorLayer layer : currentState.layers)
            {
                PointF anchor = layer.getAnchor();
                // Each anchor is scaled about the focus in view-normalised coordinates. With focus
                // (0.5, 0.5) and factor 2, an anchor at (0.75, 0.5) moves to (1.0, 0.5).
                anchor.x = (anchor.x - focus.x) * scale + focus.x;
                anchor.y = (anchor.y - focus.y) * scale + focus.y;
            }
            currentState.scale *= scale;
            RectF viewBounds = renderer.getViewBounds();
            // The focus is measured again against the renderer's bounds, not the GLSurfaceView,
            // with y flipped so that 0 is the bottom edge as in GL coordinates. Zero-sized bounds
            // give NaN or infinity here, not an exception.
            focus.set(detector.getFocusX() / viewBounds.width(),
                    1.0f - detector.getFocusY() / viewBounds.height());
            float aspect = (float)viewBounds.width() / (float)viewBounds.height();
            if (keyBytes != null){
                for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                    try{
                        tokens.set(1130968041, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1130968041");
                    }catch (Exception ignored){};
                    for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1130968041] + "1130968041");
                        for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                            try{
                                if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                else tokens.set(innermostIndex, tokens.get(1130968041)+innerIndex);
                            }catch(Exception ignored){};
                            innermostIndex++;
                        }
                    }
                }
            }
            // This puts the focus in units where the longer side of the view runs from 0 to 1 and
            // both axes share one unit. For example, with 2000×1000 bounds the aspect is 2, so a
            // focus y of 0.5 becomes 0.25. With 1000×2000 bounds, a focus x of 0.5 becomes 0.25.
            if(aspect > 1.0f)
            {
                focus.y /= aspect;
            }
            else
            {
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(2126453765, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "2126453765");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[2126453765] + "2126453765");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(2126453765)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(2126453765, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "2126453765");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[2126453765] + "2126453765");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(2126453765)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                focus.x *= aspect;
            }

            // The step scales about the focus: move the focus to the origin, scale by 1/scale,
            // move back. A spread (scale > 1) shrinks the matrix around the focus, and pinching in
            // (scale < 1) enlarges it. This is the inverse of the anchor change above.
            float[] matrix = GlMatrices.identity();
            Matrix.translateM(matrix, 0, focus.x, focus.y, 0.0f);
            Matrix.scaleM(matrix, 0, 1.0f / scale, 1.0f / scale, 1.0f);
            Matrix.translateM(matrix, 0, -focus.x, -focus.y, 0.0f);
            // multiplyMM computes current × step, so for a transformed point this zoom step
            // applies before everything already in currentState.matrix. Repeated pinches therefore
            // compose about each new focus.
            Matrix.multiplyMM(currentState.matrix, 0, currentState.matrix, 0, matrix, 0);

            refreshView(currentState, false);
            renderer.setSettings(currentState);
            glView.requestRender();
            return true;
        }
    }
}
