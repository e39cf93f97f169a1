/*
 * Shows the account that logged in last and logs it in with one click, using the password the
 * local UserDao holds for it. The view is inflated in onCreateView, then initVariable looks up the
 * widgets and reads the account, and initListener wires both clickable views to onClick. A login
 * click shows a progress dialog and asks AccountManager for an authorize code. Both the success
 * and failure answers are passed on to UnionSDK.sGetAuthorizeCodeInnerCallback, but only success
 * closes the host activity.
 */
package com.galratro.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui2.activity.FragmentContainerActivity;

/**
 * One-click login for the account that logged in last, with its saved password.
 */
public class LoginFragment extends BaseFragment {
    private Context mContext;
    private View view;
    private TextView accountTv;
    private Button loginBtn;
    private TextView switchAccountTv;
    /**
     * Read once in initVariable. login() sends it as the account and also uses it as the key for
     * the password lookup.
     */
    private String account;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, and every view id below, are resolved through UIManager from a resource-name
        // string, so renaming a zk_res2_ resource is not caught when the code compiles.
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_login"), container, false);
        return view;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        // This depends on view being set by onCreateView and mContext by onAttach. If either is
        // still null, these lookups fail.
        accountTv = view.findViewById(UIManager.getID(mContext, "zk_res2_tv_account"));
        loginBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_login"));
        switchAccountTv = view.findViewById(UIManager.getID(mContext, "zk_res2_tv_switch_account"));
        // The account comes from the DAO's findPassword under the key "cur". Whatever it returns
        // is shown unchanged, including null.
        account = UserDao.getInstance(mContext).findPassword("cur");
        accountTv.setText(account);
    }

    @Override
    protected void initListener() {
        loginBtn.setOnClickListener(this);
        switchAccountTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == loginBtn.getId()) {
            login();
        } else if (id == switchAccountTv.getId()) {//切换账号
            startActivity(new Intent(mContext, FragmentContainerActivity.class));
            getActivity().finish();
        }
    }

    private void login() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        // The password is read when the button is clicked, not when the screen opens, so it
        // reflects the DAO at that moment.
        userInfo.setPassword(UserDao.getInstance(mContext).findPassword(account));
        // Both callback branches hide this dialog, so neither answer leaves it on screen.
        UiUtil.showProgressDialog(getActivity());
        new AccountManager().getAuthorizeCode(mContext, userInfo, 1, new UnionCallBack<AuthorizeResult>() {
            @Override
            public void onSuccess(AuthorizeResult data) {
                UiUtil.hideProgressDialog(mContext);
                // The SDK callback is told before the activity check below, so it still hears the
                // result when the fragment has been detached.
                UnionSDK.sGetAuthorizeCodeInnerCallback.onSuccess(data);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Tells whichever screen started this activity that login succeeded.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the screen stays open so the player can retry or switch account, and
                // the message is both shown and forwarded.
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToast(mContext, msg);
                UnionSDK.sGetAuthorizeCodeInnerCallback.onFailure(msg);
            }
        });
    }
}
