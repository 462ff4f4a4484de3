/*
 * A TextView that shows a share target as an icon above its label and passes taps to a caller's
 * listener. bindItem does all the setup in one call: it sizes the target's drawable, puts it on
 * top, sets the label and keeps the target as the view's tag.
 */
package studio.midevan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.midevan.bookeditor.R;

import studio.midevan.model.ShareTarget;

public class ShareViewIcon extends TextView {

    public interface OnIconClickListener {
        void onIconClicked(ShareViewIcon imageView);
    }

    public ShareViewIcon(Context context) {
        this(context, null);
    }

    public ShareViewIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareViewIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindItem(ShareTarget target, int iconSizeRes,
                         final OnIconClickListener listener) {
        Resources r = getContext().getResources();

        Drawable icon = target.getIcon();
        // Both bounds use the same dimension resource, so the icon is a square of that many
        // pixels; setCompoundDrawables draws with these bounds instead of the drawable's intrinsic
        // size.
        icon.setBounds(0, 0,
                r.getDimensionPixelSize(iconSizeRes), r.getDimensionPixelSize(iconSizeRes));
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(r.getDimensionPixelSize(R.dimen.app_icon_padding));
        setText(target.getLabel());
        setTag(target);
        // A tap on the icon itself goes to the listener, which reads the target back from the tag.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIconClicked(ShareViewIcon.this);
            }
        });
    }
}
