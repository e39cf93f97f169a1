/*
 * Hosts the H5 game in a full-screen transparent WebView and ties it to the channel SDK through
 * ChannelInterface. onCreate builds the view and loads MAIN_URL at once, then starts channel init.
 * Init runs directly if storage write permission is already granted, otherwise after an
 * RxPermissions request. When init succeeds, the WebView gets its JavaScript bridge and reloads
 * MAIN_URL, and the static isInit records the outcome. Pause, resume, destroy and activity results
 * are forwarded to ChannelInterface, and Back goes through the channel exit prompt, finishing only
 * on onSuccess.
 */
package com.mitezo.mojiezhanji.h5shell;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mitezo.mojiezhanji.channelAPI.ChannelInterface;
import com.mitezo.mojiezhanji.channelAPI.ICommonCallback;
import com.mitezo.mojiezhanji.h5shell.utils.LogUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.observers.DisposableObserver;

public class H5GameActivity extends AppCompatActivity {

    /**
     * Loaded twice: once while the view is built, and again after channel init succeeds and the
     * JavaScript interface has been added.
     */
    private static final String MAIN_URL = "https://h5.game.example/h5/?appid=1&ptid=84&gid=25&wv=1";

    private static final String H5_ADDRESS = "ZK_H5_ADDRESS";

    /**
     * isInit is static and volatile, so other classes and threads can read the init state. It
     * stays IS_NOT_INIT until the init callback runs and is not reset when the activity is
     * recreated.
     */
    public static final int IS_NOT_INIT = 0;
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;
    public static volatile int isInit = IS_NOT_INIT;

    private H5GameWebview mH5GameWebview;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("onCreate");
        super.onCreate(savedInstanceState);
        // initView runs first so that mH5GameWebview already exists when the init callback uses
        // it.
        initView();
        initOthers();
    }

    private void initView() {
        //设置页面透明可见
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        LinearLayout rootLayout = new LinearLayout(this);
        setContentView(rootLayout);

        //创建WebView对象
        mH5GameWebview = new H5GameWebview(this);
        mH5GameWebview.setKeepScreenOn(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //添加WebView到视图中
        mH5GameWebview.setLayoutParams(layoutParams);
        rootLayout.addView(mH5GameWebview);

        //设置WebView背景颜色透明
        mH5GameWebview.setBackgroundColor(Color.TRANSPARENT);
        // The WebView is initialised before the first load; its JavaScript interface is added only
        // after channel init succeeds.
        mH5GameWebview.init();

        //加载主页地址
        mH5GameWebview.loadUrl(MAIN_URL);
    }

    private void initOthers() {
        // Only storage write permission gates init. READ_PHONE_STATE is requested alongside it,
        // but its result is never checked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initVariable();
            initListener();
        } else {
            RxPermissions rxPermissions = new RxPermissions(this);
            // requestEach emits one Permission per entry. onNext ignores them, and the decision is
            // made once at the end by checking storage permission again.
            rxPermissions.requestEach(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new DisposableObserver<Permission>() {
                        @Override
                        public void onError(Throwable e) {
                            // On error, init still runs if storage permission turns out to be
                            // granted; otherwise the method returns silently, without the dialog
                            // that onComplete shows.
                            if (ContextCompat.checkSelfPermission(H5GameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            initVariable();
                            initListener();
                        }

                        @Override
                        public void onComplete() {
                            if (ContextCompat.checkSelfPermission(H5GameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // When storage permission is denied, init never runs and the
                                // dialog's only button finishes the activity.
                                showNoStoragePermissionDialog();
                                return;
                            }
                            initVariable();
                            initListener();
                        }

                        @Override
                        public void onNext(Permission permission) {

                        }
                    });
        }

    }

    private void showNoStoragePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请开启读写内部内存权限");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    private void initListener() {

    }

    @Override
    protected void onPause() {
        LogUtil.d("onPause");
        super.onPause();
        // The channel SDK is told of each pause and resume, alongside the WebView.
        ChannelInterface.onPause(H5GameActivity.this);
        if (mH5GameWebview != null) {
            mH5GameWebview.onPause();
        }
    }

    @Override
    protected void onResume() {
        LogUtil.d("onResume");
        super.onResume();
        ChannelInterface.onResume(H5GameActivity.this);
        if (mH5GameWebview != null) {
            mH5GameWebview.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to the channel exit prompt; returning true stops the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
        ChannelInterface.onDestroy(H5GameActivity.this);
        // Keep-screen-on is released before the WebView is destroyed, and the WebView must not be
        // used after destroy.
        mH5GameWebview.setKeepScreenOn(false);
        mH5GameWebview.destroy();
    }

    private void showExitDialog() {
        // The activity finishes only on onSuccess; any onError result leaves the game running.
        ChannelInterface.exit(H5GameActivity.this, new ICommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    private void showInitFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the button, which finishes the activity, is the only
        // way out.
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setMessage("初始化失败").create().show();
    }

    private void initVariable() {
        LogUtil.d("init");
        // The first callback is the soft-exit callback, which the logout hook does not call (logout
        // results go to the callback given to logout). The second receives the init result.
        ChannelInterface.init(this, true, new ICommonCallback() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "切换账号失败：" + errorCode + ", 错误信息：" + errorMsg);
                // Errors on this callback are shown to the player as an account-switch failure.
                Toast.makeText(H5GameActivity.this, "切换账号失败", Toast.LENGTH_LONG).show();
            }
        }, new ICommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.d("init 初始化成功");
                // The bridge is added only once init succeeds. The page is then reloaded so that
                // the newly loaded page can reach the interface.
                if (mH5GameWebview != null) {
                    mH5GameWebview.addJavascriptInterface();
                    mH5GameWebview.loadUrl(MAIN_URL);
                }
                // Set once the reload is issued, not when the page finishes loading.
                isInit = INIT_SUCCESS;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.d("init 初始化失败");
                // Failure shows the dialog that cannot be cancelled, then records INIT_FAIL so
                // other code can see that init did not succeed.
                showInitFailedDialog();
                isInit = INIT_FAIL;
            }
        });
    }

    @Override
    public void onBackPressed() {
        ChannelInterface.exit(H5GameActivity.this, new ICommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the channel after the activity's own handling.
        ChannelInterface.onActivityResult(H5GameActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        LogUtil.d("onCreate " + savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("onSaveInstanceState " + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The system calls this only with a non-null bundle, so toString is safe here.
        LogUtil.d("onRestoreInstanceState " + savedInstanceState.toString());
    }

}
