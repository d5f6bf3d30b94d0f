/*
 * Contract for a host that shows or hides fragments by tag and returns a Fragment.
 */
package com.milavel.north.base;

import androidx.fragment.app.Fragment;

public interface FragmentSwitcher {

    /**
     * description ：展示fragment
     **/
    void showFragment(String tag);

    /**
     * description ：隐藏fragment
     **/
    void hideFragment(String tag);

    /**
     * description ：获取fragment
     **/
    Fragment getFragment();
}
