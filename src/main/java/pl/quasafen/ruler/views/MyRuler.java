package pl.quasafen.ruler.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import android.icu.text.DecimalFormat;

import pl.quasafen.ruler.R;
import pl.quasafen.ruler.core.FontUtils;
import pl.quasafen.ruler.core.Utils;

public class MyRuler extends SeekBar {

	/**
	 * Thumb width in dp
	 */
	private static final float THUMB_WIDTH = 4f;
	/**
	 * Drawable height for the slider, in dp
	 */
	private static final float THUMB_HEIGHT = 25f;
	/**
	 * Text margin top
	 */
	private static final int TEXT_MARGIN_TOP = 6; // dp
	private static final float TEXT_SIZE = 10.86f; // sp
	/**
	 * Touch slop in dp, scaled by dpi in onTouchEvent.
	 */
	int THRESH_X = 10, THRESH_Y = 20;
	float eventStartX, eventStartY;
	boolean isPressed = false;
	public int dividerHeight = 25; // height of devider if not an exponent point in dp
	public int dividerWidth = 2; // width of divider in dp
	public int dividerHeightBig = 25; // height of devider if it is an exponent point in dp
	public int widthDividerBig = 2; // width of divider if it is an exponent point in dp
	public int widthRuler = 0; // width of ruler in px - set dynamically
	public int heightRuler = 0; // height of ruler in px - set dynamically
	public float stepSize = 0.05f; // step size
	public int bigStepMultiplier = 10; // draw big step text every x steps
	public float startVal = 0.0f;
	public float stopVal = 1.0f;
	public float dpi = 1.5f; // draws in pixels, this will multiply default dp by this factor
	public boolean rotate = true; // if text is to be vertical (true), or horizontal
	private boolean isAllowedToSlide = false;
	/**
	 * Array of values different to startVal and stopVal
	 */
	private float[] valuesArray;

	private Bitmap bmpCachedImage;

	/**
	 * Pre-generated images of the dividers for better scrolling performance.
	 */
	private Bitmap bmpGrade;

	/**
	 * Custom painter for our dividers
	 */
	private Paint paint;

	// ---------------------------------------------------------------------------

	public MyRuler(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		// determine density and update with it
		this.dpi = Utils.getDensity(ctx);
        Resources res = ctx.getResources();
		final int thumbW = Math.round(THUMB_WIDTH * dpi);
		final int thumbH = Math.round(THUMB_HEIGHT * dpi);

        Bitmap bmpThumb = Utils.getNinepatch(R.drawable.bg_ruler_thumb, thumbW, thumbH, ctx);
        Drawable newThumb = new BitmapDrawable(res, bmpThumb);


		// The divider height reuses the thumb height, so dividerHeight and dividerHeightBig do not
		// affect the drawn marks.
		bmpGrade = Utils.getNinepatch(R.drawable.bg_ruler_grade, (int) (dividerWidth * dpi), thumbH, ctx);

        newThumb.setBounds(0, 0, newThumb.getIntrinsicWidth(), newThumb.getIntrinsicHeight());
        setThumb(newThumb);

		// Initialize the paint, set values
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(FontUtils.boldFont(ctx));
		paint.setTextSize(TEXT_SIZE * dpi);


	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The divider image is released at detach, so a reattached ruler makes it again.
		if (bmpGrade.isRecycled()) {
			bmpGrade = Utils.getNinepatch(R.drawable.bg_ruler_grade, (int) (dividerWidth * dpi), Math.round(THUMB_HEIGHT * dpi), getContext());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		bmpGrade.recycle();
		invalidateCache();
	}

	// ---------------------------------------------------------------------------

    @Override
 	protected synchronized void onDraw(Canvas canvas) {
        // The dividers are drawn once into a cached bitmap sized from the last measure;
        // invalidateCache drops it when the values change. widthRuler and heightRuler must be
        // above zero by this point, or createBitmap fails.
        if (bmpCachedImage == null) {
            bmpCachedImage = Bitmap.createBitmap(widthRuler, heightRuler, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpCachedImage);

            if (valuesArray == null) {
                drawDividersFine(c);
            } else {
                drawDividersArray(c);
            }
        }
        canvas.drawBitmap(bmpCachedImage, 0, 0, paint);

 		// Draws the SeekBar track and thumb over the cached dividers.
 		super.onDraw(canvas);
 	}

	// ---------------------------------------------------------------------------

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		// Update with our wanted size
		heightRuler = getMeasuredHeight();
        widthRuler = getMeasuredWidth();
		// a new size needs the dividers drawn again
		if (bmpCachedImage != null && (bmpCachedImage.getWidth() != widthRuler || bmpCachedImage.getHeight() != heightRuler)) {
			invalidateCache();
		}

		Utils.log("measured width %d, height %d", widthRuler, heightRuler);
	}

	// ---------------------------------------------------------------------------

    /**
     *
     * @return value of slider position
     */
	public float getValue() {
        if (valuesArray == null) {
            // For example, startVal 0, stopVal 1, progress 500 and max 1000 gives 0.5; a max of 0
            // here would divide by zero.
            return startVal + ((stopVal - startVal) * getProgress() / getMax());
        } else {
            // Relies on progress being kept in 0..length-1 by setValuesArray.
            return valuesArray[getProgress()];
        }
	}

	/**
	 * Set a new value. The listeners will be called if changed from
	 * current.
     * @return corrected value, that is closest to new value. If not matching, value will be corrected to closest.
	 */
	public float setValue(float v) {

        float ret;
        if (valuesArray != null) {
            // update progress to possible closest values
            float d = -Float.MAX_VALUE;
            int ii = 0;

            // we have to find closest point to this value
            for (int i = 0; i < valuesArray.length; ++i) {
                float dd = valuesArray[i] - v;
                // if we havent found anything, becouse all values are negative and we look for positive one, lets find
                // lowest of them
                if (d < 0 && dd > d) {
                    d = dd;
                    ii = i; // found a valid entry (first one) but keep looking if one is closer
                }

                // if current entry is positive, and delta is shorter than previous one (from neg to positive change)
                if (d >= 0 && dd > 0 && dd < d) {
                    d = dd;
                    ii = i;
                }
            }

            setProgress(ii);
            ret = valuesArray[ii];
        } else {
            // clamp value to the ruler range
            if (v < startVal) {
                v = startVal;
            } else if (v > stopVal) {
                v = stopVal;
            }

            // For example, startVal 0, stopVal 1, v 0.25 and max 1000 gives progress 250.
            int progress = Math.round(((v - startVal) / (stopVal - startVal)) * getMax());
            setProgress(progress);
            ret = v;
        }

        return ret;
	}

	// ---------------------------------------------------------------------------

	/*
	* Set custom values to be used instead of propoertional, for exaple
	* to allow only few values. If to be disabled, null should be passed
	* to this method, also after disabling, setValue() has to be called
	* since this changes progress internally in seekbar. <b>After calling
	* this method setMax should not be called</b>
	* of course if arrays needs to be changed, just call this method with new table
	*/
	public void setValuesArray(float[] values) {
		// disable if null
        valuesArray = values;

		if (values == null) {
			setMax(1000);
		} else {
			// Resetting max to 0 first clamps the current progress to 0, so a stale progress from
			// the old range is never kept when the new max is applied.
			setMax(0);
			// Progress maps directly to an index into valuesArray, so max is the last index; an
			// empty array gives a max of -1.
			setMax(valuesArray.length - 1);
		}

        // clear cached image since values are different
        invalidateCache();
	}


	// ---------------------------------------------------------------------------


	/**
	 * Sliding starts only after the horizontal movement exceeds a threshold;
	 * a larger vertical movement is left to the parent. A tap without sliding
	 * snaps to the tapped position.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = true;
		float threshX = THRESH_X * dpi;
		float threshY = THRESH_Y * dpi;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isPressed = true;
			eventStartX = event.getX();
			eventStartY = event.getY();
			isAllowedToSlide = false;
		} else {
			if (event.getAction() == MotionEvent.ACTION_MOVE && isPressed) {
				if (Math.abs(event.getX() - eventStartX) > threshX) {
					// enter sliding mode
					isPressed = false;
					// The move is rewritten as a down so the SeekBar starts a drag from this
					// point, as if the touch had begun here.
					event.setAction(MotionEvent.ACTION_DOWN);
					isAllowedToSlide = true;
					// execute slide, pass the event
					return super.onTouchEvent(event);
				} else if (Math.abs(event.getY() - eventStartY) > threshY) {
					// problem: vertical movement, no slide, no press
					isPressed = false;
					isAllowedToSlide = false;
					// not handling, propagates to scrollview
					return false;
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP && isPressed) {
				// seems we haven't started sliding, handle here
				isPressed = false;
				// A tap is replayed as a down and then the up, so the SeekBar jumps the thumb to
				// the tapped position and ends its tracking.
				event.setAction(MotionEvent.ACTION_DOWN);
				super.onTouchEvent(event);
				event.setAction(MotionEvent.ACTION_UP);
				res = super.onTouchEvent(event);
			}
			else if (isAllowedToSlide) {
				// sliding allowed, pass for handling
				res = super.onTouchEvent(event);
			} else {
				// Returning false hands events that are neither a tap nor a confirmed slide to the
				// parent.
				res = false; // not handled here
			}
		}

		return res;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Draw the dividers
	 */
	private void drawDividersFine(Canvas canvas) {
		int width, num, pad;
		float widthTotal, x, y;
		Utils.log("drawing width %d, height %d", widthRuler, heightRuler);
		// get value span
		widthTotal = stopVal - startVal;
		pad = this.getPaddingLeft();

		// start x at left padding
		x = 0 + pad;
		y = 0; // y

		width = widthRuler - pad - this.getPaddingRight(); // all width less paddings

		// get number of marks
		num = (int) (widthTotal / stepSize) + 1;
		// and calculate width of a single mark
		float sW = (float) width / widthTotal * stepSize;

		// remove half of the marker size from x
		x = x - THUMB_WIDTH * dpi / 2;

		paint.setColor(Color.argb(255, 95, 95, 95));

		for (int i = 0; i < num; i++) {
			int stepX = (int) (i * sW + x);
			// The last mark always gets a label, even when it does not fall on a bigStepMultiplier
			// boundary.
			if (i % bigStepMultiplier == 0 || i == num - 1) {
				// draw bigger divider
				y = 0;
				int heightDividerBigPx = (int) (dividerHeightBig * this.dpi);

				canvas.drawBitmap(bmpGrade, stepX, y, paint);
				// write number on it
				drawNumber(startVal + (i * stepSize), stepX, (int) (y + heightDividerBigPx), canvas);
			} else {
				// After this, the colour stays dark for later big marks as well, because only
				// drawNumber and the start of the method set it again.
				paint.setColor(Color.argb(255, 53, 53, 53));
				y = 0;
				canvas.drawBitmap(bmpGrade, stepX, y, paint);
			}
		}

	}

    public void invalidateCache() {
        if (bmpCachedImage != null) {
            bmpCachedImage.recycle();
        }
        bmpCachedImage = null;
        invalidate();
    }

	private void drawDividersArray(Canvas canvas) {
		int width, i, pad;
		int dividersCount;
		float stepPxWidth;
		float x, y;
        float value;

		Utils.log("drawing width %d, height %d", widthRuler, heightRuler);

		if (valuesArray == null) {
			Utils.log("ERROR, drawing empty values array");
			return;
		}

        // based on seekbar position, calculate if we should draw big step text, so if text is 25dp wide, and position is length/100, then we need ceil(25/(width/100))
        bigStepMultiplier = (int) Math.ceil(25f / (widthRuler / Math.max(1, valuesArray.length - 1)));

		// get padding
		pad = this.getPaddingLeft();

		// start x at left padding, increment for stepPxWidth px
		x = 0 + pad;
		y = 0; // y

		width = widthRuler - pad - this.getPaddingRight(); // all width less paddings

		// get number of marks
		dividersCount = valuesArray.length;
		// and calculate width of a single mark
		stepPxWidth = (float) width / Math.max(1, dividersCount - 1);

		// remove half of the marker size from x
		x = x - THUMB_WIDTH * dpi / 2;

		paint.setColor(Color.argb(255, 95, 95, 95));

		for (i = 0; i < dividersCount; ++i) {
			int stepX = (int) (i * stepPxWidth + x);
			if (i % bigStepMultiplier == 0 || i == dividersCount - 1) {
				// draw bigger divider
				y = 0;
				int heightDividerBigPx = (int) (dividerHeightBig * this.dpi);

				value = valuesArray[i];
				canvas.drawBitmap(bmpGrade, stepX, y, paint);
				// write number on it
				drawNumber(value, stepX, (int) (y + heightDividerBigPx), canvas);
			} else {
                y = 0;

				paint.setColor(Color.argb(255, 53, 53, 53));
				canvas.drawBitmap(bmpGrade, stepX, y, paint);
			}
		}

	}

	/**
	 * Draw the number to the Canvas, centered at the x position and below the y position
	 *
	 * @param value
	 * @param x
	 * @param y
	 * @param canvas
	 */
	private void drawNumber(float value, int x, int y, Canvas canvas) {

		String text;
        Rect rect = new Rect(0, 0, 200, 200);

		// Draw the number.
		// Measure the width of text to display.
		paint.setColor(Color.argb(255, 17, 17, 17));

        int textWidth, textHeight;
		// The pattern keeps two to three significant digits, so 0.05 is shown as "0.050" and 12345
		// as "12.3k".
		DecimalFormat format = new DecimalFormat("@@#");
        // if value >10.000 then format to be X kunits for example 10k, 10.5k, 21k
        if (value < 10000) {
            text = format.format(value);
        } else {
            text = format.format(value/1000) + "k";
        }

        Utils.log("drawing %s", text);

        if (!this.rotate) {
			paint.getTextBounds(text, 0, text.length(), rect);

			textWidth = rect.width();
			textHeight = rect.height();

			Utils.log("Text %s width is: %d", text, textWidth);

			x = x - textWidth / 2;

			// Draw the text.
			canvas.drawText(text, x, y + textHeight + TEXT_MARGIN_TOP * dpi, paint);
		} else {

			canvas.save();

			paint.getTextBounds(text, 0, text.length(), rect);

			textWidth = rect.width();
			textHeight = rect.height();

			// Rotated text runs downward, so its height spans x; subtracting half of the height
			// centres it on the mark.
			x = x - textHeight / 2;

			canvas.translate(x, y + TEXT_MARGIN_TOP * dpi);
			// A 90 degree rotation about the translated origin draws the label vertically, reading
			// downward from below the mark.
			canvas.rotate(90, 0, 0);
			canvas.drawText(text, 0, 0, paint);
			canvas.restore();
		}

	}

    /**
     * Returns next (closest higher) value for seekbar
     */
    public float nextValue() {
        float ret;
        if (valuesArray == null) {
            // This is not snapped to step multiples; it adds a step to the current value, then
            // clamps it to stopVal.
            float nextValue = getValue() + stepSize;
            ret = Math.min(stopVal, nextValue);
        } else {
            int idx = getProgress();
            // Stops at the last index; getMax equals length - 1 in array mode.
            idx = Math.min(idx + 1, getMax());
            ret = valuesArray[idx];
        }

        return ret;
    }

    public float prevValue() {
        float ret;
        if (valuesArray == null) {
            float prevValue = getValue() - stepSize;
            ret = Math.max(startVal, prevValue);
        } else {
            int idx = getProgress();
            idx = Math.max(idx - 1, 0);
            ret = valuesArray[idx];
        }
        return ret;
    }
}
