/*
 * Holds job priority levels and a logger for the job queue library. The logger sends formatted
 * errors to Logcat under the JobManager tag and drops debug messages.
 */
package com.bramebex.android.utils;

import android.util.Log;

import com.path.android.jobqueue.log.CustomLogger;

public class JobUtils {

    // JOB PRIORITIES
    public static int                LOW           = 0;
    public static int                MID           = 500;
    public static int                HIGH          = 1000;

    public static class JobLogger implements CustomLogger {

        private static final String TAG = "JobManager";

        @Override
        public boolean isDebugEnabled() {

            // Debug logging reports as enabled, yet d discards every message, so only e calls
            // reach the log.
            return true;
        }

        @Override
        public void e( String message, Object... args ) {

            Log.e( TAG, String.format( message, args ) );
        }

        @Override
        public void e( Throwable t, String message, Object... args ) {

            Log.e( TAG, String.format( message, args ), t );
        }

        @Override
        public void d( String message, Object... args ) {

        }
    }

}
