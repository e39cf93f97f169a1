/*
 * Builds a loading dialog with a spinner and an optional message, optionally lowers the window's
 * opacity, and returns it unshown for the caller to show and dismiss.
 */
package com.mitezo.mojiezhanji.h5shell.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitezo.mojiezhanji.R;

public class DialogUtil {
	public static Dialog createDialog(Context ctx, boolean hasBackgroundMask, String msg) {
		Dialog dlg = new Dialog(ctx, R.style.h5_loading_dialog);
		// With the mask flag the whole dialog window is drawn at 80% opacity through its layout
		// attributes.
		if (hasBackgroundMask) {
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			if (lp != null) {
				lp.alpha = 0.8f;
				dlg.getWindow().setAttributes(lp);
			}
		}
		View v = LayoutInflater.from(ctx).inflate(R.layout.zk_dialog_h5_loading, null);
		LinearLayout ll_dialog = v.findViewById(R.id.ll_dialog);
		ProgressBar pb_progress_bar = v.findViewById(R.id.pb_progress_bar);
		pb_progress_bar.setVisibility(View.VISIBLE);
		TextView tv_loading = v.findViewById(R.id.tv_loading);

		// A null or empty message hides the text with GONE, so only the spinner takes space.
		if (msg != null && !msg.equals("")) {
			tv_loading.setText(msg);
			tv_loading.setTextColor(ctx.getResources().getColor(R.color.zk_res2_bg_main_color));
		} else {
			tv_loading.setVisibility(View.GONE);
		}
		// Only the ll_dialog view found in the inflated tree becomes the content, stretched to the
		// window; setCancelable(false) below also ignores the back key.
		dlg.setContentView(ll_dialog, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		//点击dialog以外的区域，dialog不消失
		dlg.setCancelable(false);

		return dlg;
	}
}
