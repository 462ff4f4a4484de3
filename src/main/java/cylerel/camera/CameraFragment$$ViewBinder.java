/*
 * Binds a CameraFragment's views from a layout source and routes clicks back to it. The
 * constructor looks up each required view by id, stores six of them in the fragment's fields, and
 * attaches a debouncing click listener to nine of them that calls the matching fragment handler.
 * InnerUnbinder keeps its own references to those nine clickable views so that unbind can detach
 * their listeners. Unbind also clears the fragment fields and its own target, so a second call
 * throws.
 */
package cylerel.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.midevan.bookeditor.R;

/**
 * bind returns a fresh unbinder for each call, and all lookups and listener wiring happen in its
 * constructor, so the fragment's fields are filled by the time bind returns.
 */
public class CameraFragment$$ViewBinder<T extends CameraFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * target is non-null from construction until unbind, and unbind treats null as the
   * already-unbound marker.
   */
  protected static class InnerUnbinder<T extends CameraFragment> implements Unbinder {
    protected T target;

    /**
     * These fields exist only so unbind can clear each view's listener. Of these views, only flash
     * and switch are also stored on the fragment.
     */
    private View flashButtonView;
    private View switchButtonView;
    private View newsView;
    private View libraryView;
    private View shootView;
    private View gridView;
    private View contrastButtonView;
    private View exposureButtonView;
    private View colorButtonView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent from the source. The description string names
      // the field or method that needed the view and is used for that failure message.
      target.mOverlay = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
      target.mColorListView = finder.findRequiredView(source, R.id.colorScrollView, "field 'mColorListView'");
      target.mFocusRectView = finder.findRequiredView(source, R.id.focusRect, "field 'mFocusRectView'");
      // One lookup serves two bindings: castView assigns the view to the typed mFlashButton field,
      // and the same view gets the click listener.
      view = finder.findRequiredView(source, R.id.camera_flash, "field 'mFlashButton' and method 'onClickFlash'");
      target.mFlashButton = finder.castView(view, R.id.camera_flash, "field 'mFlashButton'");
      flashButtonView = view;
      // DebouncingOnClickListener ignores further clicks until the current one has been
      // dispatched, so a quick double tap reaches onClickFlash once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickFlash(view);
        }
      });
      view = finder.findRequiredView(source, R.id.camera_switch, "field 'mSwitchButton' and method 'onClickSwitch'");
      target.mSwitchButton = finder.castView(view, R.id.camera_switch, "field 'mSwitchButton'");
      switchButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickSwitch(view);
        }
      });
      target.mFlashView = finder.findRequiredView(source, R.id.flashView, "field 'mFlashView'");
      // news, library and shoot bind only a click method. Their handlers take no arguments, so the
      // clicked view is not passed on.
      view = finder.findRequiredView(source, R.id.news, "method 'onClickNews'");
      newsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickNews();
        }
      });
      view = finder.findRequiredView(source, R.id.library, "method 'onClickAlbum'");
      libraryView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickAlbum();
        }
      });
      view = finder.findRequiredView(source, R.id.shoot, "method 'onClickShoot'");
      shootView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickShoot();
        }
      });
      // grid, contrast, exposure and color pass the clicked view to their handlers.
      view = finder.findRequiredView(source, R.id.camera_grid, "method 'onClickGrid'");
      gridView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickGrid(view);
        }
      });
      view = finder.findRequiredView(source, R.id.camera_contrast, "method 'onClickContrast'");
      contrastButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickContrast(view);
        }
      });
      view = finder.findRequiredView(source, R.id.camera_exposure, "method 'onClickExposure'");
      exposureButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickExposure(view);
        }
      });
      view = finder.findRequiredView(source, R.id.camera_color, "method 'onClickColor'");
      colorButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickColor(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call lands here, because the first call nulls target at its end.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      // Nulling these fields drops the fragment's references to its views.
      target.mOverlay = null;
      target.mColorListView = null;
      target.mFocusRectView = null;
      target.mFlashButton = null;
      target.mSwitchButton = null;
      target.mFlashView = null;

      // Each listener is removed before its view reference is dropped. Every listener captures
      // target, so a listener left attached would keep the fragment reachable from the view.
      flashButtonView.setOnClickListener(null);
      flashButtonView = null;
      switchButtonView.setOnClickListener(null);
      switchButtonView = null;
      newsView.setOnClickListener(null);
      newsView = null;
      libraryView.setOnClickListener(null);
      libraryView = null;
      shootView.setOnClickListener(null);
      shootView = null;
      gridView.setOnClickListener(null);
      gridView = null;
      contrastButtonView.setOnClickListener(null);
      contrastButtonView = null;
      exposureButtonView.setOnClickListener(null);
      exposureButtonView = null;
      colorButtonView.setOnClickListener(null);
      colorButtonView = null;

      this.target = null;
    }
  }
}
