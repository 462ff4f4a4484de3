/*
 * Connects EditFragment to its layout using Butter Knife: it looks up four views and stores them
 * in the fragment's fields, then attaches click handlers to four buttons that forward to the
 * fragment's onClick methods. The constructor does all the binding, and unbind reverses it exactly
 * once.
 */
package cylerel.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.midevan.bookeditor.R;

/**
 * The returned unbinder is the only handle for undoing the bindings, so the caller must keep it to
 * clear them later.
 */
public class EditFragment$$ViewBinder<T extends EditFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps its own references to the four button views, because the fragment has no fields for them
   * and unbind still needs them to detach the listeners.
   */
  protected static class InnerUnbinder<T extends EditFragment> implements Unbinder {
    protected T target;

    private View resetView;

    private View closeView;

    private View saveView;

    private View deleteView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is absent, and the description string names the field or
      // method in that error.
      target.mProcessList = finder.findRequiredView(source, R.id.process_list, "field 'mProcessList'");
      target.mFilterList = finder.findRequiredView(source, R.id.filter_list, "field 'mFilterList'");
      target.mOrgView = finder.findRequiredView(source, R.id.orgView, "field 'mOrgView'");
      target.mAdjustmentContainer = finder.findRequiredView(source, R.id.adjustment, "field 'mAdjustmentContainer'");
      view = finder.findRequiredView(source, R.id.edit_reset, "method 'onClickReset'");
      resetView = view;
      // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
      // handled, so a double tap cannot run the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickReset();
        }
      });
      view = finder.findRequiredView(source, R.id.edit_close, "method 'onClickClose'");
      closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickClose();
        }
      });
      view = finder.findRequiredView(source, R.id.edit_save, "method 'onClickSave'");
      saveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickSave();
        }
      });
      view = finder.findRequiredView(source, R.id.edit_delete, "method 'onClickDelete'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickDelete();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks bindings already cleared, so a second unbind call fails instead of
      // passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProcessList = null;
      target.mFilterList = null;
      target.mOrgView = null;
      target.mAdjustmentContainer = null;

      // Listeners are removed before the references are dropped, so the buttons no longer reach
      // the fragment through their anonymous handlers.
      resetView.setOnClickListener(null);
      resetView = null;
      closeView.setOnClickListener(null);
      closeView = null;
      saveView.setOnClickListener(null);
      saveView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;

      this.target = null;
    }
  }
}
