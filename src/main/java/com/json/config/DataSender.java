package com.json.config;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DataSender
{
    /**
     * Static and synchronized, so only one send runs at a time. Any exception yields false.
     */
    public static synchronized boolean send(boolean paramBoolean)
    {
        boolean bool = false;
        try
        {
            DataSender localDataSender = new DataSender();
            bool = localDataSender.sendData(paramBoolean);
            return bool;
        }
        catch (Exception localException)
        {
            String.valueOf(localException);
        }
        return bool;
    }

    private Context context;
    // bit 1: profile included, bit 2: events included, bit 4: sent-data event pending
    private int pendingFlags = 0;
    private StatsHelper store = new StatsHelper();

    /**
     * The context is read under the SdkState lock, which also guards the other shared SdkState
     * fields.
     */
    public DataSender() {
    	super();
    	synchronized (SdkState.class) {
			context = SdkState.appContext;
		}
    }

    private String post(String paramString, boolean paramBoolean)
    {
        StringBuilder localStringBuilder = new StringBuilder();
        try
        {
            byte[] arrayOfByte = paramString.getBytes();
            // The collector address is a setting (system property "stats.collector.url"), with this default.
            URL localURL = new URL(System.getProperty("stats.collector.url", "https://collector.mobile.cnzz.com"));
            HttpsURLConnection localHttpsURLConnection = (HttpsURLConnection)localURL.openConnection();
            localHttpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            localHttpsURLConnection.setRequestProperty("Content-Length", String.valueOf(arrayOfByte.length));
            // The quick mode (paramBoolean true) uses short timeouts: 1 s to connect and 2 s to
            // read. Otherwise they are 5 s and 10 s.
            if (paramBoolean)
            {
                localHttpsURLConnection.setReadTimeout(2000);
                localHttpsURLConnection.setConnectTimeout(1000);
            }
            else
            {
                localHttpsURLConnection.setReadTimeout(10000);
                localHttpsURLConnection.setConnectTimeout(5000);
            }
            localHttpsURLConnection.setRequestMethod("POST");
            localHttpsURLConnection.setDoOutput(true);
            localHttpsURLConnection.setDoInput(true);
            localHttpsURLConnection.connect();
            OutputStream localOutputStream = localHttpsURLConnection.getOutputStream();
            localOutputStream.write(arrayOfByte);
            localOutputStream.flush();
            localOutputStream.close();
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localHttpsURLConnection.getInputStream()));
            while (true)
            {
                String str = localBufferedReader.readLine();
                if (str == null)
                    break;
                localStringBuilder.append(str);
            }
            localBufferedReader.close();
        }
        catch (MalformedURLException localMalformedURLException)
        {
        }
        catch (IOException localIOException)
        {
            String.valueOf(localIOException.getMessage());
        }
        catch (Exception localException)
        {
        }
        // Both failure and an empty body give null. The caller then treats the send as failed.
        if (localStringBuilder.length() == 0)
            return null;
        return localStringBuilder.toString();
    }

    private boolean handleResponse(String paramString)
    {
        // A reply with no pending flags means no request was built by this instance, so it is
        // treated as an error.
        if (this.pendingFlags == 0)
        {
            Log.d("CNZZ", "Send Data Status Error!");
            return false;
        }
        try
        {
            JSONObject localJSONObject = new JSONObject(paramString);
            // getInt throws if "UID" is missing or not a number. That reaches the JSONException
            // branch and returns false.
            int i = localJSONObject.getInt("UID");
            int j = -1;
            if (localJSONObject.has("ERROR"))
            {
                j = localJSONObject.getInt("ERROR");
                Log.d("CNZZ", "ERROR!" + j);
            }
            this.store.setUid(i);
            if ((0x1 & this.pendingFlags) != 0)
            {
                this.store.updateLastVersion();
                this.store.clearLastPhoneNumber();
                this.store.updateSendProfileTime();
            }
            // ERROR codes 1 and 2 keep the events queued so they are sent again. Any other value,
            // or no ERROR at all (-1), clears them.
            if ((0x2 & this.pendingFlags) != 0)
                if ((j != 1) && (j != 2))
                {
                    EventQueue.clearSendEvents();
                    this.store.updateSendEventTime();
                }
            this.store.saveToPreferences();
            synchronized(SdkState.class)
            {
                // sendEventReported is checked and set under the SdkState lock so the sent-data
                // event is reported only once per process state.
                if ((SdkState.reportSendEvent) && (!SdkState.sendEventReported))
                {
                    SdkState.sendEventReported = true;
                    StatsAgent.onEvent(this.context, EventType.SENT_DATA, "SendDataEvent",0L);
                }
            }
            return true;
        }
        catch (JSONException localJSONException)
        {
            Log.d("CNZZ", "Fail to parse respond!");
            return false;
        }
        finally
        {
            // Flags are reset on every exit so a later call does not act on stale state.
            this.pendingFlags = 0;
        }
    }

    private boolean sendData(boolean paramBoolean)
    {
        // A checkPermission result other than 0 (PERMISSION_GRANTED) stops the send.
        if (SdkState.appContext.getPackageManager().checkPermission("android.permission.INTERNET", SdkState.appContext.getPackageName()) != 0)
        {
            Log.d("CNZZ", "Don't have internet permission!");
            return false;
        }
        // A null network type is taken as no connection, so nothing is sent.
        if (DeviceInfo.getConnectedNetworks(this.context) == null)
            return false;
        try
        {
            // Flags are cleared before building so they reflect only what this payload contains.
            this.pendingFlags = 0;
            String localObject1 = buildPayload(paramBoolean);
            if (localObject1 != null)
            {
                String localStringBuilder = post("Msg=" + localObject1, paramBoolean);
                String.valueOf(localStringBuilder).length();
                if ((localStringBuilder != null) && (handleResponse(localStringBuilder)))
                    return true;
            }
            else
            {
                return true;
            }
        }
        catch (Exception localException)
        {
        }
        return false;
    }

    private String buildPayload(boolean paramBoolean)
    {
        try
        {
        	int uid = this.store.getUid();
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("UID", uid);

			localJSONObject.put("SDKVER", "1.0.1");
            String appKey = DeviceInfo.getAppKey();
            if (appKey == null)
            {
            	Log.d("CNZZ", "Error: Fail to get app key!");
                throw new IllegalStateException("no app key");
            }
            localJSONObject.put("APPKEY", appKey);
            localJSONObject.put("APPVER", DeviceInfo.getAppVersion());

            String channelID = DeviceInfo.getChannelId();
            if (channelID == null)
            {
            	Log.d("CNZZ", "Error: Fail to get channel id , set default id:cnzz ");
                channelID = "cnzz";
            }
            localJSONObject.put("CHANNELID", channelID);
            Integer getTimeZone = DeviceInfo.getTimeZoneOffset(context);
            Object tmperObj = null;
            // A missing time zone defaults to 8.
            if(getTimeZone ==null)
            	tmperObj = 8;
            else
            	tmperObj = getTimeZone;
            localJSONObject.put("TIMEZONE", tmperObj);
            boolean bool = true;//enableReportPhoneInfo
            if (uid > 0)
            {
                // Phone identifiers are checked only after a UID exists. A first send (uid <= 0)
                // keeps bool true, so it always tries to include the profile.
                if (this.context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", this.context.getPackageName()) == -1)
                {
                    Log.e("CNZZ", "Don't have permission to read phone state!");
                    bool = false;
                }
                else
                {
                    TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
                    boolean hasDeviceId = telephonyManager.getDeviceId() != null && telephonyManager.getDeviceId().length() != 0;
                    boolean hasSubscriberId = telephonyManager.getSubscriberId() != null && telephonyManager.getSubscriberId().length() != 0;
                    boolean hasDeviceIdentifier = DeviceInfo.getMacAddress2(this.context) != null && DeviceInfo.getMacAddress2(this.context).length() != 0;
                    bool = hasDeviceId || hasSubscriberId || hasDeviceIdentifier;
                }
            }
            if (bool)
            {
                // A profile goes out when no UID has been assigned yet (uid <= 0), when the next
                // profile time has passed, or when the app version or phone number changed. Flag 1
                // makes handleResponse record these values after a good reply.
                if ((uid <= 0) || (this.store.getSendProfileTime() < System.currentTimeMillis()) || this.store.isVersionChanged() || this.store.hasLastPhoneNumber())
                {
                    String json = DeviceInfo.getPhoneProfile(this.context);
                    if (json != null)
                    {
                        localJSONObject.put("Profile", json);
                        pendingFlags = (0x1 | this.pendingFlags);
                    }
                }
            }
            if ((paramBoolean) || (this.store.getSendEventTime() < System.currentTimeMillis()))
            {
                JSONArray localJSONArray = EventQueue.loadSendEvents();
                if (localJSONArray != null)
                {
                    // skipCurrentEvent works once: it drops the current event from this payload
                    // and is then cleared.
                    if (!SdkState.skipCurrentEvent)
                    {
                        localJSONArray.put(EventQueue.sessionEvents);
                    }
                    else
                    {
                        SdkState.skipCurrentEvent = false;
                    }
                    localJSONObject.put("Events", localJSONArray);
                    pendingFlags = (0x2 | this.pendingFlags);
                }
                else
                {
                    // With no queued events, only the current event is sent. Flag 2 stays off, so
                    // a good reply neither clears the queue nor moves the event send time.
                    JSONArray defaultArr = new JSONArray();
                    defaultArr.put(EventQueue.sessionEvents);
                    localJSONObject.put("Events", defaultArr);
                    this .pendingFlags=this .pendingFlags;
                }
            }
            synchronized (SdkState.class){
            	 // Returning null here means nothing needs sending. sendData counts that as
            	 // success without any network call.
            	 if ((pendingFlags == 0) && ((!SdkState.reportSendEvent) || (SdkState.sendEventReported))){
            		 return null;
            		 }
                   else{
                	   // Flag 4 marks that this request also carries the one-time sent-data
                	   // report. This keeps a request going even when flags 1 and 2 are clear.
                	   if ((SdkState.reportSendEvent) && (!SdkState.sendEventReported))
                       this.pendingFlags = (0x4 | this.pendingFlags);
                       String localObject = "data: " + localJSONObject.toString();
                   	byte[] byteArray=	localJSONObject.toString().getBytes();
                       ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                       // The JSON is deflated, then Base64-encoded on one line (NO_WRAP), then
                       // URL-encoded. This lets it travel as the value of the "Msg" form field.
                       DeflaterOutputStream localDeflaterOutputStream = new DeflaterOutputStream(localByteArrayOutputStream);
                       localDeflaterOutputStream.write(byteArray);
                       localDeflaterOutputStream.finish();
                       localByteArrayOutputStream.close();
                       byte[] bytesArr=	localByteArrayOutputStream.toByteArray();
                       localDeflaterOutputStream.close();
                       String dataStr =Base64.encodeToString(bytesArr, Base64.NO_WRAP);
                       return URLEncoder.encode(dataStr,"UTF-8");
                   }
                 }
        }
        catch (Exception localException)
        {
            // a payload that can't be built is a failed send, not "nothing to send"
            throw new IllegalStateException(localException);
        }
    }
}
