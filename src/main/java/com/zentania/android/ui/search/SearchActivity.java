/*
 * Runs the search screen. On create it reads the word and type extras from the launch intent into
 * the shared static searchWord and the public searchType, then builds the search view, restoring
 * its text only when a word arrived. The same intent is turned back into a SearchIntentBuilder and
 * passed to the view as search parameters. While the page is alive it listens on the event bus for
 * SET_SEARCH_WORD pushes, which replace the shared word.
 */
package com.zentania.android.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.ui.search.component.SearchContract;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends SwipeBackActivity<SearchContract.SearchViewContract> implements ParamKeys {

    public static final String SEARCH_TITLE = "搜索";

    private SearchContract.SearchViewContract searchView;

    /**
     * Shared by every search page. Reset to "" on create and set to null when the most recently
     * created page is destroyed, so readers must handle null as well as empty.
     */
    public static String searchWord = "";

    private static int latestInstanceId;

    private int instanceId;

    public int searchType;

    private SearchIntentBuilder searchParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchWord = "";
        // Each page gets the next id. For example, page A gets 1 and page B opened over it gets 2;
        // destroying A leaves searchWord alone, while destroying B clears it.
        instanceId = ++latestInstanceId;
        setContentView(R.layout.activity_search_all);
        initContext();
        EventBusHelper.register(this);
    }

    @Override
    protected void initContext() {
        super.initContext();
        // Overwrites the "" set in onCreate with the word extra, which is null when the extra is
        // absent; TextUtils.isEmpty treats null and empty alike.
        readIntent();
        if (!TextUtils.isEmpty(searchWord)) {
            searchView = new SearchContract.SearchViewImpl(mvpContext, getWindow().getDecorView(), true);
            searchView.restoreSearchText();
        } else {
            searchView = new SearchContract.SearchViewImpl(mvpContext, getWindow().getDecorView());
        }
        // -1 means the intent had no type. Any other value is an ordinal, so 4 selects COURSE, and
        // an ordinal outside the enum throws.
        if(searchType!=-1){
            searchView.setSearchType(SearchType.values()[searchType]);
        }
        // Unlike readIntent, fromIntent falls back to ordinal 0 (THREAD) when no type was sent.
        searchParams = SearchIntentBuilder.fromIntent(this,getIntent());
        searchView.setSearchParams(searchParams);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {

        switch (event.getType()) {
            // Replaces the shared word with the pushed text and has the view show it again; other
            // event types are ignored.
            case SET_SEARCH_WORD:
                searchWord = event.getText();
                searchView.restoreSearchText();
                break;
            default:
                break;
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        searchWord = intent.getStringExtra("word");
        searchType = intent.getIntExtra("search_type", -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instanceId == latestInstanceId) {
            searchWord = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ordinals are what travel in intents, so reordering or inserting constants changes which type
     * an already-built intent selects.
     */
    public enum SearchType {
        THREAD("thread"),
        BANG("forum"),
        SCHOOL("school"),
        GROUP("group"),
        COURSE("class"),
        USER("user"),
        EXAM("tiku");
        public String type;

        SearchType(String param) {
            this.type = param;
        }
    }

    public static class SearchIntentBuilder extends BaseActivity.IntentLauncher {

        public SearchType type;

        public String word;

        public String category;

        public SearchIntentBuilder(Context context) {
            super(context);
        }

        /**
         * An empty word or category and a null type are left out, so the receiving page reads a
         * null word and type -1.
         */
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, SearchActivity.class);
            if (!TextUtils.isEmpty(word))
                intent.putExtra("word", word);
            if (type != null)
                intent.putExtra("search_type", type.ordinal());
            if (!TextUtils.isEmpty(category))
                intent.putExtra("categrory", category);
            return intent;
        }

        public SearchIntentBuilder setWord(String word) {
            this.word = word;
            return this;
        }

        public SearchIntentBuilder setType(SearchType type) {
            this.type = type;
            return this;
        }

        public SearchIntentBuilder setCategory2(String category) {
            this.category = category;
            return this;
        }

        /**
         * A null intent yields null rather than an empty builder.
         */
        public static SearchIntentBuilder fromIntent(Context context, Intent intent) {
            if (intent != null) {
                SearchIntentBuilder builder = new SearchIntentBuilder(context);
                builder.word = intent.getStringExtra("word");
                builder.type = SearchType.values()[intent.getIntExtra("search_type", 0)];
                builder.category = intent.getStringExtra("categrory");
                return builder;
            }
            return null;
        }
    }
}
