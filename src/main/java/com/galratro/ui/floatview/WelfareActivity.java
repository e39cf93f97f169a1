/*
 * Shows the welfare banners. The activity puts a WelfareFragment in as its whole content. The
 * fragment asks the server for the banner list and gives it to a VerticalBannerView that cycles
 * the items. BaseFragment runs initView before initVariable, so bannerView is found before the
 * request goes out.
 */
package com.galratro.ui.floatview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.galratro.core.common.bean.BannerBean;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui.vb.BannerAdapter;
import com.galratro.ui.vb.VerticalBannerView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 福利：轮播的活动图，点击打开活动页。
 */
public class WelfareActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second one on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new WelfareFragment())
                    .commit();
        }
    }

    /**
     * BannerAdapter loads its images for a fragment, so the banners live in one.
     */
    public static class WelfareFragment extends BaseFragment {

        private Context mContext;
        private View view;
        private VerticalBannerView bannerView;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Kept for resource lookups and toasts; it is set before onCreateView needs it.
            mContext = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(UIManager.getLayout(mContext, "zk_fragment_welfare"), container, false);
            return view;
        }

        @Override
        protected void initView() {
            bannerView = view.findViewById(UIManager.getID(mContext, "zk_welfare_banner"));
        }

        @Override
        protected void initVariable() {
            // The Gson type token describes List<BannerBean>, the type the callback expects.
            AccountManager.request("banners", AccountManager.fields(),
                    TypeToken.getParameterized(List.class, BannerBean.class).getType(),
                    new UnionCallBack<List<BannerBean>>() {
                        @Override
                        public void onSuccess(List<BannerBean> list) {
                            // The answer may come after the player has left.
                            if (!isAdded()) {
                                return;
                            }
                            // The adapter shows the first banner at once; start begins switching
                            // only after the first interval.
                            bannerView.setAdapter(new BannerAdapter(list, WelfareFragment.this));
                            bannerView.start();
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToast(mContext, msg);
                        }
                    });
        }

        @Override
        protected void initListener() {
        }
    }
}
