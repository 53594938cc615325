package com.zentania.android.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;

/**
 * A row that stands for an empty list: the empty image and text of item_empty, nothing to bind.
 */
public class EmptyHolder extends ItemHolder<StyledItem, RecyclerEnvironment> {

    public EmptyHolder(View itemView, RecyclerEnvironment environment) {
        super(itemView, environment);
    }

    public static View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_empty, parent, false);
    }
}
