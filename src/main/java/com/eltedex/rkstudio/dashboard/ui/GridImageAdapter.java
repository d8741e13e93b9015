/*
 * Reuses the row code of CollectionImageAdapter and captions each cell with the item type. It
 * passes half the screen height, so the third taken by the parent is a sixth, e.g. 1920 / 2 / 3 =
 * 320 px.
 */
package com.eltedex.rkstudio.dashboard.ui;

import android.content.Context;

import com.eltedex.rkstudio.Login.dto.BusinessCollection;

import java.util.List;

/** A grid cell per item type: the type's image, a sixth of the screen high, and the type. */
public class GridImageAdapter extends CollectionImageAdapter {

    public GridImageAdapter(Context context, List<BusinessCollection> collections) {
        super(context, collections, context.getResources().getDisplayMetrics().heightPixels / 2);
    }

    @Override
    protected String label(BusinessCollection collection) {
        return collection.getItemType();
    }
}
