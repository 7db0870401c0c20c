/*
 * Draws a row of five stars, filling the first `stars` slots with the filled drawable and the rest
 * with the empty one, and only after the view has been measured. setStars stores the count and
 * invalidates the view so onDraw repaints. Each draw decodes both drawables again and scales them
 * to square cells sized from the measured width and height.
 */
package net.dorlevik.toolkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.dorlevik.android.toolkit.R;

public class StarView extends View {
	private Paint paint = new Paint();
	private Bitmap light,gray;
	private int length;
	/**
	 * Stays -1 until setStars is called, so every slot draws empty; any value of 5 or more fills
	 * all five.
	 */
	private int stars = -1;
	private boolean measured = false;
	
	public StarView(Context context) {
		super(context);
	}

	public StarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStars(canvas);
	}
	
	public int getStars() {
		return stars;
	}
	public void setStars(int stars) {
		this.stars = stars;
		invalidate();
	}
	
	private void drawStars(Canvas canvas) {
		// Skipped before the first onMeasure, because the cell size comes from the measured size.
		if (!measured) return;
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		// Each cell is square, as wide as a fifth of the width but no taller than the view. For
		// example, 500x60 gives length 60 and startX (100-60)/2 = 20, so the stars start at x 20,
		// 80, 140, 200 and 260.
		length = Math.min(width / 5, height);
		
		int startX = (width / 5 - length) / 2;
		int startY = (height - length) / 2;
		
		Bitmap filled = BitmapFactory.decodeResource(getResources(),R.drawable.star_ratingbar_filled);
		Bitmap empty = BitmapFactory.decodeResource(getResources(),R.drawable.star_ratingbar_empty);
		light = Bitmap.createScaledBitmap(filled, length, length, false);
		gray = Bitmap.createScaledBitmap(empty, length, length, false);	
		filled.recycle();
		empty.recycle();
		
		for (int i = 0; i < 5; i++) {
			Bitmap star = gray;
			if (i < stars) {
				star = light;
			} 
			canvas.drawBitmap(star, startX + length * i, startY, paint);
		}
	}
	
	 @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	        measured = true;
	    }
}
