package com.vellalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A notice that scrolls as a marquee without holding the focus.
 */
public class MessageTextView extends TextView {

	public MessageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		// A marquee scrolls only while focused; claiming focus keeps it moving without taking real
		// focus.
		return true;
	}
}
