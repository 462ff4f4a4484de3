/*
 * Connects an AlbumFragment to its layout. The constructor looks up each view by id, stores the
 * album view and five buttons in the fragment's fields, and sets click listeners that call the
 * fragment's handlers. Three more views get only a click handler. The binder keeps its own
 * reference to every clicked view so that unbind can remove the listeners and clear the fragment
 * fields. Unbind can succeed only once.
 */
package cylerel.album;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.midevan.bookeditor.R;

/**
 * bind only creates the unbinder, which does all the lookups and wiring in its constructor.
 */
public class AlbumFragment$$ViewBinder<T extends AlbumFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  /**
   * Holds the target and the clicked views between binding and unbinding. target is null once
   * unbound.
   */
  protected static class InnerUnbinder<T extends AlbumFragment> implements Unbinder {
    protected T target;

    private View editView;
    private View addView;
    private View deleteView;
    private View flagView;
    private View shareView;
    private View cameraView;
    private View newsView;
    private View menuView;

    /**
     * A missing id makes findRequiredView throw, and each description string names the field or
     * method in that error. Every listener is a DebouncingOnClickListener, which ignores clicks
     * that arrive in rapid succession, so a double tap calls a handler once.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The album view gets a field but no click handler.
      target.mThumbView = finder.findRequiredView(source, R.id.listView, "field 'mThumbView'");
      View view;
      view = finder.findRequiredView(source, R.id.album_edit, "field 'mEditButton' and method 'onClickEdit'");
      target.mEditButton = finder.castView(view, R.id.album_edit, "field 'mEditButton'");
      editView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickEdit();
        }
      });
      view = finder.findRequiredView(source, R.id.album_add, "field 'mAddButton' and method 'onClickAdd'");
      target.mAddButton = finder.castView(view, R.id.album_add, "field 'mAddButton'");
      addView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickAdd();
        }
      });
      view = finder.findRequiredView(source, R.id.album_delete, "field 'mDeleteButton' and method 'onClickDelete'");
      target.mDeleteButton = finder.castView(view, R.id.album_delete, "field 'mDeleteButton'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDelete();
        }
      });
      view = finder.findRequiredView(source, R.id.album_flag, "field 'mFlagButton' and method 'onClickFlag'");
      target.mFlagButton = finder.castView(view, R.id.album_flag, "field 'mFlagButton'");
      flagView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickFlag();
        }
      });
      view = finder.findRequiredView(source, R.id.album_share, "field 'mShareButton' and method 'onClickShare'");
      target.mShareButton = finder.castView(view, R.id.album_share, "field 'mShareButton'");
      shareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickShare();
        }
      });
      // The shoot, news and menu views have no field in the fragment, so only the binder's own
      // reference is kept for unbind.
      view = finder.findRequiredView(source, R.id.shoot, "method 'onClickCamera'");
      cameraView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickCamera();
        }
      });
      view = finder.findRequiredView(source, R.id.news, "method 'onClickNews'");
      newsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickNews();
        }
      });
      view = finder.findRequiredView(source, R.id.menu, "method 'onClickMenu'");
      menuView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickMenu();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call throws, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mThumbView = null;
      target.mEditButton = null;
      target.mAddButton = null;
      target.mDeleteButton = null;
      target.mFlagButton = null;
      target.mShareButton = null;

      // Removing the listeners drops the anonymous classes' hold on target, so later clicks call
      // nothing.
      editView.setOnClickListener(null);
      editView = null;
      addView.setOnClickListener(null);
      addView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;
      flagView.setOnClickListener(null);
      flagView = null;
      shareView.setOnClickListener(null);
      shareView = null;
      cameraView.setOnClickListener(null);
      cameraView = null;
      newsView.setOnClickListener(null);
      newsView = null;
      menuView.setOnClickListener(null);
      menuView = null;

      this.target = null;
    }
  }
}
