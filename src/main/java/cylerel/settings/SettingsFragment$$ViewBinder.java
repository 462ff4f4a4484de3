/*
 * Binds the main settings screen's close, quality and rate views to the matching fragment
 * handlers, and removes those bindings on unbind. Each view is looked up by id in source, stored
 * in a field and given a debouncing click listener that calls the fragment. unbind clears the
 * listeners and fields and then target, after which a further unbind throws.
 */
package cylerel.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.midevan.bookeditor.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ViewBinder<T> {
    @Override
    public butterknife.Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SettingsFragment> implements Unbinder {
        protected T target;

        private View closeView;
        private View rateView;
        private View qualityView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            view = finder.findRequiredView(source, R.id.close, "method 'onClickClose'");
            closeView = view;
            // The debouncing listener collapses rapid repeated taps, so a quick double tap does
            // not run the handler twice in a row.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickClose();
                }
            });
            view = finder.findRequiredView(source, R.id.quality, "method 'onClickQuality'");
            qualityView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickQuality();
                }
            });
            view = finder.findRequiredView(source, R.id.rate, "method 'onClickRate'");
            rateView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickRate();
                }
            });
        }

        @Override
        public void unbind() {
            // Guards against a second unbind; target is the only state checked, since it is nulled
            // last.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

            closeView.setOnClickListener(null);
            closeView = null;
            qualityView.setOnClickListener(null);
            qualityView = null;
            rateView.setOnClickListener(null);
            rateView = null;

            this.target = null;
        }
    }
}
