/*
 * Searches forum threads by keyword and, before any search, shows a list of recent words,
 * suggestions for the typed text and hot words. onCreate loads the saved words into a history list
 * with a title row above them and requests the hot words; typing fetches suggestions. A submitted
 * keyword goes through searchFor, which records it in the history and calls requestSearch;
 * SearchResultCallback then swaps the list to the thread adapter and pages through results by a
 * skip offset. The searching flag and skipCount are shared state: while a search is running, or
 * once result pages are loaded, the suggestion replies are dropped so they cannot replace the
 * results. The hot-word footer is also withheld during a search. Every list is placed on the
 * PullToRefreshListView through setAdapter.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.ThreadListAdapter;
import com.weltario.bang.model.SearchItem;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.util.SettingsHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldaza.BaseActivity;
import com.zentania.android.analytics.EventTracker;
import com.daldaza.ApiClient;
import com.daldaza.http.ResponseCallback;
import com.daldaza.presenter.ActivityPresenter;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import com.weltario.bang.model.SearchResultItem;
import com.weltario.bang.thread.ThreadActivity;
import com.zentania.android.home.HomeFragment2;
import com.zentania.android.home.HomeView2;
import com.zentania.android.util.ApiUrls;
import com.evnera.develop.log.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout backLayout;
    /**
     * onCreate reads these by index (0 back row, 1 search button, 2 input, 3 clear button), so the
     * order has to stay as it is.
     */
    private int[]        viewIds = { R.id.linearlayout_back,
            R.id.textview_go_search, R.id.textview_search, R.id.tv_clear_search };
    TextView             searchInput;
    TextView             goSearchView;
    TextView             clearView;
    PullToRefreshListView listView;

    /**
     * Title row above the history words. It is added only when saved history exists and is removed
     * by hideHistoryViews or when the last word is deleted.
     */
    View                 headerView;
    /**
     * Footer that lists the hot words. It is added by showHotWords only while the history list is
     * still on screen.
     */
    View                 hotWordsView;

    SearchHistoryAdapter historyAdapter;
    ThreadListAdapter    resultAdapter;
    List<String>         searchHistory;

    /**
     * True from requestSearch until SearchResultCallback finishes. While it is set, the text
     * watcher and the suggestion and hot-word replies do nothing.
     */
    boolean              searching;

    ActivityPresenter    loadingHelper;

    /**
     * The activity itself, passed as the Context to the inflater, SettingsHelper and the dialog.
     */
    Activity             activity      = this;

    ThreadResult.ThreadList  threadList;
    SearchItem           searchItem;

    /**
     * Offset of the next result page. Each page adds its thread count, and a new search resets it
     * to 0, so 0 also means no result page is loaded yet.
     */
    int                  skipCount     = 0;
    /**
     * Count of loaded result pages; requestSearch resets it together with skipCount.
     */
    int                  pageIndex     = 0;

    private void setAdapter(BaseAdapter adapter)
    {
        listView.setAdapter(adapter);
    }

    /**
     * Static entry point used by the nested callbacks and listeners, which hold only a reference
     * to the activity.
     */
    static void showAdapter(SearchActivity activity, BaseAdapter adapter)
    {
        activity.setAdapter(adapter);
    }

    static void trackSearch(SearchActivity activity, EventTracker tracker,
            String keyword)
    {
        // The event category depends on the main screen's selected tab. Tab 0, which is also the
        // value when the main screen is absent, gets the first label and any other tab gets the
        // second; the action label carries the keyword.
        tracker.sendEvent(currentHomeTab() == 0 ? "01_关注"
                : "社区", "搜索", "search_" + keyword);
    }

    static void startSearch(SearchActivity activity, String keyword)
    {
        activity.searchFor(keyword);
    }

    /**
     * Runs after the long-press dialog. position is the ListView row, and two rows (the pull
     * header and the history title) come before the first word, so row 2 is history index 0. The
     * remaining words are saved again, joined by commas; when none remain, the title row is
     * dropped and an empty string is saved.
     */
    static void deleteHistory(SearchActivity activity, int position)
    {
        // 减去列表头部视图所占的位置
        activity.searchHistory.remove(position - 2);
        StringBuffer sb = new StringBuffer();
        if (activity.searchHistory.size() > 0)
        {
            for (String currKeyword : activity.searchHistory)
            {
                sb.append(currKeyword + ",");
            }
            // Removes the trailing comma, so "a,b," becomes "a,b".
            sb.deleteCharAt(sb.length() - 1);
        }
        else
        {
            activity.listView.getRefreshableView().removeHeaderView(
                    activity.headerView);
        }
        DebugLog.d("StringBuffer= " + sb.toString());
        SettingsHelper.getInstance(activity.activity)
                .saveSearchHistory(sb.toString());
        // The adapter keeps its own copy of the words, so the same index has to be removed there
        // as well.
        activity.historyAdapter.removeWord(position - 2);
    }

    static void requestSuggestions(SearchActivity activity, String text)
    {
        // Text arrives already trimmed, so blank input sends no request and the rows on screen
        // stay as they are.
        if (!TextUtils.isEmpty(text))
        {
            // The text is URL-encoded onto the suggestion URL. SearchSuggestCallback decides
            // whether the reply may still replace the list.
            ApiClient.getOrCacheWithCallback(ApiUrls.forumSearchUrl()
                    + URLEncoder.encode(text), true,
                    new SearchSuggestCallback(activity));
        }
    }

    /**
     * Sets the footer title, fills the footer from the loaded SearchItem, adds it below the
     * history and makes each word start a search when tapped.
     */
    static void showHotWords(SearchActivity activity)
    {
        ((TextView) activity.hotWordsView.findViewById(android.R.id.text1))
                .setText("热门搜索");
        ListView hotList = (ListView) activity.hotWordsView
                .findViewById(android.R.id.list);
        hotList.setAdapter(new HotWordsAdapter(activity));
        hotList.setOnItemClickListener(new HotWordClickListener(activity));
        activity.listView.getRefreshableView().addFooterView(
                activity.hotWordsView);
    }

    /**
     * Takes the history title and hot-word footer off the list before another adapter is shown, so
     * they do not appear around results or suggestions.
     */
    static void hideHistoryViews(SearchActivity activity)
    {
        activity.listView.getRefreshableView().removeHeaderView(
                activity.headerView);
        activity.listView.getRefreshableView().removeFooterView(
                activity.hotWordsView);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.textview_go_search:
                // getKeyword trims, so input that is only spaces counts as empty and only the
                // prompt toast appears.
                if (TextUtils.isEmpty(getKeyword()))
                {
                    Context context = activity;
                    // With this false, the toast hides its image and shows only the text prompt.
                    Boolean showImage = false;
                    View toastView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_toast, null);
                    ImageView toastImage = (ImageView) toastView
                            .findViewById(R.id.toastImage);
                    TextView toastText = (TextView) toastView
                            .findViewById(R.id.toastText);
                    if (toastImage != null)
                    {
                        toastImage.setBackgroundResource(0);
                    }
                    if (toastText != null)
                    {
                        toastText.setText("请输入关键字");
                    }
                    if (showImage)
                    {
                        toastImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        toastImage.setVisibility(View.GONE);
                    }
                    Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(toastView);
                    toast.show();
                }
                else
                {
                    // The keyboard is hidden before the search starts.
                    KeyboardUtil.setVisible(searchInput, false, 300);
                    searchFor(getKeyword());
                }
                break;
            case R.id.linearlayout_back:
                // The keyboard is hidden first; the screen closes 600 ms later with the
                // slide-out-right transition.
                KeyboardUtil.setVisible(searchInput, false, 300);
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        finish();
                        overridePendingTransition(R.anim.slide_hold,
                                R.anim.slide_out_right);
                    }
                }, 600);
                break;
            case R.id.tv_clear_search:
                // This fires the text watcher with empty text, which sends no suggestion request.
                searchInput.setText("");
                break;
        }
    }

    /**
     * Taken from the "from_type" extra, with -1 when absent. A value of 0 scopes the search to the
     * "fid" extra; any other value scopes it to the current user's subcity.
     */
    private int fromType;

    @Override
    public void onCreate(Bundle bundle)
    {
        setContentView(R.layout.activity_search);
        super.onCreate(bundle);
        backLayout = (LinearLayout) findViewById(viewIds[0]);
        goSearchView = (TextView) findViewById(viewIds[1]);
        searchInput = (TextView) findViewById(viewIds[2]);
        searchInput.setHint(R.string.search_thread_hint);
        clearView = (TextView) findViewById(viewIds[3]);
        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        backLayout.setOnClickListener(this);
        goSearchView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        loadingHelper = getPresenter();
        fromType = getIntent().getIntExtra("from_type", -1);
        if (fromType == 0)
        {// 吧搜索
            searchInput.setHint(getString(R.string.search_in_this_region));
        }
        // The result adapter is created once and reused; SearchResultCallback clears it at the
        // first page of each search.
        resultAdapter = new ThreadListAdapter(this, true);
        listView.setShowIndicator(false);
        // Pull-up stays off until a full page of results arrives.
        listView.setMode(Mode.DISABLED);
        headerView = View.inflate(activity, R.layout.layout_headview_search,
                null);
        hotWordsView = View.inflate(activity, R.layout.layout_search_hotword,
                null);
        listView.setOnRefreshListener(new SearchRefreshListener(this));
        listView.setOnItemClickListener(new SearchItemClickListener(this));

        // The long-press listener is set on the inner ListView directly.
        listView.getRefreshableView().setOnItemLongClickListener(
                new SearchItemLongClickListener(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // The saved history is one comma-joined string, and empty pieces are skipped. For example,
        // "b,a,c" gives three words and "d," gives one.
        String listWords = SettingsHelper.getInstance(activity)
                .getSearchHistory();
        searchHistory = new ArrayList<String>();
        DebugLog.d("listWords = " + listWords);

        if (!TextUtils.isEmpty(listWords))
        {
            // The title row is added before the adapter is set, which places it above the words.
            listView.getRefreshableView().addHeaderView(headerView);
            String[] split = listWords.split(",");
            for (String str : split)
            {
                if (!TextUtils.isEmpty(str))
                {
                    searchHistory.add(str);
                }
            }
        }
        historyAdapter = new SearchHistoryAdapter(this);
        historyAdapter.setWords(searchHistory);
        setAdapter(historyAdapter);
        // A keyword passed in the "search_result" extra is searched at once; otherwise the
        // keyboard opens after 200 ms so the user can type.
        String extra = getIntent().getStringExtra("search_result");
        if (!TextUtils.isEmpty(extra))
        {
            searchInput.setText(extra);
            searchFor(extra);
        }
        else
        {
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    KeyboardUtil.setVisible(searchInput, true, 0);
                }
            }, 200);
        }
        // 获取热门搜索词
        ApiClient.getWithCallback(ApiUrls.hotKeywordUrl(), null,
                new HotWordsCallback(this));
        trackScreen("搜索");
    }

    /**
     * 搜索关键字
     */
    private void searchFor(String keyword)
    {
        // setText fires the text watcher while searching is still false, so a suggestion request
        // can go out. SearchSuggestCallback drops its reply once a search is running or a result
        // page has loaded.
        searchInput.setText(keyword);
        DebugLog.d("searchRes ---");
        loadingHelper.showLoading();
        // Falls back to the input text when keyword is empty. Passing true makes requestSearch
        // restart at the first page.
        requestSearch(true, TextUtils.isEmpty(keyword)
                ? searchInput.getText().toString() : keyword);
        keyword = searchInput.getText().toString();
        if (!TextUtils.isEmpty(keyword))
        {
            // Moves the word to the front and caps the list. With [a,b,c], searching b removes it,
            // leaving [a,c], then gives [b,a,c]. Searching d drops the last word, because the size
            // is 3, and gives [d,a,b].
            if (searchHistory != null && searchHistory.size() > 0)
            {
                for (int x = 0; x < searchHistory.size(); x++)
                {
                    if (searchHistory.get(x).equals(keyword))
                    {
                        searchHistory.remove(x);
                    }
                }
                if (searchHistory.size() >= 3)
                {
                    searchHistory.remove(searchHistory.size() - 1);
                }
                searchHistory.add(0, keyword);

                // Joined the same way as in deleteHistory and saved to settings.
                StringBuffer sb = new StringBuffer();
                for (String currKeyword : searchHistory)
                {
                    sb.append(currKeyword + ",");
                }
                sb.deleteCharAt(sb.length() - 1);
                DebugLog.d("StringBuffer= " + sb.toString());
                SettingsHelper.getInstance(activity)
                        .saveSearchHistory(sb.toString());
            }
            else
            {
                // The first word is saved with a trailing comma, which the split in onCreate skips
                // on reload.
                searchHistory.add(keyword);
                SettingsHelper.getInstance(activity)
                        .saveSearchHistory(keyword + ",");
            }
            // The list stays hidden until scheduleRefresh shows it after the reply. The search
            // button stays disabled until SearchResultCallback finishes, so repeated taps cannot
            // start overlapping searches.
            listView.setVisibility(View.INVISIBLE);
            goSearchView.setClickable(false);
        }
    }

    /**
     * Trimmed input text, used by the empty check, the suggestion guard and pull-up paging.
     */
    final String getKeyword()
    {
        return searchInput.getText().toString().trim();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * After 200 ms, shows the list that searchFor hid and ends any pull-up spinner.
     */
    public final void scheduleRefresh(boolean update)
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                listView.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
            }
        }, 200);
    }

    /**
     * Builds the thread-search URL and sends it. isSearch true restarts at offset 0, while false
     * (pull-up) continues from skipCount. For example, after two full pages the third request
     * carries skip=20&psize=10.
     */
    protected final void requestSearch(boolean isSearch, String keyword)
    {
        DebugLog.i("wordSearch = " + keyword);
        if (isSearch)
        {
            // A new keyword starts again from the first page.
            skipCount = 0;
            pageIndex = 0;
        }
        searching = true;
        StringBuilder builder = new StringBuilder(ApiUrls.forumThreadSearchUrl());
        builder.append("&q=" + URLEncoder.encode(keyword));
        builder.append(fromType == 0
                ? "&fid=" + getIntent().getLongExtra("fid", -1)
                : "&subcity=" + BangApplication.getInstance().getCurrentUser().subcity);
        builder.append("&skip=" + skipCount);
        // This page size must match the threshold of 10 in SearchResultCallback that turns pull-up
        // off after a short page.
        builder.append("&psize=" + 10);
        System.out.println(builder.toString());
        // The keyword goes along to the callback, which hands it to the result adapter at the
        // first page.
        ApiClient.getOrCacheWithCallback(builder.toString(), true,
                new SearchResultCallback(this, keyword), this);
    }

    /** The selected tab of the main screen, 0 when the main screen or its home view is not there. */
    static int currentHomeTab()
    {
        BangActivity main = BangActivity.getInstance();
        HomeView2 home = main == null ? null : main.getHomeFragment();
        // Only a HomeFragment2 home view supplies a tab; any other case counts as tab 0.
        return home instanceof HomeFragment2 ? ((HomeFragment2) home).getCurrentTab() : 0;
    }

    /** History words (or suggestions) as plain rows. */
    static class SearchHistoryAdapter extends BaseAdapter
    {
        private final Context context;
        /**
         * The adapter's own list. setWords copies into it, so later changes to the caller's list
         * do not show until setWords or removeWord is called.
         */
        private final List<String> words = new ArrayList<String>();

        SearchHistoryAdapter(Context context)
        {
            this.context = context;
        }

        public void setWords(List<String> items)
        {
            words.clear();
            // Null gives an empty list, which is what HotWordsAdapter gets when no hot words have
            // been loaded.
            if (items != null)
            {
                words.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void removeWord(int position)
        {
            // An index out of range is ignored, and the list and views stay unchanged.
            if (position >= 0 && position < words.size())
            {
                words.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount()
        {
            return words.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returning a String lets the click listeners tell word rows apart from thread rows.
            return words.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // The root of simple_list_item_1 is a TextView, and the cast below relies on that.
                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(words.get(position));
            return convertView;
        }
    }

    /** The hot words of the loaded SearchItem. */
    static class HotWordsAdapter extends SearchHistoryAdapter
    {
        HotWordsAdapter(SearchActivity activity)
        {
            super(activity);
            // With no SearchItem loaded yet, the list is empty.
            setWords(activity.searchItem == null ? null : activity.searchItem.keyWord);
        }
    }

    /** Suggestions for the typed text replace the rows shown under the input. */
    static class SearchSuggestCallback extends ResponseCallback<SearchResultItem>
    {
        private final SearchActivity activity;

        SearchSuggestCallback(SearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SearchResultItem item)
        {
            // The reply is used only when it has state 0 and words, no search is running, no
            // result page is loaded and the input is still non-empty. Otherwise a slow reply could
            // overwrite results or appear after the input was cleared.
            if (item != null && item.state == 0 && item.res != null
                    && !activity.searching && activity.skipCount == 0
                    && !TextUtils.isEmpty(activity.getKeyword()))
            {
                hideHistoryViews(activity);
                // A new adapter is built each time, so historyAdapter keeps its words. Because
                // this list is not historyAdapter, the hot-word and long-press checks treat it as
                // not being history.
                SearchHistoryAdapter suggestions = new SearchHistoryAdapter(activity);
                suggestions.setWords(item.sort());
                showAdapter(activity, suggestions);
            }
        }
    }

    /** Keeps the hot words and shows them below the history; none leaves the footer out. */
    static class HotWordsCallback extends ResponseCallback<SearchItem>
    {
        private final SearchActivity activity;

        HotWordsCallback(SearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SearchItem item)
        {
            // Stored even when nothing is shown, so a later HotWordsAdapter can read it.
            activity.searchItem = item;
            android.widget.Adapter shown = activity.listView.getRefreshableView().getAdapter();
            // Once headers or footers exist, the ListView wraps the adapter, so the wrapped
            // adapter is the one compared with historyAdapter.
            if (shown instanceof android.widget.HeaderViewListAdapter)
            {
                shown = ((android.widget.HeaderViewListAdapter) shown).getWrappedAdapter();
            }
            // The footer is added only while the history list is on screen and no search is
            // running.
            if (item != null && item.keyWord.size() > 0 && !activity.searching
                    && shown == activity.historyAdapter)
            {
                showHotWords(activity);
            }
        }
    }

    static class HotWordClickListener implements AdapterView.OnItemClickListener
    {
        private final SearchActivity activity;

        HotWordClickListener(SearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Items come from HotWordsAdapter as Strings; the search starts with the keyboard
            // hidden.
            String word = (String) parent.getItemAtPosition(position);
            KeyboardUtil.setVisible(activity.searchInput, false, 0);
            startSearch(activity, word);
        }
    }

    /** Pull-up loads the next page of results. */
    static class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
    {
        private final SearchActivity activity;

        SearchRefreshListener(SearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // false keeps skipCount, so the request asks for the next page of the current input
            // text.
            activity.requestSearch(false, activity.getKeyword());
        }
    }

    /** A word row (history, suggestion) starts a search; a result row opens its thread. */
    static class SearchItemClickListener implements AdapterView.OnItemClickListener
    {
        private final SearchActivity activity;

        SearchItemClickListener(SearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // getItemAtPosition goes through the header wrapper, so header and footer rows give
            // neither a String nor a Thread and are ignored. Strings come from the history or
            // suggestion list and Threads from the results.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof String)
            {
                KeyboardUtil.setVisible(activity.searchInput, false, 0);
                startSearch(activity, (String) item);
            }
            else if (item instanceof com.weltario.bang.model.Thread)
            {
                new ThreadActivity.ThreadIntentBuilder(activity,
                        ((com.weltario.bang.model.Thread) item).id).start();
            }
        }
    }

    /** A long press on a history word asks whether to delete it. */
    static class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener
    {
        private final SearchActivity activity;

        SearchItemLongClickListener(SearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // The adapter is unwrapped for the same reason as in HotWordsCallback.
            android.widget.Adapter adapter = parent.getAdapter();
            if (adapter instanceof android.widget.HeaderViewListAdapter)
            {
                adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // Only the history rows (behind the pull header and the history header) can be deleted.
            if (adapter != activity.historyAdapter
                    || !(parent.getItemAtPosition(position) instanceof String))
            {
                // Returning false leaves the press unhandled, so suggestion rows, result rows and
                // the header rows get no dialog.
                return false;
            }
            // position is final, so the dialog's delete button acts on the row that was pressed.
            new AlertDialog.Builder(activity)
                    .setMessage("删除这条搜索记录？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            deleteHistory(activity, position);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            // Returning true consumes the long press.
            return true;
        }
    }

    /** Typed text asks for suggestions. */
    static class SearchTextWatcher implements TextWatcher
    {
        private final SearchActivity activity;

        SearchTextWatcher(SearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // While a search runs, text changes ask for no suggestions; this includes the setText
            // calls made by searchFor.
            if (!activity.searching)
            {
                requestSuggestions(activity, s.toString().trim());
            }
        }
    }

    /**
     * A result page: the first one replaces the history with the results, later ones are
     * appended; pull-up stays on while a full page came.
     */
    static class SearchResultCallback extends ResponseCallback<ThreadResult>
    {
        private final SearchActivity activity;
        private final String keyword;

        SearchResultCallback(SearchActivity activity, String keyword)
        {
            this.activity = activity;
            this.keyword = keyword;
        }

        @Override
        public void onSuccess(ThreadResult result)
        {
            // A null result or a missing list is treated as an empty page.
            ThreadResult.ThreadList page = result == null ? null : result.result;
            List<com.weltario.bang.model.Thread> threads = page == null || page.list == null
                    ? new ArrayList<com.weltario.bang.model.Thread>() : page.list;
            // skipCount 0 marks the first page of a new search. The history views are removed, the
            // result adapter is cleared and shown, and the search is tracked once.
            if (activity.skipCount == 0)
            {
                hideHistoryViews(activity);
                activity.resultAdapter.clear();
                activity.resultAdapter.setKeyword(keyword);
                showAdapter(activity, activity.resultAdapter);
                trackSearch(activity, new EventTracker("搜索"), keyword);
            }
            activity.threadList = page;
            activity.resultAdapter.addThreads(threads);
            // For example, a page of 10 threads gives skip 10 and turns pull-up on; a following
            // page of 4 gives skip 14 and turns pull-up off.
            activity.skipCount += threads.size();
            activity.pageIndex++;
            activity.listView.setMode(threads.size() < 10 ? Mode.DISABLED : Mode.PULL_UP_TO_REFRESH);
            // The toast appears only when no results at all are loaded.
            if (activity.resultAdapter.getCount() == 0)
            {
                Toast.makeText(activity, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        @Override
        public void onFailure(Throwable error, String content)
        {
            // A failure keeps skipCount, so a later pull-up asks for the same offset again.
            super.onFailure(error, content);
            finish();
        }

        /**
         * Clears searching, hides the loading view, enables the search button again and shows the
         * list. It runs after both success and failure, so the screen is released in either case.
         */
        private void finish()
        {
            activity.searching = false;
            activity.loadingHelper.dismiss();
            activity.goSearchView.setClickable(true);
            activity.scheduleRefresh(true);
        }
    }
}
