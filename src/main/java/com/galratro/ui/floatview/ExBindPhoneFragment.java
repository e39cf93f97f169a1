/*
 * Screen for binding a new phone number with an SMS code as the second step of changing numbers.
 * The user types the number, requests a "phone_bind" code and submits. The submit request carries
 * the new number and code plus oldPhone and disBindCode, which come only from setDisBindCode. On
 * success it shows a toast, finishes the hosting activity and passes the new number to
 * AccountActivity.setBindPhoneData. Countdown, button disabling and reset work as in the unbind
 * screen.
 */
package com.galratro.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;

public class ExBindPhoneFragment extends BaseFragment {

    private Button btn_code;
    private Button zk_bind_btn_submit;
    protected Context mContext;
    /**
     * Set once a code request passes validation and never cleared, even when the request fails.
     */
    private boolean isVerifyCodeBtnClick = false;
    /**
     * Null until get-code is first pressed; captured only then, so editing the field afterwards
     * does not change the number submitted.
     */
    private String phone;
    private View view;
    private AccountManager mAccountManager;
    private EditText etx_phone_number;
    private EditText etx_code;
    /**
     * Both default to empty strings, which are sent as-is if setDisBindCode was not called before
     * submit.
     */
    private String oldPhone = "";
    private String disBindCode = "";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(UIManager.getLayout(mContext, "zk_fragment_exbind_phone"), viewGroup, false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        btn_code = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_get_code"));
        zk_bind_btn_submit = view.findViewById(UIManager.getID(mContext, "zk_bind_btn_submit"));
        etx_phone_number = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_number"));
        etx_code = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_code"));
        // Focus and keyboard are opened at once so the user can type the new number;
        // toggleSoftInput hides the keyboard instead if it is already shown.
        etx_phone_number.setFocusable(true);
        etx_phone_number.setFocusableInTouchMode(true);
        etx_phone_number.requestFocus();
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*********** 网络请求，通过手机号获取验证码 **************/
                phone = etx_phone_number.getText().toString().trim();
                // Runs right after phone is read from the field and trimmed, so the request uses
                // the current input.
                requestVerifyCode();

            }
        });

        // 换绑手机号
        zk_bind_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 换绑手机号网络请求
                exBindTel();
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
        // An invalid number leaves the button enabled and sends nothing.
        if (UiUtil.validateTel(mContext, phone)){
            btn_code.setClickable(false);
            // Same 60-second countdown; onTick shows whole seconds left, e.g. 15900 ms gives 15.
            countDownTimer.start();

            isVerifyCodeBtnClick = true;

            /**************************** 网络请求获取验证码 ************************/
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            // Uses the unbind request method with the "phone_bind" event tag.
            userInfo.setUnionEvent("phone_bind");
            mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {

                }

                // Toast and reset run on the UI thread because they change views.
                @Override
                public void onFailure(String extra) {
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
        // Cancel before relabelling so a pending tick cannot overwrite the text.
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }


    /**
     * 校验输入后换绑手机号
     */
    public void exBindTel() {

        String verify_code = etx_code.getText().toString();
        // The null check is needed because phone stays null until get-code is pressed; only a
        // missing number and code together are blocked here.
        if ((phone == null || phone.isEmpty()) && verify_code.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }

        // Rejects submit when no code request has passed validation.
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }

        // && short-circuits, so the code is checked only when the number passes.
        if (UiUtil.validateTel(mContext, phone) &&
                UiUtil.validateSmsCode(mContext, verify_code)
        ) {

            /***** 网络请求换绑手机号 ***********/
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setVerifyCode(verify_code);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            // oldPhone and disBindCode pair the request with the earlier unbind step.
            mAccountManager.exBindTel(oldPhone, disBindCode, userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {
                    UiUtil.showShortToastOnUiThread(mContext, "换绑手机成功");
                    ((Activity)mContext).finish();
                    AccountActivity.setBindPhoneData(phone);

                }

                @Override
                public void onFailure(String extra) {
                    UiUtil.showShortToastOnUiThread(mContext, extra);
                }
            });

        }
    }

    /**
     * Takes the code first and the old number second; must be called before submit, or empty
     * strings are sent.
     */
    public void setDisBindCode(String disBindCode, String oldPhone) {
        this.disBindCode = disBindCode;
        this.oldPhone = oldPhone;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no callback touches the button after destruction.
        countDownTimer.cancel();
    }
}
