/*
 * A ViewPager whose swiping can be switched off. setEnabled only stores the flag, and while it is
 * false both touch methods return true, so events are consumed and neither paging nor the children
 * react to touches.
 */
package jp.co.brimeren.smile.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ToggleViewPager extends ViewPager {

    private boolean mEnabled = true;

    public ToggleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return !mEnabled ? true : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return !mEnabled ? true : super.onInterceptTouchEvent(event);
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    @Override
    public void setEnabled(final boolean value) {
        this.mEnabled = value;
    }
}
