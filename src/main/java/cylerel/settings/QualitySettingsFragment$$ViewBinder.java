/*
 * Connects the four clickable views of the quality settings layout to their handlers on the
 * fragment, and later disconnects them. bind returns an InnerUnbinder whose constructor finds each
 * view in source by id, keeps it in a field and gives it a click listener that calls the matching
 * fragment method. unbind removes those listeners and drops the references. A binding can be
 * cleared only once: unbind nulls target last, so a second call fails its first check.
 */
package cylerel.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.midevan.bookeditor.R;

public class QualitySettingsFragment$$ViewBinder<T extends QualitySettingsFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends QualitySettingsFragment> implements Unbinder {
        /**
         * Held so the listeners can call back into the fragment; it is null once unbind has run,
         * and that is the flag the guard in unbind checks.
         */
        protected T target;

        private View closeView;
        private View jpegLowView;
        private View jpegMediumView;
        private View jpegHighView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string names the handler that needs this view; it is used in the
            // error raised when the id is not found in source.
            view = finder.findRequiredView(source, R.id.close, "method 'onClickClose'");
            closeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickClose();
                }
            });
            view = finder.findRequiredView(source, R.id.jpeg_low, "method 'onClickToggle1'");
            jpegLowView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickToggle1();
                }
            });
            view = finder.findRequiredView(source, R.id.jpeg_medium, "method 'onClickToggle2'");
            jpegMediumView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickToggle2();
                }
            });
            view = finder.findRequiredView(source, R.id.jpeg_high, "method 'onClickToggle3'");
            jpegHighView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickToggle3();
                }
            });
        }

        @Override
        public void unbind() {
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

            closeView.setOnClickListener(null);
            closeView = null;
            jpegLowView.setOnClickListener(null);
            jpegLowView = null;
            jpegMediumView.setOnClickListener(null);
            jpegMediumView = null;
            jpegHighView.setOnClickListener(null);
            jpegHighView = null;

            this.target = null;
        }
    }
}
