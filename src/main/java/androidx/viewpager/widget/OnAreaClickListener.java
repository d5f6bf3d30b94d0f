package androidx.viewpager.widget;

/**
 * Taps on the reading area: the left third turns back, the right third (or the bottom strip)
 * turns forward, the centre opens the menu.
 */
public interface OnAreaClickListener {
    /**
     * The reader turns back a page here and turns forward in onClickRight.
     */
    void onClickLeft();

    void onClickRight();

    void onClickCenter();
}
