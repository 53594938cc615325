/*
 * Shows one emojicon category as grid pages in an auto-scrolling pager with a circle indicator.
 * newInstance puts the category id in the arguments, and onCreate reads it back. onAttach takes
 * click and backspace listeners from the activity or the parent fragment, and throws if neither
 * provides them. onViewCreated builds one grid adapter per page and gives both listeners to the
 * pager adapter. In each grid the last cell sends a backspace and every other cell sends its
 * emojicon.
 */
package com.weltario.bang.emoji;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.common.adapter.BasePagerAdapter;
import com.weltario.bang.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;

public class EmojiconPageFragment extends Fragment implements
        EmojiPageControl {
    public static final String TYPE_KEY = "type";
    private static final String TOUCH_TAG = "onTouch";

    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private EmojiGridAdapter adapter;
    /**
     * The category id passed to EmojiconPages.create.
     */
    private int pageType;

    private Context context;

    private EmojiconGridFragment.OnEmojiconClickedListener emojiconListener;
    private EmojiconsFragment.BackspaceListener backspaceListener;
    /**
     * Given to the inner pager only in onViewCreated, so it counts only if set before the view is
     * created.
     */
    private ViewPager parentPager;

    public static EmojiconPageFragment newInstance(int typeId) {
        EmojiconPageFragment fragment = new EmojiconPageFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets; a fragment built any other way has no
        // arguments to read.
        pageType = getArguments().getInt(TYPE_KEY);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is checked before the parent fragment, and the first one that implements
        // the listener is used.
        if (activity instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
            emojiconListener = (EmojiconGridFragment.OnEmojiconClickedListener) activity;
        } else if (getParentFragment() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
            emojiconListener = (EmojiconGridFragment.OnEmojiconClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity
                    + " must implement interface "
                    + EmojiconGridFragment.OnEmojiconClickedListener.class.getSimpleName());
        }

        if (getActivity() instanceof EmojiconsFragment.BackspaceListener) {
            backspaceListener = (EmojiconsFragment.BackspaceListener) getActivity();
        } else if (getParentFragment() instanceof EmojiconsFragment.BackspaceListener) {
            backspaceListener = (EmojiconsFragment.BackspaceListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity
                    + " must implement interface "
                    + EmojiconsFragment.BackspaceListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // The fragment drops its listener references when detached; the adapter keeps its own
        // copies.
        emojiconListener = null;
        backspaceListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application context is used to inflate the grids and to build the page adapters.
        context = getActivity().getApplicationContext();
        return inflater.inflate(R.layout.emojicon_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        viewPager.setSlideBorderMode(2);
        Logger.error("wiki", "------>setViewParent null ?");
        // The parent pager is handed to the inner pager only when setParentPager was called before
        // the view was created.
        if (parentPager != null) {

            Logger.error("wiki", "----->setViewParent null ?   not   null");

            viewPager.setParentViewPager(parentPager);
        }

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        ArrayList<EmojiconPages.PageAdapter> emojis;
        // Returns one grid adapter for each page of this category.
        emojis = EmojiconPages.create(context, pageType);
        adapter = new EmojiGridAdapter(context, emojis);
        // The click handlers read these adapter fields when a click happens, not when a page is
        // built.
        adapter.setOnEmojiconClickListener(emojiconListener);
        adapter.setOnEmojiconBackspaceListener(backspaceListener);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);
    }

    @Override
    public void setCurrentPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public int getPageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * Must be called before onViewCreated; a later call does not reach the inner pager.
     */
    public void setParentPager(ViewPager pager) {
        parentPager = pager;
    }

    /**
     * Shows one GridView per page and sends taps on its cells to the click or backspace listener.
     */
    public static class EmojiGridAdapter extends BasePagerAdapter {
        private EmojiconGridFragment.OnEmojiconClickedListener emojiconListener;
        private EmojiconsFragment.BackspaceListener backspaceListener;
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<EmojiconPages.PageAdapter> emojis;

        public void setOnEmojiconClickListener(
                EmojiconGridFragment.OnEmojiconClickedListener emojiconListener) {
            this.emojiconListener = emojiconListener;
        }

        public void setOnEmojiconBackspaceListener(
                EmojiconsFragment.BackspaceListener backspaceListener) {
            this.backspaceListener = backspaceListener;
        }

        public EmojiGridAdapter(Context context,
                                ArrayList<EmojiconPages.PageAdapter> emojis) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.emojis = emojis;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused convertView already carries its GridHolder, because the GridHolder
            // constructor stores itself as the view's tag.
            GridHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.emojicon_grid, null);
                holder = new GridHolder(convertView);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            if (emojis != null) {
                // Each page gets its own grid adapter and a click listener that is bound to that
                // adapter.
                final EmojiconPages.PageAdapter gridAdapter = emojis.get(position);
                if (gridAdapter != null) {
                    holder.gridView.setAdapter(gridAdapter);
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The last cell of each grid is the backspace key
                            if (position == gridAdapter.getCount() - 1) {
                                // For a grid of 21 cells, getCount() - 1 is 20, so cell 20 sends a
                                // backspace and cells 0 to 19 send their emojicon.
                                backspaceListener.onBackspace(view);
                            } else if (emojiconListener != null) {
                                // If no click listener is set, a tap on an emojicon cell is
                                // dropped.
                                emojiconListener.onEmojiconClicked(gridAdapter
                                        .getItem(position));
                            }
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Reports 0 pages when there is no page list.
            return emojis == null ? 0 : emojis.size();
        }
    }

    /**
     * Stores itself as the view's tag so getView can reuse the grid lookup.
     */
    static class GridHolder {
        public GridView gridView;

        public GridHolder(View convertView) {
            gridView = (GridView) convertView.findViewById(R.id.Emoji_GridView);
            convertView.setTag(this);
        }
    }
}
