/*
 * The login screen hosts AccountLoginFragment, whose result arrives in mUnionCallBack. Success
 * passes the result to the SDK's authorize callback and closes the screen; failure only shows a
 * toast. Back reports a failure to the same callback and closes. The register link opens the
 * shared container through InvokeUi, and an OK result for request code 10 or 11 also closes this
 * screen.
 */
package com.galratro.ui2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragmentActivity;
import com.galratro.ui2.fragment.AccountLoginFragment;
import com.sdk.invoke.InvokeUi;

/**
 * The login screen for a new player. AccountLoginFragment hands its result to getUnionCallBack().
 */
public class FragmentContainerActivity extends BaseFragmentActivity {

    private final UnionCallBack<AuthorizeResult> mUnionCallBack = new UnionCallBack<AuthorizeResult>() {
        @Override
        public void onSuccess(AuthorizeResult result) {
            // Hides any progress dialog still open before reporting.
            UiUtil.hideProgressDialog(FragmentContainerActivity.this);
            // The result is passed on unchanged; this screen does not read it.
            UnionSDK.sGetAuthorizeCodeInnerCallback.onSuccess(result);
            finish();
        }

        @Override
        public void onFailure(String msg) {
            // The screen stays open so the player can try again.
            UiUtil.hideProgressDialog(FragmentContainerActivity.this);
            UiUtil.showShortToast(FragmentContainerActivity.this, msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_res2_activity_fragment_container"));
    }

    @Override
    protected void initVariable() {
        getSupportFragmentManager().beginTransaction()
                .replace(UIManager.getID(this, "zk_container_layout_main_frame"), new AccountLoginFragment())
                .commit();
    }

    @Override
    protected void initListener() {
        findViewById(UIManager.getID(this, "zk_res2_tv_phone_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvokeUi.invokeFragmentCommonContainer(FragmentContainerActivity.this, 11, 11);
            }
        });
    }

    public UnionCallBack<AuthorizeResult> getUnionCallBack() {
        return mUnionCallBack;
    }

    @Override
    public void onBackPressed() {
        // The failure reason the game receives is the text onBackPressed.
        UnionSDK.sGetAuthorizeCodeInnerCallback.onFailure("onBackPressed");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The register containers already reported the login that followed the registration.
        if ((requestCode == 10 || requestCode == 11) && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
