/*
 * Sends conversion pings as HTTP GETs off the main thread and remembers in SharedPreferences which
 * URLs were sent and which request id the server gave for each offer. A call to
 * sendInstallConversion or sendEvent checks connectivity and the sent-URL record, then runs the
 * AsyncTask. The background step builds the final URL with the conversion keys and any stored
 * request id. It reads the XML reply and stores a new offer and request id pair when the reply
 * code is 0. Because an AsyncTask runs only once, each send needs a fresh instance, with keys
 * added before sending.
 */
package com.bramebex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CakeMobileConversions extends AsyncTask<String, String, String>  {
    /**
     * Keys appended as repeated k parameters; they must be added before execute, since
     * buildFinalUrl reads them on the background thread.
     */
    private ArrayList<String> keysList = new ArrayList<String>();
    private boolean isDebugMode = false;
    private Context myContext = null;
    /**
     * Set from the o parameter while the URL is built, then read by parseResponseString to tie a
     * returned request id to this offer.
     */
    String offerID = null;
    /**
     * Set only by sendInstallConversion; if the request fails, the URL is dropped from the sent
     * record so a later install call can send it again.
     */
    private String installURLToRetry = null;

    //KEYS FOR PREFS TO STORE AND RETRIEVE USED EVENTS AND REQUEST IDS
    public static final String PREFS_NAME = "CAKE_CONVERSION_PREFERENCES_TAG";
    /**
     * Stored value is a JSON array of objects holding OFFER and REQID strings.
     */
    public static final String REQU_IDS_KEY = "SESSION_REQUEST_ID";
    /**
     * Stored value is a JSON array of URL strings already sent, compared by exact string match.
     */
    public static final String SENT_EVENTS_KEY = "SENT_EVENTS_KEY_STRING";

    public CakeMobileConversions(Context context){
        super();
        myContext = context;
    }

    /*Checks for an offer id in the url string passed, then checks if we have a request id for that offer id and if so processes it into the friendly string*/
    private String buildFinalUrl(String baseUrlString){
        // Example: base "track?o=12" with keys "a" and "b" and a stored request id "99" becomes
        // "track?o=12&k=a&k=b&r=99". Parameters are appended with '&', so the base should already
        // carry a query string.
        StringBuilder stringAsBuilder = new StringBuilder(baseUrlString);

        //First append all the keys for the conversion event
        for (String key : keysList){
            stringAsBuilder.append("&k=" + key);
        }

        //Now check for the offer ID in the string and if offerID exists, check if request id exists.
        Uri fullUri = Uri.parse(baseUrlString);

        //Check for offer id in URL
        if (fullUri != null){
            offerID = fullUri.getQueryParameter("o");

            //If offer ID exists, check for a matching request id
            if (offerID != null){
                String reqIDAsString = getReqIDForOfferString(offerID);

                //if we have a request id for the offer and it is not already in the string, append the request id to the url
                if ((reqIDAsString != null) && (fullUri.getQueryParameter("r") == null)){
                    stringAsBuilder.append("&r=" + reqIDAsString);
                }
            }
        }

        //DEBUG
        if (isDebugMode == true){
            System.out.println("URL:  " + stringAsBuilder.toString());
        }

        return stringAsBuilder.toString();
    }

    @Override
    protected String doInBackground(String... urls){

        // Only the first argument is used; any other URLs passed to execute are ignored.
        String aString = buildFinalUrl(urls[0]);

        URL url = null;
        HttpURLConnection urlConnection = null;
        String responseString = null;

        try {
            url = new URL(aString);
            urlConnection = (HttpURLConnection) url.openConnection();

            // A non-200 status goes down the same path as a read failure, so a failed install
            // becomes sendable again.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(urlConnection.getResponseMessage());
            }

            responseString = readStream(new BufferedInputStream(urlConnection.getInputStream()));
            if (responseString == null) {
                throw new IOException("Response could not be read");
            }

            parseResponseString(responseString);
            // Cleared on success so the stored sent record for this URL stays in place.
            installURLToRetry = null;

        } catch (IOException e) {
            e.printStackTrace();
            // Only install sends set this field, so a failed sendEvent URL stays recorded as sent.
            if (installURLToRetry != null) {
                removeSentURL(installURLToRetry);
            }

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Null when the request or read failed; otherwise the raw response body.
        return responseString;
    }

    /**
     * True only when an active network exists and reports both available and connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Reads one byte at a time, which the buffered stream keeps cheap, and decodes the bytes with
     * the platform default charset. An empty body gives "", while a read error gives null.
     */
    private String  readStream(InputStream is) {
        String resultString = "";
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i = is.read();
            while(i != -1) {
                bo.write(i);
                i = is.read();
            }
            resultString = bo.toString();
        } catch (IOException e) {
            resultString = null;
        }

        return resultString;
    }

    /**
     * Walks every start tag, so if a tag repeats, the last request_session_id and code values win.
     * A parse error stops the walk but keeps the values already read. The pair is stored only when
     * code is "0" and an offer id was found in the URL.
     */
    public void parseResponseString(String aString){
        String requestIDasString = null;
        String codeString = null;
        //Parse the Data into something useful
        XmlPullParser parser;
        try {
            if (isDebugMode == true){
                System.out.println("response" + aString);
            }

            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(aString));

            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().toString().equalsIgnoreCase("request_session_id")) {
                        requestIDasString = parser.nextText();
                    } else if (parser.getName().toString().equalsIgnoreCase("code")) {
                        codeString = parser.nextText();
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if ((codeString != null) && (codeString.equalsIgnoreCase("0") == true) && (requestIDasString != null) && (offerID != null)){
            addReqIDToList(requestIDasString, offerID);
        }
    }

    /**
     * Calling this is what marks a URL as sent: a new URL is appended and committed before any
     * request goes out, and the method returns false. It returns true when an equal string is
     * already stored.
     */
    private boolean hasURLBeenSentAndAddIfHasnt(String baseUrl){
        JSONArray jArray = getSentEventURLS();
        if (jArray == null){
            jArray = new JSONArray();
        }

        boolean foundItem = false;
        for (int i = 0; i < jArray.length(); i++){
            try {
                if (jArray.getString(i).equals(baseUrl) == true){
                    foundItem = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (foundItem == false){
            jArray.put(baseUrl);
            // We need an Editor object to make preference changes.
            SharedPreferences settings = myContext.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SENT_EVENTS_KEY, jArray.toString());

            // Commit the edits!
            editor.commit();

            return false;
        } else {
            return true; //if found item is true, this means dont send it again
        }

    }

    /**
     * Rewrites the stored list without every entry equal to baseUrl; with nothing stored, nothing
     * changes.
     */
    private void removeSentURL(String baseUrl){
        JSONArray jArray = getSentEventURLS();
        if (jArray == null){
            return;
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < jArray.length(); i++){
            try {
                String s = jArray.getString(i);
                if (!s.equals(baseUrl)){
                    kept.put(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences.Editor editor = myContext.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString(SENT_EVENTS_KEY, kept.toString());
        editor.commit();
    }

    public void addConversionKey(String keyString){
        // All whitespace is removed, e.g. "sign up" becomes "signup"; a null key throws
        // NullPointerException.
        keysList.add(keyString.replaceAll("\\s", ""));
    }

    /**
     * Null when nothing has been stored yet, or when the stored text is not a valid JSON array.
     */
    private JSONArray getStoredREQIDs(){
        JSONArray jArray = null;
        SharedPreferences settings = myContext.getSharedPreferences(PREFS_NAME, 0);
        String reqIDString = settings.getString(REQU_IDS_KEY, null);

        if (reqIDString != null){
            try {
                jArray = new JSONArray(reqIDString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jArray;
    }

    /**
     * Returns the REQID of the first stored object whose OFFER equals the key, or null if there is
     * none.
     */
    private String getReqIDForOfferString(String aKey){
        JSONArray jArray = getStoredREQIDs();
        JSONObject jObject;
        String returnString = null;

        if (jArray == null){
            //array was never created or no values added, this offer has no req id
            returnString = null;
        } else {
            for (int i = 0; i < jArray.length(); i++){
                try {
                    jObject = (JSONObject)jArray.get(i);
                    if ((jObject != null) && (jObject.get("OFFER").equals(aKey) == true)){
                        if (isDebugMode == true){
                            System.out.println("We have a stored Request ID: " + (String) jObject.get("REQID"));
                        }
                        returnString = (String) jObject.get("REQID");
                        break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return returnString;
    }

    private JSONArray getSentEventURLS(){
        JSONArray jArray = null;
        SharedPreferences settings = myContext.getSharedPreferences(PREFS_NAME, 0);
        String reqIDString = settings.getString(SENT_EVENTS_KEY, null);

        if (reqIDString != null){
            try {
                jArray = new JSONArray(reqIDString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jArray;
    }

    //Adds newly retrieved request id
    public void addReqIDToList(String reqIDString, String offerID){
        //Only add if this offer and request id pair is not stored yet
        JSONArray jArray = getStoredREQIDs();
        if (jArray == null){
            jArray = new JSONArray();
        }

        JSONObject jObject = new JSONObject();
        JSONObject extractedObject = null;

        for (int i = 0; i < jArray.length(); i++){
            try {
                extractedObject = (JSONObject)jArray.get(i);
                if ((extractedObject != null) && (extractedObject.get("OFFER").equals(offerID) == true) && (extractedObject.get("REQID").equals(reqIDString) == true)){
                    //NO NEED TO ADD A PAIR THAT HAS ALREADY BEEN STORED
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            jObject.put("OFFER", offerID);
            jObject.put("REQID", reqIDString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jArray.put(jObject);

        // We need an Editor object to make preference changes.
        SharedPreferences settings = myContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(REQU_IDS_KEY, jArray.toString());

        // Commit the edits!
        editor.commit();
    }

    /**
     * Checks run in order: connectivity first, then the sent record, which also records the URL.
     * Only then does the task start. A second call on the same instance would throw
     * IllegalStateException from execute.
     */
    public void sendInstallConversion(String baseURL){
        if ((isOnline() == false) || (hasURLBeenSentAndAddIfHasnt(baseURL) == true)){
            if (isDebugMode == true){
                System.out.println("Not sending install conversion because of lack of internet or duplicate");
            }
            return;
        }

        if (baseURL == null){
            System.out.println("No conversion sent, base url is null");
            return;
        } else {
            installURLToRetry = baseURL;
            this.execute(baseURL);
        }
    }

    public void sendEvent(String baseURL, boolean forceEvent){
        // When forceEvent is true, the && short-circuits, so the URL is neither checked nor
        // recorded as sent.
        if ((isOnline() == false) || (forceEvent == false && hasURLBeenSentAndAddIfHasnt(baseURL) == true)){
            if (isDebugMode == true){
                System.out.println("Not sending event because of duplicate or lack of internet.");
            }
            return;
        }

        execute(baseURL);
    }

    /**
     * Debug mode prints the final URL, the raw response and any stored request id to standard
     * output.
     */
    public void setDebugMode(boolean value){
        isDebugMode = value;
    }

}
