/*
 * Hosts the change-phone flow in one frame. It opens on DisBindPhoneFragment, and
 * setExBindPhoneFragment swaps in ExBindPhoneFragment with the unbind code and the old phone. Both
 * steps replace the same container without a back stack, so btn_back closes the whole flow.
 */
package com.galratro.ui.floatview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseFragmentActivity;

/**
 * 更换手机：先 DisBindPhoneFragment 取解绑凭证，再 ExBindPhoneFragment 绑定新号码。
 */
public class CommonFragmentContainerActivity extends BaseFragmentActivity {

    private TextView title;
    private View btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which initView calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_res2_activity_fragment_common_container"));
        title = findViewById(UIManager.getID(this, "zk_res2_title"));
        btn_back = findViewById(UIManager.getID(this, "zk_res2_back"));
    }

    @Override
    protected void initVariable() {
        // The title reuses the change-phone label that the user centre shows on its button.
        title.setText(UIManager.getString(this, "zk_center_change_phone"));
        getSupportFragmentManager().beginTransaction()
                .replace(UIManager.getID(this, "zk_container_layout_main_frame"), new DisBindPhoneFragment())
                .commit();
    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Second step: the new phone, carrying the unbind code and the old phone of the first.
     */
    public void setExBindPhoneFragment(String disBindCode, String oldPhone) {
        ExBindPhoneFragment fragment = new ExBindPhoneFragment();
        // Set on the new fragment before the transaction, so the values are in place when its view
        // is built.
        fragment.setDisBindCode(disBindCode, oldPhone);
        getSupportFragmentManager().beginTransaction()
                .replace(UIManager.getID(this, "zk_container_layout_main_frame"), fragment)
                .commit();
    }
}
