/*
 * Pages through a set of collection images that arrive as two parallel string arrays, starting at
 * the index given in the intent. onCreate reads the extras and wires both buttons to onClick.
 * onClick moves pos and redraws through show.
 */
package com.eltedex.rkstudio.dashboard.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltedex.rkstudio.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one collection image with its name, at the extra "pos" of the extras "collectionImages"
 * and "collectionName"; Previous and Next move through the others.
 */
public class CollectionDialog extends AppCompatActivity implements View.OnClickListener {
    String[] collectionImages, collectionName;
    int pos;
    ImageView image;
    TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_dialog);
        collectionImages = getIntent().getStringArrayExtra("collectionImages");
        collectionName = getIntent().getStringArrayExtra("collectionName");
        // pos falls back to 0 when the extra is missing.
        pos = getIntent().getIntExtra("pos", 0);
        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        show();
    }

    private void show() {
        // Picasso shows the loading banner until the image arrives; the name is read from the same
        // index as the image.
        Picasso.with(this).load(CollectionImageAdapter.IMAGE_URL + collectionImages[pos]).placeholder(R.drawable.loadingbanner).into(image);
        name.setText(collectionName[pos]);
    }

    @Override
    public void onClick(View v) {
        int step = v.getId() == R.id.next ? 1 : -1;
        // Adding the length before the modulo keeps pos non-negative and wraps both ways: with 3
        // images, Previous at 0 gives (0 - 1 + 3) % 3 = 2, and Next at 2 gives 0.
        pos = (pos + step + collectionImages.length) % collectionImages.length;
        show();
    }
}
