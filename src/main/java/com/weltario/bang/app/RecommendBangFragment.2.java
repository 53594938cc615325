package com.weltario.bang.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.weltario.bang.R;
import com.weltario.bang.adapter.BangListAdapter;
import com.weltario.bang.model.Bang;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.haarman.listviewanimations.b.a.b_2;
import com.haarman.listviewanimations.b.a.c_2;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.daldaza.net.ImageLoaderHelper;

import java.util.List;

public class RecommendBangFragment extends BaseFragment {

    private GridView gridView;
    private BangListAdapter adapter;
    private ImageLoaderHelper loader;
    private List<Bang> bangList;

    /**
     * A null or empty list leaves bangList null, so the grid starts with no items.
     */
    public static RecommendBangFragment newInstance(List<Bang> bangList) {
        RecommendBangFragment fragment = new RecommendBangFragment();
        if(bangList != null && bangList.size() > 0)
        fragment.setBangs(bangList);
        return fragment;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_recommend_bang_default, null);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int size = (int)getResources().getDimension(R.dimen.bang_icon_size);
        loader = ((BaseActivity)getActivity()).getImageLoader(size);
        initGrid();
    }

    private void setBangs(List<Bang> bangList){
        this.bangList = bangList;
    }

    private void initGrid(){
        gridView = (GridView)getView().findViewById(R.id.myGridView);
        CommonUiUtil.setOverScrollModeCompat(gridView, View.OVER_SCROLL_NEVER);
        // The grid height comes from the screen width minus 30 dp, which roughly squares the grid.
        int gridHeight = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 30);
        // The column width is a third of the width as given by getItemWidth, less 45 px.
        int gridWidth = DensityUtil.getItemWidth(getActivity(), 3, 0);
        gridView.setColumnWidth(gridWidth - 45);
        gridView.getLayoutParams().height = gridHeight + 10;
        adapter = new BangListAdapter(getActivity(), R.layout.grid_recommend_bang_default_item);
        adapter.setImageLoader(loader);
        // Wraps the adapter twice before setting it, and the animation wrapper is attached to the
        // grid before setAdapter.
        c_2 dynamicListView = new c_2(adapter);
        b_2 animationAdapter = new b_2(dynamicListView);
        animationAdapter.a(gridView);
        gridView.setAdapter(animationAdapter);

        if(bangList != null)
            adapter.setItems(bangList);
    }
}
