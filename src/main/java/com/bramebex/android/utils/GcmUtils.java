/*
 * Keeps the push registration id in a private preferences file named gcm_preferences, stored with
 * the app version that saved it. saveGcmRegistrationId writes both values. getGcmRegistrationId
 * returns the id only while the stored version still matches the running one, and
 * clearGcmRegistrationId wipes the file. Every instance reads the same file through the
 * application context, so all instances share this state.
 */
package com.bramebex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.bramebex.android.TinglingApp;

public class GcmUtils {
    
    private static final String TAG = "GcmUtils";

    public static final String GCM_REG_ID      = "prop_registration_id";
    public static final String GCM_APP_VERSION = "prop_appVersion";

    public GcmUtils(){
        
    }
    
    private SharedPreferences getGcmPreferences() {
        return TinglingApp.getInstance().getApplicationContext().getSharedPreferences( "gcm_preferences",Context.MODE_PRIVATE );
    }
    
    public void clearGcmRegistrationId(){
        SharedPreferences prefs = getGcmPreferences();
        
        Editor editor = prefs.edit();
        // clear removes every key in this file, both the id and the version, and commit writes
        // synchronously.
        editor.clear();        
        editor.commit();
    }
    
    public String getGcmRegistrationId(){
        
        SharedPreferences prefs = getGcmPreferences();
        String registrationId = prefs.getString( GCM_REG_ID, "" );
        if ( registrationId.isEmpty() ) {

            if ( TinglingApp.DEBUG ) Log.i( TAG, "Registration not found." );
            return "";
        }
        // A registration ID stored by a different app version is not used
        int registeredVersion = prefs.getInt( GCM_APP_VERSION, Integer.MIN_VALUE );
        int currentVersion = TinglingApp.getAppVersion();
        // The Integer.MIN_VALUE default read above makes an id saved without a version count as
        // stale, so an empty string is returned just as when no id exists.
        if ( registeredVersion != currentVersion ) {

            if ( TinglingApp.DEBUG ) Log.i( TAG, "App version changed." );
            return "";
        }
        
        return registrationId;
    }
    
    
    public void saveGcmRegistrationId( String registrationId ){
        // Save the regid together with the current app version.
        int appVersion = TinglingApp.getAppVersion();
        if ( TinglingApp.DEBUG ) Log.i( TAG, "Saving regId on app version " + appVersion );
        SharedPreferences prefs = getGcmPreferences();
        Editor editor = prefs.edit();
        editor.putString( GCM_REG_ID, registrationId );
        editor.putInt( GCM_APP_VERSION, appVersion );
        editor.commit();
    }

}
