/*
 * Stand-in for com.jaygoo.widget.OnRangeChangedListener of the RangeSeekBar library (not served
 * by the registries): told when a RangeSeekBar's value moves and when a drag starts and ends.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
