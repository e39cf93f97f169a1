/*
 * Drives phone-number sign-up. The user enters a valid phone number and asks for a verification
 * code, which starts a 60-second resend countdown, then submits phone, code and password once the
 * agreement box is ticked. A successful registration is followed by an authorization-code request
 * that reuses the same UserInfo. That result is relayed to UnionSDK's shared inner callback and,
 * on success, closes the host activity. Views are resolved by resource name through mContext, so
 * onAttach must run before onCreateView and initVariable, and initListener needs the fields that
 * initVariable sets.
 */
package com.galratro.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private Context mContext;
    private EditText phoneEtx;//输入手机号
    private EditText verifyCodeEtx;//验证码
    private EditText passwordEtx;//密码
    private CheckBox agreementChk;//用户协议CheckBox
    private TextView agreementTv;//用户协议
    private Button registerBtn;
    private AccountManager mAccountManager;
    private Button getVerificationCodeBtn;//获取验证码
    /**
     * Becomes true once a code request passes phone validation; register refuses to continue while
     * it is false.
     */
    private boolean isVerifyCodeBtnClick = false;
    /**
     * Counts down 60 seconds in one-second ticks; the button is made unclickable before start and
     * is re-enabled only in onFinish or in a failed request.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so with 41999 ms left the button shows 41.
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by name with mContext, which is only set once onAttach has
        // run.
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_phone_register"), container, false);
        return view;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        phoneEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_phone"));
        passwordEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_pwd"));
        agreementChk = view.findViewById(UIManager.getID(mContext, "zk_res2_chk_agreement"));
        agreementTv = view.findViewById(UIManager.getID(mContext, "zk_res2_tv_protocol"));
        registerBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_reg"));
        verifyCodeEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_verify_code"));
        getVerificationCodeBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_get_verify_code"));
        // A single AccountManager serves the code request, the registration and the authorization
        // request.
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        registerBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id=v.getId();
        // Compares against the ids of the fields, so initVariable must already have filled them.
        if(id==registerBtn.getId()){//注册
            register();
        }else if(id==agreementTv.getId()){//用户协议
            InvokeUi.invokeFragmentCommonContainer(mContext, 12);
        }else if(id==getVerificationCodeBtn.getId()){//获取验证码
            requestVerifyCode();
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        final String phone = phoneEtx.getText().toString();
        // An invalid number returns before the button is disabled, so no countdown starts and the
        // flag stays unchanged.
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // Disabling and starting the countdown before the network call blocks repeated taps while
        // the request is pending.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();//倒计时
        isVerifyCodeBtnClick = true;
        mAccountManager.requestVerifyCode(phone, "user_register", new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            // The failure may arrive off the main thread, so the toast uses the UI-thread variant
            // and the button changes are posted with runOnUiThread; mContext is cast to Activity,
            // so the host must be an Activity.
            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(getActivity(), msg);
                final Activity activity = (Activity)mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling stops onTick from overwriting the text, so the button is
                        // restored now rather than after 60 seconds.
                        countDownTimer.cancel();
                        getVerificationCodeBtn.setClickable(true);
                        getVerificationCodeBtn.setText("重新发送");
                    }
                });
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        // Checks run in order: agreement, phone format, code requested, code non-empty, password;
        // the first failure shows its toast and stops.
        if (agreementChk.isChecked()) {//判断是否同意用户协议
            String phone = phoneEtx.getText().toString();
            String password = passwordEtx.getText().toString();
            String verifyCode = verifyCodeEtx.getText().toString();
            if (!ValidatorUtil.validatePhoneNum(phone)) {
                UiUtil.showShortToast(mContext, "手机号码不正确～");
                return;
            }
            if (!isVerifyCodeBtnClick) {
                UiUtil.showShortToast(mContext, "请先获取验证码～");
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                UiUtil.showShortToast(mContext, "请输入验证码～");
                return;
            }
            if (!ValidatorUtil.validatePassword(password)) {//密码长度不能小于6位
                UiUtil.showShortToast(mContext, "密码不能少于6位哦～");
                return;
            }
            //手机号码注册
            final UserInfo userInfo=new UserInfo();
            // The phone number serves as both the telephone field and the account name.
            userInfo.setTelNum(phone);
            userInfo.setUserAccount(phone);
            userInfo.setPassword(password);
            userInfo.setVerifyCode(verifyCode);
            // The dialog is hidden in both callback branches.
            UiUtil.showProgressDialog(getActivity());
            mAccountManager.registerByPhone(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {
                    UiUtil.hideProgressDialog(mContext);
                    GDTUtil.setRegister(mContext);
                    // Reuses the same userInfo, including the password, to fetch an authorization
                    // code, and hands the result to loginResponseUnionCallBack.
                    mAccountManager.getAuthorizeCode(mContext, userInfo, 1,loginResponseUnionCallBack);
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.hideProgressDialog(mContext);
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }
            });
        } else {
            UiUtil.showShortToast(mContext, "必须同意用户协议哦～");
        }
    }

    /**
     * Relays the result to UnionSDK's static callback first. On success it then closes the
     * activity on the UI thread. If the fragment is already detached, getActivity returns null and
     * only the relay happens.
     */
    private UnionCallBack<AuthorizeResult> loginResponseUnionCallBack=new UnionCallBack<AuthorizeResult>() {
        @Override
        public void onSuccess(AuthorizeResult data) {
            UnionSDK.sGetAuthorizeCodeInnerCallback.onSuccess(data);
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // RESULT_OK tells the calling activity that registration and authorization
                    // both succeeded.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }

        @Override
        public void onFailure(String msg) {
            // Failure is only relayed, so the registration screen stays open.
            UnionSDK.sGetAuthorizeCodeInnerCallback.onFailure(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer ticks against this fragment's button after destruction.
        countDownTimer.cancel();
    }
}
