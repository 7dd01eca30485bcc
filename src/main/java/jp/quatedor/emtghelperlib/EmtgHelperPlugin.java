/*
 * Serves the ticket pages' calls from Cordova: execute picks an action by name and answers each
 * through its CallbackContext, mostly from a task run on Cordova's thread pool. Face pictures and
 * stamp images are kept as JSON text in local SQLite tables, one row per key, through cache. Two
 * actions answer later: getPhoneNumber keeps its callback in phoneCallback until the permission
 * answer arrives, and openGatepass keeps gatepassCallback until GatepassActivity returns. The
 * fields scale, language, appVersion and values are read as they stand when the page asks, and an
 * unset scale or language gives an error answer instead.
 */
package jp.quatedor.emtghelperlib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import emtg.plugin.task.FloatSuccessTask;
import emtg.plugin.task.LanguageNullErrorTask;
import emtg.plugin.task.PhoneNumberListener;
import emtg.plugin.task.ScaleMissingErrorTask;
import emtg.plugin.task.StringArrayTask;
import emtg.plugin.task.StringSuccessTask;
import emtg.plugin.task.TextSuccessTask;
import jp.quatedor.emtghelperlib.database.DataBaseHelper;
import jp.quatedor.emtghelperlib.database.FacePicDataBase;
import jp.quatedor.emtghelperlib.database.StampImageDataBase;
import jp.quatedor.emtghelperlib.gatepass.GatepassActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The ticket pages' native service "EmtgHelperPlugin". Actions (args in brackets): getScale,
 * getLanguage, getAppVersion, getValues, getPhoneNumber (encrypted; asks for READ_PHONE_NUMBERS
 * when missing and answers after the user's choice), pluginResult [url],
 * setFacePic [hash, json], getFacePic [hash], setStampImage [url, json], getStampImage [url]
 * (a miss answers ""), openGatepass [tickets] (answers the tickets with their stamps).
 */
public class EmtgHelperPlugin extends CordovaPlugin {
    public final EmtgHelper helper;
    /**
     * Must be above zero for getScale to succeed; zero, the default, or a negative value answers
     * through ScaleMissingErrorTask.
     */
    public float scale;
    public Point point;
    /**
     * Null, the default, makes getLanguage answer through LanguageNullErrorTask.
     */
    public String language;
    public String appVersion;
    public String artistCode;
    public String[] values;
    /**
     * Callback of the openGatepass call still waiting for GatepassActivity's result;
     * onActivityResult clears it after answering once.
     */
    public CallbackContext gatepassCallback;
    /** getPhoneNumber waiting for the user's answer to the READ_PHONE_NUMBERS request. */
    public CallbackContext phoneCallback;
    /**
     * Request code that ties the permission answer in onRequestPermissionResult back to
     * getPhoneNumber.
     */
    public static final int PHONE_PERMISSION_REQUEST = 7301;

    public EmtgHelperPlugin(EmtgHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Each known action returns true at once and answers later from the pool or the UI thread;
        // an unknown action returns false.
        ExecutorService pool = cordova.getThreadPool();
        switch (action) {
            case "getScale":
                pool.execute(scale > 0 ? new FloatSuccessTask(this, callbackContext, scale) : new ScaleMissingErrorTask(this, callbackContext));
                return true;
            case "getLanguage":
                pool.execute(language != null ? new StringSuccessTask(this, callbackContext, language) : new LanguageNullErrorTask(this, callbackContext));
                return true;
            case "getAppVersion":
                pool.execute(new TextSuccessTask(this, callbackContext, appVersion));
                return true;
            case "getValues":
                pool.execute(new StringArrayTask(this, callbackContext, values));
                return true;
            case "getPhoneNumber":
                if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                    // The callback is kept and true returned without answering, so the page waits
                    // until onRequestPermissionResult replies.
                    phoneCallback = callbackContext;
                    cordova.requestPermission(this, PHONE_PERMISSION_REQUEST, Manifest.permission.READ_PHONE_NUMBERS);
                    return true;
                }
                pool.execute(() -> new PhoneNumberListener(this, callbackContext).getPhoneNumber(lineNumber()));
                return true;
            case "pluginResult":
                String url = args.getString(0);
                // The app's listener runs on the UI thread while the page gets the same URL back
                // from the pool; the two are queued separately, so neither waits for the other.
                cordova.getActivity().runOnUiThread(() -> {
                    if (helper.pluginInterface != null) {
                        helper.pluginInterface.onPluginResult(url);
                    }
                });
                pool.execute(new StringSuccessTask(this, callbackContext, url));
                return true;
            case "setFacePic":
            case "getFacePic":
                // startsWith("set") picks storing; set and get share one path that differs only in
                // the table and columns passed.
                return cache(FacePicDataBase.tableName, FacePicDataBase.column1, FacePicDataBase.column2, args, action.startsWith("set"), callbackContext);
            case "setStampImage":
            case "getStampImage":
                return cache(StampImageDataBase.tableName, StampImageDataBase.column1, StampImageDataBase.column2, args, action.startsWith("set"), callbackContext);
            case "openGatepass":
                // The ticket array goes to the activity as text and comes back as text in the same
                // extra.
                String tickets = args.getJSONArray(0).toString();
                gatepassCallback = callbackContext;
                Activity activity = cordova.getActivity();
                activity.runOnUiThread(() -> activity.startActivityForResult(
                        new Intent(activity, GatepassActivity.class).putExtra(GatepassActivity.EXTRA_TICKETS, tickets),
                        GatepassActivity.REQUEST_CODE));
                return true;
            default:
                return false;
        }
    }

    /** Stores (set) or reads (get) the JSON kept for a key, in the background. */
    private boolean cache(String table, String keyColumn, String jsonColumn, JSONArray args, boolean store, CallbackContext callbackContext) throws JSONException {
        String key = args.getString(0);
        // Only a set call reads a second argument, so a get needs just the key.
        String json = store ? args.getString(1) : null;
        cordova.getThreadPool().execute(() -> {
            // A set answers with the JSON it stored; a get replaces this with what it read.
            String answer = json;
            // Locking on the class serializes every database use by any instance, so a delete and
            // its insert never interleave with another call.
            synchronized (EmtgHelperPlugin.class) {
                SQLiteDatabase db = new DataBaseHelper(cordova.getActivity()).getWritableDatabase();
                if (store) {
                    // Deleting before inserting keeps at most one row per key, so setting the same
                    // key twice replaces the first value.
                    db.delete(table, keyColumn + "=?", new String[]{key});
                    ContentValues row = new ContentValues();
                    row.put(keyColumn, key);
                    row.put(jsonColumn, json);
                    db.insert(table, null, row);
                } else {
                    try (Cursor cursor = db.query(table, new String[]{jsonColumn}, keyColumn + "=?", new String[]{key}, null, null, null)) {
                        // A miss answers an empty string rather than an error; if several rows
                        // matched, only the first is read.
                        answer = cursor.moveToFirst() ? cursor.getString(0) : "";
                    }
                }
                db.close();
            }
            // The answer is sent after the lock is released, still on the same pool thread.
            new StringSuccessTask(this, callbackContext, answer).run();
        });
        return true;
    }

    /**
     * Reads the line number from TelephonyManager; a SecurityException, as when the permission is
     * missing, becomes null, the same value a refused permission passes on.
     */
    private String lineNumber() {
        try {
            return ((TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Now, as yyyyMMddHHmmss. */
    public String getDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public void set_smsFinish(String value) {
        helper.engine.client.set_smsFinish(value);
    }

    /** Granted, the page gets the number; refused, the null-number error. */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers to other requests, or with no call waiting, are ignored.
        if (requestCode != PHONE_PERMISSION_REQUEST || phoneCallback == null) {
            return;
        }
        PhoneNumberListener listener = new PhoneNumberListener(this, phoneCallback);
        // Cleared before the work is queued, so a repeated permission answer finds nothing and
        // cannot reply twice.
        phoneCallback = null;
        // An empty grantResults, as when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        cordova.getThreadPool().execute(() -> listener.getPhoneNumber(granted ? lineNumber() : null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != GatepassActivity.REQUEST_CODE || gatepassCallback == null) {
            return;
        }
        // Taken and cleared first, so only this one result answers the call.
        CallbackContext callback = gatepassCallback;
        gatepassCallback = null;
        String tickets = intent == null ? null : intent.getStringExtra(GatepassActivity.EXTRA_TICKETS);
        try {
            // Anything other than RESULT_OK with a tickets extra ends in the error below,
            // including the gate pass closed with no stamp (RESULT_CANCELED, the default) and text
            // that does not parse as an array.
            if (resultCode == Activity.RESULT_OK && tickets != null) {
                callback.success(new JSONArray(tickets));
                return;
            }
        } catch (JSONException ignored) {
        }
        callback.error("No ticket was stamped");
    }
}
