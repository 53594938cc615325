/*
 * Builds the bang search tab from a presenter, an adapter, row holders and a screen view, wired in
 * the project's MVP recycler pattern. BangViewImpl creates BangSearchPresenterImpl. The
 * presenter's initViews builds a BangSearchConfig and a BangListAdapter and registers itself as
 * the row-click callback. Each later page comes from increasePage, which calls setHasOptionsMenu.
 * That method queries forums for the shared SearchActivity.searchWord from offset pageIndex times
 * 20. handleResult then highlights matches, appends the rows and may append a bottom marker item.
 * The adapter picks each row's layout from the Bang's searchType: 0 gives a bang row with a follow
 * button, and any other value gives the bottom text row.
 */
package com.zentania.android.ui.search.component;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.home.dao.BangDao;
import com.weltario.bang.model.Bang;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.component.EmptyViewComponent;
import com.zentania.android.interactor.SearchInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.model.SearchBangItem;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.ui.search.data.BangSearchData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.Subscriber;

public class BangSearchViews {

  /**
   * Row data for the list. The Bang returned here fills a BangViewHolder, and its searchType picks
   * which layout the adapter inflates.
   */
  public interface BangSearchItem extends StyledItem {
    Bang getSearchBangData();
  }

  /**
   * Resolves per-screen values once in attach, before any holder is built, so every row reuses the
   * same image options and colors.
   */
  public static class BangSearchConfig extends DefaultRecyclerEnvironment {

    public DisplayImageOptions imageOptions;
    public int avatarSize;
    public int textColor;
    public int followColor;

    @Override
    public void attach(Context context) {
      super.attach(context);

      BaseActivity activity = (BaseActivity) context;

      avatarSize = resources.getDimensionPixelSize(R.dimen.avatar_size);
      // textColor styles the button in its followed state and followColor in its not-followed
      // state.
      textColor = resources.getColor(R.color.text_C7);
      followColor = resources.getColor(R.color.button_follow);
      // The context given to attach must be a BaseActivity; any other Context fails this cast with
      // a ClassCastException.
      imageOptions=CommonUiUtil.avatarImageOptions((BaseActivity) context);
    }
  }

  /**
   * Row for a bang whose searchType is 0. It shows the icon, the highlighted name and a follow
   * toggle that acts on the bound Bang object itself.
   */
  public static class BangViewHolder extends ItemHolder<BangSearchItem, BangSearchConfig> {

    public ImageView icon;
    public ImageView avatarView;
    public TextView nameView;
    public TextView followButton;
    public View followLayout;
    public View bangLayout;
    public TextView replyCount;
    public TextView todayLabel;


    public BangViewHolder(View itemView, BangSearchConfig environment) {
      super(itemView, environment);
      icon = (ImageView) itemView.findViewById(R.id.icon);
      nameView = (TextView) itemView.findViewById(R.id.name);

      followButton = (TextView) itemView.findViewById(R.id.follow);
      bangLayout=itemView.findViewById(R.id.bang_layout);
      replyCount = (TextView) itemView.findViewById(R.id.reply_count);
      todayLabel = (TextView) itemView.findViewById(R.id.label_today);
      followLayout=itemView.findViewById(R.id.follow_layout);
      // Row clicks go to the environment's callbacks. BangSearchPresenterImpl.initViews sets those
      // callbacks to the presenter, so onItemClick4 opens the forum for this adapter position.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(BangViewHolder.this.environment!=null){
            BangViewHolder.this.environment.callbacks.onItemClick4(getAdapterPosition());
          }
        }
      });
    }

    @Override
    public void bindItem(BangSearchItem item) {
      super.bindItem(item);
      // The name may carry the HTML font tags added by handleResult, which bindBang renders
      // through Html.fromHtml.
      bindBang(item.getSearchBangData());
    }

    /**
     * Styles the button from followedFlag. A value of 0 shows the follow text and colors, and any
     * other value shows the followed style. Reply count and the today label are hidden on every
     * bind in search results.
     */
    public void updateFollowState(final Bang bang){
      followButton.setEnabled(true);
      if(bang.followedFlag==0){
        followLayout.setVisibility(View.VISIBLE);
        followButton.setText(R.string.follow);
        followButton.setTextColor(environment.followColor);
        followButton.setBackgroundResource(R.drawable.selector_button_follow);
      }else {
        followButton.setText(R.string.followed);
        followButton.setTextColor(environment.textColor);
        followButton.setBackgroundResource(R.drawable.selector_button_unfollow);
      }
      replyCount.setVisibility(View.GONE);
      todayLabel.setVisibility(View.GONE);
    }

    /**
     * The click listener is set again on each bind, so a recycled holder acts on the bang it
     * currently shows.
     */
    private void bindBang(final Bang bang) {
      nameView.setText(Html.fromHtml(bang.name));
      ImageLoader.getInstance().displayImage(bang.getIconUrl(),icon,environment.imageOptions);
      updateFollowState(bang);
      followButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A guest gets a login prompt instead of a request, and followedFlag stays unchanged.
          if (!BangApplication.getInstance().getCurrentUser().isLogin()) {
            DialogUtils.showNoLoginDialog(itemView.getContext(),itemView.getContext().getString(R.string.loginDialog_follow_bang));
            return;
          }

          toggleFollow(bang);
        }
      });
    }

    /**
     * Sends a follow or an unfollow request depending on followedFlag. The button stays disabled
     * until a listener method runs, so taps during the request are ignored.
     */
    protected void toggleFollow(final Bang bang){
      followButton.setEnabled(false);
      // Captured before the flip at the end of this method so that onFail can restore it. For
      // example, a flag of 0 becomes 1 at once, and a failed follow sets it back to 0.
      final int previousFlag = bang.followedFlag;
      BangDao.BangFollowListener listener=new BangDao.BangFollowListener() {
        @Override
        public void onFollow(Bang bang) {
          followButton.setEnabled(true);
          followButton.setText(R.string.followed);
          followButton.setTextColor(environment.textColor);
          followButton.setBackgroundResource(R.drawable.selector_button_unfollow);
          BangHistoryList.BangHistory history = new BangHistoryList.BangHistory();
          history.id = bang.id;
          BangHistoryStore.recordHistory(itemView.getContext(), history, BangApplication.getInstance()
            .getGson());
        }

        @Override
        public void onUnFollow(Bang bang) {
          followButton.setEnabled(true);
          followButton.setText(R.string.follow);
          followButton.setTextColor(environment.followColor);
          followButton.setBackgroundResource(R.drawable.selector_button_follow);
          Bundle data = new Bundle();
          data.putLong("id", bang.id);
          // event code posted after an unfollow
          EventBus.getDefault()
            .post(new BBSBangEvent(65536, data));
        }

        @Override
        public void onFail() {
          followButton.setEnabled(true);
          bang.followedFlag = previousFlag;
        }
      };
      // A flag of 1 means the bang is followed, so the request unfollows it; 0 or any other value
      // sends a follow.
      if(bang.followedFlag==1){
        BangDao.unfollow(itemView.getContext(),bang,listener);
      }else {
        BangDao.follow(itemView.getContext(),bang,listener);
      }
      // The flag is flipped right after the request starts, without waiting for the listener;
      // onFail re-enables the button and restores the previous flag.
      if(bang.followedFlag==1){
        bang.followedFlag=0;
      }else {
        bang.followedFlag=1;
      }
    }
  }

  /**
   * Row for the bottom marker item, which has a searchType other than 0. It adds no binding of its
   * own.
   */
  public static class BottomViewHolder extends ItemHolder<BangSearchItem, BangSearchConfig> {

    public TextView label;

    public BottomViewHolder(View itemView,  BangSearchConfig environment) {
      super(itemView, environment);
    }
  }

  public interface BangView extends RecyclerListMvpView<BangSearchPresenter>{
    @Override
    void showError(boolean error);
  }

  public interface BangSearchPresenter extends RecyclerPresenterContract<BangView, BangSearchItem>{
    void setKeyword(String keyword);
    void refresh();
  }
  public static class BangSearchPresenterImpl extends
    BaseRecyclerPresenter<BangView, BangListAdapter, BangSearchConfig, BangSearchItem>
    implements BangSearchPresenter{
    private String keyword = "";
    private SearchInteractor.SearchApiImpl interactor;
    /**
     * One value serves both the request size and the short-page test in handleResult. offset is
     * pageIndex times this value, so page 2 starts at 40.
     */
    private int pageSize11 = 20;
    private int offset;
    public BangSearchPresenterImpl(ViewHost host, BangView view) {
      super(host, view);
    }

    @Override
    protected void onInit() {
      super.onInit();
      // The interactor exists only after onInit has run, and setHasOptionsMenu uses it for every
      // query.
      interactor=new SearchInteractor.SearchApiImpl();
    }

    @Override
    public void initViews() {
      BaseActivity activity = (BaseActivity) host.getActivity();

      environment = new BangSearchConfig();
      environment.attach(activity);
      // Registering the presenter as callbacks is what routes BangViewHolder row clicks to
      // onItemClick4.
      environment.callbacks = this;

      // The adapter starts with no item list; rows arrive later through loadItems and addItem.
      adapter = new BangListAdapter(activity, null, environment);
    }
    /**
     * Opens the forum screen for the clicked bang's id. A position with no item, or an item with
     * no Bang, is ignored.
     */
    @Override public void onItemClick4(int pos) {
      if(adapter.getItem(pos)!=null){
        Bang bang = ((BangSearchItem) adapter.getItem(pos)).getSearchBangData();
        if(bang!=null) {
          new ForumActivity.IntentBuilder(host.getActivity(), bang.id).start();
        }
      }
    }

    @Override
    public void increasePage() {
      super.increasePage();
      setHasOptionsMenu(true);
    }

    @Override
    public boolean isPageFull() {
      return true;
    }

    @Override
    public void refresh() {
      // Empties the list, then loads page 0 of the current word.
      adapter.clearItems();
      adapter.notifyDataSetChanged();
      super.refresh();
    }

    @Override
    public void setHasOptionsMenu(boolean menuVisible) {
      super.setHasOptionsMenu(menuVisible);

      if(TextUtils.isEmpty(SearchActivity.searchWord)){
        view.setHeaderEnabled(false);
      }else{
        view.showError(false);
        offset = pageIndex * pageSize11;
        // Runs the query on the io scheduler and delivers results on the main thread;
        // the user's subcity is passed as the second argument, not the keyword field.
        interactor.searchForums(SearchActivity.searchWord, getKeyword(),offset,pageSize11)
                  .subscribeOn(rx.schedulers.Schedulers.io())
                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<SearchBangItem>() {
                    @Override
                    public void onCompleted() {
                      // Page 0 disables the header and later pages disable the footer; onError
                      // does the same after it shows the empty view.
                      if (pageIndex == 0) {
                        view.setHeaderEnabled(false);
                      } else {
                        view.setFooterEnabled(false);
                      }
                    }
                    @Override
                    public void onError(Throwable e) {
                      e.printStackTrace();
                      view.showError(true);
                      if (pageIndex == 0) {
                        view.setHeaderEnabled(false);
                      } else {
                        view.setFooterEnabled(false);
                      }
                    }

                    @Override
                    public void onNext(SearchBangItem searchBangItem) {
                        handleResult(searchBangItem);
                    }
                  });
      }
    }

    /**
     * Handles one response. A non-empty list is highlighted and appended, and on page 0 it
     * replaces the old rows. An empty list shows the empty view on page 0, or adds the bottom item
     * and a toast on later pages. A null response or result shows the empty view.
     */
    private void handleResult(SearchBangItem searchItem){
      if(searchItem != null && searchItem.result != null){
        if(searchItem.result.list != null && searchItem.result.list.size() > 0){
          List<BangSearchItem> items = searchItem.result.getBangData();
          if (adapter != null) {
            // A fresh first page drops any rows left over from an earlier word.
            if (pageIndex == 0) {
              adapter.clearItems();
            }
            // highlight the search word in the bang names
            for(BangSearchItem item: items){
              Bang bang = item.getSearchBangData();
              // The match is case-sensitive, and every occurrence is wrapped. For example, the
              // word cat in "cat club" becomes the font-tagged "cat" followed by " club", drawn
              // red by Html.fromHtml.
              if(bang.name.contains(SearchActivity.searchWord)){
                String keyword = "<html><body><font color=\"#ff0000\">" +
                                 SearchActivity.searchWord + "</font></body></html>" ;
                bang.name = bang.name.replace(SearchActivity.searchWord,keyword);
              }
            }
          }
          loadItems(items);
          // A page shorter than pageSize11 is the last one. For example, 7 results on page 1 are
          // followed by the bottom item.
          if(items.size() < pageSize11){
            addFooter();
          }
        }else{
          if(pageIndex == 0){
            view.showError(true);
          }else{
            addFooter();
            ((BaseActivity)host.getActivity()).showToast("数据加载完毕",Toast.LENGTH_LONG);
          }
        }
      }else{
        view.showError(true);
      }
    }
    // searchType 1 marks the bottom item of the list
    private void addFooter(){
      if(adapter == null){
        return;
      }
      // Checks the last row so that repeated end-of-list responses do not stack several bottom
      // markers.
      BangSearchItem lastItem = (BangSearchItem) adapter.getItem(adapter.getItemCount()-1);
      Bang bang = lastItem.getSearchBangData();

      if(bang.searchType != 1){
        // A BangSearchData with searchType 1 makes getItemViewType return 1, so createItemHolder
        // inflates the bottom layout for it.
        BangSearchData bangSearchData = new BangSearchData();
        bangSearchData.bangData.searchType = 1;
        adapter.addItem(bangSearchData);
      }
    }
    private String getKeyword(){
      // Read from the current user on every call, so a changed subcity applies to the next page
      // requested.
      return BangApplication.getInstance().getCurrentUser().subcity;
    }
    @Override
    public void setKeyword(String keyword) {
      this.keyword = keyword;
    }
  }

  /**
   * Maps each item's searchType to a view type. 0 inflates the bang row, and any other value
   * inflates the shared bottom layout.
   */
  public static class BangListAdapter extends
    RecyclerAdapterBase<BangSearchItem,BangSearchConfig> {

    /**
     * This field is static and mutable, so changing it affects every BangListAdapter that creates
     * holders afterwards.
     */
    public static int itemLayout = R.layout.fragment_mybang_bang_list_item;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemHolder(parent, viewType);
    }

    public BangListAdapter(Context context, List<BangSearchItem> items,
                           BangSearchConfig environment) {
      super(context, items, environment);
    }

    @Override
    public int getItemViewType(int position) {
      BangSearchItem bangSearchItem = (BangSearchItem) getItem(position);
      return bangSearchItem.getSearchBangData().searchType;
    }

    public  ItemHolder createItemHolder(ViewGroup parent, int viewType) {
      return viewType==0? new BangViewHolder(inflater.inflate(itemLayout, parent, false), environment)
        : new BottomViewHolder(inflater.inflate(R.layout.text_search_bottom, parent, false),environment);
    }
  }
  /**
   * Creates its presenter in the constructor and the empty-view helper in initTitleBar; showError
   * depends on that helper.
   */
  public static class BangViewImpl
    extends BasePTRRecyclerMVPView<BangSearchPresenter> implements BangView{

    private EmptyViewComponent.EmptyViewImpl emptyHelper;

    public BangViewImpl(@Nullable ViewHost host, View contentView) {
      super(host, contentView);

      presenter = new BangSearchPresenterImpl(host, this);
      initTitleBar();
    }
    @Override
    public void onPayClick() {
      super.onPayClick();
    }

    @Override
    public void initTitleBar() {
      super.initTitleBar();

      emptyHelper = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
    }

    @Override
    public void setupRecyclerView() {
      super.setupRecyclerView();
      recyclerView.addItemDecoration(
        new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(host.getActivity())
          .color(host.getActivity().getResources().getColor(R.color.divider))
          .sizeResId(R.dimen.divider)
          .build());
    }

    @Override
    public void showError(boolean show) {
      // When shown, it sets the no-bang picture and text and clears any click listener. When
      // hidden, only the visibility changes.
      if (show) {
        emptyHelper.setEmptyContent(R.drawable.bang_bg_empty,R.string.bang_has_no);
        emptyHelper.setClickListener((View.OnClickListener) null);
      }
      emptyHelper.getEmptyView().setVisible(show);
    }
  }
}
