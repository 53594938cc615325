/*
 * Builds the "my courses" screen as a pull-to-refresh recycler list. The view creates its
 * presenter, and the presenter pages through the course interactor on an IO thread, receiving
 * results on the main thread. The adapter then inflates one holder per row, showing cover image,
 * title, teacher, join count and price. The presenter's pageIndex is the shared state: loadData
 * derives the request offset from it, and the result and completion handlers branch on it to
 * decide whether to clear the list, which indicator to stop, and whether an empty page means an
 * error or the end of data. Row taps go from the holder through environment.callbacks.onItemClick4
 * with the adapter position.
 */
package com.zentania.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.base.legacy.ImageOptionsHolder;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.MyCourseListResult;
import com.zentania.android.pojo.SCourseInfo;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;


public class MyCourseListComponent {
  public interface CourseListViewContract extends RecyclerListMvpView<CourseListPresenterContract> {
    @Override public void showError(boolean empty);
  }

  public interface CourseListPresenterContract
      extends RecyclerPresenterContract<CourseListViewContract, CourseListItem> {
  }

  /**
   * Row model the holders bind; each row is backed by one SCourseInfo.
   */
  public interface CourseListItem extends StyledItem {
    SCourseInfo getCourseInfo();
  }

  public static class CourseListView extends BasePTRRecyclerMVPView<CourseListPresenterContract> implements
      CourseListViewContract {
    private AppTitle appTitle;
    private EmptyViewComponent.EmptyViewImpl emptyView;

    /**
     * The presenter is assigned right after super, and then initTitleBar builds the empty view
     * that showError relies on, so showError cannot work before the constructor finishes.
     */
    public CourseListView(@Nullable ViewHost host, View rootView) {
      super(host, rootView);
      presenter = new CourseListPresenter(host, this);
      initTitleBar();
    }

    /**
     * Sets a fixed title with icon id 0. Tapping the title finishes the host activity, which
     * closes the screen.
     */
    @Override public void onPayClick() {
      super.onPayClick();
      appTitle = (AppTitle) findViewInDecor(R.id.appTitle);
      appTitle.setTitleTextAndIcon("我的课程", 0);
      appTitle.setTitleClickListener(new AppTitle.OnTitleClickListener() {
        @Override public void onTitleClick(View v) {
          host.getActivity().finish();
        }
      });
    }

    @Override public void initTitleBar() {
      super.initTitleBar();
      // The empty view is built lazily from a ViewStub found in the window decor, not in rootView.
      emptyView = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
    }

    /**
     * Left empty on purpose: all view setup happens in the title-bar, recycler and empty-view
     * hooks.
     */
    @Override public void initView() {
    }

    @Override public void setupRecyclerView() {
      super.setupRecyclerView();
      // Rows are separated by a horizontal divider whose colour and thickness come from the
      // divider colour and dimension resources.
      recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(host.getActivity()).
          color(host.getActivity().getResources().getColor(R.color.divider)).
          sizeResId(R.dimen.divider).build());
      mRefreshLayout.setCustomHeaderView(null, true);
    }

    /**
     * true reveals the empty view and false hides it; the list itself is not touched.
     */
    @Override public void showError(boolean empty) {
      emptyView.getEmptyView().setVisible(empty);
    }
  }

  public static class CourseListPresenter
      extends BaseRecyclerPresenter<CourseListViewContract, CourseListAdapter, ImageOptionsHolder, CourseListItem>
      implements CourseListPresenterContract {


    /**
     * offset is recomputed from pageIndex on every load; limit is the page size sent to the
     * server.
     */
    private int offset = 0;
    private int limit = 20;
    private CourseInteractor.CourseInteractorImpl interactor;

    public CourseListPresenter(ViewHost host, CourseListViewContract contract) {
      super(host, contract);
    }

    @Override protected void onInit() {
      super.onInit();
      interactor = new CourseInteractor.CourseInteractorImpl();
    }

    @Override public void onItemClick4(int position) {
      // Rows whose lookup returns null are ignored, so a stale position does not open anything.
      CourseListItem item = (CourseListItem) adapter.getItem(position);
      if (item != null) {
        SCourseInfo info = item.getCourseInfo();
        CourseDetailRouter.openCourseDetail(host.getActivity(), info.courseId);
      }
    }

    /**
     * The image-options holder is attached to the host activity and handed to the adapter as its
     * environment; the adapter starts with no items until the first result arrives.
     */
    @Override public void initViews() {
      BaseActivity activity = (BaseActivity) this.host.getActivity();
      environment = new ImageOptionsHolder();
      environment.attach(activity);
      adapter = new CourseListAdapter(activity, null, environment);
    }

    /**
     * super advances pageIndex first, so the load below requests the next slice.
     */
    @Override public void increasePage() {
      super.increasePage();
      loadData(true);
    }

    @Override public void onRefresh() {
      super.onRefresh();
    }

    /**
     * Always reports a full page, whatever the number of items actually returned.
     */
    @Override public boolean isPageFull() {
      return true;
    }

    @Override public void loadData(boolean loading) {
      super.loadData(loading);
      // For example, pageIndex 2 with limit 20 gives offset 40, so rows 40 to 59 are requested.
      offset = limit * pageIndex;
      interactor.getMyCourses(limit, offset)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber() {
            // The subscriber is raw, so each emission is cast to MyCourseListResult here.
            @Override public void onNext(Object o) {
              MyCourseListResult result = (MyCourseListResult) o;
              handleResult(result);
            }

            @Override public void onCompleted() {
              // Page 0 is driven by the pull-to-refresh header and later pages by the load-more
              // footer, so only the matching indicator is stopped.
              if(pageIndex == 0) {
                view.setHeaderEnabled(false);
              } else {
                view.setFooterEnabled(false);
              }
            }

            @Override public void onError(Throwable e) {
              e.printStackTrace();
              // A failed later page is not counted, so the next load asks for it again.
              if(pageIndex == 0) {
                // A failed first page stops the header and shows the empty view instead of a blank
                // list.
                view.setHeaderEnabled(false);
                view.showError(true);
              } else {
                view.setFooterEnabled(false);
                pageIndex--;
              }
            }
          });
    }

    /**
     * A null result or null objects list counts as an error. A non-empty page is appended, with
     * page 0 first clearing the old rows. An empty page 0 shows the empty view, while an empty
     * later page only shows a "data loading finished" toast.
     */
    private void handleResult(MyCourseListResult result) {
      if(result == null || result.objects == null) {
        view.showError(true);
      } else {
        if(result.objects.size() > 0) {
          List<CourseListItem> list = result.getRecyclerViewData();
          if(adapter != null) {
            // Clearing only on page 0 makes a refresh replace the list while later pages append to
            // it.
            if(pageIndex == 0) {
              adapter.clearItems();
            }
          }
          loadItems(list);
        } else {
          if(pageIndex == 0) {
            view.showError(true);
          } else {
            ((BaseActivity)host.getActivity()).showToast("数据加载完毕",1);
          }
        }
      }
    }
  }

  public static class CourseListAdapter extends RecyclerAdapterBase {
    /**
     * Static and shared by every adapter instance; each row inflates this layout.
     */
    public static int layoutId = R.layout.layout_item_mycourse;

    public CourseListAdapter(Context context, List<CourseListItem> items,
        ImageOptionsHolder imageOptionsHolder) {
      super(context, items, imageOptionsHolder);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
      // inflate is called with attachToRoot false, because RecyclerView attaches item views
      // itself.
      return new MyCourseListHolder(inflater.inflate(layoutId, parent, false),
          (ImageOptionsHolder) environment);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }
  }

  public static class MyCourseListHolder
      extends ItemHolder<CourseListItem, ImageOptionsHolder> {

    @BindView(R.id.course_free) public TextView free;
    @BindView(R.id.course_icon) public ImageView icon;
    @BindView(R.id.course_join_count) public TextView numbers;
    @BindView(R.id.course_price) public TextView price;
    @BindView(R.id.course_teacher) public TextView teacherName;
    @BindView(R.id.course_name) public TextView title;

    /**
     * Rebuilt on every bind, because holders are recycled across rows.
     */
    private String priceText;

    public MyCourseListHolder(View itemView, ImageOptionsHolder environment) {
      super(itemView, environment);
      // ButterKnife must fill the @BindView fields before bindItem can run.
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Clicks are dropped when no environment was supplied; otherwise the current adapter
          // position is forwarded.
          if(MyCourseListHolder.this.environment != null) {
            MyCourseListHolder.this.environment.callbacks.onItemClick4(getAdapterPosition());
          }
        }
      });
    }

    @Override public void bindItem(CourseListItem item) {
      SCourseInfo info = item.getCourseInfo();
      loadImage(info);
      title.setText(info.title);
      teacherName.setText(info.setTeacherName());
      numbers.setText(info.setJoinNumber());
      // Only a positive price is shown. Mode "third" gives "￥" plus the formatted amount, and mode
      // "gold" gives the raw number plus "元宝" (price 5 becomes "5元宝"). Any other mode leaves
      // priceText null, so the visible price view shows no text.
      if(info.price > 0) {
        priceText = null;
        if(info.paymentMode.equals("third")) {
          priceText = (TextUtils.concat("￥",
              MoneyFormatter.formatPrice(
                  info.price))).
              toString();
        } else if(info.paymentMode.equals("gold")) {
          priceText =
              TextUtils.concat(String.valueOf(info.price), "元宝").toString();
        }
        price.setVisibility(View.VISIBLE);
        price.setText(priceText);
      } else {
        // A free course (price 0 or less) hides the price view.
        price.setVisibility(View.GONE);
      }
    }

    /**
     * The image loads asynchronously with the shared default options, and the scale type is chosen
     * once loading ends.
     */
    private void loadImage(final SCourseInfo info) {
      ImageLoader.getInstance().
          displayImage(info.image, icon, CommonUiUtil.defaultImageOptions(),
              new ImageLoadingListener() {
                @Override public void onLoadingStarted(String imageUri, View view) {
                }

                @Override public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                  // On failure the placeholder is centred rather than cropped.
                  icon.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                  // An empty image URL still completes with the placeholder, which is centred. A
                  // real image is center-cropped to fill the icon.
                  if(TextUtils.isEmpty(info.image)) {
                    icon.setScaleType(ImageView.ScaleType.CENTER);
                  } else {
                    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                  }
                }

                @Override public void onLoadingCancelled(String imageUri, View view) {
                }
              });
    }
  }
}
