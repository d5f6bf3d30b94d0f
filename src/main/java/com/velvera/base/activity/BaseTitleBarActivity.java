package com.velvera.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;

import com.velvera.base.R;
import com.velvera.base.vm.BaseViewModel;

/**
 * Activity whose content sits under a title bar; the bar shows the activity title and its back
 * arrow closes the activity.
 */
public abstract class BaseTitleBarActivity<VM extends BaseViewModel> extends BaseActivity<VM> {
    protected TitleBarView titleBar;

    /**
     * Layout of the title bar; it may hold iv_back and tv_title.
     */
    @LayoutRes
    protected int getTitleBarLayoutId() {
        return R.layout.layout_title_bar;
    }

    /**
     * Called with the inflated title bar before the content is inflated.
     */
    protected void initTitleBar(View titleBarView) {
        titleBar = new TitleBarView(titleBarView);
        // getTitle holds the label or a title set earlier.
        titleBar.setTitle(getTitle());
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Every layout id is placed under the title bar; only this overload of setContentView adds
        // the bar.
        super.setContentView(R.layout.activity_base_title_bar);
        ViewStub titleStub = findViewById(R.id.vs_title_bar);
        titleStub.setLayoutResource(getTitleBarLayoutId());
        // The bar is built before the content, so inflateContent and onContentInflated can already
        // use titleBar.
        initTitleBar(titleStub.inflate());
        inflateContent(findViewById(R.id.fl_container), layoutResID);
    }

    protected void inflateContent(ViewGroup container, @LayoutRes int layoutResID) {
        getLayoutInflater().inflate(layoutResID, container, true);
    }

    /**
     * A title set before setContentView is kept by the activity and shown once the bar exists.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleBar is null until setContentView has run.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }
}
