/*
 * Binds BusinessCollection entries to the collection_item layout, loading each image by name from
 * IMAGE_URL through Picasso with a placeholder. The constructor fixes one image height for every
 * row. label supplies the caption, so subclasses can change it without touching getView.
 */
package com.eltedex.rkstudio.dashboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltedex.rkstudio.Login.dto.BusinessCollection;
import com.eltedex.rkstudio.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** A row per collection: its image, a third of the screen high, and its item name. */
public class CollectionImageAdapter extends ArrayAdapter<BusinessCollection> {
    /**
     * Image names are appended to this base; CollectionDialog builds its URLs from it as well.
     */
    public static final String IMAGE_URL = "https://files.example/public/collections/";
    private final int imageHeight;

    public CollectionImageAdapter(Context context, List<BusinessCollection> collections, int screenHeight) {
        super(context, R.layout.collection_item, collections);
        // Integer division, e.g. a 1920 px screen gives 640 px.
        imageHeight = screenHeight / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.collection_item, parent, false);
        ImageView image = (ImageView) row.findViewById(R.id.image);
        // Set on reused rows too, so every row keeps the same fixed height.
        image.getLayoutParams().height = imageHeight;
        Picasso.with(getContext()).load(IMAGE_URL + getItem(position).getImageName()).placeholder(R.drawable.loadingbanner).into(image);
        ((TextView) row.findViewById(R.id.name)).setText(label(getItem(position)));
        return row;
    }

    protected String label(BusinessCollection collection) {
        return collection.getItemName();
    }
}
