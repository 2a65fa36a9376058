/*
 * Stores analytics events as one JSON line each in app-private files, one file per session, named
 * by the session start time. recordEvent appends to the current session's file and writes a
 * session-start record first when the file is new. loadSendEvents returns the pending batch file,
 * and if that file does not exist it first merges older session files into it. clearSendEvents
 * deletes the batch. The public methods lock on the class, so appends, merges and deletions don't
 * interleave.
 */
package com.json.config;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventQueue {
    /**
     * Most recent session-start record built by buildSessionStartEvent. It is replaced only when a
     * new session file is started.
     */
    static JSONArray sessionEvents;

    //加载发送事件列表
    public static JSONArray loadSendEvents() {
        synchronized (EventQueue.class) {
            File file = SdkState.context.getFileStreamPath("CNZZSendEvents");
            FileInputStream fileInputStream = null;
            JSONArray sendEvents = null;
            // A new batch is built only when none exists. An existing batch is re-read whole and
            // older session files wait until it is cleared.
            if (!file.exists()) {
                sendEvents = loadEventFiles("CNZZSendEvents", "CNZZEvents");
            } else {
                try {
                    fileInputStream = SdkState.context.openFileInput("CNZZSendEvents");
                    byte[] buffer = new byte[fileInputStream.available()];
                    fileInputStream.read(buffer);
                    try {
                        sendEvents = new JSONArray(new String(buffer));
                    } catch (JSONException e) {
                        Log.d("CNZZ", "exception " + e.toString());
                        // An unparseable batch file is deleted so the next call rebuilds from
                        // session files. This call returns null.
                        file.delete();
                    } finally {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    sendEvents = null;
                    Log.d("CNZZ", "Fail to read " + "CNZZSendEvents" + ".");
                } catch (Exception e) {
                    sendEvents = null;
                } finally {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
            return sendEvents;
        }
    }

    /**
     * Merges session files in sorted name order into one array and saves it under sendFileName.
     * Each name must split on "_" into exactly two parts with a numeric second part. A name that
     * fails the split check is deleted and the merge returns null.
     */
    private static JSONArray loadEventFiles(String sendFileName, String prefix) {
        String[] eventFiles = SdkState.context.getFilesDir().list(new FilePrefixFilter(prefix));
        if (eventFiles == null || 0 == eventFiles.length) {
            return null;
        }
        Arrays.sort(eventFiles);
        long totalEventSize = 0;
        JSONArray sendEvents = new JSONArray();
        int i = 0;
        while (i < eventFiles.length) {
            String eventFile = eventFiles[i];
            String[] nameParts = eventFile.split("_");
            if (2 != nameParts.length) {
                Log.d("CNZZ", "Read cache file error!");
                SdkState.context.deleteFile(eventFile);
                return null;
            }
            // Stops at the current session's file, which is still being appended to. That file and
            // any that sort after it stay for a later merge.
            if (Long.parseLong(nameParts[1]) == SdkState.sessionStartTime) {
                break;
            }
            FileInputStream fileInputStream = null;
            try {
                long eventsLen = SdkState.context.getFileStreamPath(eventFile).length();
                // A single file over 573440 bytes (560 KiB) is deleted unread.
                if (eventsLen > 560L * 1024L) {
                    Log.d("CNZZ", "File size is " + eventsLen + "byte! Too Large to delete");
                    SdkState.context.deleteFile(eventFile);
                } else {
                    totalEventSize += eventsLen;
                    // The total keeps the size of the file that crossed the limit. With two 300
                    // KiB files, the second reaches 600 KiB, so it and every later file are
                    // skipped and then deleted.
                    if (totalEventSize > 560L * 1024L) {
                        //超出上限的文件不读取，随后被删除
                        Log.d("CNZZ", "Sendfile beyond the limit!");
                    } else {
                        fileInputStream = SdkState.context.openFileInput(eventFile);
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                        String eventText;
                        int count = 0;
                        while ((eventText = bufferedReader.readLine()) != null) {
                            JSONArray eventInfo = null;
                            count++;
                            try {
                                // Lines that aren't JSON arrays are dropped silently.
                                eventInfo = new JSONArray(eventText);
                            } catch (JSONException e) {
                            }
                            if (eventInfo != null) {
                                sendEvents.put(eventInfo);
                            }
                            if (count % 10 == 0) {
                                System.gc();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("CNZZ", "Fail to read " + eventFile + ".");
            } finally {
                try {
                    fileInputStream.close();
                    System.gc();
                } catch (Exception e) {
                }
            }

            // Files are deleted whether they were read, skipped or failed, so a file'eventFile events are
            // offered at most once.
            if (SdkState.context.getFileStreamPath(eventFile).exists()) {
                SdkState.context.deleteFile(eventFile);
            }
            i++;
        }
        // Only a non-empty merge is written, and the merged array is returned even if writing it
        // fails.
        if (0 < sendEvents.length()) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = SdkState.context.openFileOutput(sendFileName, Context.MODE_PRIVATE);
                fileOutputStream.write(sendEvents.toString().getBytes());
                fileOutputStream.flush();
            } catch (IOException e) {
                Log.d("CNZZ", "Write " + sendFileName + " error!");
            } catch (Exception e) {
            } finally {
                try {
                    fileOutputStream.close();
                    System.gc();
                } catch (Exception e) {
                }
            }
            return sendEvents;

        } else {
            return null;
        }
    }

    public static void recordEvent(String event) {
        if (event == null) {
            return;
        }
        synchronized (EventQueue.class) {
            String[] oldEvents = SdkState.context.getFilesDir().list(new EventPrefixFilter("CNZZEvents"));
            if (null != oldEvents && 0 != oldEvents.length) {
                Arrays.sort(oldEvents);
                // Removes at most one file per call, the first in name order, once 100 or more
                // exist.
                if (oldEvents.length >= 100) {
                    SdkState.context.deleteFile(oldEvents[0]);
                }
            }
            // Name is prefix, underscore, start time, which is the two-part form loadEventFiles
            // parses and compares against sessionStartTime.
            String eventsFileName = "CNZZEvents" + "_" + SdkState.sessionStartTime;
            if (!SdkState.context.getFileStreamPath(eventsFileName).exists()) {
                // A new session file always begins with the session-start record on its own line.
                event = buildSessionStartEvent() + "\n" + event;
            }
            FileOutputStream fileOutputStream = null;
            try {
                // MODE_APPEND creates the file if needed and adds to its end. The trailing newline
                // lets readers split events by line.
                fileOutputStream = SdkState.context.openFileOutput(eventsFileName, Context.MODE_APPEND);
                fileOutputStream.write(event.getBytes());
                fileOutputStream.write('\n');
            } catch (IOException e) {
                Log.d("CNZZ", "Can't write file!");
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException ioException) {
                }
            }
        }
    }

    //清空发送事件列表文件
    public static void clearSendEvents() {
        synchronized (EventQueue.class) {
            if (SdkState.context.getFileStreamPath("CNZZSendEvents").exists()) {
                SdkState.context.deleteFile("CNZZSendEvents");
            }
        }
    }

    /**
     * Builds [code, name, start time, {Loc, Net}] and also keeps it in sessionEvents.
     * JSONObject.put with a null value drops the key, so a missing location or network leaves out
     * Loc or Net.
     */
    private static String buildSessionStartEvent() {
        JSONArray sessionStartEvent = new JSONArray();
        sessionStartEvent.put(EventType.SESSION_START.getCode());
        sessionStartEvent.put("SessionStartEvent");
        sessionStartEvent.put(SdkState.sessionStartTime);
        JSONObject sessionStartExtra = new JSONObject();
        try {
            sessionStartExtra.put("Loc", DeviceInfo.getLocation());
            sessionStartExtra.put("Net", DeviceInfo.getConnectedNetworks(SdkState.context));
        } catch (JSONException ignored) {
        }
        sessionStartEvent.put(sessionStartExtra);
        sessionEvents = sessionStartEvent;
        return sessionStartEvent.toString();
    }
}
