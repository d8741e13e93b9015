/*
 * Extends ArrayAdapter with the platform's one-line row. getView lets the superclass create or
 * reuse the TextView, then overwrites its text with the stage wording.
 */
package com.eltedex.rkstudio.Reward.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltedex.rkstudio.Login.dto.LoyaltyStages;

import java.util.List;

/** A row per loyalty stage, showing the visits, points or amount that the loyalty type counts. */
public class RewardAdapter extends ArrayAdapter<LoyaltyStages> {
    private final String loyaltyType;

    public RewardAdapter(Context context, List<LoyaltyStages> stages, String loyaltyType) {
        super(context, android.R.layout.simple_list_item_1, stages);
        this.loyaltyType = loyaltyType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        LoyaltyStages stage = getItem(position);
        // The type is matched ignoring case, so "visit" and "VISIT" both pick the visits branch,
        // and any other value, AMOUNT included, falls through to the amount wording. Numbering
        // follows list position: a stage at position 0 with stage_visit "5" becomes "Stage 1: 5
        // visits".
        if (loyaltyType.equalsIgnoreCase("VISIT")) {
            row.setText("Stage " + (position + 1) + ": " + stage.getStage_visit() + " visits");
        } else if (loyaltyType.equalsIgnoreCase("POINT")) {
            row.setText("Stage " + (position + 1) + ": " + stage.getStage_points() + " points");
        } else {
            row.setText("Stage " + (position + 1) + ": amount " + stage.getStage_amount());
        }
        return row;
    }
}
