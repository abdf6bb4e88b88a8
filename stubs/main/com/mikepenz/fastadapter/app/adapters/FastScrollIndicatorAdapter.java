// Stand-in for FastScrollIndicatorAdapter of the FastAdapter sample app (in no published
// artifact): wraps the list's FastAdapter and passes every item through unchanged, adding no rows;
// the wrapping itself is the served commons AbstractWrapAdapter.
package com.mikepenz.fastadapter.app.adapters;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.AbstractWrapAdapter;

import java.util.ArrayList;

public class FastScrollIndicatorAdapter<Item extends IItem> extends AbstractWrapAdapter<Item> {

    public FastScrollIndicatorAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public boolean shouldInsertItemAtPosition(int position) {
        return false;
    }

    @Override
    public int itemInsertedBeforeCount(int position) {
        return 0;
    }
}
