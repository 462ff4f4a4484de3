/*
 * Runs a photo editing screen: it loads a picture, keeps every edit in one Params object, and
 * shows the result in a GPUImageView whose filter group is rebuilt from those params. Choosing an
 * entry in the process list sets processIndex and slides in a matching panel. Panel callbacks
 * write values back into params, either through commitValue or directly. Plain value changes are
 * pushed into the existing filters with applyParams, while rotation and crop rebuild the whole
 * view with updateImage, and a new grain type rebuilds the chain. Save, close and delete all end
 * by popping this fragment off the back stack.
 */
package cylerel.edit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cylerel.ImageTools;
import cylerel.MyFragment;
import cylerel.QuestionFragment;
import cylerel.album.AlbumHelper;
import cylerel.gpu.MyGPUAdjustFilter;
import cylerel.gpu.MyGPUBlendFilter;
import cylerel.gpu.MyGPUImageGrayscaleFilter;
import cylerel.gpu.MyGPUVignetteFilter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.pellevan.hypocam.MainActivity;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * setFilePath must be called before the view is created, because onViewCreated loads whatever path
 * is set at that moment.
 */
public class EditFragment extends MyFragment {

    @BindView(R.id.process_list)
    EditProcessView mProcessList;

    @BindView(R.id.filter_list)
    EditFilterView mFilterList;

    @BindView(R.id.orgView)
    ImageView mOrgView;

    @BindView(R.id.adjustment)
    FrameLayout mAdjustmentContainer;

    /**
     * updateImage replaces this view with a fresh instance each time, so other code must always
     * read it from the field and never keep its own copy.
     */
    private GPUImageView gpuImageView;
    /**
     * Holds every edit value and is the one input for building and tuning filters; the
     * original-preview touch handler swaps it for defaults and back.
     */
    private Params params = new Params();

    /**
     * These filter objects are recreated by every rebuildFilterChain; the lookup and blend filters
     * always exist even when left out of the group, so applyParams can set them without null
     * checks.
     */
    private GPUImageLookupFilter lookupFilter;
    private MyGPUImageGrayscaleFilter grayscaleFilter;
    private MyGPUAdjustFilter adjustFilter;
    private MyGPUVignetteFilter vignetteFilter;
    private MyGPUBlendFilter blendFilter;

    private ViewGroup adjustmentPanel;
    private ViewGroup filterPanel;
    private String filePath;
    /**
     * Set by any edit or reset; decides whether closing asks for confirmation first.
     */
    private boolean changed = false;
    /**
     * Index of the open process panel, or -1 when none is open; commitValue uses it to pick which
     * Params field to fill.
     */
    private int processIndex = -1;

    /**
     * Holds the real params while the original-preview button is pressed; it is only meaningful
     * between the down and up events.
     */
    private Params savedParams;
    private static final String DIALOG_TAG = "dialog";

    public static EditFragment newInstance() {
        return new EditFragment();
    }

    /**
     * Rotates about the centre and scales up so that no empty corner shows, with the output
     * keeping the input size. Example with a 100x200 bitmap and angle 10: radtan = atan(2) ≈
     * 63.43°, r ≈ 111.8, d = 50 / cos(53.43°) ≈ 83.9, so scale ≈ 1.33. With angle 0 the same
     * formula would give scale 1, which is why that case is skipped.
     */
    public static Bitmap rotateFill(Bitmap bitmap, float angle, boolean doRecycle) {
        if (angle != 0) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            // Swapping puts the shorter side in width, so the same formula serves portrait and
            // landscape inputs.
            if (width > height) {
                float f = width;
                width = height;
                height = f;
            }
            float radtan = (float) Math.atan(height / width);
            float r = (float) Math.sqrt(Math.pow(width / 2f, 2) + Math.pow(height / 2f, 2));
            // d is the distance, along the rotated diagonal direction, to the shorter side's edge;
            // the ratio r/d is how far the image must grow to reach the corners.
            float d = width / 2f / (float) Math.cos(radtan - Math.abs(Math.toRadians(angle)));
            // Scale so that the rotated image still covers the whole output
            float scale = r / d;

            // The order matters: move the centre to the origin, rotate and scale around it, then
            // move it back, so the image turns about its own centre.
            Matrix matrix = new Matrix();
            matrix.setTranslate(-bitmap.getWidth()/2, -bitmap.getHeight()/2);
            matrix.postRotate(angle);
            matrix.postScale(scale, scale);
            matrix.postTranslate(bitmap.getWidth()/2, bitmap.getHeight()/2);

            Bitmap out = null;
            try {
                // The white rectangle fills any pixels the scaled image does not cover.
                out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(new Rect(0,0, out.getWidth(), out.getHeight()), paint);
                canvas.drawBitmap(bitmap, matrix, paint);
            } catch (OutOfMemoryError error) {

            } catch (Exception exc) {

            }

            // If allocation or drawing failed, the input comes back unchanged and is not recycled,
            // even when doRecycle is true.
            if (out != null) {
                if (doRecycle) {
                    bitmap.recycle();
                }
                bitmap = out;
            }
        }
        return bitmap;
    }

    /**
     * Applies the quarter-turn rotation first and the fine straightening second. Only 90, 180 and
     * 270 rotate; 0 or any other value leaves the bitmap as it is. doRecycle is passed to both
     * steps, so callers that still need org pass false.
     */
    private Bitmap applyTransforms(Bitmap org, boolean doRecycle) {
        Bitmap bitmap = org;
        switch (params.rotation) {
            case 90:
                bitmap = ImageTools.rotate(org, 90, doRecycle);
                break;
            case 180:
                bitmap = ImageTools.rotate(org, 180, doRecycle);
                break;
            case 270:
                bitmap = ImageTools.rotate(org, 270, doRecycle);
                break;
            default:
                break;
        }
        // Angles within ±0.01 degrees count as zero, so tiny slider noise does not trigger a full
        // redraw.
        if (params.straighten < -0.01 || params.straighten > 0.01) {
            bitmap = rotateFill(bitmap, params.straighten, doRecycle);
        }
        return bitmap;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Adds the panel full size to the container and records it as adjustmentPanel; the show*
     * helpers rely on that field being set before they cast it.
     */
    private void showAdjustmentPanel(ViewGroup panel) {
        panel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mAdjustmentContainer.addView(panel);
        mAdjustmentContainer.setVisibility(FrameLayout.VISIBLE);
        adjustmentPanel = panel;

        Animation anim = AnimationUtils.loadAnimation(getContext(), com.midevan.bookeditor.R.anim.edit_panel_in);
        mAdjustmentContainer.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // The lists are hidden only after the slide-in finishes, so they stay visible
                // under the panel while it moves in.
                mProcessList.setVisibility(FrameLayout.GONE);
                mFilterList.setVisibility(FrameLayout.GONE);
            }
        });

    }

    /**
     * Does nothing when no process panel is open. The lists come back at once, while the panel
     * itself is removed only when the slide-out ends.
     */
    private void hideAdjustmentPanel() {
        if (adjustmentPanel != null) {
            mProcessList.setVisibility(FrameLayout.VISIBLE);
            mFilterList.setVisibility(FrameLayout.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(getContext(), com.midevan.bookeditor.R.anim.edit_panel_out);
            mAdjustmentContainer.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    mAdjustmentContainer.removeView(adjustmentPanel);
                    adjustmentPanel = null;
                    mAdjustmentContainer.setVisibility(FrameLayout.GONE);
                    // Resetting processIndex at the end means late value events from the closing
                    // panel no longer reach any Params field through commitValue.
                    processIndex = -1;
                }
            });
        }
    }

    /**
     * Same slide-out as hideAdjustmentPanel, but it removes only filterPanel and leaves
     * processIndex and any process panel untouched.
     */
    private void hideFilterPanel() {
        if (filterPanel != null) {
            mProcessList.setVisibility(FrameLayout.VISIBLE);
            mFilterList.setVisibility(FrameLayout.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(getContext(), com.midevan.bookeditor.R.anim.edit_panel_out);
            mAdjustmentContainer.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    mAdjustmentContainer.removeView(filterPanel);
                    filterPanel = null;
                    mAdjustmentContainer.setVisibility(FrameLayout.GONE);
                }
            });
        }
    }

    @OnClick(com.midevan.bookeditor.R.id.edit_close)
    void onClickClose() {
        // Leaves at once when nothing changed; otherwise it leaves only after the user confirms,
        // and cancelling keeps the editor open.
        if (changed) {
            QuestionFragment fragment = QuestionFragment.newInstance("ARE YOU SURE TO LOSE YOUR CHANGES?");
            fragment.setOnResultListener(new QuestionFragment.OnResultListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
            fragment.show(getChildFragmentManager(), DIALOG_TAG);
       } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @OnClick(com.midevan.bookeditor.R.id.edit_delete)
    void onClickDelete() {
        // Always asks first; on OK it deletes the file at filePath and closes the editor.
        QuestionFragment fragment = QuestionFragment.newInstance("ARE YOU SURE TO DELETE?");
        fragment.setOnResultListener(new QuestionFragment.OnResultListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                AlbumHelper.deletePicture(filePath);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        fragment.show(getChildFragmentManager(), DIALOG_TAG);
    }

    /**
     * Params are stored before rendering, so the tweaks are saved even when producing the bitmap
     * fails.
     */
    @OnClick(com.midevan.bookeditor.R.id.edit_save)
    void onClickSave() {
        // Save tweaks
        AlbumHelper.saveParams(filePath, params);

        // Save edited result
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = gpuImageView.getWidth();
            int height = gpuImageView.getHeight();

            // The same transform, crop and filter steps as updateImage are applied here to the
            // original bitmap, so the saved file matches the preview. doRecycle is false so the
            // original stays usable.
            Bitmap org = applyTransforms(MainActivity.invokeGetOrgBitmap(), false);

            Bitmap crop = org;
            if (params.cropRect != null) {
                crop = ImageTools.crop(org, ImageTools.turnCrop(params.cropRect, params.rotation), false);
            }

            // getBitmapWithFilterApplied runs the current filter group on the cropped bitmap.
            Bitmap toSave = gpuImageView.getGPUImage().getBitmapWithFilterApplied(crop);
            String fileSaved = AlbumHelper.savePicture(getActivity(), filePath, toSave);
            toSave.recycle();

            Glide.with(getContext()).load("file://" + fileSaved);

        } catch (Exception exc) {

        } catch (OutOfMemoryError error) {

        }

        // Reached whether or not the save succeeded, because failures are caught above without
        // leaving the method.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick(com.midevan.bookeditor.R.id.edit_reset)
    void onClickReset() {
        // A fresh Params holds the default for every field, including no filter, no crop and no
        // rotation.
        params = new Params(); // Reset tweaks

        changed = true;
        // updateImage rebuilds the view for the default geometry; the extra rebuild and apply
        // after it reuse the same fresh params.
        updateImage();
        rebuildFilters();         // Rebuild filters with default value
        applyParams();
        // Moves the filter list selection back to entry 0 to match the reset params.
        mFilterList.setCurrent(0);
    }

    /**
     * showAdjustmentPanel stores the new panel in adjustmentPanel. Moving it to filterPanel and
     * putting the old value back keeps the process panel, and the commitValue target, as they
     * were. OK, cancel and back then close only this panel.
     */
    private void showFilterPanel() {
        ViewGroup backPanel = adjustmentPanel;
        ProcessValue panel = new ProcessValue(getContext());
        showAdjustmentPanel(panel);
        panel.setOnProcessPanelListener(new ProcessValue.OnProcessPanelListener() {
            @Override
            public void onOk() {
                hideFilterPanel();
            }

            @Override
            public void onValueChanged(float value) {
                params.filterIntensity = value;
                applyParams();
                changed = true;
            }

            @Override
            public void onCancel() {
                hideFilterPanel();
            }
        });

        // The filter panel is tracked separately from the adjustment panel
        filterPanel = adjustmentPanel;
        adjustmentPanel = backPanel;

        // The first argument is the current intensity, with 0 and 1 as the bounds, as in the other
        // value panels.
        panel.setRangeAndValue(params.filterIntensity, 0, 1, 1);
        panel.setLabel(mFilterList.getCurrentFilterLabel());
    }

    /**
     * Writes every Params value into the current filter objects and asks for a redraw. It needs
     * the filters from rebuildFilterChain to exist, and calling it changes no filter structure.
     */
    private void applyParams() {
        lookupFilter.setIntensity(params.filterIntensity);
        grayscaleFilter.setColorFilter(params.color);
        adjustFilter.setAdjustment(0, params.contrast, params.exposure);
        adjustFilter.setFade(params.fade);
        adjustFilter.setHighlightsShadows(params.highlights, params.shadows);
        vignetteFilter.setVignetteIntensity(params.vignette);
        blendFilter.setMix(params.grainIntensity);
        gpuImageView.requestRender();
    }

    /**
     * Value changes go through commitValue, which relies on processIndex having been set by
     * onProcessSelected before this panel opened.
     */
    private void showValuePanel(String label) {
        ProcessValue panel = new ProcessValue(getContext());
        showAdjustmentPanel(panel);
        panel.setLabel(label);
        panel.setOnProcessPanelListener(new ProcessValue.OnProcessPanelListener() {
            @Override
            public void onOk() {
                hideAdjustmentPanel();
            }

            @Override
            public void onValueChanged(float value) {
                Log.d("", "Value changed: " + value);
                // commitValue reads the value back from the panel instead of using the float
                // passed in.
                commitValue();
                changed = true;
            }

            @Override
            public void onCancel() {
                hideAdjustmentPanel();
            }
        });
    }

    private void showExposure() {
        showValuePanel("EXPOSURE");
        // The cast holds because showValuePanel has just stored a ProcessValue in adjustmentPanel.
        ProcessValue panel = (ProcessValue)adjustmentPanel;
        panel.setRangeAndValue(params.exposure, -1, 1, 0);
    }

    private void showContrast() {
        showValuePanel("CONTRAST");
        ProcessValue panel = (ProcessValue)adjustmentPanel;
        panel.setRangeAndValue(params.contrast, 0.5f, 1.5f, 1f);
    }

    private void showFade() {
        showValuePanel("FADE");
        ProcessValue panel = (ProcessValue)adjustmentPanel;
        panel.setRangeAndValue(params.fade, 0, 10, 0);
    }

    private void showShadows() {
        showValuePanel("SHADOWS");
        ProcessValue panel = (ProcessValue)adjustmentPanel;
        panel.setRangeAndValue(params.shadows, 0, 1, 0);
    }

    private void showHighlights() {
        showValuePanel("HIGHLIGHTS");
        ProcessValue panel = (ProcessValue)adjustmentPanel;
        panel.setRangeAndValue(params.highlights, 0, 1, 0);
    }

    private void showVignette() {
        showValuePanel("VIGNETTE");
        ProcessValue panel = (ProcessValue)adjustmentPanel;
        panel.setRangeAndValue(params.vignette, 0, 1, 0);
    }

    private void showColor() {
        ProcessColor panel = new ProcessColor(getContext());
        showAdjustmentPanel(panel);
        panel.setLabel("COLOR FILTER");
        panel.setOnProcessPanelListener(new ProcessColor.OnProcessPanelListener() {
            @Override
            public void onOk() {
                hideAdjustmentPanel();
            }

            @Override
            public void onColorChanged(float value) {
                Log.d("", "Value changed: " + value);
                commitValue();
                changed = true;
            }

            @Override
            public void onCancel() {
                hideAdjustmentPanel();
            }
        });
        panel.setValue(params.color);
    }

    private void showGrain() {
        ProcessNoise panel = new ProcessNoise(getContext());
        showAdjustmentPanel(panel);
        panel.setLabel("GRAIN");
        panel.setOnProcessPanelListener(new ProcessNoise.OnProcessPanelListener() {
            @Override
            public void onOk() {
                hideAdjustmentPanel();
            }

            @Override
            public void onNoiseChanged(float value) {
                // The grain texture is chosen when the chain is built, so only a change of grain
                // type needs a rebuild. An intensity change alone is applied by commitValue
                // through applyParams.
                int originalValue = params.grain;

                Log.d("", "Value changed: " + value);
                commitValue();
                changed = true;

                if (originalValue != params.grain) {
                    rebuildFilterChain();
                }
            }

            @Override
            public void onCancel() {
                hideAdjustmentPanel();
            }
        });
        // Restores both the grain type and its intensity so the panel opens showing the current
        // state.
        panel.restoreState(params.grain, params.grainIntensity);
    }

    private void showCrop() {
        ProcessCrop panel = new ProcessCrop(getContext());
        showAdjustmentPanel(panel);
        panel.setLabel("CROP");
        panel.setOnProcessPanelListener(new ProcessCrop.OnProcessPanelListener() {
            @Override
            public void onOk() {
                hideAdjustmentPanel();
            }

            @Override
            public void onCropped(RectF rect) {
                // A new crop rectangle changes the image size and ratio, so the whole view is
                // rebuilt instead of only the filter values.
                params.cropRect = rect;
                updateImage();
                changed = true;
            }

            @Override
            public void onCancel() {
                hideAdjustmentPanel();
            }
        });
        // The crop view works on the greyed bitmap provided by MainActivity, not on the filtered
        // preview.
        panel.setupCropView((CropImageView)getView().findViewById(com.midevan.bookeditor.R.id.cropImageView), MainActivity.invokeGetGreyedBitmap());
        panel.setValue(params.cropMode);
    }

    private void showRotate() {
        ProcessRotate panel = new ProcessRotate(getContext());
        showAdjustmentPanel(panel);
        panel.setLabel("ROTATE");
        panel.setOnProcessPanelListener(new ProcessRotate.OnProcessPanelListener() {
            @Override
            public void onOk() {
                hideAdjustmentPanel();
            }

            @Override
            public void onRotated(int degree, float fineAngle) {
                // Rotation bypasses commitValue, since it has no case there, and both angles are
                // stored directly before the view is rebuilt.
                params.rotation = degree;
                params.straighten = fineAngle;
                updateImage();
                changed = true;
            }

            @Override
            public void onCancel() {
                hideAdjustmentPanel();
            }
        });
        panel.bind((ImageView)getView().findViewById(com.midevan.bookeditor.R.id.straightenImageView), (GridView)getView().findViewById(com.midevan.bookeditor.R.id.gridView), MainActivity.invokeGetGreyedBitmap(), params.cropRect);
        panel.restoreState(params.rotation, params.straighten);
    }

    /**
     * Rebuilds the preview from scratch. It drops the old GPU view, creates a new one with a fresh
     * chain, then sets an image made from the original bitmap after rotation, straightening and
     * optional crop.
     */
    private void updateImage() {
        FrameLayout layoutView = (FrameLayout)getView().findViewById(com.midevan.bookeditor.R.id.layoutView);
        layoutView.removeView(gpuImageView);
        gpuImageView = null;

        setupGpuView();

        // doRecycle is false because the original bitmap held by MainActivity is read again on
        // every update and at save.
        Bitmap org = applyTransforms(MainActivity.invokeGetOrgBitmap(), false);

        if (params.cropRect == null) {
            // The ratio sizes the view to the image, for example 4000x3000 gives 1.333.
            gpuImageView.setRatio((float) org.getWidth() / org.getHeight());
            gpuImageView.setImage(org);
        } else {
            // Map the crop rectangle onto the rotated image
            Bitmap crop = ImageTools.crop(org, ImageTools.turnCrop(params.cropRect, params.rotation), false);
            gpuImageView.setRatio((float) crop.getWidth() / crop.getHeight());
            gpuImageView.setImage(crop);
        }

        // Runs after setImage so that the filters and their values match the current params.
        rebuildFilters();
        applyParams();
    }

    /**
     * Copies the open panel's value into the Params field chosen by processIndex, then applies it.
     * It does nothing when no process panel is open.
     */
    private void commitValue() {
        if (processIndex < 0) {
            return;
        }

        switch (processIndex) {
            // Each cast matches the panel type that onProcessSelected opened for the same index;
            // index 3 (rotate) is absent because that panel reports through onRotated.
            case 0: params.exposure = ((ProcessValue)adjustmentPanel).getValue(); break;
            case 1: params.contrast = ((ProcessValue)adjustmentPanel).getValue(); break;
            case 2: params.cropMode = ((ProcessCrop)adjustmentPanel).getValue(); break;
            case 4: params.color = ((ProcessColor)adjustmentPanel).getValue(); break;
            case 5: params.fade = ((ProcessValue)adjustmentPanel).getValue(); break;
            case 6:
                params.grain = ((ProcessNoise)adjustmentPanel).getValue();
                params.grainIntensity = ((ProcessNoise) adjustmentPanel).getIntensity();
                break;
            case 7: params.vignette = ((ProcessValue)adjustmentPanel).getValue(); break;
            case 8: params.highlights = ((ProcessValue)adjustmentPanel).getValue(); break;
            case 9: params.shadows = ((ProcessValue)adjustmentPanel).getValue(); break;
            default : break;
        }

        applyParams();
    }

    /**
     * Besides wiring listeners, this creates the first GPU view, so it must run after the views
     * are bound and before loadImage sets an image.
     */
    private void setupListeners() {
        mFilterList.setOnFilterListener(new EditFilterView.OnFilterListener() {
            @Override
            public void onFilterChanged(int filter, boolean equal) {
                changed = true;
                // The chosen filter is stored before deciding, so both rebuildFilters and the
                // intensity panel see the new value.
                params.filter = filter;
                // Filter 0, or a newly chosen filter, rebuilds the chain at once. Selecting the
                // chosen filter again opens its intensity panel instead.
                if (filter == 0 || !equal) {
                    rebuildFilters();
                } else {
                    showFilterPanel();
                }
            }
        });
        mProcessList.setOnProcessListener(new EditProcessView.OnProcessListener() {
            @Override
            public void onProcessSelected(int type) {
                // processIndex is set before the panel opens, because commitValue uses it to route
                // that panel's values.
                processIndex = type;
                switch (type) {
                    case 0: showExposure(); break;
                    case 1: showContrast(); break;
                    case 2: showCrop(); break;
                    case 3: showRotate(); break;
                    case 4: showColor(); break;
                    case 5: showFade(); break;
                    case 6: showGrain(); break;
                    case 7: showVignette(); break;
                    case 8: showHighlights(); break;
                    case 9: showShadows(); break;
                }
            }
        });
        setupGpuView();

        // Show the original picture while the button is held down
        getView().findViewById(com.midevan.bookeditor.R.id.edit_org).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Default params show the picture with no edits at all, including no LUT or
                    // grain.
                    savedParams = params;
                    params = new Params();

                    rebuildFilters();
                    applyParams();
                    gpuImageView.requestRender();
                    getView().findViewById(com.midevan.bookeditor.R.id.edit_org).setSelected(true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Cancel is handled like up, so an interrupted press still restores the real
                    // edits.
                    params = savedParams;

                    rebuildFilters();
                    applyParams();
                    gpuImageView.requestRender();
                    getView().findViewById(com.midevan.bookeditor.R.id.edit_org).setSelected(false);
                }
                // Returning false lets the button's own touch handling still run.
                return false;
            }
        });
    }

    /**
     * Builds a new filter group in a fixed order: lookup, grayscale, adjust, vignette, then grain
     * blend, and installs it on the current GPU view. The lookup filter joins only when a filter
     * is chosen, and the blend filter only when a grain type is set and its texture decodes.
     */
    private void rebuildFilterChain() {
        if (lookupFilter != null) {
            // The old lookup filter is destroyed before the field is replaced with a new instance.
            lookupFilter.destroy();
        }
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

        lookupFilter = new GPUImageLookupFilter();
        lookupFilter.setIntensity(params.filterIntensity);
        if (params.filter != 0) {
            Bitmap lutImg = null;
            try {
                // The lookup texture is loaded from the resource id that the filter list gives for
                // this filter index.
                lutImg = BitmapFactory.decodeResource(getContext().getResources(), mFilterList.getFilterIconRes(params.filter));
            } catch (Exception e) {

            } catch (OutOfMemoryError error) {

            }
            lookupFilter.setBitmap(lutImg);

            filterGroup.addFilter(lookupFilter);
        }

        grayscaleFilter = new MyGPUImageGrayscaleFilter();
        filterGroup.addFilter(grayscaleFilter);

        adjustFilter = new MyGPUAdjustFilter();
        filterGroup.addFilter(adjustFilter);

        vignetteFilter = new MyGPUVignetteFilter();
        // Fixed vignette shape centred in the image; the vignette setting in params changes only
        // its intensity.
        vignetteFilter.setVignetteCenter(new PointF(0.5f, 0.5f));
        vignetteFilter.setVignetteStart(0.3f);
        vignetteFilter.setVignetteEnd(0.75f);
        filterGroup.addFilter(vignetteFilter);

        blendFilter = new MyGPUBlendFilter();
        if (params.grain != 0) {
            Bitmap grainImg = null;
            try {
                // params.grain is used directly as an index into grainResIds, so it must stay
                // within that array's range.
                grainImg = BitmapFactory.decodeResource(getResources(), EditNoiseView.grainResIds[params.grain]);
            } catch (Exception e) {

            } catch (OutOfMemoryError error) {

            }
            if (grainImg != null) {
                blendFilter.setBitmap(grainImg);
                blendFilter.setMix(params.grainIntensity);
                filterGroup.addFilter(blendFilter);
            }
        }

        // applyParams follows so that values changed since the filters were created are applied to
        // the new instances.
        gpuImageView.setFilter(filterGroup);
        applyParams();
    }

    private void rebuildFilters() {
        rebuildFilterChain();
    }

    /**
     * Creates a GPU view, places it at index 0 of layoutView so that later children draw above it,
     * and gives it a new filter chain.
     */
    private void setupGpuView() {
        FrameLayout layoutView = (FrameLayout)getView().findViewById(com.midevan.bookeditor.R.id.layoutView);
        gpuImageView = new GPUImageView(getContext());
        layoutView.addView(gpuImageView, 0);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setBackgroundColor(0.0f, 0.0f, 0.0f);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        gpuImageView.setLayoutParams(layoutParams);
        rebuildFilterChain();
    }

    /**
     * Loads the picture at fileName scaled to the screen's longer side, then restores saved params
     * and shows the edited result. A null fileName does nothing.
     */
    private void loadImage(final String fileName) {
        if (fileName != null) {
            // Both bounds use the longer side, for example 1920 on a 1080x1920 screen, so the
            // picture is not downscaled for either orientation.
            final int size = Math.max(getContext().getResources().getDisplayMetrics().widthPixels,
                            getContext().getResources().getDisplayMetrics().heightPixels);

            Bitmap orgBitmap = ImageTools.loadBitmap(getContext(), Uri.fromFile(new File(fileName)), size, size);
            if (orgBitmap == null) {
                // Fallback loader, used only when ImageTools cannot decode the file.
                orgBitmap = MainActivity.invokeLoad(fileName, size, size);
            }

            if (orgBitmap != null) {
                // Stored edits for this file replace the defaults before anything is drawn.
                AlbumHelper.loadParams(fileName, params);

                gpuImageView.setRatio((float) orgBitmap.getWidth() / orgBitmap.getHeight());
                gpuImageView.setImage(orgBitmap);
                MainActivity.invokeSetBitmap(orgBitmap);
                // The local bitmap is recycled after being handed to MainActivity; later steps
                // read the original back through invokeGetOrgBitmap.
                orgBitmap.recycle();

                // updateImage applies the loaded rotation, crop and filters, replacing the plain
                // image set just above.
                updateImage();
                rebuildFilters();
                mFilterList.setCurrent(params.filter);
            } else {
                // On failure the plain image view is shown, and the error dialog's OK button
                // leaves the editor.
                mOrgView.setVisibility(View.VISIBLE);
                ErrorDialog.newInstance("Problem to load picture file!").show(getChildFragmentManager(), DIALOG_TAG);
            }
        }
    }

    /**
     * Closes the topmost panel first: the filter panel, which can sit over a process panel, then
     * the process panel. The grain panel may consume back itself through dismissPanel. It returns
     * true whenever a panel handled the key.
     */
    @Override
    public boolean onBackPressed() {
        if (filterPanel != null) {
            hideFilterPanel();
            return true;
        }
        if (adjustmentPanel != null) {
            boolean handled = false;
            if (adjustmentPanel instanceof ProcessNoise) {
                handled = ((ProcessNoise) adjustmentPanel).dismissPanel();
            }
            if (!handled) {
                hideAdjustmentPanel();
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.midevan.bookeditor.R.layout.fragment_edit1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order is required: views must be bound before setupListeners uses them and creates
        // the GPU view, and MainActivity is initialised before loadImage hands it the bitmap.
        ButterKnife.bind(this, view);

        setupListeners();

        MainActivity.invokeInit();

        loadImage(filePath);
    }

    /**
     * Shows one message; the message is kept in the arguments so it is available again if the
     * dialog is recreated.
     */
    public static class ErrorDialog extends DialogFragment {

        private static final String MESSAGE_KEY = "message";

        public static ErrorDialog newInstance(String message) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString(MESSAGE_KEY, message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getArguments().getString(MESSAGE_KEY))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK pops the activity's back stack, so it closes the editor and not
                            // just the dialog.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    })
                    .create();
        }
    }
}
