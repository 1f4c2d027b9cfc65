package com.garvarex.saul.coinmarketcap.aptoide.coindetails.myscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off with setScrollingEnabled. While it is off, this
 * view neither starts a drag nor takes touches away from its children.
 */
public class MyScrollView extends ScrollView
{

	private boolean mScrollable = true;

	public MyScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled)
	{
		mScrollable = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			// Declining ACTION_DOWN is enough to drop the whole gesture, because a view that
			// returns false for it gets none of that gesture's later events.
			case MotionEvent.ACTION_DOWN:
				// if we can scroll pass the event to the superclass
				return mScrollable && super.onTouchEvent(ev);
			default:
				return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Don't do anything with intercepted touch events if we are not scrollable
		return mScrollable && super.onInterceptTouchEvent(ev);
	}
}
