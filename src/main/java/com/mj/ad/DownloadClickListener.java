/*
 * Click handler for the recommend dialog's download button. It starts MjService from the dialog's
 * context with the cleaned ad URL as downloadurl and the dialog title as app_name.
 */
package com.mj.ad;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.json.config.StatsHelper;
import com.mj.MjService;

/**
 * 推荐对话框的下载按钮：交给 MjService 下载应用
 */
final class DownloadClickListener implements OnClickListener {

	private RecommendDialog dialog;

	DownloadClickListener(RecommendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dialog.context, MjService.class);
		intent.putExtra("downloadurl", StatsHelper.cleanUrl(dialog.adUrl));
		intent.putExtra("app_name", dialog.title);
		dialog.context.startService(intent);
	}
}
