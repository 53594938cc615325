/*
 * Shows a paged, pull-to-refresh list of course audio items and opens the reading screen for a
 * tapped item. CourseAudioView builds CourseAudioPresenter and an empty view. The presenter's
 * setHasOptionsMenu requests the page at pageIndex times 20 on an IO thread. It feeds the results
 * on the main thread into the adapter, whose CourseAudioListHolder rows show title, cover, view
 * count and reply count. Row taps travel through the shared ImageOptionsHolder callbacks back to
 * the presenter's onItemClick4. The pageIndex shared between request, completion and error decides
 * whether the header or the footer indicator is turned off.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.base.legacy.ImageOptionsHolder;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.classroom.ClassAudioReadingActivity;
import com.zentania.android.interactor.CourseAudioListInteractor;
import com.zentania.android.model.CourseAudioItem;
import com.zentania.android.model.CourseAudioResult;
import com.zentania.android.mvp.ViewHost;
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
import rx.Subscription;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;


public class CourseAudioListComponent {
    public static class CourseAudioAdapter extends RecyclerAdapterBase {
        public static int LAYOUT = R.layout.layout_item_course_audio;

        public CourseAudioAdapter(Context context, List<CourseAudioEntry> items, ImageOptionsHolder environment) {
            super(context, items, environment);
        }


        /**
         * Every row uses the same layout. The holder receives the adapter's environment cast to
         * ImageOptionsHolder, so the adapter must be built with one, as initViews does.
         */
        public ItemHolder createItemHolder(ViewGroup group, int viewType) {
            return new CourseAudioListHolder(this.inflater.inflate(LAYOUT, group, false),
                    (ImageOptionsHolder) environment);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return createItemHolder(group, viewType);
        }
    }

    /**
     * Binds one CourseAudioEntry into a row. The environment is the only path from a tap back to
     * the presenter.
     */
    public static class CourseAudioListHolder extends ItemHolder<CourseAudioEntry, ImageOptionsHolder> {
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.views)
        public TextView views;
        @BindView(R.id.reply)
        public TextView reply;

        public CourseAudioListHolder(View itemView, ImageOptionsHolder environment) {
            super(itemView, environment);
            ButterKnife.bind(this, itemView);
            // Sends the row's current adapter position, read at tap time, to the environment
            // callbacks. It does nothing while no environment is attached.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CourseAudioListHolder.this.environment != null) {
                        CourseAudioListHolder.this.environment.callbacks.onItemClick4(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bindItem(CourseAudioEntry courseAudioEntry) {
            CourseAudioItem item = courseAudioEntry.getCourseAudioList();
            loadCover(item);
            title.setText(item.title);
            views.setText(item.views + "");
            reply.setText(item.replies + "");
        }

        /**
         * Changes the scale type through the load. It uses CENTER while loading, CENTER_CROP if
         * loading fails, and on completion CENTER for an empty URL and CENTER_CROP for a real
         * cover. An empty-URL item thus keeps the CENTER set at load start.
         */
        private void loadCover(final CourseAudioItem item) {
            ImageLoader.getInstance().displayImage(item.image, image, CommonUiUtil.classroomImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    image.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (TextUtils.isEmpty(item.image)) {
                        image.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }
    }

    public static class CourseAudioPresenter extends BaseRecyclerPresenter<CourseAudioViewContract,
            CourseAudioAdapter,
            ImageOptionsHolder,
            CourseAudioEntry> implements CourseAudioPresenterContract {
        /**
         * Page offset derived from pageIndex on each request. For example, pageIndex 2 with
         * pageSize5 20 gives offset 40.
         */
        private int offset = 0;
        private int pageSize5 = 20;
        private CourseAudioListInteractor.ApiImpl interactor;
        /**
         * The latest request only, unsubscribed in onDetach so callbacks stop touching the view
         * after detach.
         */
        private Subscription subscription;

        public CourseAudioPresenter(ViewHost host, CourseAudioViewContract view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            super.onInit();
            interactor = new CourseAudioListInteractor.ApiImpl();
        }

        @Override
        public void onItemClick4(int position) {
            CourseAudioEntry item = (CourseAudioEntry) adapter.getItem(position);
            if (item != null) {
                CourseAudioItem audioItem = item.getCourseAudioList();
                ClassAudioReadingActivity.AudioReadingArgs args = new ClassAudioReadingActivity.
                        AudioReadingArgs(host.getActivity(), audioItem.id + "");
                args.start();
            }
        }

        @Override
        public void initViews() {
            BaseActivity activity = (BaseActivity) host.getActivity();
            environment = new ImageOptionsHolder();
            environment.attach(activity);
            adapter = new CourseAudioAdapter(activity, null, environment);
        }

        @Override
        public void increasePage() {
            super.increasePage();
            setHasOptionsMenu(true);
        }

        @Override
        public void onDetach() {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            super.onDetach();
        }

        @Override
        public boolean isPageFull() {
            return true;
        }

        @Override
        public void setHasOptionsMenu(boolean hasMenu) {
            super.setHasOptionsMenu(hasMenu);

            offset = pageIndex * pageSize5;

            subscription = interactor.getCourseAudioList2(offset, pageSize5).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            // Page 0 came from pull-to-refresh, so the header indicator is turned
                            // off. Later pages turn off the footer instead.
                            if (pageIndex == 0) {
                                view.setHeaderEnabled(false);
                            } else {
                                view.setFooterEnabled(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are printed, the indicator in use is turned off and the
                            // error view is shown; a failed later page is not counted.
                            e.printStackTrace();
                            if (pageIndex == 0) {
                                view.setHeaderEnabled(false);
                            } else {
                                view.setFooterEnabled(false);
                                // For example, a failed request at pageIndex 3 drops it back to 2,
                                // so the page offset is recomputed from the last page that loaded.
                                pageIndex--;
                            }
                            view.showError(true);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((CourseAudioResult) o);
                        }

                        public void handleResult(CourseAudioResult result) {
                            CourseAudioPresenter.this.handleResult(result);
                        }
                    });
        }

        /**
         * A null result or null list shows the error view. A non-empty list on page 0 clears the
         * adapter before loading, so refresh replaces rows, while later pages load without
         * clearing. An empty list shows the error view on page 0, and on later pages it only shows
         * an "all data loaded" toast.
         */
        private void handleResult(CourseAudioResult result) {
            if (result == null || result.objects == null) {
                view.showError(true);
            } else {
                if (result.objects.size() > 0) {
                    List<CourseAudioEntry> items = result.getRecyclerViewData();
                    if (adapter != null && pageIndex == 0) {
                        adapter.clearItems();
                    }
                    loadItems(items);
                } else {
                    if (pageIndex == 0) {
                        view.showError(true);
                    } else {
                        ((BaseActivity) host.getActivity()).showToast("数据加载完毕", Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    /**
     * List entry type. It exposes the CourseAudioItem that a row displays and that a tap opens.
     */
    public interface CourseAudioEntry extends StyledItem {
        CourseAudioItem getCourseAudioList();
    }

    public interface CourseAudioPresenterContract extends RecyclerPresenterContract<CourseAudioViewContract,
            CourseAudioEntry> {

    }

    public static class CourseAudioView extends BasePTRRecyclerMVPView<CourseAudioPresenterContract>
            implements CourseAudioViewContract {
        private EmptyViewComponent.EmptyViewImpl emptyView;
        private AppTitle appTitle;

        /**
         * The presenter is created before initTitleBar, and initTitleBar builds the empty view
         * that showError relies on.
         */
        public CourseAudioView(@Nullable ViewHost host, View view) {
            super(host, view);
            presenter = new CourseAudioPresenter(host, this);
            initTitleBar();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
            // Looks up the title bar in the decor, sets the course audio title and makes back
            // finish the activity.
            appTitle = (AppTitle) findViewInDecor(R.id.appTitle);
            appTitle.setTitleTextAndIcon(getActivity().getString(R.string.title_course_audio_list), 0);
            appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
                @Override
                public void onBackClick(View view) {
                    host.getActivity().finish();
                }
            });
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // The empty view is inflated from the stub in the decor. Without it, showError would
            // fail.
            emptyView = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(host.getActivity())
                    .color(host.getActivity().getResources().getColor(R.color.divider))
                    .sizeResId(R.dimen.divider)
                    .build());
            mRefreshLayout.setCustomHeaderView(null, true);
        }

        @Override
        public void showError(boolean error) {
            emptyView.getEmptyView().setVisible(error);
        }
    }

    public interface CourseAudioViewContract extends RecyclerListMvpView<CourseAudioPresenterContract> {
        @Override
        void showError(boolean error);
    }
}
