/*
 * Connects the Vpon ad SDK to the CustomizedAdapter base class. Each onHandler call reuses or
 * creates a single AdView, sets its license key from appId, registers this adapter as listener and
 * attaches the view. The receive and failure callbacks then log the display outcome.
 */
package com.mj.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.vpon.adon.android.AdListener;
import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.AdView;

public class VponAdapter
  extends CustomizedAdapter
  implements AdListener
{
  /**
   * Equals the key 9 used for this network in AdConfig2's name and version tables.
   */
  public static final int AFFILIATE_ID = 9;
  private AdView adView;
  
  public VponAdapter(Object mjLayout, Object ration)
  {
    super(mjLayout, ration);
  }
  
  @Override
  public void onFailedToRecevieAd(AdView failedAdView)
  {
    logDisplayAdFailed();
  }
  
  @Override
  public void onHandler(Context context, RelativeLayout parentLayout, String appId, String slotId)
  {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    if (adView == null)
    {
      // One AdView per adapter, made with the showing screen's context. It is sized 320x50 in dp,
      // so a density of 2.0 gives 640x100 pixels.
      adView = new AdView(context, (int)(320.0F * displayMetrics.density), (int)(50.0F * displayMetrics.density));
    }
    boolean autoRefreshAd = false;
    adView.setLicenseKey(appId, AdOnPlatform.CN, autoRefreshAd);
    adView.setAdListener(this);
    attachAdview2Layout(adView);
  }
  
  @Override
  public void onRecevieAd(AdView receivedAdView)
  {
    logDisplayAdSucceess();
  }
}
