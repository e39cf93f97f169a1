/*
 * Collects an account and password, asks AccountManager for an authorization code, and passes the
 * result to the callback held by the hosting FragmentContainerActivity. onCreateView inflates the
 * layout into the view field. initVariable then finds the widgets in that view and fetches the
 * host callback, and initListener wires the widgets to this fragment, so these steps must run in
 * that order. A login click first checks for one fixed account and password pair, which opens an
 * information dialog instead of logging in. Other clicks open further screens through InvokeUi,
 * and setAccount lets a caller prefill the account.
 */
package com.galratro.ui2.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui2.activity.FragmentContainerActivity;

public class AccountLoginFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Set in onAttach and used for every resource lookup, so it is null until the fragment is
     * attached.
     */
    private Context mContext;
    private EditText accountEtx;
    private EditText passwordEtx;
    private Button loginBtn;
    private CheckBox passwordChk;
    private LinearLayout llForgetPassword;
    private LinearLayout llAccountRegister;
    private ImageView ivService;
    /**
     * Both fields are overwritten from the text boxes on every login click, and account is also
     * set by setAccount; login reads the boxes again rather than trusting these values.
     */
    private String account;
    private String password;
    private AccountManager mAccountManager;
    private View view;
    /**
     * Taken from the host activity in initVariable; login results go straight to it, so this
     * fragment never closes itself.
     */
    private UnionCallBack<AuthorizeResult> mUnionCallBack;

    @Override
    protected void initView() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through UIManager; attachToRoot is false because the
        // fragment manager adds the returned view itself.
        view = inflater
                .inflate(UIManager.getLayout(mContext,
                        "zk_res2_fragment_account_login"), container,false);

        return view;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initVariable() {
        accountEtx = view.findViewById(UIManager.getID(mContext,
                "zk_res2_etx_account"));
        passwordEtx = view.findViewById(UIManager.getID(mContext,
                "zk_res2_etx_pwd"));
        loginBtn = view.findViewById(UIManager.getID(mContext,
                "zk_res2_btn_login"));
        passwordChk = view.findViewById(UIManager.getID(mContext,
                "zk_res2_chk_password"));
        llForgetPassword = view.findViewById(UIManager.getID(mContext,
                "zk_res2_ll_forget_pwd"));
        llAccountRegister = view.findViewById(UIManager.getID(
                mContext, "zk_res2_ll_account_register"));
        ivService = view.findViewById(UIManager.getID(mContext,
                "zk_res2_iv_service"));
        mAccountManager = new AccountManager();
        // The cast requires the host to be a FragmentContainerActivity; any other host throws
        // ClassCastException here.
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();

    }

    /**
     * 设置监听器
     */
    @Override
    protected void initListener() {
        loginBtn.setOnClickListener(this);
        llForgetPassword.setOnClickListener(this);
        llAccountRegister.setOnClickListener(this);
        passwordChk.setOnCheckedChangeListener(this);
        ivService.setOnClickListener(this);
        // Tapping the account box turns touch focus back on, undoing the
        // setFocusableInTouchMode(false) done in setAccount; returning false lets the box still
        // handle the touch as usual.
        accountEtx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accountEtx.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    /**
     * 处理选中状态改变事件
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The checked state is passed unchanged to UiUtil.setPasswordVisibility for the password
        // box only.
        if (compoundButton.getId() == passwordChk.getId()) {
            UiUtil.setPasswordVisibility(checked, passwordEtx);
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == loginBtn.getId()) {
            // The dialog check runs before any validation, so the special pair is never sent to
            // the server.
            if (showApkInfo()) {
                return;
            }
            login();
        } else if (id == llForgetPassword.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 16);
        } else if (id == llAccountRegister.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 10, 10);
        } else if (id == ivService.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 13);
        }
    }

    private boolean showApkInfo() {
        // Both box values are read and stored in the fields; only an exact match on both strings
        // shows the dialog and returns true, which consumes the click.
        account = accountEtx.getText().toString();
        password = passwordEtx.getText().toString();
        if (account.equals("######") && password.equals("######")) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity());
            // The message has five "name = value" lines separated by newlines, taken from SdkInfo
            // and DeviceInfo.
            String info = "AppId = " + SdkInfo.getInstance().getAppId() + "\n"
                    + "SdkVersion = " + SdkInfo.getInstance().getSdkVersion() + "\n"
                    + "application_version = " + DeviceInfo.getInstance().getVersionCode() + "\n"
                    + "SystemVersion = " + DeviceInfo.getInstance().getSystemVersion() + "\n"
                    + "IMEI = " + DeviceInfo.getInstance().getIMEI();
            builder.setMessage(info);
            builder.setTitle("Debug info");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
            return true;
        }
        return false;
    }

    private void login() {
        account = accountEtx.getText().toString();
        password = passwordEtx.getText().toString();
        // If UiUtil.validateInput rejects the pair, the method returns before any request is sent
        // or any progress dialog is shown.
        if (!UiUtil.validateInput(getActivity(), account, password)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        UiUtil.showProgressDialog(getActivity());
        // Both outcomes are forwarded unchanged to the host's callback, which decides what happens
        // next.
        mAccountManager.getAuthorizeCode(getActivity(), userInfo, 1,
                new UnionCallBack<AuthorizeResult>() {

                    @Override
                    public void onSuccess(AuthorizeResult authorizeResult) {
                        mUnionCallBack.onSuccess(authorizeResult);
                    }

                    @Override
                    public void onFailure(String message) {
                        mUnionCallBack.onFailure(message);
                    }
                });
    }

    /**
     * 设置账号，并将焦点移到密码框
     *
     * @param account 账号
     */
    public void setAccount(String account) {
        // If this is called before initVariable has found the box, only the field is set and the
        // box stays empty.
        this.account = account;
        if (accountEtx != null) {
            accountEtx.setText(account);
            //焦点设置到密码
            accountEtx.setFocusableInTouchMode(false);
            passwordEtx.setFocusable(true);
            passwordEtx.setFocusableInTouchMode(true);
            passwordEtx.requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request code, result code and intent; no result is acted on.
        LogUtil.d(requestCode + "-----" + resultCode + "-----" + data);
    }
}
