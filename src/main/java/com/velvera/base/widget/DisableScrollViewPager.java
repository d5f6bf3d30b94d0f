/*
 * A ViewPager whose swipe paging can be switched off through the public scrollEnabled flag. When
 * the flag is false, both touch hooks return false, so the pager neither intercepts nor handles
 * drags.
 */
package com.velvera.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class DisableScrollViewPager extends ViewPager {
    /**
     * Read on every touch event, so a change applies from the next event. It defaults to true.
     */
    public boolean scrollEnabled = true;
    public DisableScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public DisableScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//viewpager是继承ViewGroup的
        if(scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }else {
            // Not intercepting leaves the gesture with the child views.
            return false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {//view处理触摸屏事件onTouchEvent
        if(scrollEnabled) {
            return super.onTouchEvent(ev);
        }else {
            // Declining the event passes it back to parent views.
            return false;
        }
    }
}
