/*
 * Builds the course search tab from a presenter, an adapter, holders and a screen view, using the
 * same MVP recycler pattern as the bang tab. CourseViewImpl creates CoursePresenterImpl, whose
 * initViews builds a CourseSearchConfig and a CourseListAdapter. increasePage calls
 * setHasOptionsMenu, which sets offset to pageIndex times 20 and has loadCourses fetch school
 * courses for the shared SearchActivity.searchWord. handleResult highlights matching titles,
 * appends the rows and adds a bottom marker item with searchType 1 once results run short.
 * onItemClick4 stores the clicked position, which markSignedIn later reads to flag that course.
 */
package com.zentania.android.ui.search.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.util.CommonUiUtil;
import com.github.mzule.activityrouter.router.Routers;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.component.EmptyViewComponent;
import com.zentania.android.home.pojo.CourseSearchResult;
import com.zentania.android.interactor.SearchInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SCourseSearch;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.ui.search.course.VHCourseSearch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

import java.util.List;

import rx.Subscriber;

public class CourseSearchViews implements ParamKeys {

  /**
   * Row data. The SCourseSearch returned here carries both the fields shown and the searchType
   * that picks the layout.
   */
  public interface CourseSearchItem extends StyledItem {
    SCourseSearch getCourseSearchDataData();
  }

  public static class CourseSearchConfig extends DefaultRecyclerEnvironment {
    public DisplayImageOptions imageOptions;
    public int spacing;

    @Override
    public void attach(Context context) {
      super.attach(context);

      // The context passed to attach must be a BaseActivity for this cast to succeed.
      imageOptions = CommonUiUtil.videoImageOptions((BaseActivity) context);
    }
  }

  /**
   * Holder for the bottom marker row, whose searchType is not 0; normal course rows use
   * VHCourseSearch.
   */
  public static class CourseViewHolder extends ItemHolder<CourseSearchItem, CourseSearchConfig> {

    public TextView titleView;

    public CourseViewHolder(View itemView, CourseSearchConfig environment) {
      super(itemView, environment);
    }
  }

  public interface CourseView extends RecyclerListMvpView<CourseSearchPresenter>{
    @Override
    void showError(boolean error);
  }

  public interface CourseSearchPresenter extends RecyclerPresenterContract<CourseView, CourseSearchItem>{
    void setKeyword(String keyword);
    void markSignedIn(int index);
    void refresh();
  }

  public static class CoursePresenterImpl extends
    BaseRecyclerPresenter<CourseView, CourseListAdapter, CourseSearchConfig, CourseSearchItem>
    implements CourseSearchPresenter {
    private String keyword = "";
    /**
     * Adapter position of the last course opened through onItemClick4; markSignedIn reads it.
     */
    private int position;

    protected SearchInteractor.SearchApiImpl interactor;
    /**
     * offset is pageIndex times this value, so page 3 starts at 60. The same value is the
     * threshold for a short last page.
     */
    protected int pageSize12 = 20;
    protected int offset;

    public CoursePresenterImpl(ViewHost host, CourseView view) {
      super(host, view);
    }

    @Override
    protected void onInit() {
      super.onInit();
      interactor = new SearchInteractor.SearchApiImpl();
    }

    @Override
    public void initViews() {
      BaseActivity activity = (BaseActivity) host.getActivity();

      environment = new CourseSearchConfig();
      environment.attach(activity);

      adapter = new CourseListAdapter(activity,null,environment);
    }

    /**
     * Stores the position and opens the course detail route built from the course's cid. Items
     * without courseSearchV2 are ignored.
     */
    @Override public void onItemClick4(int pos) {
      if(adapter.getItem(pos)!=null){
        SCourseSearch data = ((CourseSearchItem) adapter.getItem(pos)).getCourseSearchDataData();
        if(data!=null && data.courseSearchV2 != null) {
          position = pos;
          Routers.open(host.getActivity(),"jzb://course_detail/"+data.courseSearchV2.cid);
        }
      }
    }

    @Override
    public void increasePage() {
      super.increasePage();
      // Advances the page in the base class, then loads it through setHasOptionsMenu(true).
      setHasOptionsMenu(true);
    }

    @Override
    public boolean isPageFull() {
      return true;
    }

    @Override
    public void setHasOptionsMenu(boolean menuVisible) {
      super.setHasOptionsMenu(menuVisible);

      if(TextUtils.isEmpty(SearchActivity.searchWord)){
        view.setHeaderEnabled(false);
      }else{
        offset = pageIndex * pageSize12;
        view.showError(false);
        loadCourses();
      }
    }

    /**
     * Reads offset and pageSize12 as setHasOptionsMenu left them; subclasses can override this
     * method to load from elsewhere.
     */
    protected void loadCourses(){
      // The query runs on the io scheduler and results arrive on the main thread.
      interactor.searchSchoolCourses(SearchActivity.searchWord,offset,pageSize12)
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CourseSearchResult>() {
          @Override
          public void onCompleted() {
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
            // Reuses onCompleted, so after an error the header is disabled for page 0 and the
            // footer for later pages.
            onCompleted();
          }

          @Override
          public void onNext(CourseSearchResult courseSearchResult) {
            handleResult(courseSearchResult);
          }
        });
    }

    /**
     * A non-empty list is highlighted and appended, replacing the old rows on page 0. An empty
     * list shows the empty view on page 0, or adds the bottom item and a toast later. A null
     * result or list shows the empty view.
     */
    protected void handleResult(CourseSearchResult courseSearchResult){
      if(courseSearchResult != null && courseSearchResult.courseList != null){
          if(courseSearchResult.courseList.size() > 0){
            List<CourseSearchItem> courseSearchs = courseSearchResult.getCourseData();
            if(adapter != null){
              if (pageIndex == 0) {
                adapter.clearItems();
              }
              // highlight the search word in the course titles
              for(CourseSearchItem courseSearchItem: courseSearchs){
                SCourseSearch scourseSearch = courseSearchItem.getCourseSearchDataData();
                // The match is case-sensitive, and every occurrence of the word in the title is
                // wrapped in the red font tag.
                if(scourseSearch.title.contains(SearchActivity.searchWord)){
                  String keyword = "<html><body><font color=\"#ff0000\">" +
                    SearchActivity.searchWord + "</font></body></html>";
                  scourseSearch.title = scourseSearch.title.replace(SearchActivity.searchWord, keyword);
                }
              }
            }
            loadItems(courseSearchs);
            // A page shorter than pageSize12 is the last one. For example, 12 courses on page 2
            // are followed by the bottom item.
            if(courseSearchs.size() < pageSize12){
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
      } else {
        view.showError(true);
      }
    }

    // searchType 1 marks the bottom item of the list
    protected void addFooter(){
      // Checks the last row so that the bottom marker is added only once, even if several short or
      // empty pages arrive.
      CourseSearchItem searchCourseV2 = (CourseSearchItem)
        adapter.getItem(adapter.getItemCount()-1);
      SCourseSearch courseSearchData = searchCourseV2.getCourseSearchDataData();
      if(courseSearchData.searchType != 1){
        // A bare SCourseSearch with searchType 1 makes the adapter inflate the bottom layout for
        // this row.
        SCourseSearch searchCourse = new SCourseSearch();
        searchCourse.searchType = 1;
        adapter.addItem(searchCourse);
      }
    }

    @Override
    public void setKeyword(String keyword) {
      this.keyword = keyword;
    }

    @Override
    public void refresh() {
      // Empties the list, then loads page 0 of the current word.
      adapter.clearItems();
      adapter.notifyDataSetChanged();
      super.refresh();
    }

    @Override
    public void markSignedIn(int pos) {
      SCourseSearch sCourseV2Search = ((CourseSearchItem)adapter.
        getItem(position)).getCourseSearchDataData();
      sCourseV2Search.isSignin = true;
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * A searchType of 0 inflates the course row as a VHCourseSearch, and any other value inflates
   * the bottom layout.
   */
  public static class CourseListAdapter extends RecyclerAdapterBase<CourseSearchItem,CourseSearchConfig>{

    public static int itemLayout = R.layout.item_search_course_v2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemHolder(parent, viewType);
    }

    public CourseListAdapter(Context context, List<CourseSearchItem> items, CourseSearchConfig environment) {
      super(context, items, environment);
    }

    @Override
    public int getItemViewType(int position) {
      CourseSearchItem courseSearchItem = (CourseSearchItem) getItem(position);
      return courseSearchItem.getCourseSearchDataData().searchType;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
      return viewType==0?new VHCourseSearch(inflater.inflate(itemLayout, parent, false), environment)
        : new CourseViewHolder(inflater.inflate(R.layout.text_search_bottom, parent, false),environment);
    }
  }

  /**
   * The constructor creates the presenter in initView and the empty-view helper in initTitleBar,
   * in that order.
   */
  public static class CourseViewImpl extends BasePTRRecyclerMVPView<CourseSearchPresenter>
    implements CourseView{

    private EmptyViewComponent.EmptyViewImpl emptyHelper;

    public CourseViewImpl(@Nullable ViewHost host, View rootView) {
      super(host, rootView);
      initView();
      initTitleBar();
    }

    @Override
    public void initView() {
      presenter = new CoursePresenterImpl(host, this);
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
          .sizeResId(R.dimen.divider).build());
    }

    @Override
    public void showError(boolean show) {
      // When shown, it sets the no-course picture and text and clears any click listener. When
      // hidden, only the visibility changes.
      if (show) {
        emptyHelper.setEmptyContent(R.drawable.bang_bg_empty,R.string.course_has_no);
        emptyHelper.setClickListener((View.OnClickListener) null);
      }

      emptyHelper.getEmptyView().setVisible(show);
    }
  }
}
