/*
 * Connects the Baidu ad SDK to the CustomizedAdapter base class. onHandler configures the SDK, has
 * a new AdService fill a fresh layout, and attaches that layout at once. The SDK then calls back
 * into this object as its listener: show and failure log the display outcome, ready keeps the
 * view, and the other callbacks do nothing.
 */
package com.mj.adapters;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdService;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class AdBaiduAdapter
  extends CustomizedAdapter
  implements AdViewListener
{
  private AdView adView;
  
  public AdBaiduAdapter(Object mjLayout, Object ration)
  {
    super(mjLayout, ration);
  }
  
  @Override
  public void onAdClick(JSONObject info) {}
  
  @Override
  public void onAdFailed(String reason)
  {
    logDisplayAdFailed();
  }
  
  @Override
  public void onAdReady(AdView readyAdView)
  {
    this.adView = readyAdView;
  }
  
  @Override
  public void onAdShow(JSONObject info)
  {
    logDisplayAdSucceess();
  }
  
  @Override
  public void onAdSwitch() {}
  
  @Override
  public void onHandler(Context context, RelativeLayout parentLayout, String appId, String slotId)
  {
    AdService.setChannelId("YOUR_BAIDU_CHANNEL_ID");
    // appId goes to setAppSid and slotId to setAppSec, each set with the given context.
    AdView.setAppSid(context, appId);
    AdView.setAppSec(context, slotId);
    RelativeLayout adLayout = new RelativeLayout(context);
    // The ad takes the full parent width and wraps its height, and the rule below centers it.
    RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    // This adapter is the service's listener, and no reference to the service is kept here.
    new AdService(context, adLayout, adViewLayoutParams, this);
    attachAdview2Layout(adLayout);
  }
  
  @Override
  public void onVideoClickAd() {}
  
  @Override
  public void onVideoClickClose() {}
  
  @Override
  public void onVideoClickReplay() {}
  
  @Override
  public void onVideoError() {}
  
  @Override
  public void onVideoFinish() {}
  
  @Override
  public void onVideoStart() {}
}
