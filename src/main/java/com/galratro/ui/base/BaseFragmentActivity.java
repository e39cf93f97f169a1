package com.galratro.ui.base;

import androidx.fragment.app.FragmentActivity;

/**
 * The SDK's fragment hosts; each calls its three steps from onCreate.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
