/*
 * The user centre screen shows the logged-in account and its bound phone. The phone button leads
 * to binding or changing the phone, and the other button leads to ID-card binding. If no one is
 * logged in, onCreate toasts and leaves. Otherwise it keeps the token and user id, registers
 * itself in sInstance and runs the three init steps. Every onResume refetches the account. The
 * current phone is kept in tel, which decides what the phone button does.
 */
package com.galratro.ui.floatview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragmentActivity;
import com.google.gson.JsonObject;
import com.sdk.invoke.InvokeUi;

/**
 * 用户中心：当前账号和绑定的手机，绑定或更换手机、绑定身份证。
 */
public class AccountActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The open user centre, so that setBindPhoneData can reach it; null when none is open.
     */
    private static AccountActivity sInstance;

    private TextView tv_account;
    private TextView tv_phone;
    private Button btn_phone;
    private Button btn_id_card;
    private String token;
    private String uid;
    /**
     * Starts empty, so the phone button means bind until the server answers; showPhone keeps it in
     * step with the labels.
     */
    private String tel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without a user there is no token to query with, so the screen closes before any view is
        // built.
        if (userInfo == null) {
            UiUtil.showShortToast(this, UIManager.getString(this, "zk_center_not_login"));
            finish();
            return;
        }
        token = userInfo.getAccess_token();
        uid = userInfo.getUnion_user_id();
        sInstance = this;
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_activity_account"));
        tv_account = findViewById(UIManager.getID(this, "zk_account_name"));
        tv_phone = findViewById(UIManager.getID(this, "zk_account_phone"));
        btn_phone = findViewById(UIManager.getID(this, "zk_account_btn_phone"));
        btn_id_card = findViewById(UIManager.getID(this, "zk_account_btn_id_card"));
    }

    @Override
    protected void initVariable() {
        // Shows the unbound state until loadUserInfo answers.
        showPhone("");
    }

    @Override
    protected void initListener() {
        btn_phone.setOnClickListener(this);
        btn_id_card.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a binding done on another screen shows here.
        if (token != null) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        AccountManager.request("user_info", AccountManager.fields("access_token", token), JsonObject.class,
                new UnionCallBack<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        tv_account.setText(data.get("account").getAsString());
                        // An empty tel goes through showPhone to the unbound state.
                        showPhone(data.get("tel").getAsString());
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToast(AccountActivity.this, msg);
                    }
                });
    }

    private void showPhone(String phone) {
        tel = phone;
        // TextUtils.isEmpty treats null and an empty string alike, so both show as unbound.
        if (TextUtils.isEmpty(phone)) {
            tv_phone.setText(UIManager.getString(this, "zk_center_phone_unbound"));
            btn_phone.setText(UIManager.getString(this, "zk_center_bind_phone"));
        } else {
            // A valid number is masked, for example 13900001111 shows as 139****1111; any other
            // value shows unchanged.
            tv_phone.setText(ValidatorUtil.ellipsesTel(phone));
            btn_phone.setText(UIManager.getString(this, "zk_center_change_phone"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_id_card) {
            new InvokeUi().invokeBindIDCardUI(this, true, token, uid);
        } else if (TextUtils.isEmpty(tel)) {
            new InvokeUi().invokeBindPhoneUI(this, true, token, uid);
        } else {
            Intent intent = new Intent(this, CommonFragmentContainerActivity.class);
            intent.putExtra("tel", tel);
            startActivity(intent);
        }
    }

    /**
     * Shows a newly bound phone on the open user centre, if there is one.
     */
    public static void setBindPhoneData(String phone) {
        // When no user centre is open nothing happens; the next time one opens, its onResume loads
        // the number from the server.
        if (sInstance != null) {
            sInstance.showPhone(phone);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing only when the field still points here keeps a newer user centre, created before
        // this one is destroyed, registered.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
