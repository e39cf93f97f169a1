/*
 * Binds a phone number to the current account in two steps. First, requestVerifyCode asks the
 * server to send a code to the entered number and starts a 60-second resend countdown. Then
 * bindPhone sends the number, the code, the access token and the user id to
 * AccountManager.bindTel. The isVerifyCodeBtnClick flag links the two steps, and the shared
 * countDownTimer controls the resend button until it finishes, is cancelled after a failed
 * request, or the fragment is destroyed. initVariable and initListener need the view that
 * onCreateView inflated.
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
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;

public class BindPhoneFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;
    private View view;
    private EditText phoneEtx;
    private EditText verifyCodeEtx;
    private Button bindPhoneBtn;
    private Button getVerificationCodeBtn;
    private CheckBox mChkNextRemind;
    private AccountManager mAccountManager;
    private String accessToken;
    private String uid;
    /**
     * Set when a code request passes phone validation and never cleared, so bindPhone only checks
     * that a code was requested at some point, not that it was requested for the number now
     * entered.
     */
    private boolean isVerifyCodeBtnClick = false;

    /**
     * Runs 60000 ms with 1000 ms ticks. Integer division truncates the label, so 45500 ms left
     * shows 45秒后重发. onFinish makes the button clickable again with a resend label.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getVerificationCodeBtn.setText((millisUntilFinished / 1000) + "秒后重发");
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
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_bind_phone"), container, false);
        return view;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initVariable() {
        phoneEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_phone"));
        verifyCodeEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_verify_code"));
        bindPhoneBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_bind_phone"));
        getVerificationCodeBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_get_verify_code"));
        mChkNextRemind = view.findViewById(UIManager.getID(mContext, "zk_res2_chk_next_remind"));
        mAccountManager = new AccountManager();
        accessToken = getActivity().getIntent().getStringExtra("access_token");
        uid = getActivity().getIntent().getStringExtra("user_id");
    }

    /**
     * 设置监听器
     */
    @Override
    protected void initListener() {
        bindPhoneBtn.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
        mChkNextRemind.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Every change of the box is written straight to preferences under is_remind_bind_phone;
        // this fragment never reads the value back.
        PreferenceUtil.putBoolean(mContext, "is_remind_bind_phone", checked);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == bindPhoneBtn.getId()) {
            bindPhone();
        } else if (id == getVerificationCodeBtn.getId()) {
            requestVerifyCode();
        }
    }

    private void bindPhone() {

        // Checks run in order: empty phone, phone format, whether a code was requested, empty
        // code; the first failing check shows its toast and returns.
        String phone = phoneEtx.getText().toString();
        String verifyCode = verifyCodeEtx.getText().toString();
        if (phone.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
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

        UserInfo userInfo = new UserInfo();
        // The account is read from UserDao with findPassword("cur"), not from a text box on this
        // screen.
        userInfo.setUserAccount(UserDao.getInstance(mContext).findPassword("cur"));
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(verifyCode);
        userInfo.setToken(accessToken);
        userInfo.setUid(uid);
        // No progress dialog is shown here. Both outcomes use the on-UI-thread toast helper, and
        // success finishes the host activity if it still exists.
        mAccountManager.bindTel(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(String message) {
                UiUtil.showShortToastOnUiThread(mContext, message);
            }
        });
    }


    private void requestVerifyCode() {
        String phone = phoneEtx.getText().toString();
        // Unlike bindPhone, there is no separate empty check; validatePhoneNum alone decides.
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }

        // The button is made unclickable and the timer started before the request is sent, so
        // further taps cannot start another request while the countdown runs.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick = true;

        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setUnionEvent("phone_bind");
        // Success needs no action because the countdown is already running; on failure, the
        // countdown is stopped and the button restored so the user can ask again at once.
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(String message) {
                UiUtil.showShortToastOnUiThread(getActivity(), message);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer.cancel();
                        getVerificationCodeBtn.setClickable(true);
                        getVerificationCodeBtn.setText("重新发送");
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any later onTick or onFinish from touching the button after
        // the fragment is gone.
        countDownTimer.cancel();
    }
}
