package com.mj.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;
import com.json.config.StatsHelper;
import com.mj.MjLayout;
import com.mj.obj.AdResponse;
import java.io.FileOutputStream;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnadsTmpShot {
	static void shot(View v, String f) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream(f); b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
	}
	@Test public void run() throws Exception {
		AdServer server = AdServer.start();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout host = new RelativeLayout(a);
		a.setContentView(host);
		AdView2 v = new AdView2(a, new MjLayout(a, "k", host));
		host.addView(v, new RelativeLayout.LayoutParams(-1, -2));
		for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
		shot(a.getWindow().getDecorView(), "/tmp/ownads/ad.png");
		String json = new String(Files.readAllBytes(Paths.get("stubs/adserver/status-2.json")), "UTF-8").replace("${server}", server.baseUrl());
		AdResponse ad = StatsHelper.parseAdResponse(json);
		new AdClickListener(ad, "c1", a).onClick(null);
		for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		shot(d.getWindow().getDecorView(), "/tmp/ownads/dialog.png");
		System.out.println("RECEIVED " + server.received());
		server.stop();
	}
}
