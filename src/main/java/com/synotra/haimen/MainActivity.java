/*
 * Loading-screen activity that shows an animated GIF, reads the line list from a string-array
 * resource, then starts a background thread that deserializes all line data from a raw resource.
 * That thread looks up the line whose code is in lineNumbber, copies its stations and direction
 * labels into HomeActivity's static fields, then opens HomeActivity and finishes this one. On any
 * failure it shows a dialog on the UI thread. The parseStation overloads append to the shared
 * upLineList and set upLine, so callers reset upLineList before a fresh parse.
 */
package com.synotra.haimen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.mj.d.gif.GifView;
import com.synotra.haimen.bean.LineDataObject;
import com.synotra.haimen.bean.User;
import com.eldato.android.EldatoLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{
	
	private boolean coverShown=true;//gif图片显示覆层还是动画
	private String tag = "Sqlite3";
	/**
	 * One map per entry of R.array.alllines, holding the keys "linecode" and "linename".
	 */
	private List<Map<String, Object>> allLineDatas; // 所有线路的List
	public List<Map<String, Object>> datas; // 当前线路的所有站点List
	public Map<String, Map<String, Object>> staticStations; // 静态全部站点的map
	public TravelInfoLoader loadThread = null; // 线路数据加载线程
	/**
	 * Replaced by stationStringToList and by the loader thread; both parseStation overloads only
	 * append to it.
	 */
	public List<Map<String, Object>> upLineList = new ArrayList<Map<String, Object>>(); // 当前线路的所有站点List,用于显示列表
	public List<Map<String, Object>> downLineList = new ArrayList<Map<String, Object>>(); // 当前线路的所有站点List,用于显示列表
	private AnimationDrawable anim = null;
	private String upLine = null; // 上行
	private String downLine = null; // 下行
	private String lineNumbber = "111"; // 当前线路code

	/**
	 * Keyed by line code; the loader thread replaces the whole map with the deserialized one.
	 */
	public static Map<String, LineDataObject> LineDataObjectMap = new HashMap<String, LineDataObject>();
	private String linename = "K1"; // 当前线路名字

	private GifView gf1;
	private ImageButton buttonRegist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		gf1 = (GifView) findViewById(R.id.loadinggif);

		gf1.setGifImage(R.drawable.loading_green);
		lineNumbber = "111";
		EldatoLayout.addCustomizedAdapter(90040, VponAdapter.class);

		String[] arr = getResources().getStringArray(R.array.alllines);
		allLineDatas = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < arr.length; i++) {
			Map<String, Object> mapLine = new HashMap<String, Object>();
			// Each entry is split on the literal text "split": "111splitK1" gives linecode "111"
			// and linename "K1"; an entry without the separator throws
			// ArrayIndexOutOfBoundsException at lineInfo[1].
			String[] lineInfo = arr[i].split("split");
			mapLine.put("linename", lineInfo[1]);
			mapLine.put("linecode", lineInfo[0]);
			allLineDatas.add(mapLine);

		}

		// The loop ends only once arr.length exceeds 180, and then the loader thread is started
		// exactly once.
		boolean flag = true;
		while (flag) {
			if (arr.length > 180) {
					flag=false;
					loadingTravelInfo();
					
			}
		}

	}

	/**
	 * Runs on the loader thread; starts HomeActivity, and finish() removes the loading screen from
	 * the back stack.
	 */
	private void ToMainPage(User user, boolean isSuccess) {
		Intent intent = new Intent();
		
		try {
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
			
			this.finish();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * coverShown true means the next click shows the cover; each click flips it.
	 */
	public void onClick(View v) {
		  if(coverShown){
			    gf1.showCover();
			    coverShown=false;
			   }else{
			    gf1.showAnimation();
			    coverShown=true;
			   }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	private void loadingTravelInfo() {

		// 释放上次遗留的线程
		if (loadThread != null) {
			// Sets the old loader's stopRequested flag to 1; run never reads it, so the earlier
			// thread keeps running.
			loadThread.stopRequested = 1;
		}
		// The field always points at the newest loader.
		loadThread = new TravelInfoLoader(); // 新建线程
		loadThread.start();
		
		

	}

	/**
	 * Expects JSON shaped {"result":{"stas":[...]}} and parses the names as direction 2. A
	 * LineDataObject is stored under lineNumbber only when at least one station was parsed. On a
	 * JSONException, updata is still returned, possibly partly filled.
	 */
	private Map<String, Map<String, Object>> stationStringToList(
			String rsContent, Map<String, Object> online) {
		Map<String, Map<String, Object>> updata = new HashMap<String, Map<String, Object>>(); // 向上的所有站点
		Map<String, Map<String, Object>> downdata = new HashMap<String, Map<String, Object>>(); // 向下的所有站点
		// Reset first because parseStation appends rather than clearing.
		upLineList = new ArrayList<Map<String, Object>>();
		try {
			JSONObject root = new JSONObject(rsContent);
			JSONObject result = root.getJSONObject("result");
			JSONArray stations = result.getJSONArray("stas");
			parseStation(updata, stations, 2);
			if (!upLineList.isEmpty()) {
				LineDataObject lineDataObject = new LineDataObject();
				lineDataObject.setLineCode(lineNumbber);
				lineDataObject.setLineName((String) online.get("linename"));
				lineDataObject.setStaticStations(updata);
				lineDataObject.setUpLine(upLine);
				lineDataObject.setUpLineList(upLineList);
				LineDataObjectMap.put(lineNumbber, lineDataObject);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("selectStation", e.getMessage());
		}
		return updata;

	}

	/**
	 * Fills data and upLineList from an array of station names, numbering them from 1. The cast on
	 * each element sits outside the try, so a non-string element throws ClassCastException out of
	 * this method.
	 */
	private void parseStation(Map<String, Map<String, Object>> data,
			JSONArray jsonObjs, int updwon) {
		String begin = "", end = "";
		for (int i = 0; i < jsonObjs.length(); i++) {
			String sn = (String) jsonObjs.opt(i);
			String derection = null;
			int sno1 = i + 1;
			try {
				derection = String.valueOf(updwon);
				if (i == 0) {
					begin = sn;
				}
				if (i == jsonObjs.length() - 1) {
					end = sn;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("selectStation", e.getMessage());
			}

			Map<String, Object> station = new HashMap<String, Object>();
			station.put("sn", sn == null ? "暂无" : sn);
			station.put("sno", String.valueOf(sno1));
			// With ["A","B","C"] and updwon 2 the keys are "1#2", "2#2", "3#2" and upLine becomes
			// "A → C"; an empty array leaves upLine as " → ".
			data.put(sno1 + "#" + derection, station);
			upLineList.add(station);
		}
		ComparatorStationMap cmap = new ComparatorStationMap();
		if (!(upLineList == null || upLineList.isEmpty())) {
			// Entries are added in ascending sno order, so the sort keeps them in place unless
			// upLineList already held earlier stations.
			Collections.sort(upLineList, cmap);
		}

		upLine = begin + " → " + end + "";

	}

	/**
	 * The array version of the parser. Its map keys use the zero-based index while "sno" is
	 * one-based: {"A","B"} with updwon 1 gives keys "0#1" and "1#1", whose sno values are "1" and
	 * "2".
	 */
	private void parseStation(Map<String, Map<String, Object>> data,
			String[] upArray, int updwon) {
		String begin = "", end = "";
		for (int i = 0; i < upArray.length; i++) {
			String sn = null, sno = null, log = null, lat = null;
			String derection = null;
			int siState = 0;
			String siValue = null;
			try {
				sn = upArray[i];
				sno = String.valueOf(i);
				log = "";
				lat = "";
				derection = String.valueOf(updwon);

				if (i == 0) {
					begin = sn;
				}
				if (i == upArray.length - 1) {
					end = sn;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("selectStation", e.getMessage());
			}

			Map<String, Object> station = new HashMap<String, Object>();
			station.put("sn", sn == null ? "暂无" : sn);
			station.put("sno", String.valueOf((i + 1)));
			station.put("log", log == null ? "暂无" : log);
			station.put("lat", lat == null ? "暂无" : lat);
			// siState is never changed from 0, so "si" and "no" always hold the placeholder.
			station.put("si", siState == 0 ? "暂无" : siValue);
			station.put("no", siState == 0 ? "暂无" : siValue);
			station.put("derection", "联系电话:"
					+ (derection == null ? "暂无" : derection));

			data.put(sno + "#" + derection, station);
			upLineList.add(station);
		}
		ComparatorStationMap cmap = new ComparatorStationMap();
		if (!(upLineList == null)) {
			Collections.sort(upLineList, cmap);
		}

		upLine = begin + " → " + end + "";

	}

	/**
	 * Compares the numeric value of "sno", so "2" sorts before "10". A missing or non-numeric sno
	 * throws NumberFormatException.
	 */
	public class ComparatorStationMap implements Comparator {
		// 按站点序号sno升序
		public int compare(Object map1, Object map2) {
			int sno1 = Integer.parseInt((String) ((Map<String, Object>) map1).get("sno"));
			int sno2 = Integer.parseInt((String) ((Map<String, Object>) map2).get("sno"));
			return (sno1 > sno2) ? 1 : ((sno1 == sno2) ? 0 : -1);
		}
	}

	/**
	 * Background loader; run does the deserialization, lookup and hand-off to HomeActivity.
	 */
	private class TravelInfoLoader extends Thread {
		public int stopRequested = 0;

		public void run() {

			try{
				InputStream in = MainActivity.this.getResources().openRawResource(R.raw.newdata2);
				 ObjectInputStream ois = new ObjectInputStream(in);
					 Map<String,LineDataObject>	object = (Map<String,LineDataObject>)ois.readObject();
					 ois.close();
					 // The static map is replaced before the lookup, so lineNumbber must be a key
					 // in the resource data.
					 LineDataObjectMap=object;
					LineDataObject line = LineDataObjectMap.get(lineNumbber);
					
					upLineList=line.getUpLineList();
					// A missing line causes a NullPointerException and an empty station list
					// causes IndexOutOfBoundsException; both fall through to the catch block and
					// the dialog.
					HomeActivity.currentStationName=(String) upLineList.get(0).get("sn");
					HomeActivity.staticStations=line.getStaticStations();
					HomeActivity.downLine=line.getDownLine();
					HomeActivity.upLine=line.getUpLine();
					HomeActivity.downLineList=line.getDownLineList();
					HomeActivity.upLineList=line.getUpLineList();
					HomeActivity.lineNumbber=line.getLineCode();
					HomeActivity.lineName=line.getLineName();
				
				 ToMainPage(null, true);

			}catch(Exception e){

				e.printStackTrace();
				Log.e("selectStation", String.valueOf(e.getMessage()));
				// Any exception from reading, casting or looking up the data ends here.
				dialog();
			}
		
		}

		/**
		 * Makes a deep copy by serializing src to bytes and reading it back, so every object
		 * reachable from src must be Serializable. Any failure returns null instead of throwing.
		 */
		public final Object byteClone(Object src) {
			try {
				Object o;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(baos);
				out.writeObject(src);
				out.close();

				ByteArrayInputStream bin = new ByteArrayInputStream(baos
						.toByteArray());
				ObjectInputStream in = new ObjectInputStream(bin);
				o = in.readObject();
				in.close();
				return o;
			} catch (Exception e) {
				return null;
			}
		}

	}
	/**
	 * Can be called from any thread, because all dialog work is posted to the UI thread.
	 */
	protected void dialog() {
		runOnUiThread(new Runnable() {
			public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage("网络连接失败，请检查移动网络是否打开.");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        // Confirming the dialog kills this app's own process, not just the activity.
		        int pid = android.os.Process.myPid();
		        android.os.Process.killProcess(pid); 
			}
		});

		builder.create().show();
			}
		});
		return ;
	}

}
