/*
 * Hosts the H5 game in a WebView and ties its lifecycle to the channel SDK in ChannelInterface.
 * onCreate first secures storage permission, then sets up the WebView with the H5GameJsImpl bridge
 * and starts SDK init; the game URL is loaded from init's success callbacks. The static isInit
 * flag is the state shared with the bridge: it stays 0 while init runs and becomes INIT_SUCCESS or
 * INIT_FAIL, which releases the bridge's waiting sdkInit call. Back, activity-result and lifecycle
 * events are forwarded to ChannelInterface.
 */
package com.mitezo.mojiezhanji.h5shell2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mitezo.mojiezhanji.R;
import com.mitezo.mojiezhanji.channelAPI.ChannelInterface;
import com.mitezo.mojiezhanji.channelAPI.ICommonCallback;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.galratro.core.status.AppStatusManager;
import com.galratro.core.utils.LogUtil;

import io.reactivex.observers.DisposableObserver;

public class H5GameActivity extends AppCompatActivity {
	private static final String MAIN_URL = "https://h5.game.example/h5/?appid=1&ptid=84&gid=25&wv=1";
	private String TAG = this.getClass().getSimpleName();
	public static final int INIT_SUCCESS = 1;
	public static final int INIT_FAIL = 2;
	/**
	 * 0 means init has not finished; it is written from init callbacks and polled from the bridge
	 * thread, so volatile makes the change visible there.
	 */
	public static volatile int isInit = 0;

	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStatusManager.getInstance().setAppStatus(2);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5_game2);
		webView = findViewById(R.id.webView);
		webView.setBackgroundColor(Color.TRANSPARENT);

		// With storage already granted, setup runs at once; READ_PHONE_STATE is only asked for on
		// the request path below.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			initWebView();
			initVariable();
			initListener();
			return;
		}
		RxPermissions rxPermissions = new RxPermissions(this);
		// requestEach emits one Permission per name; onNext ignores them, and the decision is made
		// when the stream ends by re-checking storage alone.
		rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
				.subscribe(new DisposableObserver<Permission>() {
					@Override
					public void onNext(Permission permission) {

					}

					@Override
					public void onError(Throwable e) {
						// On error, setup still runs if storage ended up granted; otherwise it
						// returns without any dialog.
						if (ContextCompat.checkSelfPermission(H5GameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
							return;
						}
						initWebView();
						initVariable();
						initListener();

					}

					@Override
					public void onComplete() {
						// Denied storage leads to a dialog whose only button finishes the
						// activity.
						if (ContextCompat.checkSelfPermission(H5GameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
								showNoStoragePermissionDialog();
							return;
						}
						initWebView();
						initVariable();
						initListener();
					}
				});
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

	private void initWebView() {
		// The bridge gets the WebView before registration because its answers run JavaScript in
		// it; pages reach it under INTERFACE_NAME.
		H5GameJsImpl jsImpl = new H5GameJsImpl();
		jsImpl.setWebView(webView);
		webView.addJavascriptInterface(jsImpl, H5GameJsInterface.INTERFACE_NAME);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//硬件加速
			webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
		}else{
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}

		WebSettings settings=webView.getSettings();
		settings.setAppCacheEnabled(true);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		// 20971520 bytes is 20 × 1024 × 1024, a 20 MiB app cache limit.
		settings.setAppCacheMaxSize(20971520);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);

		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollContainer(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote inspection of page content is turned on only for debuggable builds.
			boolean isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			if (isDebug) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets an HTTPS page load some HTTP subresources on Lollipop and
			// later.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

	private void initVariable() {
		LogUtil.d("init");
		// The first callback loads the game URL on success and shows a toast on error; the second
		// reports the init result and sets isInit.
		ChannelInterface.init(this, true, new ICommonCallback() {
			@Override
			public void onSuccess(Object obj) {
				webView.loadUrl(MAIN_URL);
			}

			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "切换账号失败：" + code + ", 错误信息：" + message);
				Toast.makeText(H5GameActivity.this, "切换账号失败", Toast.LENGTH_LONG).show();
			}
		}, new ICommonCallback() {
			@Override
			public void onSuccess(Object obj) {
				LogUtil.d("init 初始化成功");
				// Success moves to the UI thread because onSDKInitSuccess calls loadUrl, which the
				// WebView requires on that thread.
				H5GameActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onSDKInitSuccess();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.d("init 初始化失败");
				showInitFailedDialog();
				// Setting INIT_FAIL lets a waiting sdkInit answer the page with state 0.
				isInit = INIT_FAIL;
			}
		});
	}

	private void onSDKInitSuccess() {
		webView.loadUrl(MAIN_URL);
		// The load starts before the flag changes, so a page that calls sdkInit early just waits
		// until INIT_SUCCESS is visible.
		isInit = INIT_SUCCESS;
	}

	private void showInitFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				H5GameActivity.this.finish();
			}
		}).setMessage("初始化失败").create().show();

	}

	/**
	 * Back never finishes directly: the activity closes only when the channel exit flow reports
	 * success, and stays open on error.
	 */
	@Override
	public void onBackPressed() {
		ChannelInterface.exit(this, new ICommonCallback() {
			@Override
			public void onSuccess(Object obj) {
				H5GameActivity.this.finish();
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

	private void initListener() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the channel SDK after the default handling.
		ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		LogUtil.d("onCreate " + savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The WebView is blanked, its history cleared and it is detached from its parent before
		// destroy(), then the field is nulled.
		if (webView != null) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
		ChannelInterface.onDestroy(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.d("onSaveInstanceState " + outState.toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.d("onRestoreInstanceState " + savedInstanceState.toString());
	}
}
