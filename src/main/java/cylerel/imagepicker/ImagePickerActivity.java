/*
 * Runs a two-screen media picker: an album list and a grid of one album's items, plus a strip of
 * the currently selected thumbnails. The activity is the listener for both views. A chosen album
 * loads the grid and animates it in, and grid taps add or remove items in selectedImages and in
 * the strip, up to the limit read from the intent. The strip's child views carry the item uris as
 * tags and keep the selection order, which the Done button turns into parallel uri and is-video
 * arrays in the result intent. Back, and the on-screen back button, return from the grid to the
 * album list before closing.
 */
package cylerel.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImagePickerActivity extends AppCompatActivity implements GalleryGridView.OnActionListener,
        GalleryListView.OnAlbumSelectedListener {


    /**
     * Result extras: a Uri array and a boolean array of equal length, where entry i tells whether
     * uri i is a video.
     */
    public static final String EXTRA_SELECTED_IMAGE_URIS = "imagepicker.extra.selected_image_uris";
    public static final String EXTRA_SELECTED_IMAGE_TYPES = "imagepicker.extra.selected_image_types";

    /**
     * Input extras: the maximum number of selectable items, defaulting to Integer.MAX_VALUE, and
     * whether videos are listed alongside images, defaulting to false.
     */
    public static final String EXTRA_SELECTION_LIMIT = "imagepicker.extra.selection_limit";
    public static final String EXTRA_VIDEO_FILES = "imagepicker.extra.video_files";

    private static final String TAG = ImagePickerActivity.class.getSimpleName();
    private int selectionLimit = Integer.MAX_VALUE;
    /**
     * Created in onCreate as a HashSet, so whether add accepts an item depends on Image equality,
     * while the selection checks below compare by uri.
     */
    private Set<Image> selectedImages;

    private boolean videoFiles = false;


    private LinearLayout selectedContainer;
    private TextView emptyText;

    private Button cancelButton;
    private Button doneButton;

    /**
     * Shared by Done and Cancel; every click ends with finish().
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.action_btn_done) {
                Uri[] selectedImageUris = new Uri[selectedImages.size()];
                // Allocated to the same length. Each entry is true when the item at the same
                // index is a video.
                boolean[] selectedImageType = new boolean[selectedImages.size()];

                // Walks the strip rather than the set because the strip keeps the order in which
                // items were selected and the set has none. The arrays are sized from the set, and
                // onImageSelected and onImageDeselected add or remove a strip child alongside each
                // set change.
                int count = selectedContainer.getChildCount();
                for (int index = 0; index < count; index++) {
                    selectedImageUris[index] = (Uri) selectedContainer.getChildAt(index).getTag();
                    // Finds the type for this uri by scanning the set; an unmatched uri leaves the
                    // entry false.
                    for (Image img : selectedImages) {
                        if (img.uri.equals(selectedImageUris[index])) {
                            selectedImageType[index] = img.isVideo;
                            break;
                        }
                    }
                }

                // With nothing selected, Done reports RESULT_CANCELED rather than an empty result.
                if (count > 0) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SELECTED_IMAGE_URIS, selectedImageUris);
                    data.putExtra(EXTRA_SELECTED_IMAGE_TYPES, selectedImageType);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
            } else if (v.getId() == R.id.action_btn_cancel) {
                setResult(Activity.RESULT_CANCELED);
            }

            finish();
        }
    };

    /**
     * Slides the grid out and the album list in; the list is made visible at once so both
     * animations run together.
     */
    private void showAlbums() {
        findViewById(R.id.gallery_list).setVisibility(View.VISIBLE);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.photogrid_out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((TextView) findViewById(R.id.album_title)).setText(R.string.album);
                // The grid is hidden and emptied only after its exit animation, so the next album
                // starts from an empty adapter, since loadImages appends.
                findViewById(R.id.gallery_grid).setVisibility(View.GONE);
                GalleryGridView view = (GalleryGridView) findViewById(R.id.gallery_grid);
                view.clearImages();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.gallery_grid).startAnimation(out);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.album_in);
        findViewById(R.id.gallery_list).startAnimation(animation);
    }

    @Override
    public void onAlbumSelected(final String title, String bucketId) {
        GalleryGridView galleryGrid = (GalleryGridView) findViewById(R.id.gallery_grid);
        // Images are loaded before the grid becomes visible and animates in; the title changes
        // when the list's exit animation ends.
        galleryGrid.loadImages(title, bucketId, videoFiles);
        findViewById(R.id.gallery_grid).setVisibility(View.VISIBLE);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.album_out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((TextView) findViewById(R.id.album_title)).setText(title);
                findViewById(R.id.gallery_list).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.gallery_list).startAnimation(out);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.photogrid_in);
        findViewById(R.id.gallery_grid).startAnimation(animation);
    }

    @Override
    public boolean onImageSelected(Image image) {
        // The limit is checked before adding: with a limit of 3 and 3 items selected, a fourth tap
        // shows the toast and returns false, so the grid shows no overlay for it.
        if (selectedImages.size() == selectionLimit) {
            String overLimitMessage = selectionLimit + " images selected already";
            Toast.makeText(this, overLimitMessage, Toast.LENGTH_SHORT).show();
            return false;
        }

        // A strip thumbnail is added only when the set actually grew; its tag stores the uri that
        // Done and onImageDeselected read back.
        if (selectedImages.add(image)) {
            View wrapper = LayoutInflater.from(this).inflate(R.layout.list_item_selected_thumbnail, null);
            ImageView selectedImageView = (ImageView) wrapper.findViewById(R.id.selected_photo);
            wrapper.setTag(image.uri);

            // 60dp converted to pixels for the current display, for example 120 px at a density of
            // 2.0; the Glide request below asks for at least 96 px.
            int selectedImageSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());

            try {
                selectedImageView.setImageResource(R.drawable.no_media);
                int size = Math.max(selectedImageSize, 96);
                selectedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (image.isVideo) {
                    Bitmap b = ThumbnailUtils.createVideoThumbnail(image.uri.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                    selectedImageView.setImageBitmap(b);
                } else {
                    Glide.with(this)
                            .load("file://" + image.uri)
                            .placeholder(R.drawable.no_media)
                            .error(R.drawable.error)
                            .override(size, size).centerCrop()
                            .into(selectedImageView);
                }
            } catch (Exception e) {
            }

            selectedContainer.addView(wrapper);
            // The layout params are applied after the view is added, giving each strip thumbnail a
            // fixed square size.
            selectedImageView.setLayoutParams(new FrameLayout.LayoutParams(selectedImageSize, selectedImageSize));

            // Swaps the empty message for the strip once something is selected.
            if (selectedImages.size() >= 1) {
                selectedContainer.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean isImageSelected(Image image) {
        // Matches by uri, not by Image equality, so an Image created again for the same file still
        // counts as selected after the grid reloads.
        Iterator<Image> iterator = selectedImages.iterator();
        while (iterator.hasNext()) {
            Image img = iterator.next();
            if (img.uri.equals(image.uri)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onImageDeselected(Image image) {
        // Stops right after remove so the iterator is not advanced after the set has changed.
        Iterator<Image> iterator = selectedImages.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            Image img = iterator.next();
            if (img.uri.equals(image.uri)) {
                selectedImages.remove(img);
                removed = true;
                break;
            }
        }

        if (removed) {
            // Removes the first strip child whose tagged uri matches.
            for (int index = 0; index < selectedContainer.getChildCount(); index++) {
                View child = selectedContainer.getChildAt(index);
                Uri childUri = (Uri) child.getTag();
                if (childUri.equals(image.uri)) {
                    selectedContainer.removeViewAt(index);
                    break;
                }
            }

            // With the last item gone, the strip is hidden and the empty message returns.
            if (selectedImages.size() == 0) {
                selectedContainer.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // While the grid is showing, Back returns to the album list instead of leaving the
        // activity.
        if (findViewById(R.id.gallery_grid).getVisibility() == View.VISIBLE)
            showAlbums();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);

        selectedContainer = (LinearLayout) findViewById(R.id.selected_photos_container);
        emptyText = (TextView) findViewById(R.id.selected_photos_empty);
        cancelButton = (Button) findViewById(R.id.action_btn_cancel);
        doneButton = (Button) findViewById(R.id.action_btn_done);
        // Created before any listener is registered, so callbacks always find a set.
        selectedImages = new HashSet<Image>();

        cancelButton.setOnClickListener(actionClickListener);
        doneButton.setOnClickListener(actionClickListener);

        // Limit and video flag are read before loadAlbums so the album query already uses the
        // video setting.
        selectionLimit = getIntent().getIntExtra(EXTRA_SELECTION_LIMIT, Integer.MAX_VALUE);
        videoFiles = getIntent().getBooleanExtra(EXTRA_VIDEO_FILES, false);

        GalleryListView listView = (GalleryListView) findViewById(R.id.gallery_list);
        listView.setOnAlbumSelectedListener(this);
        ((GalleryGridView) findViewById(R.id.gallery_grid)).setOnActionListener(this);

        listView.loadAlbums(videoFiles);

        // The album list is the starting screen; the grid stays hidden until an album is picked.
        findViewById(R.id.gallery_grid).setVisibility(View.GONE);
        // The on-screen back button mirrors onBackPressed, but calls finish() directly when no
        // grid is shown.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.gallery_grid).getVisibility() == View.VISIBLE)
                    showAlbums();
                else
                    finish();
            }
        });
        // Shows the sort menu; each sort choice hides it again after reloading the grid.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.sort_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryGridView) findViewById(R.id.gallery_grid)).setSortByDate(false);
                // The grid has already been cleared and reloaded by name through setSortByDate
                // before the menu is hidden.
                findViewById(R.id.layout_menu).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.sort_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryGridView) findViewById(R.id.gallery_grid)).setSortByDate(true);
                findViewById(R.id.layout_menu).setVisibility(View.GONE);
            }
        });

        ((TextView) findViewById(R.id.album_title)).setText(R.string.album);
    }

}
