/*
 * Shows the user agreement by inflating a layout that holds a BaseWebView and loading a fixed
 * agreement web page into it in initVariable; it has no view setup or listeners of its own.
 */
package com.galratro.ui2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui.base.BaseWebView;

public class ProtocolFragment extends BaseFragment {
    private View view;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(UIManager.getLayout(mContext,"zk_res2_fragment_protocol"),container,false);
        return view;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        // Found by resource name, so mContext from onAttach and view from onCreateView must both
        // be set first.
        BaseWebView webView=view.findViewById(UIManager.getID(mContext,"zk_res2_common_webview"));
        webView.loadUrl("https://h5.sdk-vendor.example/page/agreement.html");
    }

    @Override
    protected void initListener() {
    }
}
