/*
 * Shows one sticker group as a swipeable set of eight-item grid pages. On creation it reads a JSON
 * config from the group's folder for the image size and the file-to-name map, sorts the entries
 * and slices them into per-page adapters. BigPageAdapter puts each slice into a grid when the
 * pager asks for a page. A tap sends a key to the click listener. A long press shows a GIF preview
 * popup, and the preview closes on touch-up or when the pages scroll.
 */
package com.weltario.bang.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import cn.trinea.android.view.autoscrollviewpager.EmojiGridView;

import com.weltario.bang.R;
import com.weltario.bang.emoji.model.EmojiBig;
import com.view.pager.ViewRecyclingPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.evnera.develop.storage.FileUtil;
import com.evnera.develop.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for EmojiconBig (big view)
 */
public class EmojiBigFragment extends Fragment implements ViewPager.OnPageChangeListener, EmojiPageControl{
    public static final String TAG = EmojiBigFragment.class.getSimpleName();

    /**
     * Taken from the host activity or parent fragment in onAttach and cleared in onDetach. It is
     * also pushed into the adapter so that taps made after detaching reach nobody.
     */
    private EmojiconsFragment.EmojiClickListener sendListener;

    private Activity activity;
    private AutoScrollViewPager autoScrollPager;
    private CirclePageIndicator indicator;

    private BigPageAdapter adapter;
    private EmojiBigPopup bigPopup;
    /**
     * One adapter per page, each over an eight-entry slice of emojiList. It is built in onCreate
     * and handed to BigPageAdapter once the view exists.
     */
    private ArrayList<EmojiBigAdapter> pages;
    /**
     * Outer pager set through setViewPager. It is only linked to the inner pager if it was set
     * before onViewCreated runs.
     */
    private ViewPager viewPager;
    private ArrayList<EmojiBig> emojiList;
    private String groupName;
    private String folderPath;
    /**
     * Read from the config's width and height keys and passed into each sent key. Both stay 0 if
     * parsing fails before they are read.
     */
    private int imageWidth, imageHeight;

    public static final String KEY_USER_ID = "userId";
    public static final String KEY_NAME = "name";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_LIST = "list";

    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_USER_NAME = "userName";
    public static final String EMPTY = "";

    public EmojiBigFragment(){}

    /**
     * The group name travels in the arguments Bundle, so it is still there when the system
     * recreates the fragment. onCreate reads it back and builds the folder path from it.
     */
    public static EmojiBigFragment newInstance(String groupName) {
        EmojiBigFragment emojiBigFragment = new EmojiBigFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NAME, groupName);
        emojiBigFragment.setArguments(args);
        return emojiBigFragment;
    }

   @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        emojiList = new ArrayList<>();
        // groupName must be loaded first, because folderPath, the config read and the pages all
        // depend on it.
        loadArguments();

        // The EmojiManager instance is requested with the activity before the static getEmojiDir
        // call on the next line.
        EmojiManager.getInstance(activity);
        folderPath = EmojiManager.getEmojiDir().getAbsolutePath() + File.separator + groupName;
        // This has to run before buildPages, which only slices whatever emojiList holds at that
        // point.
        loadEmojiConfig();
        pages = buildPages(activity, folderPath);

        bigPopup = new EmojiBigPopup(activity);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        groupName = bundle.getString(KEY_NAME);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is checked before the parent fragment, so a listening activity wins. If
        // neither implements the interface, attaching fails with an exception.
        if (getActivity() instanceof EmojiconsFragment.EmojiClickListener) {
            sendListener = (EmojiconsFragment.EmojiClickListener) getActivity();
        } else if (getParentFragment() instanceof EmojiconsFragment.EmojiClickListener) {
            sendListener = (EmojiconsFragment.EmojiClickListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity
                    + " must implement interface "
                    + EmojiconsFragment.EmojiClickListener.class.getSimpleName());
        }

        // On a re-attach the adapter may already exist from an earlier view, so it gets the new
        // listener as well.
        if (adapter != null) {
            adapter.setSendListener(sendListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sendListener = null;
        if (adapter != null) {
            adapter.setSendListener(null);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        autoScrollPager = (AutoScrollViewPager) rootView.findViewById(R.id.pager);
        autoScrollPager.setSlideBorderMode(2);
        Logger.error(TAG, "------>setViewParent null ?");
        // The link is only made when setViewPager ran before the view was created. Otherwise the
        // inner pager has no parent pager.
        if (viewPager != null){
            Logger.error(TAG, "----->setViewParent null ?   not   null");
            autoScrollPager.setParentViewPager(viewPager);
        }
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        // The pages and size fields were filled in onCreate, which runs before this view callback.
        adapter = new BigPageAdapter(activity, pages, folderPath, groupName, imageWidth, imageHeight);
        adapter.setSendListener(sendListener);
        adapter.setBigWindow(bigPopup);
        autoScrollPager.setAdapter(adapter);
        indicator.setViewPager(autoScrollPager);
        indicator.setSnap(true);
        // The indicator owns the pager's change listener, so page events reach this fragment
        // through it.
        indicator.setOnPageChangeListener(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.emojicon_page, container, false);
        return mView;
    }
 

    @Override 
    public void onPageScrollStateChanged(int state) {
    }

    @Override 
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any scroll hides the long-press preview, so it cannot stay over a page that has moved.
        if (bigPopup != null) bigPopup.dismiss();
    }

    @Override 
    public void onPageSelected(int arg0) {
        
    }

    @Override
    public void setCurrentPage(int page) {
        if (autoScrollPager != null){
            autoScrollPager.setCurrentItem(page);
        }
    }

    @Override
    public int getPageCount() {
        // Returns 0 until onViewCreated has built the adapter.
        return adapter != null ? adapter.getCount() : 0;
    }

    private void loadEmojiConfig() {
        String configFileName = "1.json";
        String configContent = FileUtil.readFile(folderPath + File.separator + configFileName);
        try {
            // The expected shape is an object with int width and height and a list object mapping
            // file names to display names.
            JSONObject jsonObject = new JSONObject(configContent);
            imageWidth = jsonObject.getInt(KEY_WIDTH);
            imageHeight = jsonObject.getInt(KEY_HEIGHT);

            // getJSONObject throws when the key is missing instead of returning null. In that case
            // the catch leaves emojiList empty.
            JSONObject eduJsonObject = jsonObject.getJSONObject(KEY_LIST);
            if (eduJsonObject != null){
                Iterator<String> keys = eduJsonObject.keys();
                while (keys.hasNext()){
                    EmojiBig emo = new EmojiBig();
                    String key = keys.next();
                    String value = eduJsonObject.getString(key);
                    Logger.verbose(TAG, ""+key);
                    emo.fileName = key;
                    emo.name = value;
                    emojiList.add(emo);
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed, so the group may end up with no pages.
            e.printStackTrace();
        }

        // The keys of a JSONObject have no fixed order, so the entries are sorted here by the
        // number before the first dash in the file name.
        Collections.sort(emojiList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareFileIndex((EmojiBig)lhs, (EmojiBig)rhs);
            }

            public int compareFileIndex(EmojiBig lhs, EmojiBig rhs) {
                if (lhs.fileName.equals(rhs.fileName)){
                    return 0;
                }else if (Integer.parseInt(lhs.fileName.split("-")[0]) < Integer.parseInt(rhs.fileName.split("-")[0])){
                    return -1;
                }else {
                    return 1;
                }
            }
        });
    }

    private ArrayList<EmojiBigAdapter> buildPages(Context context, String folderPath) {
        // 8 emojis per page
        ArrayList<EmojiBigAdapter> pages = new ArrayList<>();
        int count = emojiList.size();
        // This is a ceiling division. For example, 19 emojis give 19/8 = 2 plus 1 for the
        // remainder 3, so 3 pages. An empty list gives 0 pages.
        int pageCount = count / 8 + (count % 8 > 0 ? 1 : 0);
        for (int i = 0; i<pageCount;i++){
            int toIndex = (i+1)*8;
            if (toIndex > count) toIndex = count;
            // Pages cover [0,8), [8,16) and [16,19) in that example. subList returns views backed
            // by emojiList, not copies.
            List<EmojiBig> subEmojiList = emojiList.subList(i*8, toIndex);
            pages.add(new EmojiBigAdapter(context, subEmojiList, folderPath));
        }
        return pages;
    }

    /**
     * Must be called before onViewCreated for the parent pager to be wired in.
     */
    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
    }



    /**
     * Caches the grid lookup on the page view through its tag, so a recycled page skips
     * findViewById.
     */
    static class GridViewHolder {
        public EmojiGridView gridView;
        public GridViewHolder(View itemView) {
            gridView = (EmojiGridView) itemView.findViewById(R.id.Emoji_GridView);
            itemView.setTag(this);
        }
    }

    /**
     * Each pager position maps to one EmojiBigAdapter. The group, folder and size are kept so that
     * clicks can build keys and preview paths.
     */
    public static class BigPageAdapter extends ViewRecyclingPagerAdapter {
        private EmojiconsFragment.EmojiClickListener sendListener;
        private EmojiBigPopup bigWindow;
        private Context context;
        private ArrayList<EmojiBigAdapter> pages;
        private String folderPath;
        private LayoutInflater inflater;

        private String groupName;
        private int width, height;

        public BigPageAdapter(Context context, ArrayList<EmojiBigAdapter> pages, String folderPath, String groupName, int width, int height) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.pages = pages;
            this.folderPath = folderPath;
            this.groupName = groupName;
            this.width = width;
            this.height = height;
        }

        private void setSendListener(EmojiconsFragment.EmojiClickListener sendListener) {
            this.sendListener = sendListener;
        }

        private void setBigWindow(EmojiBigPopup bigWindow) {
            this.bigWindow = bigWindow;
        }



        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }


        @Override public View getView(int position, View view, ViewGroup container) {
            GridViewHolder holder;
            if (view == null){
                view = inflater.inflate(R.layout.emojicon_big_grid, null);
                holder = new GridViewHolder(view);
            }else {
                // A recycled view already carries its holder in its tag, set in the GridViewHolder
                // constructor.
                holder = (GridViewHolder) view.getTag();
            }

            if (pages != null){
                final EmojiBigAdapter adapter = pages.get(position);
                if (adapter != null){
                    holder.gridView.setAdapter(adapter);
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            EmojiBig emoji = adapter.getEmojiBig(i);
                            // The sent content is a key built from the group, file name and
                            // configured size, not the image itself.
                            String messageContent = EmojiManager.buildKey(groupName, emoji.fileName, width, height);
                            Logger.error(TAG, " \t\tmessageContent\t\t\t\t "+messageContent);

                            if (sendListener != null){
                                Logger.error(TAG, " 发送\t\t\tmadapter mOnEmojiconBigSendListener\t\t\t\t\t!=null ");
                                sendListener.onEmojiSelected(messageContent);
                            }
                        }
                    });

                    // A long press loads the GIF from the group folder and shows it above or below
                    // the pressed cell. Returning true stops a normal click from firing as well.
                    holder.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                            EmojiBig emoji = adapter.getEmojiBig(i);
                            String sourceKey = EmojiManager.getSourcePath(folderPath, emoji.fileName);
                            bigWindow.loadGif(sourceKey);
                            bigWindow.showAtAnchor(view);
                            return true;
                        }
                    });

                    // Lifting the finger closes the preview, so it stays visible only while the
                    // press is held.
                    holder.gridView.setOnTouchUpListener(new EmojiGridView.OnTouchUpListener() {
                        @Override
                        public void onTouchUp() {
                            if (bigWindow != null) bigWindow.dismiss();
                        }
                    });
                }
            }
            return view;
        }
    }


}
