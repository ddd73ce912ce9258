/*
 * Draws a vertical strip of the 27 entries in LETTERS (A–Z, then #) and turns a finger's vertical
 * position on it into one of them. onDraw splits the height into equal slots and highlights the
 * slot at selectedIndex. dispatchTouchEvent updates selectedIndex, calls the listener and shows
 * the letter in the optional TextView while the finger moves, then clears all of it on lift. The
 * listener and the TextView may each stay null and are checked before use.
 */
package com.elvato.yuanlaiai.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;

public class SideBar extends View {

	private OnTouchingLetterChangedListener listener;

	public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#"};

	/**
	 * -1 means no slot is highlighted; otherwise an index into LETTERS, set only by
	 * dispatchTouchEvent.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView textView;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener){
		this.listener = listener;
	}

	public void setTextView(TextView textView){
		this.textView = textView;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// Integer slot height: a 540-pixel view gives 540 / 27 = 20, and any remainder is left
		// blank at the bottom.
		int itemHeight = viewHeight / LETTERS.length;
		for(int i = 0; i < LETTERS.length; i++){
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20);

			if(i == selectedIndex){
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}

			float xPos = viewWidth / 2  - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i, so with 20-pixel slots "A" is drawn at y
			// = 20 and "#" at y = 540.
			float yPos = itemHeight * i + itemHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Reset so the highlight colour and fake bold do not carry over to the next letter;
			// every property is set again at the top of the loop.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = SideBar.this.listener;
		// With height 540, y = 115 gives 115 / 540 × 27 = 5.75, truncated to 5, which is "F". The
		// cast truncates toward zero, so y = -10 (-0.5) still gives 0, while y = -30 gives -1.
		// That index and any of 27 or more are rejected below.
		final int selectedNew =(int)(y / getHeight() * LETTERS.length);

		switch (action){
			case MotionEvent.ACTION_UP:
				setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				selectedIndex=-1;
				invalidate();
				if(textView!=null)
				{
					textView.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				setBackgroundResource(R.drawable.sidebar_background);
				// The listener fires only when the slot changes, so moving within one letter's
				// slot does not repeat the callback.
				if(oldSelectedIndex != selectedNew){
					if(selectedNew >= 0 && selectedNew < LETTERS.length){
						if(listener != null){
							listener.onTouchingLetter(LETTERS[selectedNew]);
						}
						if(textView != null)
						{
							textView.setText(LETTERS[selectedNew]);
							textView.setVisibility(View.VISIBLE);
						}

						selectedIndex = selectedNew;
						invalidate();
					}
				}
				break;
		}

		// Every event is consumed, so the rest of the gesture keeps arriving here.
		return true;
	}

	/** 触摸到的字母改变时回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetter(String letter);
	}
}
