/*
 * Connects a ShareFragment's click handlers to the views of its layout and later detaches them.
 * bind creates an InnerUnbinder. Its constructor looks up each required view in the given source
 * by id, stores it in a field, and gives it a listener that calls one no-argument handler on the
 * target. unbind reverses this: it clears each listener, drops each view reference and then the
 * target, so it can succeed only once per bind. The fields exist so that unbind can reach the same
 * views the constructor found.
 */
package cylerel.album;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.midevan.bookeditor.R;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ViewBinder<T> {
    /**
     * Reached through ButterKnife.bind. All the work happens in the InnerUnbinder constructor, and
     * the caller must keep the returned object to undo the bindings later.
     */
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Owns the view references and the target for one binding. The target field holds the fragment
     * until unbind, and every listener also captures it, so both must be released before the
     * fragment can be collected.
     */
    protected static class InnerUnbinder<T extends ShareFragment> implements Unbinder {
        protected T target;

        private View shareButton;
        private View backView;
        private View closeButton;
        private View saveButton;
        private View saveTextButton;
        private View progressBar;
        private View postButton;
        private View facebookButton;
        private View facebookTextButton;
        private View twitterButton;
        private View twitterTextButton;
        private View instagramButton;
        private View instagramTextButton;
        private View emailButton;
        private View emailTextButton;
        private View otherButton;
        private View otherTextButton;

        /**
         * The target parameter is final because each anonymous listener below captures it. The
         * listeners call the parameter, not the field, so nulling the field in unbind would not
         * stop them; that is why unbind also removes every listener.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredView throws when source has no view with this id, and the quoted text
            // naming the handler goes into that error message. The same find, store and
            // set-listener steps repeat for every view below.
            shareButton = (View) finder.findRequiredView(source, R.id.share, "method 'onClick'");
            // DebouncingOnClickListener passes a click to doClick only if no debounced click was
            // accepted since the main thread last ran its queued work. A quick double tap, even on
            // two different debounced views, therefore calls just one handler.
            shareButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick();
                }
            });
            backView = (View) finder.findRequiredView(source, R.id.back_view, "method 'onClickBackView'");
            backView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickBackView();
                }
            });
            closeButton = (View) finder.findRequiredView(source, R.id.close, "method 'onClickClose'");
            closeButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickClose();
                }
            });
            saveButton = (View) finder.findRequiredView(source, R.id.save_button, "method 'onClickSave'");
            saveButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickSave();
                }
            });
            // From here on, each share action has two views: an id ending in _button and a shorter
            // id such as save. Each view gets its own handler, and ShareFragment routes both
            // handlers to the same slot.
            saveTextButton = (View) finder.findRequiredView(source, R.id.save, "method 'onClickSave2'");
            saveTextButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickSave2();
                }
            });
            facebookButton = (View) finder.findRequiredView(source, R.id.facebook_button, "method 'onClickFacebook'");
            facebookButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickFacebook();
                }
            });
            facebookTextButton = (View) finder.findRequiredView(source, R.id.facebook, "method 'onClickFacebook2'");
            facebookTextButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickFacebook2();
                }
            });
            twitterButton = (View) finder.findRequiredView(source, R.id.twitter_button, "method 'onClickTwitter'");
            twitterButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickTwitter();
                }
            });
            twitterTextButton = (View) finder.findRequiredView(source, R.id.twitter, "method 'onClickTwitter2'");
            twitterTextButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickTwitter2();
                }
            });
            instagramButton = (View) finder.findRequiredView(source, R.id.instagram_button, "method 'onClickInstagram'");
            instagramButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickInstagram();
                }
            });
            instagramTextButton = (View) finder.findRequiredView(source, R.id.instagram, "method 'onClickInstagram2'");
            instagramTextButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickInstagram2();
                }
            });
            emailButton = (View) finder.findRequiredView(source, R.id.email_button, "method 'onClickEmail'");
            emailButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickEmail();
                }
            });
            // This id comes from the com.google.android.gms R class rather than the app's own R,
            // so the inflated layout must contain a view with that id for the lookup to succeed.
            emailTextButton = (View) finder.findRequiredView(source, com.google.android.gms.R.id.email, "method 'onClickEmail2'");
            emailTextButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickEmail2();
                }
            });
            otherButton = (View) finder.findRequiredView(source, R.id.other_button, "method 'onClickOther'");
            otherButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickOther();
                }
            });
            otherTextButton = (View) finder.findRequiredView(source, R.id.other, "method 'onClickOther2'");
            otherTextButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClickOther2();
                }
            });
        }

        @Override
        public void unbind() {
            // A second call finds target already null and throws instead of touching view fields
            // that were already cleared.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Removing each listener releases the captured target from a view that may outlive the
            // fragment; nulling the field drops this object's own hold on the view. Views found as
            // required are non-null here, so they are cleared without a check.
            shareButton.setOnClickListener(null);
            shareButton = null;
            backView.setOnClickListener(null);
            backView = null;
            closeButton.setOnClickListener(null);
            closeButton = null;
            saveButton.setOnClickListener(null);
            saveButton = null;
            saveTextButton.setOnClickListener(null);
            saveTextButton = null;
            if (progressBar != null) progressBar.setOnClickListener(null);
            progressBar = null;
            if (postButton != null) postButton.setOnClickListener(null);
            postButton = null;
            facebookButton.setOnClickListener(null);
            facebookButton = null;
            facebookTextButton.setOnClickListener(null);
            facebookTextButton = null;
            twitterButton.setOnClickListener(null);
            twitterButton = null;
            twitterTextButton.setOnClickListener(null);
            twitterTextButton = null;
            instagramButton.setOnClickListener(null);
            instagramButton = null;
            instagramTextButton.setOnClickListener(null);
            instagramTextButton = null;
            emailButton.setOnClickListener(null);
            emailButton = null;
            emailTextButton.setOnClickListener(null);
            emailTextButton = null;
            otherButton.setOnClickListener(null);
            otherButton = null;
            otherTextButton.setOnClickListener(null);
            otherTextButton = null;

            // target is cleared last, so the check at the top keeps treating the binding as live
            // until every view has been released.
            target = null;
        }
    }
}
