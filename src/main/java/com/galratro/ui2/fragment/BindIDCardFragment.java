/*
 * Lets a signed-in user bind an ID card number and a real name to the account. The access token
 * and user id come from the host activity's intent in initVariable. onClick validates both inputs
 * in a fixed order, and submit posts them as signed form data to the user API through an okhttp3
 * Callback. Every toast, and the final finish, is posted back with runOnUiThread and is skipped
 * when the fragment no longer has an activity.
 */
package com.galratro.ui2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galratro.core.common.bean.ResponseData;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.IdentityUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BindIDCardFragment extends BaseFragment {
    /**
     * The simple class name is used as the tag for this fragment's log lines.
     */
    private String TAG = this.getClass().getSimpleName();
    private EditText idCardEt;
    private EditText realNameEt;
    private Button bindBtn;
    private String accessToken;
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The widgets are looked up right after inflation here, whereas the other fragments wait
        // for initVariable to do it.
        View view = inflater.inflate(UIManager.getLayout(getContext(), "zk_res2_fragment_bind_id_card"),
                container,
                false);
        idCardEt = view.findViewById(UIManager.getID(getContext(), "zk_res2_id_card"));
        realNameEt = view.findViewById(UIManager.getID(getContext(), "zk_res2_read_name"));
        bindBtn = view.findViewById(UIManager.getID(getContext(), "zk_res2_btn_bind_id_card"));
        return view;
    }

    @Override
    protected void initVariable() {
        // Each extra is null if the launching intent lacks it; submit sends accessToken exactly as
        // read.
        accessToken = getActivity().getIntent().getStringExtra("access_token");
        uid = getActivity().getIntent().getStringExtra("user_id");
    }

    @Override
    protected void initListener() {
        bindBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == bindBtn.getId()) {
            // Checks run in this order: empty ID, ID format via IdentityUtil, empty name, name
            // format via verifyName. The first failure shows its toast and stops, so only fully
            // checked input reaches submit.
            String idCard = idCardEt.getText().toString();
            if (TextUtils.isEmpty(idCard)) {
                UiUtil.showShortToast(getContext(), "请输入身份证号");
                return;
            }
            if (!IdentityUtil.checkIDCard(idCard)) {
                UiUtil.showShortToast(getContext(), "请输入合法的身份证号");
                return;
            }
            String realName = realNameEt.getText().toString();
            if (TextUtils.isEmpty(realName)) {
                UiUtil.showShortToast(getContext(), "请输入真实姓名");
                return;
            }
            if (!verifyName(realName)) {
                UiUtil.showShortToast(getContext(), "请输入合法的姓名");
                return;
            }
            submit(realName, idCard);
        }
    }

    private void submit(String realName, String idCard) {
        // putSign runs after the token, name and ID are added, and the map it returns replaces
        // params, so that returned map is what gets posted.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        params.put("realname", realName);
        params.put("idcard", idCard);
        params = ServiceInfo.putSign(params);
        HttpUtil.getInstance().postFormData(ServiceInfo.getUserApiBase() + "/users?_action=identity_bind", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, e);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.showShortToast(getContext(), "网络异常，请稍后重试");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, response.toString());

                // The body is read into a string once, before the status check, because an OkHttp
                // response body can be consumed only once.
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                final String tips;
                // Only HTTP 200 is parsed as ResponseData; any other status logs the response
                // message and shows a fixed server-error tip.
                if (response.code() == 200) {
                    ResponseData responseData = new Gson().fromJson(body, new TypeToken<ResponseData>() {
                    }.getType());
                    // A state of 1 shows the success toast, finishes the activity and returns
                    // before the shared tip toast below; any other state shows the server's msg.
                    if (responseData.getState() == 1) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showShortToast(getContext(), "绑定成功");
                                    getActivity().finish();
                                }
                            });
                        }
                        return;
                    }
                    tips = responseData.getMsg();
                } else {
                    LogUtil.e(TAG, "server response message : " + response.message());
                    tips = "服务器异常";
                }

                // tips is final so the Runnable can capture it; the toast is dropped if the
                // activity is already gone.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.showShortToast(getContext(), tips);
                        }
                    });
                }
            }
        });
    }

    /**
     * Accepts either one run of characters in the range U+4E00 to U+9FA5, or two such runs joined
     * by exactly one · or •. For example, two such characters pass, and one character, a dot and
     * one character pass. Two dots in a row fail, and so do three runs separated by two dots. Any
     * Latin letter or digit fails.
     */
    private boolean verifyName(String name) {
        if (name.contains("·") || name.contains("•")) {
            if (name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                return true;
            } else {
                return false;
            }
        } else {
            if (name.matches("^[\\u4e00-\\u9fa5]+$")) {
                return true;
            } else {
                return false;
            }
        }
    }

}
