/*
 * Gathers stateless helpers behind a single enum constant, so callers write UtilMethods.INSTANCE.
 * The usual path starts with createJSONString turning a request object or map into JSON.
 * soapConnection then wraps it in a SOAP envelope, posts it and pulls out the answer text, and
 * screens run that call off the main thread and compare its result with NO_INTERNET. The
 * preference setters write to the same preferences file that the screens read.
 */
package com.eltedex.rkstudio.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.Xml;

import com.google.gson.Gson;

import org.xmlpull.v1.XmlPullParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by the screens: network and input checks, JSON, the SOAP call to the API and the
 * preferences that the screens read.
 */
public enum UtilMethods {
    INSTANCE;

    public static final String NO_INTERNET = "Unable to access the Internet. Please check your network connection and try again.";

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public boolean isNumberValid(String number) {
        // The whole string must be one or more ASCII digits, so an empty string is rejected.
        return number.matches("[0-9]+");
    }

    public boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public String createJSONString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Posts a SOAP 1.1 call whose one parameter is the JSON text, and returns the text of the
     * method's Result element, or {@link #NO_INTERNET} when the server can't be reached.
     */
    public String soapConnection(String namespace, String method, String soapAction, String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The header is soapAction, a slash and the method name; callers pass soapAction
            // without the trailing slash that namespace has.
            connection.setRequestProperty("SOAPAction", soapAction + "/" + method);
            String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                    + method + " xmlns=\"" + namespace + "\"><json>" + TextUtils.htmlEncode(json) + "</json></" + method + "></soap:Body></soap:Envelope>";
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(connection.getInputStream(), "UTF-8");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only the first start tag named after the method plus Result is read, e.g.
                // getNotificationsResult; if none appears, the loop ends and an empty string is
                // returned.
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(method + "Result")) {
                    return parser.nextText();
                }
            }
        } catch (Exception e) {
            return NO_INTERNET;
        }
        return "";
    }

    public void setLoginPreference(Context context, String response) {
        setPreference(context, "login_response", response);
    }

    /** Stores the location JSON; null clears it. */
    public void setLocationPref(Context context, String location) {
        setPreference(context, "location", location);
    }

    private void setPreference(Context context, String key, String value) {
        // commit writes synchronously, so the value is in place before the caller goes on.
        context.getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
