/*
 * Hosts one account or help screen chosen by the integer "type" extra: initVariable maps the code
 * to a fragment and a title, hides title-bar parts for some codes, and commits the fragment into
 * the main frame. onCreate must run initView before initVariable because the switch writes to the
 * views that initView looks up. The stored type is read again in onBackPressed so the login screen
 * ignores the back key, and every finish is logged with a stack trace.
 */
package com.galratro.ui2.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragmentActivity;
import com.galratro.ui2.fragment.AccountRegisterFragment;
import com.galratro.ui2.fragment.BindIDCardFragment;
import com.galratro.ui2.fragment.BindPhoneFragment;
import com.galratro.ui2.fragment.FeedBackFragment;
import com.galratro.ui2.fragment.ForgetPwdFragment;
import com.galratro.ui2.fragment.LoginFragment;
import com.galratro.ui2.fragment.PhoneRegisterFragment;
import com.galratro.ui2.fragment.ProtocolFragment;

public class FragmentCommonContainerActivity extends BaseFragmentActivity {

    /**
     * Screen code from the intent, kept after setup so onBackPressed can recognise the login
     * screen (15).
     */
    private int type;

    private TextView title;
    private ImageView btn_back;
    private View split_line;
    private RelativeLayout rl_titlebar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call has
        // to precede the setContentView in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this,"zk_res2_activity_fragment_common_container"));
        title = findViewById(UIManager.getID(this,"zk_res2_title"));
        btn_back = findViewById(UIManager.getID(this,"zk_res2_back"));
        rl_titlebar = findViewById(UIManager.getID(this,"zk_res2_rl_titlebar"));
        split_line = findViewById(UIManager.getID(this,"zk_res2_split_line"));
    }

    @Override
    protected void initVariable() {
        // A missing type defaults to 0, which matches no case, so the transaction commits without
        // adding a fragment and the frame stays empty; cancelable defaults to true.
        type = getIntent().getIntExtra("type", 0);
        boolean cancelable = getIntent().getBooleanExtra("cancelable", true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 15://登录
                // Login shows neither the title bar nor the divider, so no title text is set for
                // it.
                rl_titlebar.setVisibility(View.GONE);
                split_line.setVisibility(View.GONE);
                ft.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new LoginFragment());
                break;
            case 12://协议
                title.setText(UIManager.getString(this,"zk_res2_protocol_title"));
                ft.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new ProtocolFragment());
                break;
            case 13://意见反馈
                title.setText(UIManager.getString(this,"zk_res2_feedback"));
                ft.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new FeedBackFragment());
                break;

            case 10://账号注册
                title.setText(UIManager.getString(this,"zk_res2_account_register"));
                ft.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new AccountRegisterFragment());
                break;
            case 16://找回密码
                title.setText(UIManager.getString(this,"zk_res2_find_pwd"));
                ft.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new ForgetPwdFragment());
                break;
            case 11://手机注册
                title.setText(UIManager.getString(this,"zk_res2_phone_register"));
                ft.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new PhoneRegisterFragment());
                break;

            case 14://绑定手机
                // Only the two binding screens read cancelable, and it only hides the title-bar
                // arrow; the back key is still handled by onBackPressed.
                if (!cancelable) {
                    btn_back.setVisibility(View.GONE);
                }
                title.setText(UIManager.getString(this,"zk_res2_bind_phone"));
                ft.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new BindPhoneFragment());
                break;
            case 17://绑定身份证
                if (!cancelable) {
                    btn_back.setVisibility(View.GONE);
                }
                title.setText(UIManager.getString(this,"zk_res2_bind_ID_card"));
                ft.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new BindIDCardFragment());
                break;

            default:
                break;
        }
        // Every case, including the default, puts the transaction on the back stack before commit
        // schedules it.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow closes the whole activity rather than popping the fragment back stack.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 登录页不响应返回键
        if (type == 15) {
            // Returning without calling super swallows the key entirely while the login screen is
            // shown.
            return;
        }
        // Any other screen finishes the activity outright, and super.onBackPressed then runs on an
        // activity that is already finishing.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Asks UiUtil to hide any progress dialog for this activity before the base class tears it
        // down.
        UiUtil.hideProgressDialogOnUiThread(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // A new Exception is logged only for its stack trace, which records which caller closed
        // the screen.
        LogUtil.e("FragmentCommonContainerActivity",new Exception("finish"));
        super.finish();
    }
}
