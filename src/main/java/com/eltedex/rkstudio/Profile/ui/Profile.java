/*
 * Builds three read-only rows from the customer values stored in shared preferences and shows them
 * in the shared list_screen layout.
 */
package com.eltedex.rkstudio.Profile.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltedex.rkstudio.R;

/** Shows the stored customer's name, number and email. */
public class Profile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("Profile");
        SharedPreferences pref = getSharedPreferences("EltedexConsumerAppPrefs", MODE_PRIVATE);
        // A missing key yields an empty string, so its row still appears, e.g. "Email: " with
        // nothing after it.
        String[] rows = {"Name: " + pref.getString("custName", ""), "Number: " + pref.getString("number", ""), "Email: " + pref.getString("email", "")};
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
