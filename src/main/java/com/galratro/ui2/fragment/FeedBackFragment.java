/*
 * The feedback form. After the view is built, initVariable finds the text box and the submit
 * button, and initListener sends the button's clicks to this fragment. submit trims the text and
 * stops with a toast if it is blank. Otherwise it sends the text with the access token, or with an
 * empty token when none is known. On success it toasts and closes the hosting activity; on failure
 * it toasts the message and the form stays open for another try.
 */
package com.galratro.ui2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;

/**
 * Sends the player's feedback, with the access token when someone is logged in.
 */
public class FeedBackFragment extends BaseFragment {
    private View view;
    private Context mContext;
    private EditText contentEtx;
    private Button submitBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView needs a context for UIManager before any view exists.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_feedback"), container, false);
        return view;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        contentEtx = view.findViewById(UIManager.getID(mContext, "zk_res2_etx_feedback"));
        submitBtn = view.findViewById(UIManager.getID(mContext, "zk_res2_btn_submit"));
    }

    @Override
    protected void initListener() {
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares ids, so a click from any view carrying the submit button's id counts as a
        // submit.
        if (v.getId() == submitBtn.getId()) {
            submit();
        }
    }

    private void submit() {
        String content = contentEtx.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UiUtil.showShortToast(mContext, "请输入反馈内容");
            return;
        }
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A missing user and a missing token both give an empty string, so the request always
        // carries the access_token field.
        String token = userInfo == null || userInfo.getAccess_token() == null ? "" : userInfo.getAccess_token();
        AccountManager.request("feedback", AccountManager.fields("content", content, "access_token", token),
                Object.class, new UnionCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        UiUtil.showShortToast(mContext, "反馈提交成功");
                        // The answer can arrive after the fragment has left its activity, when
                        // getActivity returns null.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToast(mContext, msg);
                    }
                });
    }
}
