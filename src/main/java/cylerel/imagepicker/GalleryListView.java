/*
 * Builds the album list: one row per MediaStore bucket, showing its name, how many items it holds
 * and a cover thumbnail, and reports the chosen bucket to a listener. loadAlbums runs a single
 * query and groups the rows by bucket id in a map. It then sorts the albums by display name and
 * fills the adapter with one cover Image per album in that same order. getView and the click
 * handler look up the album by row position in the albums list, so that list and the adapter must
 * stay index aligned. All of this is built inside loadAlbums; init does nothing.
 */
package cylerel.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GalleryListView extends ListView {

    /**
     * Replaced on each loadAlbums call; holds one cover Image per album, in the same order as
     * albums.
     */
    private ImageGalleryAdapter adapter;
    private OnAlbumSelectedListener albumSelectedListener;
    /**
     * Album details read by row position in getView and the click handler; null until loadAlbums
     * runs.
     */
    private ArrayList<AlbumData> albums;

    class ViewHolder {
        Image image;
        ImageView thumbnail;
    }

    /**
     * Summary of one bucket: coverUri comes from the first row seen for that bucket, and
     * photoCount counts its rows.
     */
    private class AlbumData {
        public String bucketId;
        public Uri coverUri;
        public String displayName;
        /**
         * Starts at 1 because an AlbumData is created for the first row of its bucket; each later
         * row of that bucket adds one.
         */
        public int photoCount = 1;
        /**
         * Taken from the media type of the cover row only.
         */
        public boolean isVideo;

        public AlbumData(String bucketId, String displayName, Uri coverUri, boolean isVideo) {
            this.bucketId = bucketId;
            this.displayName = displayName;
            this.coverUri = coverUri;
            this.isVideo = isVideo;
        }
    }

    public class ImageGalleryAdapter extends ArrayAdapter<Image> {
        public ImageGalleryAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ImageView thumbnail;
            Image image;

            // A row layout is inflated only without a recycled view; the holder travels with the
            // view as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_gallery_thumbnail, null);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            image = getItem(position);
            // Position picks both the cover Image from the adapter and the AlbumData from albums,
            // which loadAlbums filled in the same order.
            AlbumData data = GalleryListView.this.albums.get(position);
            ((TextView) convertView.findViewById(R.id.album_name)).setText(data.displayName);
            // Exactly one item uses the singular string; otherwise the '#' in photos_count is
            // replaced by the number, so 5 items turn '#' into '5'.
            if (data.photoCount == 1) {
                ((TextView) convertView.findViewById(R.id.photos_count)).setText(R.string.photo_count);
            } else {
                ((TextView) convertView.findViewById(R.id.photos_count)).setText(getResources().getString(R.string.photos_count).replace("#",
                        "" + data.photoCount));
            }

            thumbnail = holder.thumbnail;

            // A recycled row already showing an equal Image keeps its thumbnail, while the name
            // and count above are set on every call.
            if (holder.image == null || !holder.image.equals(image)) {
                try {
                    thumbnail.setImageResource(R.drawable.no_media);
                    int size = (int) getResources().getDimension(R.dimen.list_item_width);
                    // The bitmap request size is at least 96 pixels.
                    if (size < 96) {
                        size = 96;
                    }
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if (image.isVideo) {
                        Bitmap b = ThumbnailUtils.createVideoThumbnail(image.uri.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                        thumbnail.setImageBitmap(b);
                    } else {
                        Glide.with(getContext())
                                .load("file://" + image.uri)
                                .placeholder(R.drawable.no_media)
                                .error(R.drawable.error)
                                .override(size, size).centerCrop()
                                .into(thumbnail);
                    }

                } catch (Exception e) {
                }
                holder.image = image;
            }

            return convertView;
        }
    }

    public interface OnAlbumSelectedListener {
        public void onAlbumSelected(String displayName, String bucketId);
    }

    public GalleryListView(Context context) {
        super(context);
        init();
    }

    public GalleryListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public void init() {
    }


    /**
     * Rebuilds albums and the adapter from scratch on every call, so a second call replaces the
     * old list instead of appending to it.
     */
    public void loadAlbums(boolean videoFiles) {
        albums = new ArrayList<>();
        adapter = new ImageGalleryAdapter(getContext());
        // In the layout editor no query runs and an empty adapter is set.
        if (!isInEditMode()) {
            Uri uri = null;

            String[] projImages = new String[]{
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            };

            String[] projVideo = new String[]{
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Files.FileColumns.MEDIA_TYPE
            };

            HashMap<String, AlbumData> buckets = new HashMap<String, AlbumData>();
            String selectionClause = null;

            // The files table holds images and videos together; the selection below keeps only
            // those two media types. If getting its uri throws, uri stays null and the exception
            // is printed.
            if (videoFiles) {
                try {
                    uri = MediaStore.Files.getContentUri("external");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            if (videoFiles) {
                selectionClause = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                        " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            }

            // Sorted by date taken, newest first, so the first row of each bucket, which becomes
            // its cover, is its most recent item.
            Cursor cursor = getContext().getContentResolver().query(
                    uri,
                    (!videoFiles) ? projImages : projVideo,
                    selectionClause, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            Log.i("ListingImages", " query count=" + (cursor != null ? cursor.getCount() : 0));

            if (cursor != null && cursor.moveToFirst()) {
                String bucketName;
                String bucketId;
                Uri fileUri;
                // When videoFiles is false this stays MEDIA_TYPE_IMAGE, so every album is marked
                // as not video.
                int mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                // Column indexes are looked up once before the loop; the MEDIA_TYPE column exists
                // only in the video projection, hence -1 otherwise.
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int mediaTypeColumn = videoFiles ? cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE) : -1;
                do {
                    bucketName = cursor.getString(bucketNameColumn);
                    bucketId = cursor.getString(bucketIdColumn);
                    fileUri = Uri.parse(cursor.getString(dataColumn));
                    if (videoFiles)
                        mediaType = cursor.getInt(mediaTypeColumn);
                    Log.i("ListingImages", " bucket=" + bucketName + "  file=" + fileUri.toString());

                    // Grouping step: an unseen bucket id creates an AlbumData from this row, and a
                    // known one only raises its count. For example rows A, A, B, A give A a count
                    // of 3 with the first A row as its cover, and B a count of 1.
                    if (buckets.containsKey(bucketId)) {
                        AlbumData albumData = buckets.get(bucketId);
                        if (albumData != null) {
                            albumData.photoCount++;
                        }
                    } else {
                        buckets.put(bucketId, new AlbumData(bucketId, bucketName, fileUri, (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)));
                    }

                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // HashMap iteration order is not defined, which is why albums is sorted below.
            for (AlbumData data : buckets.values()) {
                if (data.photoCount != 0)
                    albums.add(data);
            }

            try {
                // Orders albums by display name with String.compareTo, which compares character
                // codes, so uppercase names sort before lowercase ones. An exception thrown while
                // sorting is printed and loading continues.
                Collections.sort(albums, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareAlbums((AlbumData) o1, (AlbumData) o2);
                    }


                    private int compareAlbums(AlbumData data1, AlbumData data2) {
                        return data1.displayName.compareTo(data2.displayName);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            for (AlbumData data : albums) {
                // Walks the sorted list in order with the same photoCount check as the loop above,
                // so adapter position i holds the cover of albums.get(i); covers are added with
                // orientation 0.
                if (data.photoCount != 0)
                    adapter.add(new Image(data.coverUri, 0, data.isVideo));
            }
        }

        // The adapter and click listener are installed even in edit mode.
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The row position indexes albums directly, relying on its alignment with the
                // adapter.
                AlbumData data = albums.get(position);

                if (albumSelectedListener != null) {
                    albumSelectedListener.onAlbumSelected(data.displayName, data.bucketId);
                }

            }
        });
    }


    public void setOnAlbumSelectedListener(OnAlbumSelectedListener albumSelectedListener) {
        this.albumSelectedListener = albumSelectedListener;
    }
}
