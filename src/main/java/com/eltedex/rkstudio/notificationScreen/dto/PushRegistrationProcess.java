/*
 * Gathers the request in the constructor and starts itself there, so creating an instance is the
 * whole call. Calling execute again would throw, since an AsyncTask runs only once. doInBackground
 * posts registerDevice through soapConnection, and onPostExecute only logs the answer.
 */
package com.eltedex.rkstudio.notificationScreen.dto;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.eltedex.rkstudio.common.UtilMethods;

import java.util.HashMap;
import java.util.Map;

/** Registers this device for the stored customer's notifications with the API, in the background. */
public class PushRegistrationProcess extends AsyncTask<Void, Void, String> {
    private final Map<String, Object> request = new HashMap<String, Object>();

    public PushRegistrationProcess(Context context) {
        // custId falls back to 0 when no customer is stored.
        request.put("customerId", context.getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE).getInt("custId", 0));
        request.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        return UtilMethods.INSTANCE.soapConnection("http://tempuri.org/", "registerDevice", "http://tempuri.org", "https://api.example/api_salon", UtilMethods.INSTANCE.createJSONString(request));
    }

    @Override
    protected void onPostExecute(String response) {
        // The answer is logged whatever it is, including NO_INTERNET or an empty string.
        Log.e("PushRegistration", response);
    }
}
