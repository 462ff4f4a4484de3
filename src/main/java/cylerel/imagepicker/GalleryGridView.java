/*
 * Shows the media of one or more chosen buckets as a grid of square thumbnails and reports taps to
 * a listener that owns the selection state. loadImages queries the MediaStore and appends one
 * Image per row to the adapter. It uses the images table, or the files table limited to image and
 * video rows when videoFiles is set. getView draws each cell and asks the listener whether to show
 * the selected overlay. A tap flips the item between selected and deselected through the listener,
 * then redraws every cell. loadImages only appends, so clearImages must run before a reload, as
 * setSortByDate does.
 */
package cylerel.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.R;

public class GalleryGridView extends GridView {

    /**
     * Created once in init and kept for the life of the view; loadImages appends to it and
     * clearImages empties it.
     */
    private ImageGalleryAdapter adapter;
    /**
     * Owns the selection; when null, no cell shows the overlay and a tap only triggers a redraw.
     */
    private OnActionListener actionListener;
    /**
     * Bucket id string from the last loadImages call, kept so setSortByDate can rerun the same
     * query.
     */
    private String bucketIds;
    private boolean videoFiles;
    /**
     * True orders rows by DATE_ADDED, false by DISPLAY_NAME; both are sorted descending.
     */
    private boolean sortByDate = true;

    /**
     * Callbacks for a selection held outside the view: the grid only asks and reports, and keeps
     * no selected set itself.
     */
    public interface OnActionListener {
        public boolean isImageSelected(Image img);

        public boolean onImageSelected(Image img);

        public boolean onImageDeselected(Image img);
    }

    /**
     * Cached per recycled cell: the thumbnail view and the Image it last loaded, so a cell that
     * still shows the same item is not reloaded.
     */
    class ViewHolder {
        Image image;
        ImageView thumbnail;
    }

    public class ImageGalleryAdapter extends ArrayAdapter<Image> {
        public ImageGalleryAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ImageView thumbnail;
            Image item;

            // A cell is inflated only when there is no recycled view; the holder is stored as the
            // tag and read back below on both paths.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_gallery_thumbnail, null);
                ViewHolder holder = new ViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
                view.setTag(holder);
            } else {
                view = convertView;
            }

            item = getItem(position);

            //Show the  highlight overlay if the image is selected.
            boolean selected = (actionListener != null && actionListener.isImageSelected(item)) ? true : false;
            // The overlay is set on every call, outside the reload check below, because a tap
            // changes the selection without changing the item, and notifyDataSetChanged then only
            // needs to refresh this foreground. The cast requires the root of the thumbnail layout
            // to be a FrameLayout.
            FrameLayout wrapper = (FrameLayout) view;
            wrapper.setForeground((selected == true) ? getResources().getDrawable(R.drawable.gallery_photo_selected) : null);

            ViewHolder holder = (ViewHolder) view.getTag();
            thumbnail = holder.thumbnail;

            // Skips the loading work when the recycled cell already shows an equal Image;
            // otherwise the thumbnail is reset to the placeholder before the new load.
            if (holder.image == null || !holder.image.equals(item)) {
                try {
                    thumbnail.setImageResource(R.drawable.no_media);
                    int size = (int) getResources().getDimension(R.dimen.grid_item_width);

                    // Floors the requested bitmap size at 96 pixels; for example a dimension
                    // resolving to 80 px loads at 96 x 96, while 150 px stays 150.
                    if (size < 96) {
                        size = 96;
                    }
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Video thumbnails are built synchronously from the file path of the uri;
                    // images go through Glide, which loads the path as a file URL sized to the
                    // cell.
                    if (item.isVideo) {
                        Bitmap b = ThumbnailUtils.createVideoThumbnail(item.uri.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                        thumbnail.setImageBitmap(b);
                    } else {
                        Glide.with(getContext())
                                .load("file://" + item.uri)
                                .placeholder(R.drawable.no_media)
                                .error(R.drawable.error)
                                .override(size, size).centerCrop()
                                .into(thumbnail);
                    }
                } catch (Exception e) {
                }
                holder.image = item;
            }

            return view;
        }
    }


    public GalleryGridView(Context context) {
        super(context);
        init();
    }

    public GalleryGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Called from both constructors, so the adapter and the tap handling exist before any load.
     */
    public void init() {
        adapter = new ImageGalleryAdapter(getContext());
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Image item = adapter.getItem(position);

                // The tap toggles: an item the listener reports as selected is deselected,
                // otherwise selection is requested, which the listener may refuse.
                if (actionListener != null) {
                    if (actionListener.isImageSelected(item)) {
                        actionListener.onImageDeselected(item);
                    } else {
                        actionListener.onImageSelected(item);
                    }
                }

                // Redraws every visible cell so the overlays match the listener's state after the
                // toggle.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void loadImages(String album, String bucketID, boolean videoFiles) {
        // Stored before the edit-mode return so setSortByDate can reload with the same arguments.
        bucketIds = bucketID;
        this.videoFiles = videoFiles;
        // In the layout editor no content resolver query is made.
        if (isInEditMode()) {
            return;
        }

        // The id string goes inside IN (...) as given, so a single id or a comma-separated list
        // both match.
        String bucketFilter = MediaStore.Images.ImageColumns.BUCKET_ID + " IN (" + bucketID + ")";

        Uri uri;
        // With videoFiles the files table is queried so images and videos come back in one cursor;
        // otherwise only the images table is read.
        if (videoFiles) {
            try {
                uri = MediaStore.Files.getContentUri("external");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projImages = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION
        };


        String[] projVideo = new String[]{
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Files.FileColumns.MEDIA_TYPE
        };


        // For example sortByDate false gives DISPLAY_NAME DESC, so names run from the end of the
        // alphabet to the start.
        String orderBy = MediaStore.Images.Media.DATE_ADDED;
        orderBy = (sortByDate) ? orderBy : MediaStore.Images.Media.DISPLAY_NAME;

        orderBy += " DESC";
        // In the files table, only rows of image or video media type within the chosen buckets
        // are selected.
        if (videoFiles) {
            bucketFilter = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                    " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO +
                    ") AND " + bucketFilter;
        }

        // A null cursor skips the loop below and adds nothing.
        Cursor cursor = getContext().getContentResolver().query(uri, (videoFiles) ? projVideo : projImages, bucketFilter,
                null, orderBy);

        while (cursor != null && cursor.moveToNext()) {

            Uri fileUri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            // read the orientation from the cursor
            int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
            boolean isVideoFile = false;
            // MEDIA_TYPE is only projected for the files query, so an images-only load marks every
            // item as not video.
            if (videoFiles) {
                int fileType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                isVideoFile = (fileType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) ? true : false;
            }

            // add the image to the adapter
            adapter.add(new Image(fileUri, orientation, isVideoFile));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Must run before a new loadImages, which only appends.
     */
    public void clearImages() {
        adapter.clear();
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Clears, switches the order, then reruns loadImages with the stored bucket ids and video
     * flag, so it relies on an earlier load having set them.
     */
    public void setSortByDate(boolean sortByDate) {
        clearImages();
        this.sortByDate = sortByDate;
        loadImages("", bucketIds, videoFiles);
    }
}
