/*
 * Handles a tap on a displayed ad. It finds the AdClickInfo in the ad response whose key matches
 * the action key given at construction, then acts on that entry's action type: it opens the url,
 * starts MjService with a download url or a phone number, or shows a RecommendDialog. Click
 * callbacks are sent on a new ClickCallbackRunnable thread only for the first tap counted by this
 * listener. That runnable reads adInfo and actionKey back from this object.
 */
package com.mj.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.json.config.StatsHelper;
import com.mj.MjService;
import com.mj.obj.AdClickInfo;
import com.mj.obj.AdResponse;
import com.mj.update.SdkConstants;

public final class AdClickListener implements OnClickListener {

	protected AdClickListener(AdResponse adInfo, String actionKey,
			Context context) {
		super();
		this.adInfo = adInfo;
		this.context = context;
		this.actionKey = actionKey;
	}

	AdResponse adInfo;
	private Context context;
	String actionKey;
	/**
	 * Counts taps over the listener's whole life and is never reset, so only the tap that makes it
	 * 1 can send click callbacks.
	 */
	private int clickCount = 0;

	@Override
	public final void onClick(View v) {
		try {
			// 防止点多次，执行多次回调，这里只执行一次回调。
			clickCount++;

			int actionType = 0;
			AdClickInfo clickInfo = null;
			// Every entry is scanned without breaking, so when keys repeat the last matching entry
			// wins.
			for (AdClickInfo info : adInfo.getClickInfos()) {
				if (info.getKey().equals(actionKey)) {
					actionType = info.getActionType();
					clickInfo = info;
				}
			}

			// With no matching key nothing happens and no callback is sent, but the tap has
			// already been counted.
			if (clickInfo == null) {
				return;
			}

			switch (actionType) {
			case 1:
				Intent i = new Intent();
				i.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(clickInfo.getUrl());
				i.setData(content_url);
				context.startActivity(i);
				break;
			case 2:
				Intent intent = new Intent(context, MjService.class);
				intent.putExtra("downloadurl", StatsHelper.cleanUrl(clickInfo
						.getUrl()));
				intent.putExtra("app_name", adInfo.getContent().getTitle());
				context.startService(intent);
				break;
			case 3:
				RecommendDialog rdg = new RecommendDialog(context, clickInfo);
				rdg.show();
				break;
			case 4:
				// Type 4, and any type not listed, takes no action but still reaches the callback
				// check below.
				break;
			case 5:
				intent = new Intent(context, MjService.class);
				intent.putExtra("tel", clickInfo.getPhone());
				context.startService(intent);
				break;
			}
			if (clickCount == 1
					&& adInfo.getCallbacks() != null
					&& adInfo.getCallbacks().getClickUrls() != null
					&& adInfo.getCallbacks().getClickUrls().size() > 0) {
				// 用线程发出点击回调请求
				new Thread(new ClickCallbackRunnable(this)).start();
			} else {
				Log.d(SdkConstants.sdkVersionName, "no click call back");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
