/*
 * Holds the ad SDK's process-wide settings, partly as public static fields and partly on one
 * eagerly built instance reached through getInstance. The static block fills two tables keyed by
 * integer network id, one with display names and one with SDK version strings. Instance getters
 * and setters carry the enabled, running, ready and state flags, the request timeout, the
 * mobile-data choice, the cache directory and the update interval. saveClickTimeRange writes its
 * value to SharedPreferences under keys taken from SdkConstants.
 */
package com.mj.config;

import android.content.Context;
import android.os.Environment;

import com.mj.update.SdkConstants;

import java.util.HashMap;
import java.util.Map;

public final class AdConfig2
{
  public static boolean adsVisible = true;
  public static boolean autoRefresh = true;
  public static double scaleFactor;
  /**
   * Created during class initialization, so getInstance never returns null and every caller shares
   * this one object; the private constructor blocks other instances.
   */
  private static AdConfig2 instance = new AdConfig2();
  public static Map adLoadedMap = new HashMap();
  public static Map adStatusMap = new HashMap();
  public static boolean loggingEnabled = false;
  public static long lastRefreshTime = 0L;
  public static long refreshInterval = 1800000L;
  public static Map platformNames;
  public static Map platformVersions;
  /**
   * Resolved once, when the instance is built, from the external storage root at that moment.
   */
  private String cacheDir = Environment.getExternalStorageDirectory() + "/MJ/share/";
  public boolean enabled = true;
  private boolean running = false;
  private int requestTimeout = 10000;
  /**
   * ready and state are volatile, so a write on one thread is seen by reads on other threads;
   * running is not volatile.
   */
  private volatile boolean ready = false;
  public long updateInterval = 120000L;
  private volatile int state = 0;
  private boolean allowMobileData = true;
  
  static
  {
    if (platformNames == null)
    {
      platformNames = new HashMap();
      platformNames.put(1, "Adnest互推");
      platformNames.put(2, "亿动智道");
      platformNames.put(3, "有米");
      platformNames.put(5, "架势");
      platformNames.put(6, "Wooboo");
      platformNames.put(7, "多盟");
      platformNames.put(8, "AdChina");
      platformNames.put(9, "Vpon");
      platformNames.put(10, "Adtouch");
      platformNames.put(11, "安沃");
      platformNames.put(12, "百度");
      platformNames.put(13, "力美");
      platformNames.put(14, "AdMob");
      platformNames.put(16, "Airad");
      platformNames.put(18, "AppMedia");
      platformNames.put(26, "帷千动媒");
      platformNames.put(27, "天幕");
      platformNames.put(28, "艾德斯奇");
      platformNames.put(30, "飞云");
      platformNames.put(33, "腾讯");
      platformNames.put(37, "91点动");
      platformNames.put(38, "随踪");
      platformNames.put(39, "优友");
      platformNames.put(21, "InMobi");
      platformNames.put(4, "Wiyun");
      platformNames.put(40, "宾谷");
    }
    // Ids 1 and 33 are in the name table but not here, so looking up their version gives null.
    if (platformVersions == null)
    {
      platformVersions = new HashMap();
      platformVersions.put(2, "3.3");
      platformVersions.put(3, "4.0.5");
      platformVersions.put(5, "3.5");
      platformVersions.put(6, "2.3.0");
      platformVersions.put(7, "3.3.0");
      platformVersions.put(8, "2.6.5");
      platformVersions.put(9, "3.2.8");
      platformVersions.put(10, "3.0");
      platformVersions.put(11, "4.2");
      platformVersions.put(12, "3.5");
      platformVersions.put(13, "2.4.0");
      platformVersions.put(14, "6.3");
      platformVersions.put(16, "1.3.3");
      platformVersions.put(18, "1.1.0");
      platformVersions.put(26, "3.0.5");
      platformVersions.put(27, "3.1.0");
      platformVersions.put(28, "5.1.6");
      platformVersions.put(30, "4.4");
      platformVersions.put(37, "1.01");
      platformVersions.put(38, "1.3");
      platformVersions.put(39, "3.2.0");
      platformVersions.put(21, "3.6.2");
      platformVersions.put(4, "4.0.0");
      platformVersions.put(40, "3.3");
    }
  }
  
  private AdConfig2() {}
  
  public static AdConfig2 getInstance()
  {
    return instance;
  }
  
  public static void init() {}
  
  public static void saveClickTimeRange(Context context, int seconds)
  {
    // Stored in milliseconds as an int in the private preferences file named by sdkConfigKey, so
    // 30 seconds is saved as 30000; commit writes synchronously.
    context.getSharedPreferences(SdkConstants.sdkConfigKey, Context.MODE_PRIVATE).edit().putInt(SdkConstants.clickTimeRangeKey, seconds * 1000).commit();
  }
  
  public final int getRequestTimeout()
  {
    return this.requestTimeout;
  }
  
  public final int getState()
  {
    return this.state;
  }
  
  public final boolean isAllowMobileData()
  {
    return this.allowMobileData;
  }
  
  public final String getCacheDir()
  {
    return this.cacheDir;
  }
  
  public final boolean isEnabled()
  {
    return this.enabled;
  }
  
  public final boolean isReady()
  {
    return this.ready;
  }
  
  public final boolean isRunning()
  {
    return this.running;
  }
  
  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  public final void setLogEnabled(boolean logEnabled) {}
  
  /**
   * Only mode 1 allows mobile data; 0, 2 or any other value turns it off.
   */
  public final void setNetworkMode(int mode)
  {
    if (mode == 1)
    {
      this.allowMobileData = true;
      return;
    }
    this.allowMobileData = false;
  }
  
  public final void setReady(boolean ready)
  {
    this.ready = ready;
  }
  
  public final void setRequestTimeout(int requestTimeout)
  {
    this.requestTimeout = requestTimeout;
  }
  
  public final void setRunning(boolean running)
  {
    this.running = running;
  }
  
  public final void setState(int state)
  {
    this.state = state;
  }
  
  public final void setUpdateInterval(int seconds)
  {
    // The product is computed in int before widening to long: 120 seconds gives 120000, while
    // inputs over 2147483 seconds wrap.
    this.updateInterval = (seconds * 1000);
  }
}
