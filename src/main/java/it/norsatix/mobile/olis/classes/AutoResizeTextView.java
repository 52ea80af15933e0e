/*
 * After each layout, shrinks the text one pixel at a time until its measured width fits between
 * the compound paddings. It then applies the new size and reports the old and new sizes to the
 * optional listener. The size only ever shrinks; a wider layout does not make the text grow back.
 */
package it.norsatix.mobile.olis.classes;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView che riduce la dimensione del testo finché questo non rientra nella sua larghezza.
 */
public class AutoResizeTextView extends TextView {
	public interface OnTextResizeListener {
		public void onTextResize(TextView textView, float oldSize, float newSize);
	}

	private OnTextResizeListener resizeListener;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnTextResizeListener listener) {
		resizeListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		String text = getText().toString();
		float oldSize = getTextSize();
		float size = oldSize;
		// Measuring on a copy of the paint means the view's own size changes only once, after the
		// loop.
		TextPaint paint = new TextPaint(getPaint());
		// The width check skips views that are not laid out yet, and size > 1 stops the loop at
		// 1px for text that never fits.
		while (width > 0 && size > 1 && paint.measureText(text) > width) {
			paint.setTextSize(--size);
		}
		if (size != oldSize) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			if (resizeListener != null) resizeListener.onTextResize(this, oldSize, size);
		}
	}
}
