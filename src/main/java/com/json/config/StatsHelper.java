/*
 * Keeps five tracking values (uid, profile and event send times, last app version, last phone
 * number) in a private SharedPreferences file and offers static helpers around a statistics agent
 * and ad data. The constructor loads the values and saveToPreferences writes them back; the
 * setters and update methods change only memory until then. The static lifecycle and event entry
 * points first call initialize, which does one-time setup of the shared SdkState fields and posts
 * a START message, then forward to StatsAgent and log instead of throwing. Other helpers parse API
 * properties and ad JSON into model objects, fetch streams and bitmaps, start the package
 * installer and build MD5 hex strings.
 */
package com.json.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.eldato.android.interstitial.model.AdConfig;
import com.eldato.android.interstitial.model.Affiliate;
import com.eldato.android.interstitial.model.Extra;
import com.eldato.android.api.ApiConfig;
import com.eldato.android.api.ApiConfigSet;
import com.eldato.android.api.ApiEntry;
import com.eldato.android.api.ApiParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mj.config.AdConfig2;
import com.mj.obj.AdCallbackInfo;
import com.mj.obj.AdClickInfo;
import com.mj.obj.AdResponse;
import com.mj.obj.DisplayInfo;

public class StatsHelper {
	//持久化信息
	private String lastVersion;  //上次记录的版本号
	private String lastPhoneNumber;
	
	/**
	 * Defaults to 0 when nothing is stored.
	 */
	private int uid;
	/**
	 * Epoch milliseconds; updateSendProfileTime sets it to a moment in the future, not to the time
	 * of sending.
	 */
	private long sendProfileTime;
	private long sendEventTime;
	
	
	/**
	 * Needs SdkState.appContext to be set already, as initialize does, since it opens the
	 * preferences through it; missing keys fall back to 0 or the empty string.
	 */
	public StatsHelper(){
		SharedPreferences conf = SdkState.appContext.getSharedPreferences("CNZZConf", Context.MODE_PRIVATE);

		uid = conf.getInt("UID", 0);
		sendProfileTime = conf.getLong("SendProfileTime", 0);
		sendEventTime = conf.getLong("SendEventTime", 0);
		lastVersion = conf.getString("LastVersion", "");
		lastPhoneNumber = conf.getString("LastPhoneNumber", "");
	}
	
	/*
	 * 按比例缩放，比例不大于 0 时返回原值
	 */
	public static int scale(int value, double factor) {
		// The cast truncates toward zero: scale(100, 1.5) is 150, scale(5, 0.5) is 2, and
		// scale(100, 0) or a negative factor gives back 100.
		if (factor > 0.0D)
			value = (int) (value * factor);
		return value;
	}

	/**
	 * 解析 API 配置
	 * 
	 * @param inputStream
	 */
	public static ApiConfigSet parseProperties(InputStream inputStream) {
		// Two key families are read: a key containing "listenerAPIs" maps the text after its first
		// underscore to the raw value, so "listenerAPIs_click=foo" gives {"click": "foo"}. A key
		// containing "APIConfigs" holds comma-separated entries of the form
		// name|type|Class&int|..., so "show|static|java.lang.Integer&5" becomes an entry named
		// show, of type static, with one Integer parameter of value 5.
		ApiConfigSet apiConfigSet = new ApiConfigSet();
		Properties config = new Properties();
		List<String> listenerAPIStrs = new ArrayList<String>();
		List<String> apiConfigStrs = new ArrayList<String>();
		try {
			config.load(inputStream);
			// Properties keys are Objects, but load only ever stores Strings, so this unchecked
			// cast holds.
			Set<String> keys = (Set<String>) (Set) config.keySet();
			for(String key:keys) {
				if (key.contains("listenerAPIs")) {
					listenerAPIStrs.add(key);
				}
				if (key.contains("APIConfigs")) {
					apiConfigStrs.add(key);
				}
			}

			if (listenerAPIStrs.size() > 0) {
				// The target maps are HashMaps, so sorting only decides which key wins when two
				// share the same suffix: the later one in sorted order overwrites.
				Collections.sort(listenerAPIStrs);
				Map<String,String> listenerAPIs = new HashMap<String, String>();
				for (String key : listenerAPIStrs) {
					String value = config.getProperty(key);
					// A key with no underscore throws here; the outer catch then skips this whole
					// section's map.
					listenerAPIs.put(key.split("_")[1], value);
				}
				apiConfigSet.setListenerApis(listenerAPIs);
			}
			
			if (apiConfigStrs.size() > 0) {
				Collections.sort(apiConfigStrs);
				Map<String, ApiConfig> configMap = new HashMap<String, ApiConfig>();
				for (String key : apiConfigStrs) {
					String value = config.getProperty(key);
					String[] kvs = key.split("_");
					String[] apiConfigs = value.split(",");
					if (apiConfigs != null && apiConfigs.length > 0) {
						ApiConfig apiConfig = new ApiConfig();
						for (String str : apiConfigs) {
							// The pipe is escaped because split takes a regular expression.
							String[] api = str.split("\\|");
							ApiEntry apiEntry;
							if (api.length >= 2) {
								apiEntry = new ApiEntry();
								apiEntry.setName(api[0]);
								apiEntry.setType(api[1]);
								List<ApiParam> apis = new ArrayList<ApiParam>();
								apiEntry.setParams(apis);
								for (int i = 2; i < api.length; i++) {
									String[] initParams = api[i].split("&");
									ApiParam ai = new ApiParam();
									// Each parameter must be "fully.qualified.Class&integer"; an
									// unknown class or a non-numeric value throws and ends
									// parsing.
									ai.setParamClass(Class.forName(initParams[0]));
									ai.setParamValue(Integer.valueOf(initParams[1]));
									apiEntry.addParam(ai);
								}
								apiConfig.addEntry(apiEntry);
							} else if (api.length == 1) {
								apiEntry = new ApiEntry();
								apiEntry.setName(api[0]);
								apiConfig.addEntry(apiEntry);
							}
						}
						configMap.put(kvs[1], apiConfig);
					}
				}
				apiConfigSet.setApiConfigs(configMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apiConfigSet;
	}

	public static String cleanUrl(String url) {
		if (url == null) {
			url = "www.adhost.example";
		}
		url = url.replace("\\", "");
		url = url.replace("[\"", "");
		url = url.replace("\"]", "");
		if (!url.contains("http:")) {
			url = url.replace("ttp:", "http:");
		}
		return url;
	}
	
	public static boolean onExit(Context context) {
		return tryExit(context);
	}
	
	/**
	 * Returns what StatsAgent.onExit(true) reports, or false if setup or exit throws.
	 */
	private static boolean tryExit(Context context) {
		boolean result = false;
		try {
			initialize(context);
			result = StatsAgent.onExit(true);
		} catch (Exception e) {
			Log.d("CNZZ", "Exception onExit!");
		}
		return result;
	}
	
	public static void onResume(Activity activity) {
		try {
			initialize(activity);
			StatsAgent.onResume(activity, null);
		} catch (Exception e) {
			Log.d("CNZZ", "Exception onResume!");
		}
	}

	public static void onPause(Activity activity) {
		try {
			initialize(activity);
			StatsAgent.onPause(activity, null);
		} catch (Exception e) {
			Log.d("CNZZ", "Exception onPause!");
		}
	}
	
	/**
	 * The lock on SdkState.class lets only one thread do the setup and post START, until something
	 * clears the initialized flag. The application context is stored so that no Activity is held.
	 * The two getInstance calls sit outside the lock and run on every call.
	 */
	private static void initialize(Context ctx) {
		synchronized (SdkState.class) {
			if ((SdkState.initialized != true)) 
			{
				SdkState.sessionStartTime = System.currentTimeMillis();
				SdkState.appContext = ctx.getApplicationContext();
				SdkState.context = SdkState.appContext;
				SdkState.initialized = true;
				SdkState.exited = false;
				StatsHandler.getInstance().sendMessage(StatsHandler.START, 0, 0, null);
			}
		}
		StatsHandler.getInstance();
		StatsUploader.getInstance();
	}
	
	public static void onEventBegin(Context context, String eventId) {
		try {
			initialize(context);
			// Passes quantity 0; only onEventAccumulate passes a quantity from the caller.
			StatsAgent.onEvent(context, EventType.USER_BEGIN_LONG, eventId, 0);
		} catch (Exception e) {
			Log.d("CNZZ", "Exception onEvent!");
		}
	}

	public static void onEventEnd(Context context, String eventId) {
		try {
			initialize(context);
			StatsAgent.onEvent(context, EventType.USER_END_LONG, eventId, 0);
		} catch (Exception e) {
			Log.d("CNZZ", "Exception onEvent!");
		}
	}

	public static void onEventAccumulate(Context context, String eventId,
			long quantity) {
		try {
			initialize(context);
			StatsAgent.onEvent(context, EventType.USER_ACC_LONG, eventId, quantity);
		} catch (Exception e) {
			Log.d("CNZZ", "Exception onEvent!");
		}
	}

	public static void onError(Context context, String error) {
		try {
			initialize(context);
			StatsAgent.onError(error);
		} catch (Exception e) {
			Log.d("CNZZ", "Exception onError!");
		}
	}
	
	/**
	 * A malformed URL is thrown to the caller; a connection or read failure is only printed and
	 * gives null.
	 */
	public static InputStream openStream(String url)
		    throws MalformedURLException {
		InputStream in = null;
		URL urls = new URL(url);
		try {
			URLConnection urlConnection = urls.openConnection();
			urlConnection.connect();
			in = urlConnection.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return in;
		
	}

	/**
	 * Returns null when the URL is malformed or an IOException occurs before the bitmap is
	 * assigned; a failure in close after decoding still returns the decoded bitmap.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			InputStream is = openStream(url);
			bitmap = BitmapFactory.decodeStream(is);
			if (is != null)
				is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	/**
	 * Returns null unless status is "200", and also when any required key is missing, because
	 * every get* call throws JSONException and the whole parse is dropped. Only clicksinfos and
	 * imgs are read with opt*, so those may be absent.
	 */
	public static AdResponse parseAdResponse(String json) {
		AdResponse adResponseData = null;
		try {
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("200")) {
				adResponseData = new AdResponse();
				JSONObject jsonObject = result.getJSONObject("mjad");
				adResponseData.setAdSource(jsonObject.getInt("adSource"));
				adResponseData.setConsumeAppId(jsonObject.getInt("consumeAppid"));
				adResponseData.setConsumeUserId(jsonObject.getInt("consumeUserid"));
				// 展示信息
				JSONObject displayInfo = jsonObject
						.getJSONObject("displayinfo");
				if (displayInfo != null) {
					DisplayInfo item = new DisplayInfo();
					item.setImg(displayInfo.getString("img"));
					item.setTitle((displayInfo.getString("title")));
					item.setSubTitle(displayInfo.getString("subTitle"));
					item.setUrl(displayInfo.getString("url"));
					item.setCorrelationId((displayInfo.getString("correletionid")));
					item.setType((displayInfo.getInt("type")));
					item.setHtml(displayInfo.getString("html"));

					adResponseData.setDisplayInfo(item);
				}

				JSONArray clicksInfos = jsonObject.optJSONArray("clicksinfos");
				// 点击
				if (clicksInfos != null && clicksInfos.length() > 0) {
					List<AdClickInfo> clicksinfosList = new ArrayList<AdClickInfo>();
					for (int i = 0; i < clicksInfos.length(); i++) {
						JSONObject item = clicksInfos.getJSONObject(i);
						AdClickInfo clicksInfo = new AdClickInfo();
						clicksInfo.setCorrelationId((item.getString("correletionid")));
						clicksInfo.setType((item.getInt("type")));
						clicksInfo.setUrl(item.getString("url"));
						clicksInfo.setAppName((item.getString("appname")));
						clicksInfo.setIcon(item.getString("icon"));
						clicksInfo.setDescription((item.getString("description")));
						clicksInfo.setPhoneNumber((item.getString("phoneNumber")));

						List<String> imgs = new ArrayList<String>();
						JSONArray imgsData = item.optJSONArray("imgs");
						if (imgsData != null) {
							for (int j = 0; j < imgsData.length(); j++) {
								imgs.add(imgsData.get(j).toString());
							}
							clicksInfo.setImgs(imgs);
						}
						clicksinfosList.add(clicksInfo);
					}
					adResponseData.setClicksInfos(clicksinfosList);
				}

				AdCallbackInfo adResponseCallbackBean = new AdCallbackInfo();
				List<String> displayCallbackURLs = new ArrayList<String>();
				Map<String, List<String>> map = new HashMap<String, List<String>>();
				// The "calback" key must be present; a JSON null there reads back as the string
				// "null", and then no callback is attached.
				if (!jsonObject.getString("calback").equals("null")) {
					JSONObject adResponseCallback = jsonObject
							.getJSONObject("calback");
					JSONArray displayCallbackURLsObj = adResponseCallback
							.optJSONArray("displayCallbackURLs");
					if (displayCallbackURLsObj != null
							&& displayCallbackURLsObj.length() > 0) {
						for (int i = 0; i < displayCallbackURLsObj.length(); i++) {
							displayCallbackURLs.add(displayCallbackURLsObj.get(
									i).toString());
						}
						adResponseCallbackBean
								.setDisplayCallbackUrls(displayCallbackURLs);
						adResponseData.setCallback(adResponseCallbackBean);
					}

					JSONObject adResponseCallbackURLs = adResponseCallback
							.optJSONObject("clicksCallbackURLs");
					if (adResponseCallbackURLs != null
							&& adResponseCallbackURLs.length() > 0) {
						// map.put runs inside the inner loop, so a name whose URL array is empty
						// never gets an entry.
						JSONArray names = adResponseCallbackURLs.names();
						for (int i = 0; i < names.length(); i++) {
							JSONArray array = adResponseCallbackURLs
									.getJSONArray(names.getString(i));
							List<String> ids = new ArrayList<String>();
							for (int j = 0; j < array.length(); j++) {
								ids.add(array.get(j).toString());
								map.put(names.getString(i), ids);
							}
						}
						adResponseCallbackBean.setClicksCallbackUrls(map);
					}
					// Attaches the bean whenever a callback object exists, even if both of its
					// lists stayed empty.
					adResponseData.setCallback(adResponseCallbackBean);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return adResponseData;
	}

	public static void installDownloadedApk(Context context, String filename) {
		// The file name is appended straight to the cache path, so that path needs its trailing
		// separator for the file to land inside it.
		String downloadPath = AdConfig2.getInstance().getCacheDir();
		File apkFile = new File(downloadPath + filename);
		// A name that resolves outside the cache folder is refused: with cache "/data/c/",
		// "../x.apk" resolves to "/data/x.apk" and is only logged.
		if (!isInsideFolder(new File(downloadPath), apkFile)) {
			Log.d("CNZZ", "Invalid apk file name!");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");

		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/cache2/x" from matching the
			// folder "/data/cache".
			if (!folderPath.endsWith(File.separator)) {
				folderPath += File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so installation is refused.
			return false;
		}
	}
	
	/**
	 * Unlike parseAdResponse, JSON errors reach the caller here; a status other than "200" is
	 * logged and gives null.
	 */
	public static AdConfig parseAdConfig(String json) throws JSONException {
		AdConfig adConfig = new AdConfig();
		JSONObject result = new JSONObject(json);
		if (result.getString("status").equals("200")) {
			JSONObject extra = result.getJSONObject("extra");
			adConfig.setExtra(new Extra(extra.toString()));
			JSONArray rations = result.getJSONArray("rations");
			List<Affiliate> affiliates = new ArrayList<Affiliate>();
			for (int i = 0; i < rations.length(); i++) {
				// Each ration needs all five keys, and weight is kept as a string.
				JSONObject affObject = rations.getJSONObject(i);
				Affiliate affiliate = new Affiliate();
				affiliate.setAdapterClassName(affObject.getString("adapterName"));
				affiliate.setAdId(affObject.getString("platformId"));
				affiliate.setAppSid(affObject.getString("key"));
				affiliate.setAppSec(affObject.getString("key2"));
				affiliate.setWeight(affObject.getString("weight"));
				System.out.println(affiliate.toString());
				affiliates.add(affiliate);
			}
			adConfig.setAffiliates(affiliates);
			return adConfig;
		} else {
			Log.e("HttpUtils", "请求数据成功");
		}
		return null;
	}
	
	public static void installApkFromPath(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static String md5String(String val) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so the same text can hash differently under
		// different charsets.
		byte[] md5Bytes = md5.digest(val.getBytes());
    	String md5Val = "";
    	for (int i = 0; i < md5Bytes.length; i++) 
    		md5Val += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
    	return md5Val;
	}
	
	public static String md5File(String filePath) throws IOException, NoSuchAlgorithmException {
		InputStream in=new FileInputStream(filePath);
		byte[] buff = new byte[1024];
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		int len = 0;
		// Reads in 1 KB chunks until read returns -1; a read of 0 bytes adds nothing to the
		// digest.
		do {
			len = in.read(buff);
			if (len > 0)
				md5.update(buff,0,len);
		} while (len != -1);
        in.close();
        byte[] md5Bytes = md5.digest();
    	String md5Val = "";
    	for (int i = 0; i < md5Bytes.length; i++) 
    		md5Val += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
    	return md5Val;
	}
	
	/**
	 * Uses the same file and key names as the constructor. commit writes synchronously and blocks
	 * until the file is saved.
	 */
	public void saveToPreferences() {
		SharedPreferences.Editor conf = SdkState.appContext
				.getSharedPreferences("CNZZConf", Context.MODE_PRIVATE).edit();

		conf.putInt("UID", uid);
		conf.putLong("SendProfileTime", sendProfileTime);
		conf.putLong("SendEventTime", sendEventTime);
		conf.putString("LastVersion", lastVersion);
		conf.putString("LastPhoneNumber", lastPhoneNumber);
		conf.commit();
	}
	
	/*
	 * 用户信息
	 */

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUid() {
		return uid;
	}

	public void updateLastVersion() {
		// Only changes memory; isVersionChanged stays false after this only once saveToPreferences
		// has stored the value.
		lastVersion = DeviceInfo.getAppVersion();
	}

	public boolean isVersionChanged() {
		// With the default empty stored version, any non-empty current version counts as changed.
		return !lastVersion.equals(DeviceInfo.getAppVersion());
	}

	public void clearLastPhoneNumber() {
		lastPhoneNumber = "";
	}

	public boolean hasLastPhoneNumber() {
		return !lastPhoneNumber.equals("");
	}

	// 资料发送时间，更新时设为 30 天后
	public long getSendProfileTime() {
		return this.sendProfileTime;
	}

	public void updateSendProfileTime() {
		// 30 * 24 * 3600 * 1000 is 2,592,000,000 ms. The 30L keeps the product in long, since in
		// int arithmetic it would pass 2,147,483,647 and overflow.
		this.sendProfileTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
	}

	// 事件发送时间，更新时设为当前时间
	public long getSendEventTime() {
		return this.sendEventTime;
	}

	public void updateSendEventTime() {
		this.sendEventTime = System.currentTimeMillis();
	}
	
}
