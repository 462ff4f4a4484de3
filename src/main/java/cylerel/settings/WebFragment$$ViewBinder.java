/*
 * Binds WebFragment's web view field and its close button, and undoes both on unbind. The
 * constructor assigns the found view straight into the fragment's mWebView field and gives close a
 * debouncing listener that calls onClickClose. unbind nulls the field, removes the listener and
 * then nulls target, so a second unbind throws.
 */
package cylerel.settings;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.midevan.bookeditor.R;

public class WebFragment$$ViewBinder<T extends WebFragment> implements ViewBinder<T> {
    @Override
    public butterknife.Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends WebFragment> implements Unbinder {
        protected T target;

        private View closeView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Writes the fragment field directly, which requires mWebView to be accessible from
            // this package rather than private.
            target.mWebView = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
            View view;
            view = finder.findRequiredView(source, R.id.close, "method 'onClickClose'");
            closeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickClose();
                }
            });
        }

        @Override
        public void unbind() {
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mWebView = null;

            closeView.setOnClickListener(null);
            closeView = null;

            this.target = null;
        }
    }
}
