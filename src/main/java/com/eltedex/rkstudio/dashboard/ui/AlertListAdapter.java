/*
 * Lets ArrayAdapter inflate or reuse the platform one-line TextView, whose default text is each
 * Location's toString; getView then replaces that text with location_name.
 */
package com.eltedex.rkstudio.dashboard.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltedex.rkstudio.dashboard.dto.Location;

import java.util.List;

/** The location picker's rows: one per location, showing its name. */
public class AlertListAdapter extends ArrayAdapter<Location> {

    public AlertListAdapter(Context context, List<Location> locations) {
        super(context, android.R.layout.simple_list_item_1, locations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // A null location_name leaves the row blank.
        row.setText(getItem(position).getLocation_name());
        return row;
    }
}
