/*
 * Fetches the customer's notifications once, when the screen is created, and lists them. onCreate
 * wires the list's empty view and starts processNotifications. Its doInBackground builds the
 * request from shared preferences and posts it through UtilMethods.soapConnection off the main
 * thread. onPostExecute, back on the main thread, then fills either the list or the empty view,
 * reading the answer as a JSON array of strings with one row each.
 */
package com.eltedex.rkstudio.Notification.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltedex.rkstudio.R;
import com.eltedex.rkstudio.common.UtilMethods;
import com.eltedex.rkstudio.dashboard.dto.Location;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/** Lists the notifications that the API holds for the stored customer and location's business. */
public class NotificationActivity extends AppCompatActivity {
    ListView list;
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("Notifications");
        list = (ListView) findViewById(R.id.list);
        empty = (TextView) findViewById(R.id.empty);
        list.setEmptyView(empty);
        new processNotifications().execute();
    }

    private class processNotifications extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            SharedPreferences pref = getSharedPreferences("EltedexConsumerAppPrefs", MODE_PRIVATE);
            Map<String, Object> request = new HashMap<String, Object>();
            // custId falls back to 0 when no customer has been stored.
            request.put("customerId", pref.getInt("custId", 0));
            // With no stored location, getString returns null and Gson.fromJson then returns null,
            // so businessId is sent as 0.
            Location location = new Gson().fromJson(pref.getString("location", null), Location.class);
            request.put("businessId", location == null ? 0 : location.getBusinessId());
            return UtilMethods.INSTANCE.soapConnection("http://tempuri.org/", "getNotifications", "http://tempuri.org", "https://api.example/api_salon", UtilMethods.INSTANCE.createJSONString(request));
        }

        @Override
        protected void onPostExecute(String response) {
            // NO_INTERNET stands for any failed call, not only a missing network; it is shown
            // through the empty view because no adapter is set in this branch.
            if (response.equals(UtilMethods.NO_INTERNET)) {
                empty.setText(response);
            } else {
                // The empty text is set before the adapter, so an empty array such as [] shows
                // this message instead of a blank list.
                empty.setText("There are no notifications yet.");
                list.setAdapter(new ArrayAdapter<String>(NotificationActivity.this, android.R.layout.simple_list_item_1, new Gson().fromJson(response, String[].class)));
            }
        }
    }
}
