/*
 * Crop panel that pairs an EditCropView ratio strip with a CropImageView owned by the caller.
 * setupCropView must run before any button press or ratio pick, since each of them uses the stored
 * cropView. A pick in the strip switches the crop mode through setCrop. Ok turns the library's
 * crop rectangle into fractions and hands them to onCropped, then empties and hides the crop view
 * before onOk.
 */
package cylerel.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cylerel.MyTextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.midevan.bookeditor.R;

/**
 * Panel that drives the CropImageView passed to setupCropView. Ok reports the crop as fractions of
 * the bitmap; cancel keeps the crop there was.
 */
public class ProcessCrop extends FrameLayout {

	public static interface OnProcessPanelListener {
		void onOk();

		void onCropped(RectF value);

		void onCancel();
	}

	private OnProcessPanelListener listener;
	/**
	 * Strip selection given to setValue; cancel returns the strip to it.
	 */
	private int savedCrop;
	private int defaultCrop = 0;

	public ProcessCrop(Context context) {
		super(context);
		initView(context);
	}

	public ProcessCrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.edit_crop, this);

		findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				int width = cropView.getImageBitmap().getWidth();
				int height = cropView.getImageBitmap().getHeight();
				
				// crop rectangle relative to the bitmap size
				RectF crop = cropView.getActualCropRect();
				RectF normalizedCrop = new RectF();
				// crop holds floats, so these are float divisions: a 400x300 bitmap cropped to
				// (100, 75, 300, 225) becomes (0.25, 0.25, 0.75, 0.75).
				normalizedCrop.left = crop.left / width;
				normalizedCrop.top = crop.top / height;
				normalizedCrop.right = crop.right / width;
				normalizedCrop.bottom = crop.bottom / height;
				
				if (listener != null) {
					listener.onCropped(normalizedCrop);
				}
				
				// The crop view is cleared and hidden only after onCropped has received the crop,
				// and before onOk.
				cropView.setImageResource(R.drawable.empty);
				cropView.setVisibility(View.GONE);
				
				if (listener != null) {
					listener.onOk();
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setImageResource(R.drawable.empty);
				cropView.setVisibility(View.GONE);
				
				((EditCropView) findViewById(R.id.cropScrollView)).setCrop(savedCrop);
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		((EditCropView) findViewById(R.id.cropScrollView))
				.setOnCropChangeListener(new EditCropView.OnCropChangeListener() {

					@Override
					public void onCropChanged(int value) {
						// Passes the picked ratio to setCrop, which applies it to the crop view at
						// once.
						setCrop(value);
					}
				});
	}

	/**
	 * Maps an EditCropView ratio to a crop mode. CROP_NONE is free; the others are fixed width:height
	 * ratios. A value with no case leaves the current mode in place.
	 */
	private void setCrop(int ratio) {
		switch (ratio) {
		case EditCropView.CROP_NONE:
			cropView.setCropMode(CropImageView.CropMode.FREE);
			break;
		case EditCropView.RATIO_3_2:
			cropView.setCustomRatio(3, 2);
			break;
		case EditCropView.RATIO_4_3:
			cropView.setCustomRatio(4, 3);
			break;
		case EditCropView.RATIO_5_4:
			cropView.setCustomRatio(5, 4);
			break;
		case EditCropView.RATIO_1_1:
			cropView.setCustomRatio(1, 1);
			break;
		case EditCropView.RATIO_4_5:
			cropView.setCustomRatio(4, 5);
			break;
		case EditCropView.RATIO_3_4:
			cropView.setCustomRatio(3, 4);
			break;
		case EditCropView.RATIO_2_3:
			cropView.setCustomRatio(2, 3);
			break;
		}
	}
	
	private CropImageView cropView;
	
	/**
	 * Shows the given view with the bitmap on black and handles hidden, and starts it in free
	 * mode. The view is kept for the buttons and for setCrop.
	 */
	public void setupCropView(CropImageView cropView, Bitmap bitmap) {
		cropView.setVisibility(View.VISIBLE);
		cropView.setImageBitmap(bitmap);
		cropView.setBackgroundColor(0xFF000000);
		cropView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
		cropView.setHandleSizeInDp(16);
		this.cropView = cropView;
		this.cropView.setCropMode(CropImageView.CropMode.FREE);
	}

	/**
	 * Reads the strip's current selection, not the crop rectangle.
	 */
	public int getValue() {
		return ((EditCropView) findViewById(R.id.cropScrollView)).getCrop();
	}


	public void setLabel(String text) {
		((MyTextView) findViewById(R.id.textView)).setText(text);
		((MyTextView) findViewById(R.id.textView)).setLetterSpacing(4);
	}

	public void setOnProcessPanelListener(OnProcessPanelListener listener) {
		this.listener = listener;
	}

	public void setValue(int value) {
		savedCrop = value;
	}

}
