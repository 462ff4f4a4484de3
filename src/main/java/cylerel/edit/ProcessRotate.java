/*
 * Straighten panel that takes over an ImageView and GridView owned by the caller. A button turns
 * the image in 90 degree steps and a RotateSlider tilts it by a fine angle. On each change,
 * updateImage rebuilds the image matrix: it fits the turned bitmap into the view, zooms so the
 * tilted image still covers the crop region, then tilts it about the view centre. The grid region
 * is recomputed only after bind or a 90 degree turn. Ok reports both angles through onRotated, and
 * both ok and cancel restore the first matrix and hide both views.
 */
package cylerel.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cylerel.ImageTools;
import cylerel.MyTextView;
import cylerel.RotateSlider;

import com.midevan.bookeditor.R;

public class ProcessRotate extends FrameLayout {

	public static interface OnProcessPanelListener {
		void onOk();

		void onRotated(int finalBaseRotation, float finalRotation);

		void onCancel();
	}

	private OnProcessPanelListener listener;
    /**
     * Crop as fractions of the bitmap, or null for the whole image; set by bind.
     */
    private RectF normalizedCrop;
    private boolean regionComputed = false;
	private int baseRotation = 0;
	private float straightenAngle = 0;

	public ProcessRotate(Context context) {
		super(context);
		initView(context);

	}

	public ProcessRotate(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	/**
	 * Shows one decimal place, with a plus sign only above zero: 2.5 shows +2.5, -3 shows -3.0 and
	 * 0 shows 0.0.
	 */
	private void updateAngleLabel() {
		String text = String.format("%.1f", straightenAngle);
		if (straightenAngle > 0.f) {
			text = "+" + text;
		}
		((TextView) findViewById(R.id.textValue)).setText(text);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.edit_straighten, this);

		findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRotated(baseRotation, straightenAngle);
				}
				
				imageView.setImageMatrix(baseMatrix);
				imageView.setImageResource(R.drawable.empty);
				imageView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				
				if (listener != null) {
					listener.onOk();
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView.setImageMatrix(baseMatrix);
				imageView.setImageResource(R.drawable.empty);
				imageView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		((RotateSlider) findViewById(R.id.seekBar))
				.setOnValueChangeListener(new RotateSlider.OnValueChangeListener() {
					@Override
					public void onValueChanged(float value) {
                        straightenAngle = value;
						updateAngleLabel();
                        updateImage();
					}
				});
		
		findViewById(R.id.button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cycles through 0, 90, 180, 270 and back to 0, and marks the grid region for
				// recomputation in the new orientation.
				baseRotation += 90;
				baseRotation %= 360;
				
				regionComputed = false;
				updateImage();
			}
		});
	}

	/**
	 * Image matrix captured the first time updateImage runs, before it sets its own; ok and cancel
	 * put it back.
	 */
	private Matrix baseMatrix;
	private ImageView imageView;
	private Bitmap sourceBitmap;
    private Rect cropRect;
    private GridView gridView;

    private void updateImage() {
    	int rotated_width = 0;
		int rotated_height = 0;
		if (baseRotation == 90 || baseRotation == 270) {
			rotated_width = sourceBitmap.getHeight();
			rotated_height = sourceBitmap.getWidth();
		} else {
			rotated_width = sourceBitmap.getWidth();
			rotated_height = sourceBitmap.getHeight();
		}
		
    	if (!regionComputed) {
    		int width, height;
    		// Fits the turned image by width when it is wider, otherwise by height. A 400x300
    		// bitmap in a 1000x800 view gets width 1000 and height 1000*300/400 = 750, so left is
    		// 0 and top is 25.
    		if (rotated_width > rotated_height) {
    			height = imageView.getWidth() * rotated_height / rotated_width;
    			width = imageView.getWidth();
    		} else {
    			width = imageView.getHeight() * rotated_width / rotated_height;
    			height = imageView.getHeight();
    		}
    		
    		int left = (imageView.getWidth() - width) / 2;
        	int top = (imageView.getHeight() - height) / 2;
            cropRect = new Rect(left, top, left + width - 1, top + height - 1);
        
            if (normalizedCrop == null) {
                gridView.setRegion(cropRect);
            } else {
            	// Maps the normalized crop into the turned frame.
            	RectF screenCrop = ImageTools.turnCrop(normalizedCrop, baseRotation);
            	
            	Rect absoluteCrop = new Rect();
            	// Fractions are scaled by the fitted region's size and offset by its corner to
            	// give view pixels.
            	absoluteCrop.left = (int) (screenCrop.left * cropRect.width()) + left;
            	absoluteCrop.right = (int) (screenCrop.right * cropRect.width()) + left;
            	absoluteCrop.top = (int) (screenCrop.top * cropRect.height()) + top;
            	absoluteCrop.bottom = (int) (screenCrop.bottom * cropRect.height()) + top;
            	
            	gridView.setRegion(absoluteCrop);
            }
            
            regionComputed = true;
    	}
            
    
		float rotation = baseRotation + this.straightenAngle;

		float imgShort = 0;
		float theta = 0;
		float imgWidth = cropRect.width();
		float imgHeight = cropRect.height();
		if (imgWidth < imgHeight) {
			theta = (float) Math.atan(imgHeight / imgWidth);
			imgShort = imgWidth;
		} else {
			theta = (float) Math.atan(imgWidth / imgHeight);
			imgShort = imgHeight;
		}

		// zoom needed so the straightened image still covers the crop region
		double dx = Math.pow(imgWidth / 2, 2);
		double dy = Math.pow(imgHeight / 2, 2);
		float diagonal = (float) Math.sqrt(dx + dy);
		// theta is atan(long/short), and ratio is half the short side over cos(theta - |angle|).
		// At angle 0 that ratio equals the half diagonal, so scale is 1. For a square at 10
		// degrees, ratio is about 0.61 of the side against a half diagonal of 0.707, so scale is
		// about 1.16.
		float ratio = imgShort / 2 / (float) Math.cos(theta
				- Math.abs(Math.toRadians(straightenAngle)));
		float scale = diagonal / ratio;

		Matrix current = imageView.getImageMatrix();
		if (baseMatrix == null) {
			baseMatrix = new Matrix(current);
		}
		Matrix prev = new Matrix(baseMatrix);
		Matrix matrix = new Matrix();

		float f = Math.min((float) imageView.getWidth() / rotated_width,
				(float) imageView.getHeight() / rotated_height);
		int deltaX = (int) ((imageView.getWidth() - (f * rotated_width)) * 0.5f + 0.5f);
		int deltaY = (int) ((imageView.getHeight() - (f * rotated_height)) * 0.5f + 0.5f);

		// Moves the bitmap centre to the origin so the fit scale and the base rotation act about
		// it, then shifts the result to the view centre.
		matrix.postTranslate(-sourceBitmap.getWidth() / 2,
				-sourceBitmap.getHeight() / 2);
		matrix.postScale(f, f);
		matrix.postRotate(baseRotation, 0f, 0f);
		matrix.postTranslate((imageView.getWidth() - rotated_width) / 2
				+ rotated_width / 2, (imageView.getHeight() - rotated_height)
				/ 2 + rotated_height / 2);

		// Scaling about the origin and then shifting by half the view size times (1 - scale) is a
		// zoom about the view centre.
		float delta_x = imageView.getWidth() / 2
				* (1 - scale);
		float delta_y = imageView.getHeight() / 2
				* (1 - scale);
		matrix.postScale(scale, scale);
		matrix.postTranslate(delta_x, delta_y);

		// The fine tilt comes last and turns about the view centre, so the centred image stays in
		// place.
		matrix.postRotate(straightenAngle, imageView.getWidth()/2, imageView.getHeight()/2);

		imageView.setImageMatrix(matrix);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }
    
    public void restoreState(int rotation, float angle) {
    	baseRotation = rotation;
    	straightenAngle = angle;
    	((RotateSlider) findViewById(R.id.seekBar)).setValue(straightenAngle);
    }
    
    /**
     * Resets both angles, shows the bitmap and grid, and stores the crop. updateImage waits for
     * the next layout pass so it uses the view's laid-out size, and the listener removes itself so
     * it runs once.
     */
    public void bind(ImageView imageView, GridView gridView, Bitmap bitmap, RectF crop) {
    	baseRotation = 0;
    	straightenAngle = 0;
    	((RotateSlider) findViewById(R.id.seekBar)).setValue(0);
    	
    	this.imageView = imageView;
    	this.gridView = gridView;
    	
    	imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(bitmap);
		sourceBitmap = bitmap;
		imageView.setBackgroundColor(0xFF000000);
		
		gridView.setVisibility(View.VISIBLE);
		gridView.setDrawBorder(true);
		
		this.normalizedCrop = crop;
		this.regionComputed = false;
		
		updateAngleLabel();
    	
    	this.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				ProcessRotate.this.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				updateImage();
			}
		});
    }

    public int getStraightenBaseRotation() {
        return baseRotation;
    }

    public float getStraightenRotation() {
        return straightenAngle;
    }

	public void setLabel(String text) {
		((MyTextView) findViewById(R.id.textView)).setText(text);
		((MyTextView) findViewById(R.id.textView)).setLetterSpacing(4);
	}

	public void setOnProcessPanelListener(OnProcessPanelListener listener) {
		this.listener = listener;
	}

}
