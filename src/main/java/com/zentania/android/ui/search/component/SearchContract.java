/*
 * Runs the search screen: an input box, a tab strip over a ViewPager of result pages, a history
 * list with a hot-word footer, and a suggestion list. The view and presenter share the current
 * text through the static SearchActivity.searchWord, which the text watcher updates on every
 * change. Typing on the first tab fetches suggestions; clearing the box goes through onEmptyInput,
 * showHistory, loadKeywords, parseKeywords and refreshLists to show history and hot words.
 * Submitting, picking a suggestion, history entry or hot word, or turning to another page while a
 * word is set rebuilds the result fragments. Submitting through the go button or a page change
 * also makes the presenter post a SEARCH_ACTION event and store the word.
 */
package com.zentania.android.ui.search.component;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.SearchItem;
import com.weltario.bang.model.SearchResultItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentania.android.adapter.HighlightStringAdapter;
import com.zentania.android.adapter.SearchBangPagerAdapter;
import com.zentania.android.model.TabEntity;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchContract implements ParamKeys{
    public interface SearchPresenterContract extends Presenter<SearchViewContract> {
        void search(String text);

        void onEmptyInput();

        void loadSearchResults();
    }

    public interface SearchViewContract extends MvpView<SearchPresenterContract> {
        void setPagerAdapter(PagerAdapter adapter);

        void showHotWords(SearchItem searchItem);

        void showHistory(HighlightStringAdapter aHistoryAdapter);

        void setSearchParams(SearchActivity.SearchIntentBuilder searchParams);

        void setSearchType(SearchActivity.SearchType searchType);

        void showLenovo(HighlightStringAdapter aHistoryAdapter);

        void restoreSearchText();

        void setListVisible(boolean visible);

        void showHistoryHeader();

        void hideHotWords();
    }

    public static class SearchPresenterImpl extends BasePresenter<SearchViewContract> implements SearchPresenterContract {
        /**
         * Adapter of result fragments; handed to the view in initAdapter during construction.
         */
        private SearchBangPagerAdapter keyword;
        /**
         * Raw history JSON, read from preferences in showHistory and parsed in refreshLists.
         */
        private String historyJson;
        /**
         * Cached hot words; once it holds any, loadKeywords skips the network and only refreshes
         * the lists.
         */
        private SearchItem searchItem;
        private List<String> history = new ArrayList<>();
        private HighlightStringAdapter historyAdapter;
        /**
         * Holds the last non-empty text passed to search.
         */
        private String resultAdapter;

        public SearchPresenterImpl(ViewHost host, SearchViewContract view) {
            super(host, view);
            onInit();
            // initAdapter calls view.setPagerAdapter, which uses the view's viewPager and
            // tabLayout, so those must already be assigned when this constructor runs.
            initAdapter();
        }

        @Override
        protected void onInit() {
            super.onInit();
        }

        public void initAdapter() {
            keyword = new SearchBangPagerAdapter(host.getActivity(), host.getFragmentManager());
            view.setPagerAdapter(keyword);//展示搜索结果
        }

        @Override
        public void search(String text) {
            // Null or empty text is ignored. Otherwise the word goes into history and a
            // SEARCH_ACTION event carries a bundle with "word" and "update" = true to its
            // subscribers.
            if (!TextUtils.isEmpty(text)) {
                resultAdapter = text;
                Bundle bundle = new Bundle();
                bundle.putString("word", resultAdapter);
                bundle.putBoolean("update", true);
                AppPreferences.getInstance(host.getActivity()).addSearchWord(text);
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SEARCH_ACTION, bundle));
            }

        }

        @Override
        public void onEmptyInput() {
            showHistory();
        }

        private void loadKeywords() {
            // Hot words are fetched only when none are cached; keyWord is assumed non-null
            // whenever searchItem is.
            if (searchItem == null || searchItem.keyWord.size() == 0) {
                ApiClient.getDirect(ApiUrls.hotKeywordUrl(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.warn(responseString);
                        // History is still shown when the hot-word request fails.
                        refreshLists();
                    }

                    @Override
                    public void onFinish() {
                        Logger.warn("onFinish = ");
                        super.onFinish();
                    }

                    // Only a non-null body is parsed. On failure nothing is parsed, and onFailure
                    // refreshes the lists directly.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (responseString != null) {
                            Logger.warn("responseString = " + responseString);
                            parseKeywords(responseString);
                        }
                    }
                });
            } else {
                refreshLists();
            }
        }

        private void parseKeywords(String json) {
            // A null parse result or an empty keyword list removes the hot-word footer; either way
            // the history is refreshed afterwards.
            searchItem = new Gson().fromJson(json, SearchItem.class);
            if (searchItem == null || searchItem.keyWord.size() == 0) {
                view.hideHotWords();
            } else {
                view.showHotWords(searchItem);
            }
            refreshLists();
        }

        /**
         * Only reached through showHistory, so historyAdapter is already created here.
         */
        private void refreshLists() {
            if (!TextUtils.isEmpty(historyJson)) {//历史记录不为空
                // History is stored as a JSON array of strings; a non-empty one also gets the list
                // header.
                history = new Gson().fromJson(historyJson, new TypeToken<ArrayList<String>>() {
                }.getType());
                if (history.size() > 0) {
                    view.showHistoryHeader();
                }
                historyAdapter.setItems(history);
            } else {//历史记录为 空
                historyAdapter.clear();
            }
            view.showHistory(historyAdapter);
            boolean keyWordsEmpty = searchItem == null || searchItem.keyWord.size() == 0;//热词是否为空
            boolean historyEmpty = TextUtils.isEmpty(historyJson) || history.size() == 0;//历史是否为空
            // With no hot words and no history, the history list is hidden and the pager is shown
            // instead.
            if (keyWordsEmpty && historyEmpty) {//如果热词为空并且历史为空
                view.setListVisible(false);
            }
        }

        public void showHistory() {
            // The adapter is created lazily and shared: loadSearchResults reuses the same instance
            // for suggestions.
            if (historyAdapter == null)
                historyAdapter = new HighlightStringAdapter(host.getActivity());
            historyAdapter.setQuery(SearchActivity.searchWord);
            historyJson = AppPreferences.getInstance(host.getActivity()).getSearchWordNew();//加载搜索历史，并查询热词
            // The history JSON must be read before loadKeywords, because every path out of it ends
            // in refreshLists, which parses it.
            loadKeywords();
        }

        /**
         * 加载联想搜索结果
         */
        @Override
        public void loadSearchResults() {
            // The current word is URL-encoded and appended to the forum search URL; the
            // one-argument URLEncoder.encode uses the platform default charset.
            ApiClient.getOrCacheWithCallback(ApiUrls.forumSearchUrl() + URLEncoder.encode(SearchActivity.searchWord), true, new ResponseCallback<SearchResultItem>() {
                @Override
                public void onSuccess(int statusCode, SearchResultItem item) {
                    // Results are applied only when state is 0 and res is present, and only if the
                    // box is still non-empty, so a late reply after clearing does not replace the
                    // history.
                    if (item != null && item.state == 0 && item.res != null) {
                        //如果数据正常并且已经输入了搜索内容，展示联想搜索结果
                        if (!TextUtils.isEmpty(SearchActivity.searchWord)) {
                            if (historyAdapter == null)
                                historyAdapter = new HighlightStringAdapter(host.getActivity());
                            // Replaces the shared adapter's items with the sorted suggestions
                            // before the view shows them in the suggestion list.
                            historyAdapter.setItems(item.sort());
                            historyAdapter.setQuery(SearchActivity.searchWord);
                            view.showLenovo(historyAdapter);
                        }
                    }
                }
            });
        }
    }

    public static class SearchViewImpl extends BaseView<SearchPresenterContract> implements SearchViewContract {
        private ImageView backIcon;
        public EditText searchEditText;
        public ImageView clearButton;
        public TextView goButton;
        public CommonTabLayout tabLayout;
        public ViewPager viewPager;
        private SearchActivity.SearchType currentType;
        /**
         * historyAdapter comes from the presenter through showHistory; lenovoAdapter is set in
         * showLenovo and is the same instance.
         */
        private HighlightStringAdapter historyAdapter, lenovoAdapter;
        /**
         * Updated by tab selection and page changes; suggestions are fetched only while it is 0.
         */
        private int currentTabIndex;
        private ListView historyListView, lenovoListView;
        /**
         * Captured in onTextChanged and published to the static search word in afterTextChanged.
         */
        private String currentText;
        private boolean searchEnabled = true;//为 false 时输入变化不触发联想搜索
        private SearchActivity.SearchIntentBuilder searchParams;
        private View historyHeaderView, hotwordFooterView;
        private String[] titles, hints;
        private ArrayList<CustomTabEntity> tabs;
        /**
         * When true, initTitleBar skips the initial onEmptyInput call.
         */
        private boolean loadHistoryOnStart;//用于判断初始化时，是否加载历史记录

        public SearchViewImpl(@Nullable ViewHost host, View view) {
            super(host, view);
            ButterKnife.bind(this, view);
            initView();
            initTitleBar();
        }

        public SearchViewImpl(@Nullable ViewHost host, View view, boolean loadHistory) {
            super(host, view);
            ButterKnife.bind(this, view);
            initView();
            // Set after initView but before initTitleBar, which is where the flag is read.
            this.loadHistoryOnStart = loadHistory;
            initTitleBar();
        }

        /**
         * Finds every widget and wires the listeners; both lists start hidden.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();
            searchEditText = (EditText) findViewInDecor(R.id.textview_search);
            searchEditText.setHint("搜索你想要的");
            clearButton = (ImageView) findViewInDecor(R.id.tv_clear_search);
            backIcon = (ImageView) findViewInDecor(R.id.backIcon);
            findViewInDecor(R.id.linearlayout_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            backIcon.setImageDrawable(BitmapCreator.tint(backIcon.getDrawable(), ColorStateList.valueOf(host.getActivity().getResources().getColor(R.color.app_frame_icon_color))));
            // Each list sits inside a container and is found by the framework id
            // android.R.id.list.
            historyListView = (ListView) findViewInDecor(R.id.history_listView).findViewById(android.R.id.list);
            historyListView.setVisibility(View.GONE);
            lenovoListView = (ListView) findViewInDecor(R.id.lenovo_listview).findViewById(android.R.id.list);
            lenovoListView.setVisibility(View.GONE);

            lenovoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onHistoryItemClick(parent, position);
                }
            });

            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onHistoryItemClick(parent, position);
                }
            });
            // Inflated once and reused whenever the header is added or removed.
            if (historyHeaderView == null)
                historyHeaderView = View.inflate(host.getActivity(), R.layout.layout_headview_search, null);
            // The header takes position 0, so list positions are one ahead of stored indexes: a
            // long press on position 3 removes stored entry 2.
            final int positionAccess = 1;
            historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // A long press on the header is consumed without a dialog.
                    if (position < positionAccess) return true;
                    DialogUtils.showConfirmDialog(view.getContext(), "确认删除吗？", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                Logger.warn("position = " + position);
                                // The same index is removed from preferences and from the adapter
                                // so both stay aligned.
                                AppPreferences.getInstance(host.getActivity()).removeSearchWord(position - positionAccess);
                                if (historyAdapter != null) {
                                    historyAdapter.removeAt(position - positionAccess);
                                    Logger.warn("mHistoryAdapter.getCount()  = " + historyAdapter.getCount());
                                    // After the last entry goes, the header is removed, a
                                    // CLEAR_SEARCH_TEXT event is posted and onEmptyInput reloads
                                    // the lists.
                                    if (historyAdapter.getCount() == 0) {
                                        historyListView.removeHeaderView(historyHeaderView);
                                        historyAdapter.notifyDataSetChanged();
                                        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.CLEAR_SEARCH_TEXT));
                                        presenter.onEmptyInput();
                                    }
                                }
                            }
                        }
                    });
                    return true;
                }
            });


            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires the watcher, which switches back to history.
                    searchEditText.setText("");
                }
            });
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentText = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change publishes the text to the static word that the presenter reads.
                    SearchActivity.searchWord = currentText;
                    if (searchEnabled && currentTabIndex == 0) {//只在第一个标签页进行联想搜索
                        presenter.loadSearchResults();
                    }
                    // An empty box hides the clear button and suggestions, shows history and
                    // reloads it through the presenter.
                    if (TextUtils.isEmpty(currentText)) {//如果搜索框没有内容
                        clearButton.setVisibility(View.GONE);
                        historyListView.setVisibility(View.VISIBLE);
                        lenovoListView.setVisibility(View.GONE);
                        presenter.onEmptyInput();
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            goButton = (TextView) findViewInDecor(R.id.textview_go_search);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSearch();
                }
            });
            titles = host.getActivity().getResources().getStringArray(R.array.search_bang_title);
            tabs = new ArrayList<>();
            // One tab per title string; both tab icons use the same search drawable.
            for (int i = 0; i < titles.length; i++) {
                tabs.add(new TabEntity(titles[i], R.drawable.ic_search, R.drawable.ic_search));
            }
            tabLayout = (CommonTabLayout) findViewInDecor(R.id.tabLayout);
            tabLayout.setTabData(tabs);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    tabLayout.setCurrentTab(position);
                    // Moving the pager also fires onPageSelected, which updates the hint and may
                    // rerun the search.
                    viewPager.setCurrentItem(position);
                    currentTabIndex = position;
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            viewPager = (ViewPager) findViewInDecor(R.id.viewpager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The page position is used as a SearchType ordinal, so pages and enum
                    // constants must be in the same order.
                    SearchActivity.SearchType type = SearchActivity.SearchType.values()[position];
                    if (searchParams != null) {
                        searchParams.type.type = type.type;
                    }
                    tabLayout.setCurrentTab(position);
                    currentTabIndex = position;
                    updateHint(position);
                    // Turning to another page with a word already set reruns the search for that
                    // page's type.
                    if (!TextUtils.isEmpty(SearchActivity.searchWord)) {
                        doSearch();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        private void updateHint(int position) {
            // hints is loaded in initTitleBar and indexed by page position.
            searchEditText.setHint(hints[position]);
        }

        /**
         * 添加搜索记录,并发起搜索
         */
        private void doSearch() {
            // Null, empty and whitespace-only words are rejected with a toast.
            if (!TextUtils.isEmpty(SearchActivity.searchWord) && SearchActivity.searchWord.trim().length() != 0) {
                viewPager.setVisibility(View.VISIBLE);
                historyListView.setVisibility(View.GONE);
                lenovoListView.setVisibility(View.GONE);
                DensityUtil.hideSoftKeyboard(host.getActivity(), searchEditText);
                SearchBangPagerAdapter pagerAdapter = (SearchBangPagerAdapter) viewPager.getAdapter();
                // Rebuilding the fragments makes the result pages reload for the new word.
                pagerAdapter.setFragments(pagerAdapter.createFragments());
                ((BaseActivity) host.getActivity()).trackEvent(searchParams.category, "搜索", "search_" + searchParams.type.type + "_" + SearchActivity.searchWord);
                Logger.warn("category = " + searchParams.category + ",type = " + searchParams.type.type + ", word = " + SearchActivity.searchWord);
                // The presenter gets the trimmed box text, while tracking uses the untrimmed
                // static word.
                presenter.search(searchEditText.getText().toString().trim());
            } else {
                Toast.makeText(host.getActivity(), R.string.search_thread_hint, Toast.LENGTH_SHORT).show();
            }
        }

        private void onHistoryItemClick(AdapterView<?> parent, int position) {
            // The clicked row's item is a String from the list's adapter.
            String category = (String) parent.getAdapter().getItem(position);
            Logger.warn("category = " + searchParams.category + ",type = " + searchParams.type.type + ", word = " + category);
            ((BaseActivity) host.getActivity()).trackEvent(searchParams.category, "搜索", "search_" + searchParams.type.type + "_" + category);
            AppPreferences.getInstance(host.getActivity()).addSearchWord(category);
            historyListView.setVisibility(View.GONE);
            lenovoListView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // The word is published and suggestions are switched off before setText, so the
            // watcher triggered by setText fetches no suggestions.
            SearchActivity.searchWord = category;
            searchEnabled = false;//关闭搜索提示
            searchEditText.setText(category);
            DensityUtil.hideSoftKeyboard(host.getActivity(), searchEditText);
            SearchBangPagerAdapter pagerAdapter = (SearchBangPagerAdapter) viewPager.getAdapter();
            pagerAdapter.setFragments(pagerAdapter.createFragments());
            // Suggestions are switched back on from a runnable posted to a new Handler.
            new Handler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    searchEnabled = true;//开启搜索提示
                }
            }, 1000);
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // Hints are loaded before the first onEmptyInput so they are ready when pages change.
            hints = host.getActivity().getResources().getStringArray(R.array.search_hint);
            if (!loadHistoryOnStart)
                presenter.onEmptyInput();
        }

        @Override
        public void initView() {
            super.initView();
            // The presenter's constructor immediately calls back into setPagerAdapter.
            this.presenter = new SearchPresenterImpl(host, this);
        }

        @Override
        public void setPagerAdapter(PagerAdapter adapter) {
            // A new adapter always starts on the first page and first tab.
            this.viewPager.setAdapter(adapter);
            this.viewPager.setCurrentItem(0);
            this.tabLayout.setCurrentTab(0);
            tabLayout.notifyDataSetChanged();
        }

        /**
         * 恢复在线搜索状态
         */
        @Override
        public void restoreSearchText() {
            // setText runs the watcher synchronously, so suggestions can be switched back on right
            // after it.
            this.searchEnabled = false;//关闭搜索提示
            searchEditText.setText(SearchActivity.searchWord);
            this.searchEnabled = true;//开启搜索提示
            historyListView.setVisibility(View.GONE);
            lenovoListView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            AppPreferences.getInstance(host.getActivity()).addSearchWord(SearchActivity.searchWord);
            // After restoring the text, the search history is updated and the presenter is called
            // with setHasOptionsMenu(true).
            presenter.setHasOptionsMenu(true);
        }

        @Override
        public void setSearchType(SearchActivity.SearchType searchType) {
            this.currentType = searchType;
            // The type's ordinal picks the page, matching the order used in onPageSelected.
            viewPager.setCurrentItem(currentType.ordinal());
        }

        @Override
        public void showHistoryHeader() {
            // The header is added once; the adapter is detached first because older ListView
            // versions accept headers only before an adapter is set.
            if (historyListView.getHeaderViewsCount() <= 0) {
                historyListView.setAdapter(null);
                historyListView.addHeaderView(historyHeaderView);
                historyListView.setAdapter(historyAdapter);
            }
        }

        @Override
        public void showHistory(HighlightStringAdapter aHistoryAdapter) {
            viewPager.setVisibility(View.VISIBLE);
            lenovoListView.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            // The first call adopts the presenter's adapter; later calls get the same instance, so
            // a refresh is enough.
            if (historyAdapter == null) {
                historyAdapter = aHistoryAdapter;
                historyListView.setAdapter(historyAdapter);
            } else {
                historyAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showLenovo(HighlightStringAdapter aHistoryAdapter) {
            viewPager.setVisibility(View.VISIBLE);
            lenovoListView.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
            // The highlight is set on the passed adapter, which is the same shared instance
            // that is then attached here as lenovoAdapter.
            aHistoryAdapter.setHighlight(true);
            this.lenovoAdapter = aHistoryAdapter;
            this.lenovoListView.setAdapter(lenovoAdapter);
        }

        @Override
        public void showHotWords(SearchItem searchItem) {
            if (hotwordFooterView == null)
                hotwordFooterView = View.inflate(host.getActivity(), R.layout.layout_search_hotword, null);
            lenovoListView.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            // The footer is added once; later calls only refill its list.
            if (historyListView.getFooterViewsCount() == 0) {
                historyListView.addFooterView(hotwordFooterView);
            }
            fillHotWords(searchItem);
        }

        private void fillHotWords(final SearchItem searchItem) {
            // The footer holds a title and a nested list whose adapter reads searchItem.keyWord at
            // each call.
            TextView titleView = (TextView) hotwordFooterView.findViewById(android.R.id.text1);
            titleView.setText("热门搜索");
            ListView list = (ListView) hotwordFooterView.findViewById(android.R.id.list);
            list.setAdapter(new BaseAdapter() {
                @Override
                public Object getItem(int position) {
                    return getKeyWord(position);
                }

                @Override
                public int getCount() {
                    return searchItem.keyWord.size();
                }

                public String getKeyWord(int position) {
                    return searchItem.keyWord.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(host.getActivity()).inflate(android.R.layout.simple_list_item_1, null);
                    }
                    TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
                    textView.setText(getKeyWord(position));
                    return convertView;
                }
            });

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A hot-word click takes the same path as a history click, and suggestions are
                    // re-enabled again afterwards.
                    onHistoryItemClick(parent, position);
                    new Handler().postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            searchEnabled = true;//开启搜索提示
                        }
                    }, 1000);
                }
            });

        }

        @Override
        public void setSearchParams(SearchActivity.SearchIntentBuilder searchParams) {
            this.searchParams = searchParams;
        }

        @Override
        public void setListVisible(boolean visible) {
            // true shows the history list and hides the pager; false does the reverse.
            historyListView.setVisibility(visible ? View.VISIBLE : View.GONE);
            viewPager.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        @Override
        public void hideHotWords() {
            // The check covers calls that come before onPayClick has found the list or before the
            // footer has been inflated.
            if (historyListView != null && hotwordFooterView != null)
                historyListView.removeFooterView(hotwordFooterView);//没有了热词 ，需要隐藏热词视图
        }
    }

}
