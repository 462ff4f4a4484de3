/*
 * An immutable picker item. Equality and hash depend only on uri, so items with the same uri but a
 * different orientation or video flag count as one. Sets and maps therefore keep one item per
 * file.
 */
package cylerel.imagepicker;

import android.net.Uri;

/**
 * A picture (or video) offered by the picker: where it is, its orientation in degrees, and whether it
 * is a video. Two are equal when they are the same file.
 */
public class Image {
    public final Uri uri;
    public final int orientation;
    public final boolean isVideo;

    public Image(Uri uri, int orientation, boolean isVideo) {
        this.uri = uri;
        this.orientation = orientation;
        this.isVideo = isVideo;
    }

    @Override
    public boolean equals(Object o) {
        // orientation and isVideo are not compared, which keeps equals consistent with hashCode.
        return o instanceof Image && uri.equals(((Image) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
