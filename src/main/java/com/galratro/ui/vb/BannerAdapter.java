/*
 * Shows banner entries in a VerticalBannerView: the base adapter receives the list, getView
 * inflates one item layout per slot, and setItem fills it with the entry's icon through Glide and
 * a click that opens the entry's URL in a browser. The hosting fragment supplies both the context
 * and the Glide lifecycle, so items are filled only while that fragment is attached, and each
 * image is capped at a height derived from the screen width.
 */
package com.galratro.ui.vb;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.galratro.core.common.bean.BannerBean;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BannerAdapter extends BaseBannerAdapter<BannerBean> {

    private Fragment mFragment;
    private Context mContext;
    private List<BannerBean> mDatas;
    private int mMaxHeight;

    public BannerAdapter(List<BannerBean> datas, Fragment fragment) {
        super(datas);
        mFragment = fragment;
        mContext = mFragment.getContext();
        mDatas = new ArrayList<>();
        initData();
    }

    /**
     * 由于图加载时不指定宽高，所以这里控制图片展示一大致尺寸
     */
    private void initData() {
        // The cast applies before the subtraction: on a 1080 px wide screen where dp2px(15) gives
        // 45, 1080 × 0.2247 = 242.676 becomes 242, minus 90 leaves 152 px.
        mMaxHeight = (int) (getScreenWidth(mContext) * 0.2247f) - 2 * UiUtil.dp2px(mContext, 15);
    }

    @Override
    public View getView(VerticalBannerView bannerView) {
        return LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_item_banner"), bannerView, false);
    }

    @Override
    public void setItem(View view, BannerBean data) {
        // Each guard returns without touching the view, so the item stays as inflated when the
        // context is gone, the fragment is detached or the entry is null; the attach check runs
        // before Glide.with(mFragment) binds the load to the fragment's lifecycle.
        if (mContext == null) {
            return;
        }
        if (mFragment == null || !mFragment.isAdded()) {
            return;
        }
        if (data == null) {
            return;
        }

        ImageView imageView = view.findViewById(UIManager.getID(mContext, "zk_res_banner_img"));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Full width with wrapped height lets the image size itself, while setMaxHeight below
        // bounds how tall it can get.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        imageView.setLayoutParams(layoutParams);
        imageView.setMaxHeight(mMaxHeight);
        // FitCenter scales the bitmap to fit first, then the corners are rounded with an 8 dp
        // radius and zero margin.
        MultiTransformation multipleTransformations = new MultiTransformation(new FitCenter(),
                new RoundedCornersTransformation(UiUtil.dp2px(mContext, 8), 0));
        Glide.with(mFragment).load(data.getIcon()).apply(
                new RequestOptions().skipMemoryCache(false).transform(multipleTransformations)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() { // 图片点击
            @Override
            public void onClick(View v) {
                // The listener captures data, so each item opens the URL of the entry it was bound
                // with.
                UiUtil.jumpToBrowser(mContext, data.getUrl());
            }
        });
    }

    /**
     * Reads the default display's current width in pixels, which follows the device orientation at
     * the time of the call.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void setData(List<BannerBean> list) {
        super.setData(list);
    }
}
