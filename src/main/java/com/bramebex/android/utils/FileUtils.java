/*
 * Helpers for picking, locating and describing local files, mostly images. A content or file Uri
 * is turned into a filesystem path by getPath, which reads the _data column through getDataColumn
 * for content Uris. getFile and getMimeType build on that path, and the thumbnail methods combine
 * the MIME type with a MediaStore lookup. createGetContentIntent and createImageFile prepare input
 * for picking an existing file or capturing a new JPEG. All methods are static and share no state.
 */
package com.bramebex.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bramebex.android.TinglingApp;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    private static final String TAG = "FileUtils";
    
    public static final String IMAGE_MIME_TYPE = "image/jpeg";

    /**
     * Builds a picker intent limited to the given MIME type. CATEGORY_OPENABLE restricts results
     * to content that can be opened as a stream.
     */
    public static Intent createGetContentIntent( String mime ) {

        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
        intent.setType( mime );
        intent.addCategory( Intent.CATEGORY_OPENABLE );

        return intent;

    }

    /**
     * Creates an empty, uniquely named file in the public Pictures directory. The prefix comes
     * from the current local time as yyyyMMdd_HHmmss, and createTempFile adds a random part so two
     * calls in the same second do not collide. An IOException is printed and yields null.
     */
    public static File createImageFile() {

        String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
        File image = null;
        try {
            image = File.createTempFile( imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            );
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Queries only the _data column and returns its value from the first row, or null when the
     * cursor is null or empty. The finally block closes the cursor on every path, including the
     * early return.
     */
    public static String getDataColumn( Context context, Uri uri, String selection, String[] selectionArgs ) {

        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
            column
        };

        try {

            cursor = context.getContentResolver().query( uri, projection, selection, selectionArgs, null );
            if ( cursor != null && cursor.moveToFirst() ) {
                if ( TinglingApp.DEBUG )
                    DatabaseUtils.dumpCursor( cursor );

                final int index = cursor.getColumnIndexOrThrow( column );
                return cursor.getString( index );
            } else {
                if ( TinglingApp.DEBUG )
                    Log.w( TAG, "Unable to retreive _data column." );
            }
        } finally {
            if ( cursor != null )
                cursor.close();
        }
        return null;
    }

    /**
     * Get the extension of a file.
     * 
     * @param uri The file name or path
     * @return The extension of the file, including the dot.
     */
    public static String getExtension( String uri ) {
        if ( uri == null ) {
            return null;
        }

        int dot = uri.lastIndexOf( "." );
        // The last dot wins, so "a.tar.gz" gives ".gz". A name without a dot gives an empty string
        // rather than null.
        return dot >= 0 ? uri.substring( dot ) : "";
    }

    public static File getFile( Context context, Uri uri ) {

        if ( uri != null ) {
            String path = getPath( context, uri );
            if ( path != null && isLocal( path ) ) {
                return new File( path );
            }
        }
        return null;
    }

    public static String getMimeType( Context context, Uri uri ) {

        String path = getPath( context, uri );
        if ( path == null )
            return null;
        File file = new File( path );
        return getMimeType( file );
    }

    /**
     * Get the MIME data type of file.
     * 
     * @param file File to get mime type.
     * @return MIME type of file.
     */
    public static String getMimeType( File file ) {

        String extension = getExtension( file.getName() );
        // For "photo.JPG", the extension ".JPG" loses its dot and is lowercased to "jpg" before
        // the MimeTypeMap lookup. No extension or an unknown one falls back to
        // application/octet-stream.
        String mime = ( extension.length() > 0 ) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension( extension.substring( 1 ).toLowerCase( Locale.US ) ) : null;
        return ( mime != null ) ? mime : "application/octet-stream";
    }

    public static String getPath( Context context, Uri uri ) {

        // Only the content and file schemes are resolved, compared case-insensitively; any other
        // scheme gives null.
        if ( "content".equalsIgnoreCase( uri.getScheme() ) ) {
            return getDataColumn( context, uri, null, null );
        } else if ( "file".equalsIgnoreCase( uri.getScheme() ) ) {
            return uri.getPath();
        }
        return null;
    }

    public static Bitmap getThumbnail( Context context, Uri uri ) {

        return getThumbnail( context, uri, getMimeType( context, uri ) );
    }

    public static Bitmap getThumbnail( Context context, Uri uri, String mimetype ) {

        // Only MIME types containing "image" pass, and the Uri must have the media authority. The
        // first column of the queried row is used as the MediaStore image id for the MINI_KIND
        // thumbnail.
        if ( mimetype == null || !mimetype.contains( "image" ) ) {
            Log.e( TAG, "You can only retrieve thumbnails for images and videos." );
            return null;
        }

        if ( uri == null )
            return null;

        if ( !isMediaUri( uri ) ) {
            return null;
        }

        Bitmap bm = null;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query( uri, null, null, null, null );
            if ( cursor.moveToFirst() ) {
                Integer id = cursor.getInt( 0 );
                bm = MediaStore.Images.Thumbnails.getThumbnail( resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null );
            }
        } catch ( Exception e ) {
            if ( TinglingApp.DEBUG )
                Log.e( TAG, "getThumbnail", e );
        } finally {
            if ( cursor != null )
                cursor.close();
        }

        return bm;
    }

    public static Bitmap getThumbnail( Context context, File file ) {

        return getThumbnail( context, getUri( file ), getMimeType( file ) );
    }

    public static Uri getUri( File file ) {

        if ( file != null ) {
            return Uri.fromFile( file );
        }
        return null;
    }

    public static boolean isLocal( String url ) {

        return url != null && !url.startsWith( "http://" ) && !url.startsWith( "https://" );
    }

    public static boolean isMediaUri( Uri uri ) {

        return "media".equalsIgnoreCase( uri.getAuthority() );
    }
}
