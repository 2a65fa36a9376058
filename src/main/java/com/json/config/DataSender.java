/*
 * Builds a report about the app and device, sends it by HTTPS POST, and records what the server's
 * reply confirms. A call to send makes a new instance and runs sendData, which checks the internet
 * permission and the network and then asks buildPayload for a body. While building the body,
 * buildPayload sets bits in pendingFlags for each part it added. After post returns a reply,
 * handleResponse reads those bits to decide which stored state to update or clear. Shared fields
 * in SdkState are read and written while holding the lock on SdkState.class.
 */
package com.json.config;

import android.content.Context;
import android.content.pm.PackageManager;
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
     * Returns true when data was sent and acknowledged, and also when there was nothing to send.
     * Any exception gives false. Because the method is static synchronized, two sends never run at
     * the same time in one process.
     */
    public static synchronized boolean send(boolean quick)
    {
        boolean sent = false;
        try
        {
            sent = new DataSender().sendData(quick);
            return sent;
        }
        catch (Exception e)
        {
        }
        return sent;
    }

    private Context context;
    // bit 1: profile included, bit 2: events included, bit 4: sent-data event pending
    private int pendingFlags = 0;
    /**
     * Holds the UID and the profile and event timestamps. handleResponse writes it back with
     * saveToPreferences.
     */
    private StatsHelper store = new StatsHelper();

    public DataSender() {
    	super();
    	synchronized (SdkState.class) {
			// The app context is read while holding the SdkState lock, the same lock other code
			// uses to write it.
			context = SdkState.appContext;
		}
    }

    /**
     * Returns the reply body with its lines joined without separators. Any exception or an empty
     * reply gives null. Content-Length is the byte count of body.getBytes(). The body is
     * URL-encoded ASCII, so this matches its length in characters.
     */
    private String post(String body, boolean quick)
    {
        StringBuilder response = new StringBuilder();
        try
        {
            byte[] bytes = body.getBytes();
            // The collector address is a setting (system property "stats.collector.url"), with this default.
            HttpsURLConnection connection = (HttpsURLConnection)new URL(System.getProperty("stats.collector.url", "https://collector.mobile.cnzz.com")).openConnection();
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            // The quick mode uses short timeouts: 1 s to connect and 2 s to
            // read. Otherwise they are 5 s and 10 s.
            if (quick)
            {
                connection.setReadTimeout(2000);
                connection.setConnectTimeout(1000);
            }
            else
            {
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(5000);
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true)
            {
                String line = reader.readLine();
                if (line == null)
                    break;
                response.append(line);
            }
            reader.close();
        }
        catch (MalformedURLException e)
        {
        }
        catch (IOException e)
        {
        }
        catch (Exception e)
        {
        }
        // An empty reply is treated the same as a failed request.
        if (response.length() == 0)
            return null;
        return response.toString();
    }

    private boolean handleResponse(String response)
    {
        // If no bit is set, the reply is not parsed and false is returned. The finally block still
        // runs.
        if (this.pendingFlags == 0)
        {
            Log.d("CNZZ", "Send Data Status Error!");
            return false;
        }
        try
        {
            JSONObject reply = new JSONObject(response);
            // A missing or non-integer UID throws JSONException, which makes the result false. In
            // that case nothing is saved.
            int uid = reply.getInt("UID");
            int error = -1;
            if (reply.has("ERROR"))
            {
                error = reply.getInt("ERROR");
                Log.d("CNZZ", "ERROR!" + error);
            }
            this.store.setUid(uid);
            if ((0x1 & this.pendingFlags) != 0)
            {
                this.store.updateLastVersion();
                this.store.clearLastPhoneNumber();
                this.store.updateSendProfileTime();
            }
            // The event queue is cleared only when ERROR is absent (stored as -1) or has a value
            // other than 1 or 2. For example, with ERROR 2 the events stay queued for the next
            // send, while the UID and profile state are still updated.
            if ((0x2 & this.pendingFlags) != 0)
                if ((error != 1) && (error != 2))
                {
                    EventQueue.clearSendEvents();
                    this.store.updateSendEventTime();
                }
            this.store.saveToPreferences();
            synchronized(SdkState.class)
            {
                if ((SdkState.reportSendEvent) && (!SdkState.sendEventReported))
                {
                    // The flag is set before onEvent is called, so the SENT_DATA event is logged
                    // at most once while sendEventReported stays true.
                    SdkState.sendEventReported = true;
                    StatsAgent.onEvent(this.context, EventType.SENT_DATA, "SendDataEvent",0L);
                }
            }
            return true;
        }
        catch (JSONException e)
        {
            Log.d("CNZZ", "Fail to parse respond!");
            return false;
        }
        finally
        {
            // Runs on success and on parse failure alike, so every attempt starts with no bits
            // set.
            this.pendingFlags = 0;
        }
    }

    private boolean sendData(boolean quick)
    {
        // The check uses SdkState.appContext directly and does not take the SdkState lock here.
        if (SdkState.appContext.getPackageManager().checkPermission("android.permission.INTERNET", SdkState.appContext.getPackageName()) != PackageManager.PERMISSION_GRANTED)
        {
            Log.d("CNZZ", "Don't have internet permission!");
            return false;
        }
        if (DeviceInfo.getConnectedNetworks(this.context) == null)
            return false;
        try
        {
            // Clears leftover bits before buildPayload sets new ones, since handleResponse relies
            // on them.
            this.pendingFlags = 0;
            String payload = buildPayload(quick);
            if (payload != null)
            {
                // The payload is already URL-encoded, so it can be used directly as the form
                // value.
                String response = post("Msg=" + payload, quick);
                if ((response != null) && (handleResponse(response)))
                    return true;
            }
            else
            {
                // A null payload means nothing needed sending, and this counts as success.
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * Builds the JSON, compresses it with Deflater (zlib format), encodes it as Base64 without
     * line breaks, and URL-encodes the result. Returns null when no part needs sending. Any
     * failure is rethrown, and sendData turns it into false.
     */
    private String buildPayload(boolean quick)
    {
        try
        {
        	int uid = this.store.getUid();
            JSONObject json = new JSONObject();
            json.put("UID", uid);

			json.put("SDKVER", "1.0.1");
            String appKey = DeviceInfo.getAppKey();
            if (appKey == null)
            {
            	Log.d("CNZZ", "Error: Fail to get app key!");
                // This exception is caught below and wrapped again, so sendData returns false.
                throw new IllegalStateException("no app key");
            }
            json.put("APPKEY", appKey);
            json.put("APPVER", DeviceInfo.getAppVersion());

            String channelID = DeviceInfo.getChannelId();
            if (channelID == null)
            {
            	Log.d("CNZZ", "Error: Fail to get channel id , set default id:cnzz ");
                channelID = "cnzz";
            }
            json.put("CHANNELID", channelID);
            Integer timeZone = DeviceInfo.getTimeZoneOffset(context);
            Object timeZoneValue = null;
            // If no time-zone offset is available, 8 is used.
            if(timeZone ==null)
            	timeZoneValue = 8;
            else
            	timeZoneValue = timeZone;
            json.put("TIMEZONE", timeZoneValue);
            boolean reportPhoneInfo = true;
            if (uid > 0)
            {
                // Phone identifiers are checked only after a UID exists. A first send (uid <= 0)
                // keeps reportPhoneInfo true, so it always tries to include the profile.
                if (this.context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", this.context.getPackageName()) == PackageManager.PERMISSION_DENIED)
                {
                    Log.e("CNZZ", "Don't have permission to read phone state!");
                    reportPhoneInfo = false;
                }
                else
                {
                    TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
                    boolean hasDeviceId = telephonyManager.getDeviceId() != null && telephonyManager.getDeviceId().length() != 0;
                    boolean hasSubscriberId = telephonyManager.getSubscriberId() != null && telephonyManager.getSubscriberId().length() != 0;
                    boolean hasDeviceIdentifier = DeviceInfo.getMacAddress(this.context) != null && DeviceInfo.getMacAddress(this.context).length() != 0;
                    reportPhoneInfo = hasDeviceId || hasSubscriberId || hasDeviceIdentifier;
                }
            }
            if (reportPhoneInfo)
            {
                // The profile is added on the first send (uid <= 0), once the stored profile time
                // is in the past, after a version change, or when a stored phone number exists.
                if ((uid <= 0) || (this.store.getSendProfileTime() < System.currentTimeMillis()) || this.store.isVersionChanged() || this.store.hasLastPhoneNumber())
                {
                    String profile = DeviceInfo.getPhoneProfile(this.context);
                    if (profile != null)
                    {
                        json.put("Profile", profile);
                        pendingFlags = (0x1 | this.pendingFlags);
                    }
                }
            }
            // In quick mode events are sent at any time. Otherwise they are sent only once the
            // stored event time has passed.
            if ((quick) || (this.store.getSendEventTime() < System.currentTimeMillis()))
            {
                JSONArray events = EventQueue.loadSendEvents();
                if (events != null)
                {
                    if (!SdkState.skipCurrentEvent)
                    {
                        // Adds the current session's events as one more element after the loaded
                        // events.
                        events.put(EventQueue.sessionEvents);
                    }
                    else
                    {
                        // The skip flag works for one send only and is reset here.
                        SdkState.skipCurrentEvent = false;
                    }
                    json.put("Events", events);
                    pendingFlags = (0x2 | this.pendingFlags);
                }
                else
                {
                    // Only the session events are sent here, and bit 2 stays unset. So this alone
                    // does not cause a send, and a successful reply does not clear the queue.
                    JSONArray defaultArr = new JSONArray();
                    defaultArr.put(EventQueue.sessionEvents);
                    json.put("Events", defaultArr);
                }
            }
            synchronized (SdkState.class){
            	 // Example: no bits set, reportSendEvent true and sendEventReported false. Then
            	 // the payload is still built and bit 4 is set, so the SENT_DATA event can be
            	 // logged when the reply arrives.
            	 if ((pendingFlags == 0) && ((!SdkState.reportSendEvent) || (SdkState.sendEventReported))){
            		 return null;
            		 }
                   else{
                	   if ((SdkState.reportSendEvent) && (!SdkState.sendEventReported))
                       this.pendingFlags = (0x4 | this.pendingFlags);
                   	byte[] byteArray=	json.toString().getBytes();
                       ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                       DeflaterOutputStream deflater = new DeflaterOutputStream(bytes);
                       deflater.write(byteArray);
                       deflater.finish();
                       // Closing a ByteArrayOutputStream has no effect. The compressed bytes are
                       // complete once finish() has run.
                       bytes.close();
                       byte[] bytesArr=	bytes.toByteArray();
                       deflater.close();
                       String dataStr =Base64.encodeToString(bytesArr, Base64.NO_WRAP);
                       // Base64 output can contain +, / and =. These are encoded so they survive
                       // inside the form body.
                       return URLEncoder.encode(dataStr,"UTF-8");
                   }
                 }
        }
        catch (Exception e)
        {
            // a payload that can't be built is a failed send, not "nothing to send"
            throw new IllegalStateException(e);
        }
    }
}
