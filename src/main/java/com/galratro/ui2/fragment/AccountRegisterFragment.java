/*
 * Registers a new account from an account and password, then logs in at once with the same
 * credentials. The login result is reported through UnionSDK's shared inner callback. onCreateView
 * inflates the layout, initVariable finds the widgets in it, and initListener wires the register
 * button and the agreement text to onClick. register runs only while the agreement box is ticked.
 * Its success callback starts the login request, and on success loginResponseUnionCallBack closes
 * the host activity with RESULT_OK.
 */
package com.galratro.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.GDTUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;

public class AccountRegisterFragment extends BaseFragment implements  View.OnClickListener {

    private Context mContext;
    private View view;
    private EditText accountEtx;
    private EditText passwordEtx;
    private CheckBox agreementChk;
    private TextView agreementTv;
    private Button registerBtn;
    private AccountManager mAccountManager;
    /**
     * Created once with the fragment and reused for each login; a failure is only forwarded, so
     * the screen stays open for another try.
     */
    private UnionCallBack<AuthorizeResult> loginResponseUnionCallBack = new UnionCallBack<AuthorizeResult>() {
        @Override
        public void onSuccess(AuthorizeResult authorizeResult) {
            UnionSDK.sGetAuthorizeCodeInnerCallback.onSuccess(authorizeResult);
            // The activity is captured once, so the Runnable finishes the same instance. setResult
            // and finish are posted to the main thread whatever thread delivers this callback. Once
            // the user has left the screen there is no activity left to close.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }

        @Override
        public void onFailure(String message) {
            UnionSDK.sGetAuthorizeCodeInnerCallback.onFailure(message);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through mContext, which onAttach has set.
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_account_register"), container, false);
        return view;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initVariable() {
        accountEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_account"));
        passwordEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_pwd"));
        agreementChk = view.findViewById(UIManager.getID(mContext, "zk_res2_chk_agreement"));
        agreementTv = view.findViewById(UIManager.getID(mContext, "zk_res2_tv_protocol"));
        registerBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_reg"));
        // Both the registration and the follow-up login go through this one AccountManager
        // instance.
        mAccountManager = new AccountManager();
    }

    /**
     * 设置监听器
     */
    @Override
    protected void initListener() {
        registerBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == registerBtn.getId()) {
            register();
        } else if (id == agreementTv.getId()) {
            // The agreement text only opens another screen; the tick box itself is read later, in
            // register.
            InvokeUi.invokeFragmentCommonContainer(mContext, 12);
        }
    }

    private void register(){
        // The agreement box is checked first, so an unticked box blocks registration before the
        // input is even validated.
        if (agreementChk.isChecked()) {
            final String account = accountEtx.getText().toString();
            final String password = passwordEtx.getText().toString();
            // Rejected input returns before the progress dialog is shown, so there is no dialog to
            // hide.
            if (!UiUtil.validateInput(getActivity(), account, password)) {
                return;
            }
            final UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);
            UiUtil.showProgressDialog(getActivity());
            // On success the progress dialog is hidden before the login request starts, so nothing
            // is shown during that step. GDTUtil.setRegister is recorded before the login, so it
            // counts the registration even if the login then fails.
            mAccountManager.register(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {
                    UiUtil.hideProgressDialog(mContext);
                    GDTUtil.setRegister(mContext);
                    mAccountManager.getAuthorizeCode(mContext, userInfo, 1, loginResponseUnionCallBack);
                }

                @Override
                public void onFailure(String message) {
                    UiUtil.hideProgressDialog(mContext);
                    // The server message is shown through the on-UI-thread toast helper; the
                    // agreement prompt below uses the plain helper because it runs directly from
                    // the click handler.
                    UiUtil.showShortToastOnUiThread(mContext, message);
                }
            });
        } else {
            // Shown on every register click while the box is unticked; no request is sent.
            UiUtil.showShortToast(mContext, "必须同意用户协议哦～");
        }
    }

    @Override
    protected void initView() {
    }
}
