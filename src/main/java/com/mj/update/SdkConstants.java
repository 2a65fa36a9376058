/*
 * Gathers the SDK's shared strings as public static fields: short parameter codes, preference key
 * names, digit strings, the SDK version label and a storage path. The static block runs once when
 * the class loads. It builds the storage path and assigns the keys and download status codes that
 * have no inline value, so they are set before any other class reads them. None of the fields is
 * final, so code elsewhere can reassign them.
 */
package com.mj.update;

import android.os.Environment;

public final class SdkConstants
{
  /**
   * The static block gives the four status codes the values 1 to 4: downloading 1, paused 2,
   * failed 3, complete 4.
   */
  public static int statusComplete;
  public static int statusDownloading;
  public static int statusFailed;
  public static int statusPaused;
  public static String mjParam = "mj";
  public static String phoneNumberParam = "po";
  public static String lastUpdateCheckKey = "lastCheckUpdateTime";
  public static String snParam = "sn";
  public static String channelParam = "ch";
  public static String versionParam = "ve";
  public static String systemParam = "sy";
  public static String packageParam = "pac";
  public static String deviceParam = "de";
  public static String typeParam = "ty";
  public static String networkParam = "ne";
  public static String deviceVersionParam = "dv";
  public static String phoneParam = "ph";
  public static String osParam = "os";
  public static String resolutionParam = "re";
  public static String simParam = "si";
  public static String countryParam = "co";
  public static String directionParam = "di";
  public static String latLngParam = "la";
  public static String sessionParam = "se";
  public static String affiliateParam = "af";
  public static String appParam = "ap";
  public static String adParam = "ad";
  public static String actionParam = "ac";
  public static String actionTimeParam = "at";
  public static String testParam = "te";
  public static String affiliateVersionParam = "mja";
  public static String handleToCallbackParam = "htc";
  public static String rationRequestIdParam = "rrid";
  public static String corIdParam = "corid";
  public static String cellIdParam = "cid";
  public static String locationAreaParam = "lac";
  public static String bssidParam = "bsd";
  public static String manufacturerParam = "mfr";
  public static String proxyUrl = "http://proxy.adnest.example/";
  public static String environment = "TEST";
  public static String consumeAppParam = "cs";
  public static String consumeUserParam = "cus";
  /**
   * These hold the digits 0 to 8 as strings.
   */
  public static String valueZero = "0";
  public static String valueOne = "1";
  public static String valueTwo = "2";
  public static String valueThree = "3";
  public static String valueFour = "4";
  public static String valueFive = "5";
  public static String valueSix = "6";
  public static String valueSeven = "7";
  public static String valueEight = "8";
  public static String currentParam = "cu";
  public static String dexVersionKey = "currentDexVersion";
  public static String actionFailParam = "is";
  public static String failMsgParam = "fa";
  public static String failCountParam = "fc";
  /**
   * Names the private SharedPreferences file that AdConfig2.saveClickTimeRange writes to, with
   * clickTimeRangeKey as the entry key.
   */
  public static String sdkConfigKey = "clientSdkConfig";
  public static String sdkVersionName = "Adnest SDK 1.8.5";
  public static String sdkDir;
  public static String clickTimeRangeKey;
  public static String encryptPropsKey;
  public static String automationKey;
  public static String rationKeyName;
  
  static
  {
    // Built as key=value lines joined by the platform line separator, so the line endings follow
    // the host system.
    String listenerConfig = "listenerAPIs_mj.onImpressionAd=onImpressionAd" + System.getProperty("line.separator") + "APIConfigs_mj.AdView.setAdViewListener=com.mj.MjLayout|setMjInterface" + System.getProperty("line.separator") + "listenerAPIs_mj.onClickAd=onClickAd" + System.getProperty("line.separator") + "APIConfigs_mj.AdView.constructor.xml=com.mj.MjLayout||android.content.Context&100|android.util.AttributeSet&101|android.widget.RelativeLayout&102" + System.getProperty("line.separator") + "APIConfigs_mj.AdView.constructor.code=com.mj.MjLayout||android.app.Activity&103|java.lang.String&104|android.widget.RelativeLayout&102" + System.getProperty("line.separator") + "APIConfigs_mj.AdView.AdViewListener=com.mj.MjInterface||java.lang.reflect.InvocationHandler&10" + System.getProperty("line.separator") + "listenerAPIs_mj.onRequestAd=onRequestAd";
    // Taken from the external storage root once, when the class loads.
    sdkDir = Environment.getExternalStorageDirectory() + "/adnest/";
    clickTimeRangeKey = "clickTimeRange";
    encryptPropsKey = "encrptPropertiesTurnon";
    automationKey = "automation_turn_on";
    // Sets the same text the field was already given at its declaration.
    lastUpdateCheckKey = "lastCheckUpdateTime";
    rationKeyName = "ration_key";
    statusDownloading = 1;
    statusPaused = 2;
    statusFailed = 3;
    statusComplete = 4;
  }
}
