/*
 * Holds the banner list and lets VerticalBannerView create views and fill them with items;
 * subclasses supply both steps.
 */
package com.galratro.ui.vb;

import android.view.View;

import java.util.List;

/**
 * The items of a VerticalBannerView and how each is shown.
 */
public abstract class BaseBannerAdapter<T> {

    private List<T> mDatas;
    private VerticalBannerView mBannerView;

    public BaseBannerAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(VerticalBannerView bannerView);

    public abstract void setItem(View view, T data);

    public void setData(List<T> datas) {
        mDatas = datas;
        // Only an attached view is told to rebuild; setAdapter is what attaches it.
        if (mBannerView != null) {
            mBannerView.refresh();
        }
    }

    /**
     * Package-private, so only classes in this package set the link.
     */
    void attach(VerticalBannerView bannerView) {
        mBannerView = bannerView;
    }
}
