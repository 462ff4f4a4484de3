/*
 * Draws a color swatch: a filled circle with a white outline, optionally topped by an add icon.
 * The two-argument constructor reads stroke widths, a diameter fraction and the add flag from
 * styled attributes. The setColor, selected and inactive setters each store a value and
 * invalidate, so onDraw redraws with it.
 */
package com.norvero.shapical;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.midevan.bookeditor.R;

public class ColorCircle extends View {
	public float strokeWidth;
	public float selectedWidth;
	public float diameter;
	public int color = Color.RED;
	public boolean inactive = false;
	public boolean selected = false;

	private boolean addColor;
	private Bitmap addWhite;
	private Bitmap addBlack;

	public ColorCircle(Context context) {
		super(context);
	}

	public ColorCircle(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorCircle, 0, 0);

		try {
			// attribute order: strokeWidth, selectedWidth, diameter, addColor
			strokeWidth = array.getDimensionPixelSize(0, 0);
			selectedWidth = array.getDimensionPixelSize(1, 0);
			diameter = array.getFloat(2, 1);
			addColor = array.getBoolean(3, false);
			// With the add flag the two icon bitmaps are decoded once here, and the fill starts
			// transparent.
			if (addColor) {
				addWhite = BitmapFactory.decodeResource(getResources(), R.drawable.add);
				addBlack = BitmapFactory.decodeResource(getResources(), R.drawable.add_black);
				color = Color.TRANSPARENT;
			}
		}
		catch (Throwable t) {}
		finally {
			// Runs even when reading fails, so any fields assigned before the failure keep their
			// values.
			array.recycle();
		}
	}

	public void inactive(boolean value) {
		inactive = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = canvas.getWidth();

		final Paint p = new Paint();
		p.setColor(color);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(selected ? selectedWidth : strokeWidth);
		p.setAntiAlias(true);
		// Example: diameter 1 and width 100 give dw 100, dc 0 and the oval (0,0,100,100); when
		// inactive, dw is 90, dc 10 and the oval (10,10,90,90).
		float dw = diameter * w * (inactive ? 0.9f : 1);
		float dc = w - dw;
		RectF rect = new RectF(dc, dc, dw, dw);
		canvas.drawOval(rect, p);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.WHITE);
		canvas.drawOval(rect, p);

		if (addColor) {
			p.reset();
			p.setAntiAlias(true);
			ColorM.HSL hsl = new ColorM.HSL(color);
			// addBlack is drawn when hsl.l exceeds 0.5, otherwise addWhite. Its box is shrunk by
			// 0.9 again, so dw 90 becomes 81 and dc 19.
			Bitmap add = hsl.l > 0.5 ? addBlack : addWhite;
			dw *= 0.9f;
			dc = w - dw;
			canvas.drawBitmap(add, new Rect(0, 0, add.getWidth(), add.getHeight()), new RectF(dc, dc, dw, dw), p);
		}
	}

	public void selected(boolean value) {
		selected = value;
		invalidate();
	}

	public void setColor(int value) {
		color = value;
		invalidate();
	}
}
