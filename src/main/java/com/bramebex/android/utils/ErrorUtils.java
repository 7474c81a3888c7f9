/*
 * Turns a numeric error code into a localized message from the app's string resources, using one
 * switch over five codes for username, email and birthday problems.
 */
package com.bramebex.android.utils;

import android.content.Context;

import com.bramebex.android.R;

public class ErrorUtils {
    
    public static String getErrorMessageForErrorcode( Context ctx, int errorCode ){
        
        String msg = null;
        // Any code other than 1011, 1012, 1013, 1014 or 1018 leaves msg null, so callers must
        // handle a null message.
        switch( errorCode ){
            case 1011:
                msg = ctx.getString( R.string.invalid_username_error );
                break;
            case 1012:
                msg = ctx.getString( R.string.username_in_use_error );
                break;
            case 1013:
                msg = ctx.getString( R.string.invalid_email_error );
                break;
            case 1014:
                msg = ctx.getString( R.string.email_in_user_error );
                break;
            case 1018:
                msg = ctx.getString( R.string.invalid_birthday_error );
                break;
        }
        return msg;
    }

}
