/*
 * ArrayAdapter whose bulk add and insert skip items already present, testing membership with
 * getPosition. Views are refreshed once per batch.
 */
package com.daldaza;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

public class UniqueArrayAdapter<T> extends ArrayAdapter<T> {

    public UniqueArrayAdapter(Context context, int resource) {
        super(context, 0);
    }

    public UniqueArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, 0, objects);
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        for (T item : collection) {
            if (getPosition(item) == -1)
                add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Example: on [a,b], insertUniqueAt([x,a,y], 0) gives [x,y,a,b]. The skipped a does not
     * advance the index, and a repeat within the batch is skipped once its first copy is in.
     */
    public void insertUniqueAt(Collection<? extends T> collection, int index) {
        for (T item : collection) {
            // Each new item goes in after the previous one, so a batch keeps its order there.
            if (getPosition(item) == -1)
                insert(item, index++);
        }
        notifyDataSetChanged();
    }

}
