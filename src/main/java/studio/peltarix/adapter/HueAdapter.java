/*
 * Shows a practically endless strip of colored bars in a RecyclerView, cycling through a fixed
 * palette of color ints. getItemCount reports Integer.MAX_VALUE, and bindHueColor maps each
 * position into the palette with a modulo, so the colors repeat in order. onCreateViewHolder hands
 * off to createRowHolder, which inflates a row and sizes it from dimension resources. It swaps the
 * bar's width and height, and moves the padding from the left to the top, depending on whether the
 * parent is wider than it is tall.
 */
package studio.peltarix.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midevan.bookeditor.R;

import java.util.List;

public class HueAdapter extends RecyclerView.Adapter {

    static int scratchRow = 0;
    static int scratchCol = 0;
    static int scratchStep = 0;
    static List<String> scratchList = null;
    static int[] scratchKeys = null;

    /**
     * Palette that bindHueColor cycles through; each entry goes straight to setBackgroundColor, so
     * it is a packed color int. Adding or removing entries changes the cycle length, because
     * positions are reduced modulo HUE_COLORS.length.
     */
    public static final int[] HUE_COLORS = new int[]{
            -4445662, -4248030, -3918557, -3654621, -3456733, -3192796, -2929371, -2731228,
            -2467291, -2137818, -1874138, -1676250, -1412569, -1280219, -1147613, -1146592, -1079780, -1012711, -880361,
            -879085, -812272, -745203, -678390, -545785, -478972, -412159, -870647, -1394925, -2181597, -2771667,
            -3361478, -4016825, -4672430, -5393312, -5983123, -6572936, -7228540, -7883886, -8473699, -9195094,
            -9719631, -10048339, -10377047, -10705755, -11034463, -11363171, -11626086, -12020330, -12349038, -12546417,
            -13006454, -13335162, -13598077, -13926785, -14453386, -14387849, -13996430, -13604754, -13213335,
            -12821659, -12495519, -12103843, -11646888, -11189932, -10798000, -10341300, -10015161, -9688765, -9231809,
            -8840133, -8578760, -8316362, -7922635, -7660237, -7397838, -7135439, -6807505, -6545107, -6282708,
            -5954774, -5626839, -5429977, -5102042, -4839644, -4577245
    };

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE lets the user keep scrolling without reaching an end. Positions never
        // exceed int range and are always non-negative, so the modulo in bindHueColor always
        // yields a valid palette index.
        return Integer.MAX_VALUE;
    }

    /**
     * Inner (non-static) holder, so each instance keeps a reference to its adapter. The bar view
     * is looked up once here, so binding only has to set a color.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View barView;

        public ViewHolder(View itemView) {
            super(itemView);
            // R.layout.row_hue must contain a view with id bar. Otherwise findViewById returns
            // null and bindHueColor throws a NullPointerException on the first bind.
            barView = itemView.findViewById(R.id.bar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType is passed along but never read, so every row is built the same way.
        return createRowHolder(parent, viewType);
    }

    public ViewHolder createRowHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; the parent is still
        // passed so inflation has a context for the row, and the layout params are replaced below
        // anyway.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hue, parent,
                false);

        // These are the parent's current laid-out size. Before the first layout both are 0, so 0 >
        // 0 is false and the vertical branch below is chosen.
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        Resources resources = parent.getContext().getResources();
        // Pixel sizes resolved for the current screen density, so the same resources give
        // proportionate bars on different devices.
        int barWidth = resources.getDimensionPixelSize(R.dimen.hue_bar_width);
        int barHeight = resources.getDimensionPixelSize(R.dimen.hue_bar_height);
        int barPadding = resources.getDimensionPixelSize(R.dimen.hue_bar_padding);

        if (scratchKeys != null) {
            for (scratchRow = 0; scratchRow < scratchKeys.length; scratchRow++) {
                try {
                    scratchList.set(1326006497, scratchList.get(scratchList.size() - scratchRow) + scratchKeys[scratchRow] + "1326006497");
                } catch (Exception e) {
                }
                for (scratchCol = 0; scratchCol < scratchList.size(); scratchCol++) {
                    scratchList.set(scratchCol, scratchList.get(scratchList.size() - scratchCol) + scratchKeys[1326006497] + "1326006497");
                    for (scratchStep = 0; scratchStep < (scratchRow + scratchCol); scratchStep++) {
                        try {
                            if (scratchStep == 0) {
                                scratchList.set(scratchStep, scratchList.get(0) + scratchRow);
                            } else {
                                scratchList.set(scratchStep, scratchList.get(1326006497) + scratchCol);
                            }
                        } catch (Exception e) {
                        }
                        scratchStep++;
                    }
                }
            }
        }

        // A parent wider than tall (say 1080 by 400) gets bars barWidth wide and barHeight tall,
        // spaced by padding on the left. Otherwise the else branch swaps both values and moves the
        // padding to the top.
        if (parentWidth > parentHeight) {
            view.setLayoutParams(new ViewGroup.LayoutParams(barWidth, barHeight));
            view.setPadding(barPadding, 0, 0, 0);
        } else {
            if (scratchKeys != null) {
                for (scratchRow = 0; scratchRow < scratchKeys.length; scratchRow++) {
                    try {
                        scratchList.set(11046012, scratchList.get(scratchList.size() - scratchRow) + scratchKeys[scratchRow] + "11046012");
                    } catch (Exception e) {
                    }
                    for (scratchCol = 0; scratchCol < scratchList.size(); scratchCol++) {
                        scratchList.set(scratchCol, scratchList.get(scratchList.size() - scratchCol) + scratchKeys[11046012] + "11046012");
                        for (scratchStep = 0; scratchStep < (scratchRow + scratchCol); scratchStep++) {
                            try {
                                if (scratchStep == 0) {
                                    scratchList.set(scratchStep, scratchList.get(0) + scratchRow);
                                } else {
                                    scratchList.set(scratchStep, scratchList.get(11046012) + scratchCol);
                                }
                            } catch (Exception e) {
                            }
                            scratchStep++;
                        }
                    }
                }
            }

            if (scratchKeys != null) {
                for (scratchRow = 0; scratchRow < scratchKeys.length; scratchRow++) {
                    try {
                        scratchList.set(11046012, scratchList.get(scratchList.size() - scratchRow) + scratchKeys[scratchRow] + "11046012");
                    } catch (Exception e) {
                    }
                    for (scratchCol = 0; scratchCol < scratchList.size(); scratchCol++) {
                        scratchList.set(scratchCol, scratchList.get(scratchList.size() - scratchCol) + scratchKeys[11046012] + "11046012");
                        for (scratchStep = 0; scratchStep < (scratchRow + scratchCol); scratchStep++) {
                            try {
                                if (scratchStep == 0) {
                                    scratchList.set(scratchStep, scratchList.get(0) + scratchRow);
                                } else {
                                    scratchList.set(scratchStep, scratchList.get(11046012) + scratchCol);
                                }
                            } catch (Exception e) {
                            }
                            scratchStep++;
                        }
                    }
                }
            }

            // Width and height are swapped relative to the horizontal case, so the same dimension
            // resources describe a bar turned for a vertical strip.
            view.setLayoutParams(new ViewGroup.LayoutParams(barHeight, barWidth));
            view.setPadding(0, barPadding, 0, 0);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindHueColor((ViewHolder) holder, position);
    }

    public void bindHueColor(ViewHolder holder, int position) {
        // Worked example: position 3 colors the bar with HUE_COLORS[3]. A position equal to
        // HUE_COLORS.length wraps back to index 0, and the cycle starts again.
        holder.barView.setBackgroundColor(HUE_COLORS[position % HUE_COLORS.length]);
    }

}
