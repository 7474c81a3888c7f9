/*
 * Wraps one private SharedPreferences file in a lazily created singleton that offers typed save
 * and load helpers keyed by strings. Every save writes through commit(), so it blocks until the
 * write finishes and returns whether it succeeded. Loads fall back to fixed defaults when a key is
 * absent. Objects are stored in the same file as Gson JSON strings.
 */
package com.bramebex.android.singletons;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bramebex.android.TinglingApp;

public class PersistenceManager {
    public static final String SESSION_KEY = "session_key";
    public static final String PROPERTY_STARTUP_RESPONSE = "StartupResponse";
    public static final String MESSAGES_CACHE = "messages_cache";
    public static final String CONNECTION_MODE = "connection_mode";
    public static final String CURRENT_UID = "current_uid";
    public static final String IS_UNDERAGE = "is_underage";
    private static final String TAG = "PersistanceUtils";
    public static final String PREFERENCES_NAME = "MoonitPreferences";
    private static PersistenceManager sInstance;
    private SharedPreferences mPrefs;

    private PersistenceManager() {
        // The file is opened through the application instance, so that instance must exist before
        // the first getInstance call.
        mPrefs = TinglingApp.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static PersistenceManager getInstance() {
        if (sInstance == null) sInstance = new PersistenceManager();
        return sInstance;
    }

    public boolean clear() {
        // Removes every key in the file, including the session key and the rate-prompt counters
        // kept by RateAppSingleton.
        return mPrefs.edit().clear().commit();
    }

    public String getSessionKey() {
        return getString(SESSION_KEY);
    }

    public boolean setIsUnderage(boolean isUnderage) {
        return saveBoolean(IS_UNDERAGE, isUnderage);
    }

    public boolean isUnderage() {
        return getBoolean(IS_UNDERAGE);
    }

    public boolean saveSessionKey(String sessionKey) {
        return saveString(SESSION_KEY, sessionKey);
    }

    public boolean saveString(String key, String text) {
        return mPrefs.edit().putString(key, text).commit();
    }

    public String getString(String key) {
        return mPrefs.getString(key, null);
    }

    public boolean saveInt(String key, int value) {
        return mPrefs.edit().putInt(key, value).commit();
    }

    /**
     * Absent int, float and long keys all read as -1, so a stored -1 cannot be told apart from a
     * missing value; hasKey separates the two cases.
     */
    public int getInt(String key) {
        return mPrefs.getInt(key, -1);
    }

    public boolean saveFloat(String key, float value) {
        return mPrefs.edit().putFloat(key, value).commit();
    }

    public float getFloat(String key) {
        return mPrefs.getFloat(key, -1);
    }

    public boolean saveLong(String key, long value) {
        return mPrefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return mPrefs.getLong(key, -1);
    }

    public boolean saveObject(String key, Object object) {
        return saveString(key, new Gson().toJson(object));
    }

    public Object getObject(String key, Class type) {
        // A missing key yields a null string, which Gson turns into null rather than throwing.
        return new Gson().fromJson(getString(key), type);
    }

    public boolean saveBoolean(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        // Absent boolean keys read as false.
        return mPrefs.getBoolean(key, false);
    }

    public boolean hasKey(String key) {
        return mPrefs.contains(key);
    }

    public void requestBackup() {
        // Only notifies the backup service that data changed; the backup itself runs later, when
        // the system chooses.
        BackupManager backupManager = new BackupManager(TinglingApp.getInstance().getApplicationContext());
        backupManager.dataChanged();
    }
}
