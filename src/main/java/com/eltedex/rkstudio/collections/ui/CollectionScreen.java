/*
 * Filters the collections of the stored login by item type and lists them with their images;
 * tapping a row opens CollectionDialog at that row. onCreate reads the login JSON saved under
 * login_response and keeps the matching entries in collections. It then builds two arrays parallel
 * to that list, so a row's position indexes the same entry in both. The adapter and the click
 * listener both rely on that shared order.
 */
package com.eltedex.rkstudio.collections.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltedex.rkstudio.Login.dto.BusinessCollection;
import com.eltedex.rkstudio.Login.dto.LoginResponse;
import com.eltedex.rkstudio.R;
import com.eltedex.rkstudio.dashboard.ui.CollectionDialog;
import com.eltedex.rkstudio.dashboard.ui.CollectionImageAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

/** Lists the stored login's collections of the extra "type" ("All" lists every one). */
public class CollectionScreen extends AppCompatActivity {
    /**
     * Filled once in onCreate and handed to the adapter, which reads it for every row.
     */
    final ArrayList<BusinessCollection> collections = new ArrayList<BusinessCollection>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        String type = getIntent().getStringExtra("type");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(type);
        String login = getSharedPreferences("EltedexConsumerAppPrefs", MODE_PRIVATE).getString("login_response", null);
        for (BusinessCollection collection : new Gson().fromJson(login, LoginResponse.class).getCollections()) {
            // Only the trimmed item type is compared, and case counts: type "Rings" keeps an entry
            // typed " Rings " but not one typed "rings". Entries without a type are kept only for
            // "All".
            if (type.equals("All") || (collection.getItemType() != null && collection.getItemType().trim().equals(type))) {
                collections.add(collection);
            }
        }
        final String[] collectionImages = new String[collections.size()];
        final String[] collectionName = new String[collections.size()];
        for (int i = 0; i < collections.size(); i++) {
            collectionImages[i] = collections.get(i).getImageName();
            // Null names become empty strings so the dialog always has text to show.
            collectionName[i] = collections.get(i).getItemName() != null ? collections.get(i).getItemName() : "";
        }
        ListView list = (ListView) findViewById(R.id.list);
        // Row images are a third of the screen height, e.g. 640 px on a 1920 px display.
        list.setAdapter(new CollectionImageAdapter(this, collections, getResources().getDisplayMetrics().heightPixels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent viewFull = new Intent(CollectionScreen.this, CollectionDialog.class);
                viewFull.putExtra("collectionImages", collectionImages);
                viewFull.putExtra("pos", position);
                viewFull.putExtra("collectionName", collectionName);
                startActivity(viewFull);
            }
        });
    }
}
