// Stand-in for the Baidu ad SDK (not the real one): the banner view. The app id/secret set here are
// what AdService requests with; with an id the view holds a plain placeholder (a solid bar with "Ad").
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {
	static String appSid;
	static String appSec;

	AdView(Context context) {
		super(context);
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setTextColor(Color.WHITE);
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.rgb(200, 40, 40));
		float density = context.getResources().getDisplayMetrics().density;
		addView(ad, new RelativeLayout.LayoutParams(-1, (int) (50 * density)));
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
		appSec = sec;
	}
}
