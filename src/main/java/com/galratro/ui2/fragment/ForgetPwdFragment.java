/*
 * Resets a password in two server calls. The code button checks the phone, requests an SMS code
 * and starts a 60-second countdown that blocks repeat requests. The submit button checks the
 * phone, the code and the password before sending all three. isVerifyCodeBtnClick makes submit
 * refuse until a code has been requested on this screen. A failed code request stops the countdown
 * and re-enables the button at once. The progress dialog covers only the reset call, and on
 * success the hosting activity closes.
 */
package com.galratro.ui2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;

/**
 * Sets a new password for the account bound to a phone, with an SMS code (event "find_pwd").
 */
public class ForgetPwdFragment extends BaseFragment {
    private View view;
    private Context mContext;
    private EditText phoneEtx;
    private EditText verifyCodeEtx;
    private EditText passwordEtx;
    private Button getVerificationCodeBtn;
    private Button submitBtn;
    /**
     * Created in initVariable and used for both the code request and the reset.
     */
    private AccountManager mAccountManager;
    /**
     * Becomes true after the first code request that passes the phone check, and is not reset
     * afterwards.
     */
    private boolean isVerifyCodeBtnClick = false;

    /**
     * Runs 60 seconds and ticks every second. onTick shows whole seconds left: with 42,300 ms
     * left, integer division gives 42.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Re-enables requests after the full minute, and the label invites a resend.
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
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_forget_pwd"), container, false);
        return view;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        phoneEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_phone"));
        verifyCodeEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_verify_code"));
        getVerificationCodeBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_get_verify_code"));
        passwordEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_pwd"));
        submitBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_submit"));
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        getVerificationCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == submitBtn.getId()) {
            resetPassword();
        } else if (id == getVerificationCodeBtn.getId()) {//获取验证码
            requestVerifyCode();
        }
    }

    private void requestVerifyCode() {
        String phone = phoneEtx.getText().toString();
        if (!UiUtil.validateTel(mContext, phone)) {
            return;
        }
        // Disabled before the request goes out, so a double tap cannot ask twice.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();//倒计时
        isVerifyCodeBtnClick = true;
        mAccountManager.requestVerifyCode(phone, "find_pwd", new UnionCallBack<Object>() {
            // Nothing to do here: the countdown is already running and the code comes by SMS.
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToast(mContext, msg);
                // Cancelling stops further ticks and the onFinish call, so the button is restored
                // here at once for a retry.
                countDownTimer.cancel();
                getVerificationCodeBtn.setClickable(true);
                getVerificationCodeBtn.setText("重新发送");
            }
        });
    }

    private void resetPassword() {
        String phone = phoneEtx.getText().toString();
        String verifyCode = verifyCodeEtx.getText().toString();
        String password = passwordEtx.getText().toString();
        // The checks run in order and stop at the first failure, so each press shows at most one
        // toast.
        if (!UiUtil.validateTel(mContext, phone)) {
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        if (!UiUtil.validateSmsCode(mContext, verifyCode)) {
            return;
        }
        // Same length rule that UiUtil.validateInput applies, with its own toast.
        if (!ValidatorUtil.validatePassword(password)) {//密码长度不能小于6位
            UiUtil.showShortToast(mContext, "密码不能少于6位哦～");
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(verifyCode);
        userInfo.setPassword(password);
        // Shown only after every check passes, and hidden in both callbacks.
        UiUtil.showProgressDialog(getActivity());
        mAccountManager.resetPassword(userInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToast(mContext, "密码重置成功");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToast(mContext, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer ticks against the button of a destroyed fragment.
        countDownTimer.cancel();
    }
}
