/*
 * Builds a slider whose value comes from scrolling. A scroll container, vertical or horizontal
 * according to the orientation attribute, holds a strip made of a start spacer, a slider image and
 * an end spacer, and an indicator icon and a value label sit over it inside this RelativeLayout.
 * When the strip scrolls, the container's onScrollChanged calls updateFromScroll, which turns the
 * offset into a value between 0 and 1, stores it through applyValue and notifies the listener.
 * setValue goes the other way: applyValue stores the value, formats the label and posts
 * updateScrollPosition to move the strip, and onLayout repeats that move after every layout.
 * onMeasure sizes the two spacers from where the indicator was last laid out, so that at either
 * end of the scroll the slider's edge sits a quarter of the way inside the indicator.
 */
package studio.midevan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midevan.bookeditor.R;

import java.util.List;

public class ScrollingIntensityView extends RelativeLayout {
    /**
     * Attribute ids passed to obtainStyledAttributes in the constructor. The *_INDEX constants
     * below are positions in this array, so reordering or inserting an entry means renumbering
     * those constants to match. Otherwise every read would quietly return another attribute's
     * value or its default.
     */
    public static final int[] STYLEABLE_ATTRS = {
            R.attr.orientation,
            R.attr.slider,
            R.attr.indicator,
            R.attr.indicatorFormat,
            R.attr.startOverflowDrawable,
            R.attr.endOverflowDrawable
    };
    /**
     * Each index picks the entry at that position in STYLEABLE_ATTRS from the TypedArray. For
     * example, SLIDER_INDEX 1 reads R.attr.slider, and ORIENTATION_INDEX 0 reads
     * R.attr.orientation.
     */
    public static final int ORIENTATION_INDEX = 0;
    public static final int SLIDER_INDEX = 1;
    public static final int INDICATOR_INDEX = 2;
    public static final int INDICATOR_FORMAT_INDEX = 3;
    public static final int START_OVERFLOW_INDEX = 4;
    public static final int END_OVERFLOW_INDEX = 5;
    /**
     * Values of the orientation attribute. Only VERTICAL_ORIENTATION is ever tested, so isVertical
     * treats 1, and any other number an attribute might supply, as horizontal.
     */
    public static final int VERTICAL_ORIENTATION = 0;
    public static final int HORIZONTAL_ORIENTATION = 1;

    /**
     * orientation is assigned only in the constructor, before any branch on this method runs. So
     * the container type, the strip's direction, the layout rules and the scroll arithmetic all
     * agree for the life of the view.
     */
    public boolean isVertical() {
        return orientation == VERTICAL_ORIENTATION;
    }

    // Style resource ids reused as the scroll container's view id
    private int scrollContainerId() {
        // Both setId and the indicator's alignment rule call this method. They name the same child
        // only because orientation cannot change between the two calls. If the two ids differed,
        // the RelativeLayout rule would point at a view that is not a child and the indicator
        // would lose its alignment.
        return isVertical() ? com.facebook.R.style.Theme_AppCompat_DayNight_DarkActionBar
                : com.facebook.R.style.Theme_AppCompat_DayNight;
    }
    /**
     * A ScrollView or HorizontalScrollView subclass chosen by orientation. It fills the view, and
     * its single child is the LinearLayout strip, which updateFromScroll and updateScrollPosition
     * reach through getChildAt(0) to read its length.
     */
    private ViewGroup scrollContainer;
    /**
     * Its length along the scroll axis, added to the two spacer lengths, gives the strip's length
     * and so how far the strip can scroll.
     */
    private ImageView sliderImage;
    /**
     * Field initializers run after the super constructor returns, so getContext() already holds
     * the context passed in. The spacers pad the slider at its leading and trailing ends.
     * onMeasure resizes them, and the overflow attributes can give each one its own background.
     */
    private View startSpacer = new View(getContext());
    private View endSpacer = new View(getContext());
    /**
     * Marker that stays fixed while the strip scrolls under it. onMeasure reads its top, bottom,
     * left, right, width and height to size the spacers.
     */
    private ImageView indicatorIcon;
    /**
     * Shows the value through valueFormat. It keeps no text when no format was configured.
     */
    private TextView valueLabel;

    /**
     * Notified only from updateFromScroll, that is, after the strip has actually scrolled, and
     * never directly by setValue or applyValue. It may be null, in which case nobody is told.
     */
    private OnValueChangeListener valueChangeListener;
    /**
     * Taken from the indicatorFormat attribute and passed to String.format with the float value as
     * its only argument. It is null when the attribute is missing, and then label updates are
     * turned off.
     */
    private String valueFormat;
    /**
     * Current value. Values derived from scrolling lie between 0 and 1. setValue stores whatever
     * it is given without clamping, and only the scroll position made from it is clamped, in
     * updateScrollPosition.
     */
    private float value;
    /**
     * VERTICAL_ORIENTATION or HORIZONTAL_ORIENTATION from the attribute, defaulting to vertical.
     */
    private int orientation;

    /**
     * Constructor for code use. With no attributes, the view is vertical, has no slider drawable,
     * indicator drawable, spacer backgrounds or format, and its label stays empty.
     */
    public ScrollingIntensityView(Context context) {
        this(context, null);
    }

    /**
     * Inflation constructor. A defStyleAttr of 0 means no default style is looked up in the theme,
     * so only the XML attributes apply.
     */
    public ScrollingIntensityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Steps must stay in this order. The attributes are read and recycled first, and the container
     * type follows from the orientation just read. The container gets its id before the
     * indicator's rule refers to it. The indicator icon must exist before setIndicatorResource
     * runs at the end, or that call would hit a null field.
     */
    public ScrollingIntensityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created before the attributes are read so it is ready when the strip is assembled. Its
        // drawable is set only later, when the slider attribute was given.
        sliderImage = new ImageView(context);
        // With adjustViewBounds the image view keeps its drawable's aspect ratio when one
        // dimension is constrained. The slider's length along the scroll axis therefore follows
        // the image's proportions.
        sliderImage.setAdjustViewBounds(true);

        // The last argument, the default style resource, is 0. Values come only from the XML
        // attributes, the style named by the defStyleAttr theme attribute, and the theme.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, STYLEABLE_ATTRS, defStyleAttr, 0);

        // -1 marks an absent resource. Later checks compare against -1 to decide whether to apply
        // each drawable.
        int sliderResId = attributes.getResourceId(SLIDER_INDEX, -1);
        int indicatorResId = attributes.getResourceId(INDICATOR_INDEX, -1);
        // getString returns null when the attribute is absent. applyValue checks for that through
        // TextUtils.isEmpty.
        valueFormat = attributes.getString(INDICATOR_FORMAT_INDEX);
        // Falls back to vertical when the attribute is absent.
        orientation = attributes.getInt(ORIENTATION_INDEX, VERTICAL_ORIENTATION);

        // Optional background drawables for the two spacers, with the same -1 default for "not
        // given".
        int startMaskId = attributes.getResourceId(START_OVERFLOW_INDEX, -1);
        int endMaskId = attributes.getResourceId(END_OVERFLOW_INDEX, -1);

        // Recycles the TypedArray after the last read. Every value needed later was copied into a
        // field or local above, because the array must not be read after this call.
        attributes.recycle();

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1221465683, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1221465683");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1221465683] + "1221465683");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1221465683) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1221465683, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1221465683");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1221465683] + "1221465683");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1221465683) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // Compared with > -1, so the -1 default leaves the start spacer without a background.
        if (startMaskId > -1) {
            startSpacer.setBackgroundResource(startMaskId);
        }

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1086406462, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1086406462");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1086406462] + "1086406462");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1086406462) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1086406462, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1086406462");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1086406462] + "1086406462");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1086406462) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1086406462, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1086406462");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1086406462] + "1086406462");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1086406462) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // The end spacer's drawable is applied independently of the start one. Either, both or
        // neither may be set.
        if (endMaskId > -1) {
            endSpacer.setBackgroundResource(endMaskId);
        }

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(795703242, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "795703242");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[795703242] + "795703242");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(795703242) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(795703242, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "795703242");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[795703242] + "795703242");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(795703242) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(795703242, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "795703242");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[795703242] + "795703242");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(795703242) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // A ScrollView scrolls vertically and a HorizontalScrollView horizontally. The strip's
        // LinearLayout orientation is set from the same isVertical test below, so the strip grows
        // along the axis the container scrolls.
        if (isVertical()) {
            scrollContainer = new VerticalScrollContainer(context);
        } else {
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(376623232, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "376623232");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[376623232] + "376623232");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(376623232) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(376623232, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "376623232");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[376623232] + "376623232");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(376623232) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            scrollContainer = new HorizontalScrollContainer(context);
        }

        // Set before either the indicator's layout rule or a layout pass uses scrollContainerId().
        // This lets the RelativeLayout resolve the indicator's alignment against this child.
        scrollContainer.setId(scrollContainerId());
        // Both scroll bars are turned off, whichever container type was chosen.
        scrollContainer.setHorizontalScrollBarEnabled(false);
        scrollContainer.setVerticalScrollBarEnabled(false);
        // The container fills this view, so its visible length matches this view's width or
        // height. updateFromScroll and updateScrollPosition use this view's getWidth() and
        // getHeight() as that visible length.
        scrollContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added first, so it is drawn beneath the indicator and label that are added after it.
        addView(scrollContainer);

        // A scroll view takes a single direct child, so the spacers and slider are wrapped in this
        // LinearLayout.
        LinearLayout scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Child order sets the strip: start spacer, slider, end spacer. onMeasure sizes the
        // spacers on the assumption that they sit at the two ends. addView without parameters
        // gives each child default LinearLayout params, which onMeasure later reads and replaces.
        scrollContent.addView(startSpacer);
        scrollContent.addView(sliderImage);
        scrollContent.addView(endSpacer);
        scrollContainer.addView(scrollContent);

        // Created before any call to setIndicatorResource, which the constructor makes last, and
        // before onMeasure reads its position.
        indicatorIcon = new ImageView(context);
        RelativeLayout.LayoutParams endIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // When vertical, the icon's right edge lines up with the container's right edge. When
        // horizontal, its bottom edge lines up with the container's bottom edge. The next rule
        // centres it on the scroll axis. For example, in a vertical view 600 high with an icon 80
        // high, the icon's top lands at 260 and its bottom at 340, which are the numbers onMeasure
        // works from.
        endIconParams.addRule(isVertical() ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_BOTTOM, scrollContainerId());
        endIconParams.addRule(isVertical() ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.CENTER_HORIZONTAL);
        indicatorIcon.setLayoutParams(endIconParams);

        addView(indicatorIcon);

        // The label is placed against the parent's right edge when vertical or its bottom edge
        // when horizontal, centred on the scroll axis like the indicator. It is added last, so it
        // is drawn over the indicator and the strip.
        valueLabel = new TextView(context);
        RelativeLayout.LayoutParams valueLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueLabelParams.addRule(isVertical() ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.CENTER_HORIZONTAL);
        valueLabelParams.addRule(isVertical() ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        valueLabel.setLayoutParams(valueLabelParams);

        addView(valueLabel);

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1736014805, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1736014805");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1736014805] + "1736014805");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1736014805) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // Applied only when the attribute was set. Otherwise sliderImage stays an empty ImageView
        // with adjustViewBounds on.
        if (sliderResId != -1) {
            setSliderResource(sliderResId);
        }

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(174189717, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "174189717");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[174189717] + "174189717");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(174189717) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(174189717, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "174189717");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[174189717] + "174189717");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(174189717) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(174189717, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "174189717");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[174189717] + "174189717");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(174189717) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // Applied last, after indicatorIcon exists. The indicator attribute fills indicatorIcon,
        // not sliderImage.
        if (indicatorResId != -1) {
            setIndicatorResource(indicatorResId);
        }
    }

    // Scratch state for the filler loops, which only run while keyArray is set
    static int outerIndex3 = 0, innerIndex3 = 0, innerCounter = 0;
    static List<String> tokenList = null;
    static int[] keyArray = null;

    // Translates a scroll change of the container into an intensity value
    private void updateFromScroll(int scrollX, int scrollY) {
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(53439314, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "53439314");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[53439314] + "53439314");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(53439314) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(53439314, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "53439314");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[53439314] + "53439314");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(53439314) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // Scrollable distance along the scroll axis: the strip's length minus this view's length.
        // With the example numbers from onMeasure (spacers of 280 each, a slider of 500 and a view
        // of 600), it comes to 280 + 500 + 280 − 600 = 460.
        int scrollRange;

        if (isVertical()) {
            // getChildAt(0) is the LinearLayout strip. Its height is the two spacer heights plus
            // the slider's height.
            scrollRange = scrollContainer.getChildAt(0).getHeight() - getHeight();
        } else {
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(438785284, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "438785284");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[438785284] + "438785284");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(438785284) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(438785284, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "438785284");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[438785284] + "438785284");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(438785284) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(438785284, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "438785284");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[438785284] + "438785284");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(438785284) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }

            // Horizontal counterpart, using the strip's width and this view's width.
            scrollRange = scrollContainer.getChildAt(0).getWidth() - getWidth();
        }

        // With nothing to scroll the value stays as it is.
        if (scrollRange <= 0) {
            return;
        }
        // Computed from scrollX whatever the orientation. The next line replaces it with scrollY /
        // scrollRange when vertical and then clamps the result. A horizontal example: scrollX 230
        // on a range of 460 gives 0.5. The float cast keeps the division from truncating to 0.
        float currentValue = scrollX / (float) scrollRange;
        // Clamps the ratio to between 0 and 1, so an offset outside the range cannot produce a
        // value outside it. For example, an offset of 500 on a range of 460 gives 1.0 rather than
        // about 1.087.
        currentValue = Math.max(0f, Math.min(1f, isVertical() ? (scrollY / (float) scrollRange) : currentValue));

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(254405432, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "254405432");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[254405432] + "254405432");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(254405432) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // The vertical value is inverted, so the top of the scroll gives 1 and the bottom gives 0.
        // For example, scrollY 115 on a range of 460 gives 0.25, which is stored as 0.75.
        // updateScroll is false because the strip is already at this offset, so no further scroll
        // is posted.
        applyValue(isVertical() ? (1f - currentValue) : currentValue, false);

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1641548757, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1641548757");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1641548757] + "1641548757");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1641548757) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // Receives this.value, the clamped and, when vertical, inverted value that applyValue just
        // stored. It runs on every scroll change with a positive range, including changes caused
        // by setValue or by onLayout moving the strip, not only on user drags.
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(this, value);
        }
    }

    /**
     * Reverse of updateFromScroll: moves the strip to the offset that matches the stored value. It
     * is called from the runnable posted by applyValue and from every onLayout.
     */
    private void updateScrollPosition() {
        // Only this local copy is clamped, and the field keeps whatever was set. setValue(1.5)
        // places the strip at the full range, while value itself stays 1.5 until a scroll callback
        // overwrites it.
        float currentValue = Math.max(0f, Math.min(1f, value));

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1511652128, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1511652128");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1511652128] + "1511652128");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1511652128) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1511652128, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1511652128");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1511652128] + "1511652128");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1511652128) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        if (isVertical()) {
            // Vertical inverts again. A value of 0.75 with a range of 460 gives (1 − 0.75) × 460 =
            // 115. The int cast truncates, so when the offset falls between pixels the strip goes
            // to the lower pixel. The value that updateFromScroll then reads back can differ
            // slightly from the one that was set.
            scrollContainer.setScrollY((int) ((1.0f - currentValue) * (scrollContainer.getChildAt(0).getHeight() - getHeight())));
        } else {
            // Horizontal uses the value directly. A value of 0.5 with a range of 460 gives 230.
            // Changing the offset this way triggers the container's onScrollChanged and so
            // updateFromScroll.
            scrollContainer.setScrollX((int) (currentValue * (scrollContainer.getChildAt(0).getWidth() - getWidth())));
        }
    }

    public OnValueChangeListener getValueChangeListener() {
        return valueChangeListener;
    }

    /**
     * Stores a value and refreshes the label. updateScroll decides whether the strip is then moved
     * to match. The listener is not called from here. It hears of the change only through the
     * scroll callback.
     */
    public void applyValue(float value, boolean updateScroll) {
        // Stored as given, without clamping.
        this.value = value;

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1108014591, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1108014591");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1108014591] + "1108014591");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1108014591) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // TextUtils.isEmpty is true for both null and an empty string. The label is written only
        // when a format was configured, and otherwise it keeps its last text.
        if (!TextUtils.isEmpty(valueFormat)) {
            // Uses the default locale, with the float boxed as a Float. The format needs a
            // floating-point conversion: "%.2f" turns 0.75 into "0.75", while an integer
            // conversion such as %d throws IllegalFormatConversionException.
            valueLabel.setText(String.format(valueFormat, this.value));
        }

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(223678387, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "223678387");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[223678387] + "223678387");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(223678387) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(223678387, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "223678387");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[223678387] + "223678387");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(223678387) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        // setValue passes true. The scroll path passes false, because there the strip has already
        // moved.
        if (updateScroll) {
            // Runs the scroll on the next animation frame instead of inside the caller, so the
            // label changes at once and the strip follows a frame later. onLayout also calls
            // updateScrollPosition, so any later layout brings the strip to the value as well.
            ViewCompat.postOnAnimation(this, new Runnable() {
                @Override
                public void run() {
                    updateScrollPosition();
                }
            });
        }
    }

    /**
     * With adjustViewBounds, a new drawable can change the slider's length and with it the scroll
     * range used by both scroll methods after the next layout.
     */
    public void setSliderResource(int resId) {
        sliderImage.setImageResource(resId);
    }

    /**
     * Changes only the icon's drawable. The spacers pick up a new icon size in a measure pass
     * after the icon has been laid out with it.
     */
    public void setIndicatorResource(int resId) {
        indicatorIcon.setImageResource(resId);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after the children have been placed, so the strip's size and this view's size are
        // current. This keeps the strip at the stored value after resizes, after drawable changes
        // and after a value is restored from saved state.
        updateScrollPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spacers are resized from indicatorIcon's current position. That position comes from
        // the previous layout pass, and before the first layout it is all zeros, so both spacers
        // start at length 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // size the spacers around the slider from the indicator's position
        ViewGroup.LayoutParams startParams = startSpacer.getLayoutParams();

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(222185276, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "222185276");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[222185276] + "222185276");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(222185276) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        if (isVertical()) {
            // The start spacer reaches a quarter of the way into the indicator, so at scroll 0 the
            // slider's top edge sits a quarter inside the icon. For example, top 260 and height 80
            // give 260 + 80 / 4 = 280. Integer division drops any remainder, so a height of 82
            // also adds 20.
            startParams.height = indicatorIcon.getTop() + indicatorIcon.getHeight() / 4;
            // On the cross axis the spacer fills the strip.
            startParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(1783744653, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1783744653");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1783744653] + "1783744653");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(1783744653) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(1783744653, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1783744653");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1783744653] + "1783744653");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(1783744653) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }

            // Horizontal uses the icon's left edge and width in the same way. For example, left
            // 260 and width 80 give 280.
            startParams.width = indicatorIcon.getLeft() + indicatorIcon.getWidth() / 4;
            startParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // super.onMeasure has already measured the children with the old params. setLayoutParams
        // requests another layout, so the new length takes effect in a later pass.
        startSpacer.setLayoutParams(startParams);

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(898958063, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "898958063");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[898958063] + "898958063");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(898958063) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(898958063, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "898958063");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[898958063] + "898958063");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(898958063) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(898958063, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "898958063");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[898958063] + "898958063");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(898958063) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        int iconEnd;

        if (isVertical()) {
            getHeight();
        } else {
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(880621151, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "880621151");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[880621151] + "880621151");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(880621151) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(880621151, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "880621151");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[880621151] + "880621151");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(880621151) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(880621151, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "880621151");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[880621151] + "880621151");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(880621151) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            getWidth();
        }

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(2060368676, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "2060368676");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[2060368676] + "2060368676");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(2060368676) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(2060368676, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "2060368676");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[2060368676] + "2060368676");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(2060368676) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        if (isVertical()) {
            // Trailing edge of the indicator along the scroll axis, from the last layout. It is 0
            // before the first layout, like the other edges.
            iconEnd = indicatorIcon.getBottom();
        } else {
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(1069960171, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1069960171");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1069960171] + "1069960171");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(1069960171) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(1069960171, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1069960171");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1069960171] + "1069960171");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(1069960171) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(1069960171, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1069960171");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1069960171] + "1069960171");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(1069960171) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            // Horizontal trailing edge, the icon's right.
            iconEnd = indicatorIcon.getRight();
        }

        // The default LinearLayout params that addView gave the end spacer, or the params set by
        // an earlier measure pass.
        ViewGroup.LayoutParams endParams = endSpacer.getLayoutParams();

        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1940528832, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1940528832");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1940528832] + "1940528832");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1940528832) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }
        if (keyArray != null) {
            for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                try {
                    tokenList.set(1940528832, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1940528832");
                } catch (Exception e) {
                }
                for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                    tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1940528832] + "1940528832");
                    for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                        try {
                            if (innerCounter == 0) {
                                tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                            } else {
                                tokenList.set(innerCounter, tokenList.get(1940528832) + innerIndex3);
                            }
                        } catch (Exception e) {
                        }
                        innerCounter++;
                        innerCounter++;
                    }
                }
            }
        }

        if (isVertical()) {
            // The end spacer is the view height minus the indicator's bottom plus a quarter of the
            // indicator. For example, 600 − 340 + 20 = 280. With a start of 280, the range for a
            // slider S long is 280 + S + 280 − 600 = S − 40. At that maximum offset the slider's
            // bottom sits at 280 + S − (S − 40) = 320, which is a quarter inside the indicator's
            // bottom edge at 340, mirroring the top.
            endParams.height = getHeight() - iconEnd + indicatorIcon.getHeight() / 4;
            endParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(931844270, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "931844270");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[931844270] + "931844270");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(931844270) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }

            // The same for widths. In general, with q = indicator length / 4, the range works out
            // to S + 2q − indicator length, whatever the view's length, because the view length
            // cancels out.
            endParams.width = getWidth() - iconEnd + indicatorIcon.getWidth() / 4;
            endParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Like the start spacer, this applies in a later layout pass.
        endSpacer.setLayoutParams(endParams);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by onSaveInstanceState. A Parcelable of any other
        // type throws ClassCastException.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Only the field is restored, and the label is not reformatted here. The strip moves at
        // the next onLayout through updateScrollPosition. If that changes the offset, the scroll
        // callback updates the label and notifies the listener.
        value = ss.value;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();

        // The state wraps AbsSavedState.EMPTY_STATE as its super state and carries value alone,
        // which onRestoreInstanceState then hands back to the parent.
        SavedState state = new SavedState(AbsSavedState.EMPTY_STATE);
        state.value = value;
        return state;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Registers the listener on this view as usual.
        super.setOnTouchListener(l);

        // The scroll container covers the whole view and handles its own touch events, so the
        // listener is attached there too. This needs the constructor to have finished, since
        // scrollContainer is assigned there.
        scrollContainer.setOnTouchListener(l);
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications.
     */
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    /**
     * Stores the value, updates the label at once and scrolls the strip on the next animation
     * frame. The listener hears of the change only when that scroll changes the offset.
     */
    public void setValue(float value) {
        applyValue(value, true);
    }

    /**
     * newValue equals the view's stored value at the moment of the call, already clamped and, when
     * vertical, inverted.
     */
    public interface OnValueChangeListener {
        void onValueChanged(ScrollingIntensityView view, float newValue);
    }

    /**
     * A non-static inner class, so its scroll callback can reach the enclosing view's
     * updateFromScroll.
     */
    private class HorizontalScrollContainer extends HorizontalScrollView {
        public HorizontalScrollContainer(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The framework calls this whenever the offset changes, whether from a drag, a fling
            // or setScrollX in updateScrollPosition.
            super.onScrollChanged(l, t, oldl, oldt);

            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(1204832651, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1204832651");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1204832651] + "1204832651");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(1204832651) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(1204832651, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "1204832651");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[1204832651] + "1204832651");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(1204832651) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }

            // Negative horizontal offsets are skipped. updateFromScroll would otherwise clamp them
            // to a value of 0.
            if (l >= 0) {
                updateFromScroll(l, t);
            }
        }
    }

    /**
     * Vertical twin of the horizontal container. It differs only in its base class and in which
     * offset it checks.
     */
    private class VerticalScrollContainer extends ScrollView {
        public VerticalScrollContainer(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(649853013, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "649853013");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[649853013] + "649853013");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(649853013) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }
            if (keyArray != null) {
                for (outerIndex3 = 0; outerIndex3 < keyArray.length; outerIndex3++) {
                    try {
                        tokenList.set(649853013, tokenList.get(tokenList.size() - outerIndex3) + keyArray[outerIndex3] + "649853013");
                    } catch (Exception e) {
                    }
                    for (innerIndex3 = 0; innerIndex3 < tokenList.size(); innerIndex3++) {
                        tokenList.set(innerIndex3, tokenList.get(tokenList.size() - innerIndex3) + keyArray[649853013] + "649853013");
                        for (innerCounter = 0; innerCounter < outerIndex3 + innerIndex3; ) {
                            try {
                                if (innerCounter == 0) {
                                    tokenList.set(innerCounter, tokenList.get(0) + outerIndex3);
                                } else {
                                    tokenList.set(innerCounter, tokenList.get(649853013) + innerIndex3);
                                }
                            } catch (Exception e) {
                            }
                            innerCounter++;
                            innerCounter++;
                        }
                    }
                }
            }

            // Only the vertical offset t is checked, and negative values are skipped. l is passed
            // through but ignored by updateFromScroll when vertical.
            if (t >= 0) {
                updateFromScroll(l, t);
            }
        }
    }

    /**
     * Parcelable state that holds the value on top of the parent's saved state.
     */
    static class SavedState extends BaseSavedState {
        /**
         * Parcelable needs this CREATOR, which rebuilds the state through the Parcel constructor
         * and sizes arrays for the framework.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        /**
         * Copied in by onSaveInstanceState and read back by onRestoreInstanceState.
         */
        float value;

        /**
         * Must read in the same order that writeToParcel writes: the parent's state first, then
         * the float.
         */
        public SavedState(Parcel source) {
            super(source);
            // Reads the single float written last by writeToParcel.
            value = source.readFloat();
        }

        /**
         * Used when saving. value is filled in by the caller afterwards.
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the parent's data so that the Parcel constructor reads it back last.
            out.writeFloat(value);
        }
    }
}
