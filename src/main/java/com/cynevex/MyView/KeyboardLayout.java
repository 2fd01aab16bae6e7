/*
 * A LinearLayout that reports a change in its own height as the soft keyboard opening or closing,
 * to the one listener set with setOnkbdStateListener. Shrinking reports KEYBOARD_STATE_SHOW and
 * growing reports KEYBOARD_STATE_HIDE.
 */
package com.cynevex.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据高度变化报告软键盘的打开（-3）和隐藏（-2）
 */
public class KeyboardLayout extends LinearLayout {
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;
	private onKybdsChangeListener listener;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An oldh of 0 is the first layout, so nothing is reported. For example, a height of 800
		// then 400 reports SHOW, and 400 back to 800 reports HIDE.
		if (listener != null && oldh != 0 && h != oldh) {
			listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
