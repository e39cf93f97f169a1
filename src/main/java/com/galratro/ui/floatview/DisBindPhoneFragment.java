/*
 * Screen for unbinding the account's current phone number with an SMS code. The number comes from
 * the hosting activity's intent extra "tel" and is shown masked and read-only. Get-code validates
 * the number, disables the button, starts a 60-second countdown and sends a "phone_disbind" code
 * request; a failed request resets the button. Submit requires that a code was requested,
 * validates number and code, then calls disBindTel; on success the hosting
 * CommonFragmentContainerActivity gets the returned data and the old number. mContext is cast to
 * Activity, so the fragment must be hosted by one.
 */
package com.galratro.ui.floatview;

import android.app.Activity;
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
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;

public class DisBindPhoneFragment extends BaseFragment {

    private Button btn_code;
    private Button zk_bind_btn_submit;
    /**
     * Set in onAttach and later cast to Activity and to CommonFragmentContainerActivity.
     */
    protected Context mContext;
    /**
     * Becomes true once a code request passes number validation and is never reset, even if that
     * request fails; submit is refused while it is false.
     */
    private boolean isVerifyCodeBtnClick = false;
    /**
     * Raw number from the intent; the field only shows the masked form, so requests must use this
     * value rather than the field's text.
     */
    private String phone;
    private View view;
    private AccountManager mAccountManager;
    private EditText etx_phone_number;
    private EditText etx_code;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(UIManager.getLayout(mContext, "zk_fragment_disbind_phone"), viewGroup, false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        // Reads from the inflated view, so this must run after onCreateView.
        btn_code = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_get_code"));
        zk_bind_btn_submit = view.findViewById(UIManager.getID(mContext, "zk_bind_btn_submit"));
        etx_phone_number = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_number"));
        etx_code = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_code"));
        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        phone = ((Activity)mContext).getIntent().getStringExtra("tel");
        // ellipsesTel masks the number for display only; phone keeps the full value.
        etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
        // The number cannot be edited here, since it is the one already bound.
        etx_phone_number.setFocusable(false);
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*********** 网络请求，通过手机号获取验证码 **************/
                requestVerifyCode();

            }
        });

        // 解绑手机号
        zk_bind_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 解绑手机号网络请求
                disBindTel();
            }
        });

    }

    /**
     * 60 秒定时器
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        //第一个参数为总时间，第二个参数为自动减的时间
        @Override
        public void onTick(long millisUntilFinished) {
            //改变按钮显示的内容
            btn_code.setText((millisUntilFinished / 1000) + "秒后重发");
        }

        // Re-enables the button that requestVerifyCode disabled, once the full 60 seconds have
        // passed.
        @Override
        public void onFinish() {
            btn_code.setClickable(true);
            btn_code.setText("重新发送");
        }
    };


    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // If the number fails validation, nothing is disabled or sent.
        if (UiUtil.validateTel(mContext, phone)){
            // Disabled before the request so the code cannot be requested again while the
            // countdown runs.
            btn_code.setClickable(false);
            // Ticks once a second and shows whole seconds left by integer division, e.g. 42500 ms
            // left gives "42秒后重发".
            countDownTimer.start();

            isVerifyCodeBtnClick = true;

            /**************************** 网络请求获取验证码 ************************/
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            // The event tag is the only difference from ExBindPhoneFragment's request, which sends
            // "phone_bind" through the same method.
            userInfo.setUnionEvent("phone_disbind");
            mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
                // Nothing to do on success; the countdown keeps running.
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFailure(String extra) {
                    // The reset is posted to the UI thread because it changes the button.
                    UiUtil.showShortToastOnUiThread(mContext, extra);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetGetSMSCode();
                        }
                    });
                }
            });

        }
    }

    /**
     * 获取验证码失败，重置倒计时和按钮
     */
    private void resetGetSMSCode() {
        // Cancelling first keeps a pending tick from overwriting the "重新发送" label.
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }


    /**
     * 校验输入后解绑手机号
     */
    public void disBindTel() {

        String verify_code = etx_code.getText().toString();
        // Only blocks when both number and code are empty; any other gap is caught by the
        // validators below.
        if (phone.isEmpty() && verify_code.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }

        // Checked before validation, so an unrequested code is reported even if it looks valid.
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }

        // && short-circuits, so the code is checked only when the number passes.
        if (UiUtil.validateTel(mContext, phone) &&
                UiUtil.validateSmsCode(mContext, verify_code)
        ) {

            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setVerifyCode(verify_code);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            mAccountManager.disBindTel(userInfo, new UnionCallBack<String>() {
                @Override
                public void onSuccess(final String data) {
                    // The success path requires the host activity to be a
                    // CommonFragmentContainerActivity; any other host throws ClassCastException.
                    final CommonFragmentContainerActivity currentActivity = (CommonFragmentContainerActivity) mContext;
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Passes the returned data and the old number, the same (code, old
                            // number) pair that ExBindPhoneFragment.setDisBindCode accepts.
                            currentActivity.setExBindPhoneFragment(data, phone);

                        }
                    });

                }

                @Override
                public void onFailure(String extra) {
                    UiUtil.showShortToastOnUiThread(mContext, extra);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or finish touches the button after the fragment is
        // destroyed.
        countDownTimer.cancel();
    }
}
