/*
 * Wraps the pager so that swiping between pages can be switched off at runtime while it otherwise
 * behaves as a normal pager. Both touch hooks check a shared flag first and turn any
 * IllegalArgumentException from the pager into "not handled".
 */
package com.jalrira.cihan.darkskyxweather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so paging works until it is turned off. It can be set here directly or through
     * setPagingEnabled.
     */
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try{
            // The && stops early, so while paging is off the pager never sees the event and never
            // starts a drag.
            return this.pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Returning false while paging is off tells the view system the event was not
            // consumed.
            return this.pagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }


}
