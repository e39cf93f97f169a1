/*
 * A dialog-style screen asking whether to leave the game. Each way out reports a choice to the
 * static exit callback and then closes. The back key and the continue button share continueGame,
 * and touches outside the window are ignored so the player must pick.
 */
package com.galratro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galratro.core.UnionSDK;
import com.galratro.core.res.UIManager;

/**
 * 退出确认：继续游戏或退出游戏，结果交给 UnionSDK.sExitCallBack。
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UIManager.getLayout(this, "zk_activity_exit"));
        // Without this, a tap outside would close the window and no choice would reach the
        // callback.
        setFinishOnTouchOutside(false);
        findViewById(UIManager.getID(this, "zk_exit_continue")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueGame();
            }
        });
        findViewById(UIManager.getID(this, "zk_exit_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnionSDK.sExitCallBack.onExitGame();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        continueGame();
    }

    private void continueGame() {
        UnionSDK.sExitCallBack.onContinueGame();
        finish();
    }
}
