/*
 * Collects device, network, location and app metadata for analytics events, and most methods
 * swallow failures and return null. Several methods read the shared SdkState.context, so it must
 * be set before they run. getPhoneProfile, getScreenOrientation, getMacAddress and
 * getTimeZoneOffset use the Context passed in instead, and getConnectedNetworks uses both. The app
 * key, channel id and catch-log switch come from the application's manifest metadata. Hardware
 * identifiers in the phone profile are RSA-encrypted with an embedded public key and
 * Base64-encoded before they go into a JSON array.
 */
package com.json.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;

import org.json.JSONArray;

final class DeviceInfo {
    /**
     * Returns the bytes received and sent by this app's UID as "rx,tx", for example "2048,512".
     * Returns null only if the lookup throws.
     */
    static public String getTrafficBytes() {
        String trafficBytes = null;
        try {
            long rxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            long txBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());
            trafficBytes = rxBytes + "," + txBytes;
        } catch (Exception e) {
        }
        return trafficBytes;
    }

    /**
     * Builds a JSON array of device fields in fixed positions and returns its text. Returns null
     * when READ_PHONE_STATE is denied or when any step throws. Fields are identified only by their
     * index, so inserting or removing an element shifts every later field.
     */
    public static String getPhoneProfile(Context context) {
        String phoneProfile = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
                Log.e("CNZZ", "Don't have permission to read phone state!");
                return null;
            }

            JSONArray deviceInfo = new JSONArray();

            deviceInfo.put(Build.BOARD);                              //主板
            deviceInfo.put(Build.BRAND);                              //品牌
            deviceInfo.put(Build.DEVICE);                             //设备参数
            deviceInfo.put(Build.DISPLAY);
            deviceInfo.put(Build.MANUFACTURER);                       //硬件制造商
            deviceInfo.put(Build.MODEL);                              //型号
            deviceInfo.put(Build.PRODUCT);                            //整个产品的名称
            deviceInfo.put(Build.VERSION.SDK);                        //手机SDK版本
            deviceInfo.put(Build.VERSION.RELEASE);                    //Android系统版本

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            // rsaEncrypt returns null for a missing or empty id, and the null still takes up a
            // slot, so later indexes stay put.
            deviceInfo.put(rsaEncrypt(deviceId));                      //IMEI
            String subscriberId = telephonyManager.getSubscriberId();
            deviceInfo.put(rsaEncrypt(subscriberId));                  //IMSI
            // These null placeholders, like the one further down, keep the following fields at
            // their fixed indexes.
            deviceInfo.put(null);
            deviceInfo.put(null);
            deviceInfo.put(telephonyManager.getNetworkType());        //当前使用的网络接入类型
            deviceInfo.put(telephonyManager.getPhoneType());          //手机类型，
            deviceInfo.put(telephonyManager.getNetworkOperatorName());//运营商
            deviceInfo.put(telephonyManager.getDeviceSoftwareVersion());
            deviceInfo.put(telephonyManager.getSimOperatorName());   //移动运营商名字
            //sim卡的序列号(ICCID)
            deviceInfo.put(telephonyManager.getSimSerialNumber());
            deviceInfo.put(null);
            // getMacAddress yields null when there is no address, and rsaEncrypt then passes that
            // null through.
            deviceInfo.put(rsaEncrypt(getMacAddress(context)));   //wifi MAC地址(经rsa加密处理后的字符串)
            // Resolution text in the form "1080X1920".
            deviceInfo.put(getScreenSize(context));        //屏幕分辨率
            deviceInfo.put("Android");                     //用于标识操作系统

            // The final element is a nested array that holds only this app's label.
            JSONArray applist = new JSONArray();
            String appName = getAppName(context);
            applist.put(appName);
            deviceInfo.put(applist);
            phoneProfile = deviceInfo.toString();
        } catch (Exception e) {
            Log.d("CNZZ", "Fail to get phone profile!");
        }

        return phoneProfile;
    }

    /**
     * Encrypts the content's bytes in the platform default charset with the embedded public key,
     * using the provider's default "RSA" transformation. The result is Base64 without line breaks.
     * The input must fit in one RSA block, otherwise doFinal throws and null is returned, as it is
     * for null or empty input.
     */
    private static String rsaEncrypt(String content) {
        if ((content == null) || (content.length() == 0)) {
            return null;
        }

        String encrypedString = null;
        try {
            // Base64 text of a DER-encoded X.509 public key, the form X509EncodedKeySpec requires.
            String modeKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIi0pJ0xVuOODeRZ8pmGT3KdVB34b8mfgCY6UbjdmY88o+D+X+8H2Sr8r0g+uWFJKi0w5kc8nOfkYK4ku0N78blTGZeaXtivel3+77+EOWn6Uf7yhhrUESQ0zRDBapk0cgkO0BwbgS/f7ghfzNkm0wR9IsgNCnW7Y+kGhHq05gkwIDAQAB";

            byte[] KeyBytes = Base64.decode(modeKey, Base64.NO_WRAP);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(KeyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptByte = cipher.doFinal(content.getBytes());
            encrypedString = Base64.encodeToString(encryptByte, Base64.NO_WRAP);
        } catch (Exception ignored) {

        }
        return encrypedString;
    }

    /**
     * Returns the cached last position as "lat,lon" from the best enabled provider for coarse
     * accuracy. It never requests a new fix, so it returns null when no provider has a cached
     * location.
     */
    static public String getLocation() {
        String loc = null;
        try {
            Context context = SdkState.context;
            PackageManager pm = context.getPackageManager();
            // It bails out only when both permissions are denied, so holding either one is enough
            // to continue.
            if ((pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_DENIED)
                    && pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
                Log.e("CNZZ","Don't have permission to read location!");
                return null;
            }

            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();// 通过Criteria对象获取对应的Provider对象
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);// 大概精度
            criteria.setAltitudeRequired(false);// 不需要海拔高度
            criteria.setBearingRequired(false);// 不要求方向
            // Passing true restricts the choice to enabled providers, so null means none is
            // usable.
            String provider = lm.getBestProvider(criteria, true);
            if (provider == null) {
                return null;
            }

            Location location = lm.getLastKnownLocation(provider);// 最后一次已知的位置
            if (null != location) {
                loc = location.getLatitude() + "," + location.getLongitude();
            }
        } catch (Exception ignored) {
        }
        return loc;
    }

    /**
     * Returns "P" when the default display is taller than it is wide, otherwise "L". 1080x1920
     * gives "P", and a square display counts as "L".
     */
    static public String getScreenOrientation(Context context) {
        String orientation = null;

        try {
            int width, height;
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            if (width < height)
                orientation = "P";
            else
                orientation = "L";

        } catch (Exception ignored) {

        }
        return orientation;
    }

    static public String getAppKey() {
        String appKey = null;
        try {
            ApplicationInfo info = SdkState.context.getPackageManager().getApplicationInfo(SdkState.context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // getString returns null when the metadata value is not a string, such as a purely
                // numeric key, and appKey then stays null.
                String readKey = info.metaData.getString("CNZZ_APP_KEY");
                if (readKey != null) {
                    appKey = readKey;
                }
            }

        } catch (Exception e) {
            Log.d("CNZZ", "Fail to get app key!");
        }
        return appKey;
    }


    /**
     * Lists the type names of all currently CONNECTED networks, comma-separated, for example
     * "WIFI,MOBILE". Returns null without ACCESS_NETWORK_STATE, when nothing is connected, or on
     * any exception.
     */
    public static String getConnectedNetworks(Context context) {

        try {
            PackageManager pm = SdkState.context.getPackageManager();
            if (pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, SdkState.context.getPackageName()) ==
                    PackageManager.PERMISSION_DENIED) {
                Log.d("CNZZ", "Don't have permission to access network state!");
                return null;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = manager.getAllNetworkInfo();
            StringBuilder sb = new StringBuilder();
            for (NetworkInfo nowInfo : info) {
                if (nowInfo.getState() == NetworkInfo.State.CONNECTED) {
                    sb.append(nowInfo.getTypeName()).append(",");
                }
            }

            if (0 == sb.length()) {
                return null;
            } else {
                // Removes the trailing comma left by the loop.
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static String getAppVersion() {
        String appVersion = null;

        try {
            // Only NameNotFoundException is caught here, so an unset SdkState.context propagates
            // instead of returning null.
            appVersion = SdkState.context.getPackageManager().getPackageInfo(SdkState.context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("CNZZ", "Fail to get app version!");
        }

        return appVersion;
    }

    /**
     * Reads the Wi-Fi interface MAC from the current connection info. Returns null when the
     * service or info is unavailable.
     */
    static public String getMacAddress(Context context) {
        String macAddress = null;
        try{
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            macAddress = wi.getMacAddress();
            if (macAddress != null) {
                // An empty address is turned into null, so callers only need to check for null.
                if (0 == macAddress.length()) {
                    macAddress = null;
                }
            }
        }catch(Exception ignored){

        }
        return macAddress;
    }


    /**
     * 得到时区相对GMT的偏移值，单位小时
     *
     * @return 时区偏移值
     */
    public static Integer getTimeZoneOffset(Context context) {
        Integer offset = null;
        try {
            Configuration config = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(), config);
            // The locale only selects the calendar type. The calendar's time zone is still the
            // device default.
            Calendar calendar = Calendar.getInstance(config.locale != null ? config.locale : Locale.getDefault());
            if (calendar != null) {
                TimeZone tz = calendar.getTimeZone();
                if (tz != null) {
                    // Uses the raw offset, so daylight saving is ignored. Integer division
                    // truncates toward zero, so +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
                    offset = tz.getRawOffset() / (60 * 60 * 1000);
                }
            }
        } catch (Exception ignored) {
        }

        return offset;
    }

    public static String getChannelId() {
        String channelId = null;
        try {
            ApplicationInfo info = SdkState.context.getPackageManager().getApplicationInfo(SdkState.context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Uses get() plus toString() so that a numeric manifest value, which is stored as
                // an Integer, still comes back, for example 123 becomes "123".
                Object read = info.metaData.get("CNZZ_CHANNEL_ID");
                if (read != null) {
                    String readKey = read.toString();
                    if (readKey != null) {
                        channelId = readKey;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return channelId;
    }


    /**
     * Returns the app's user-visible label as recorded in its ApplicationInfo.
     */
    private static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) pm.getApplicationLabel(applicationInfo);
    }


    /**
     * Catch-logging defaults to on, and only a metadata value equal to "no" in any letter case
     * turns it off. A missing metadata bundle or key makes the chain throw, which is caught and
     * leaves the result true.
     */
    public static boolean isCatchLogEnabled() {
        boolean isCatchLog = true;
        try {
            PackageManager packageManager = SdkState.context.getPackageManager();
            Bundle data = packageManager.getApplicationInfo(SdkState.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String catchLog = data.get("CNZZ_CATCH_LOG").toString();
            if (catchLog != null && catchLog.equalsIgnoreCase("no")) {
                isCatchLog = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isCatchLog;
    }

    /**
     * Returns pixel size in the current rotation, so width and height swap when the device turns.
     * Returns null on failure.
     */
    private static String getScreenSize(Context context) {
        String screenSize = null;
        try {
            int width, height;
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;

            screenSize = width + "X" + height;
        } catch (Exception e) {
        }
        return screenSize;
    }
}
