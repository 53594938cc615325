/*
 * Implements an auto-sliding picture carousel as a view and presenter pair. LoopPictureView owns
 * the flow view, the circle indicator and the caption text, and LoopPicturePresenter fetches
 * results through LoopPictureInteractor and decides what the view shows. Results reach onSuccess
 * either from the interactor callback or through loadResult and onDataLoaded. On first use
 * onSuccess inflates the views; it hides the widget on null or empty data, and otherwise binds the
 * item list and attaches the adapter. The caption's tag holds the current item, and clicks and
 * school cover photos read it back through getCurrentItem.
 */
package com.weltario.bang.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.FlowImageAdapter;
import com.weltario.bang.interactor.LoopPictureInteractor;
import com.weltario.bang.model.LoopPictureResult;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.school.model.SchoolAlbumResult.SchoolAlbumPhoto;
import com.weltario.bang.school.model.SchoolDetailResult.SchoolDetailItem;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DensityUtil;
import com.evnera.develop.log.Logger;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LoopPictureWidget
{
    /**
     * Receives false on a null result, an empty list, an exception while binding or an interactor
     * failure, and true just before the carousel is shown.
     */
    public static interface OnLoadStateListener
    {
        void onLoadFinished(boolean isSucceed);
    }

    public static interface OnItemClickListener
    {
        public void onItemClick(View item, ViewFlowItem viewFlowItem);
    }

    public static interface LoopPictureMvpView extends LegacyViewContract<LoopPicturePresenterApi>
    {
        @Override
        void onInitialize();

        void bindItems(List<ViewFlowItem> items);

        void bindAdapter();

        void setIndicatorVisibility(int visibility);

        ViewFlowItem getCurrentItem();

        void loadResult(LoopPictureResult pictureResult, SchoolDetailItem detailItem);

        /**
         * 只有学校的轮播图特殊
         */
        void setCoverPhotos(ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> photos);
    }

    public static interface LoopPicturePresenterApi extends LegacyPresenterView<LoopPictureMvpView>
    {
        /**
         * 是否刷新
         */
        void setRefreshList(boolean refresh);

        void onPictureClicked(View view);

        void onPictureSelected(View item, int position);

        void setLoadListener(OnLoadStateListener listener);

        void setItemListener(OnItemClickListener listener);

        void requestLoopPictures(boolean isSchool, String academyId);

        /**
         * 只有学校的轮播图特殊
         */
        void onDataLoaded(LoopPictureResult pictureResult, SchoolDetailItem detailItem);

        /**
         * 只有学校的轮播图特殊
         */
        void showCoverPhotos();
    }

    public static class LoopPictureView extends LegacyFragmentView<LoopPicturePresenterApi> implements View.OnClickListener, LoopPictureMvpView
    {
        /**
         * A 640x180 reference size passed to DensityUtil.getScreenScaledSize; the scaled width and
         * height size both the flow view and the adapter's images.
         */
        private static final int PICTURE_WIDTH = 640;
        private static final int PICTURE_HEIGHT = 180;

        private MyViewFlow viewFlow;
        private CircleFlowIndicator indicator;
        private TextView descText;

        private FlowImageAdapter adapter;

        public LoopPictureView(BaseActivity activity, ViewStub viewStub)
        {
            super(activity, viewStub);
            // The view builds its own presenter, so each side holds the other; the views are not
            // looked up until the presenter calls initViews on its first result.
            presenter = new LoopPicturePresenter(activity, this);
        }

        @Override
        public void setVisible(boolean visible)
        {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void initViews()
        {
            // When a stub is given, its inflated layout becomes contentView; without one, the
            // lookups below rely on contentView already holding the layout.
            if (viewStub != null)
            {
                contentView = viewStub.inflate();
            }
            viewFlow = (MyViewFlow) contentView.findViewById(R.id.myViewFlow);
            indicator = (CircleFlowIndicator) contentView.findViewById(R.id.myCircleFlowIndicator);
            descText = (TextView) contentView.findViewById(R.id.myLoopPictureDesc);
            descText.setOnClickListener(this);
            int width = DensityUtil.getScreenScaledSize(PICTURE_WIDTH, PICTURE_HEIGHT, activity).width;
            int height = DensityUtil.getScreenScaledSize(PICTURE_WIDTH, PICTURE_HEIGHT, activity).height;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            adapter = new FlowImageAdapter(activity, width, height, R.drawable.bang_icon_viewflow_big);
            viewFlow.setLayoutParams(layoutParams);
        }

        @Override
        public void bindItems(List<ViewFlowItem> items)
        {
            adapter.setItems(items);
            // The caption and its tag start on the first item, so getCurrentItem has a value
            // before any page switch; the presenter calls this only with a non-empty list.
            descText.setText(items.get(0).title);
            descText.setTag(items.get(0));
            viewFlow.setOnScrollListener(indicator);
            // Pages advance every 7000 ms, but only when there is more than one item; a single
            // picture hides the indicator and stays still.
            viewFlow.setAutoSlideDelay(7000L);
            if (items != null && items.size() > 1)
            {
                indicator.setVisibility(View.VISIBLE);
                viewFlow.startAutoSlide();
            }
            else
            {
                indicator.setVisibility(View.GONE);
                viewFlow.stopAutoSlide();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void bindAdapter()
        {
            // Called after every successful load, including when refreshList is false and
            // bindItems was skipped, so the adapter is reattached with whatever items it already
            // holds.
            viewFlow.setAdapter(adapter);
        }

        @Override
        public void onInitialize()
        {
            // This replaces the click listener set in initViews; both forward the click to
            // presenter.onPictureClicked.
            descText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.onPictureClicked(v);
                }
            });
            viewFlow.setOnTouchListener(new TouchListener());
            viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener()
            {
                @Override
                public void onViewSwitched(View v, final int position)
                {
                    // Ignores switches reported when the adapter is empty or when the position
                    // lies outside its item range, leaving the caption unchanged.
                    if (adapter == null || adapter.getCount() <= 0)
                    {
                        return;
                    }
                    if (position >= adapter.getCount())
                    {
                        return;
                    }
                    ViewFlowItem item = (ViewFlowItem) adapter.getItem(position);
                    if (item != null)
                    {
                        descText.setText(item.title);
                        // The tag is moved along with the caption, so getCurrentItem and the click
                        // handling follow the page that is showing.
                        descText.setTag(item);
                        presenter.onPictureSelected(v, position);
                    }
                }
            });
        }

        @Override
        public ViewFlowItem getCurrentItem()
        {
            return (ViewFlowItem) descText.getTag();
        }

        @Override
        public void onClick(View v)
        {
            presenter.onPictureClicked(v);
        }

        /**
         * Decides whether the parent may intercept the gesture by comparing total horizontal and
         * total vertical travel since ACTION_DOWN.
         */
        private class TouchListener implements View.OnTouchListener
        {
            private float totalDx;
            private float totalDy;
            private float lastX;
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        totalDx = 0;
                        totalDy = 0;
                        lastX = event.getX();
                        lastY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float eventX = event.getX();
                        float eventY = event.getY();
                        float deltaX = eventX - lastX;
                        float deltaY = eventY - lastY;

                        // Absolute deltas are summed, so back-and-forth motion adds up: moves of
                        // (+10, +3) then (-4, +5) give totals of 14 and 8, and the carousel keeps
                        // the gesture.
                        totalDx += Math.abs(deltaX);
                        totalDy += Math.abs(deltaY);
                        lastX = eventX;
                        lastY = eventY;
                        // Mostly vertical travel lets the parent take over the gesture; equal
                        // totals, including zero, keep it with the carousel.
                        if (totalDx < totalDy)
                        {
                            viewFlow.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        else
                        {
                            viewFlow.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (totalDx == totalDy && totalDx == 0)
                        {

                        }
                        break;
                }
                // Returning false leaves the events to the flow view's own handling, so swiping
                // and clicks still work.
                return false;
            }
        }

        @Override
        public void setIndicatorVisibility(int visibility)
        {
            indicator.setVisibility(visibility);
        }

        @Override
        public void loadResult(LoopPictureResult pictureResult, SchoolDetailItem detailItem)
        {
            // Data that was fetched elsewhere goes through the same presenter path as a network
            // result.
            presenter.onDataLoaded(pictureResult, detailItem);
        }

        @Override
        public void setCoverPhotos(ArrayList<SchoolAlbumPhoto> photos)
        {
            adapter.setAlbumPhotos(photos);
        }
    }

    public static class LoopPicturePresenter extends LegacyPresenter<LoopPictureMvpView> implements
            LoopPictureInteractor.LoopPictureCallback, LoopPicturePresenterApi
    {
        private LoopPictureMvpView mvpView;
        private LoopPictureInteractor.LoopPictureRequestImpl interactor;
        private LoopPictureResult pictureResult;
        private OnLoadStateListener loadListener;
        private OnItemClickListener itemListener;
        /**
         * Defaults to true; when false, onSuccess skips bindItems, so the adapter keeps its
         * earlier items and caption.
         */
        private boolean refreshList = true;
        private SchoolDetailItem detailItem;
        private int selectedIndex;

        public LoopPicturePresenter(BaseActivity activity, LoopPictureMvpView view)
        {
            super(activity, view);
            mvpView = view;
            interactor = new LoopPictureInteractor.LoopPictureRequestImpl();
        }

        @Override
        public void onPictureClicked(View view)
        {
            // The item is null if nothing has been bound yet; no action is opened, but the item
            // listener is still called with null.
            ViewFlowItem item = mvpView.getCurrentItem();
            if (item != null)
            {
                BangActions.openViewFlowItem(item, activity);
            }
            if (itemListener != null)
            {
                itemListener.onItemClick(view, item);
            }
        }

        @Override
        public void onPictureSelected(View view, int position)
        {
            selectedIndex = position;
        }
        
        @Override
        public void requestLoopPictures(boolean isSchool, String academyId)
        {
            interactor.loadLoopPictures(academyId, isSchool, activity, this);
        }

        @Override
        public void setLoadListener(OnLoadStateListener listener)
        {
            loadListener = listener;
        }

        @Override
        public void setItemListener(OnItemClickListener listener)
        {
            itemListener = listener;
        }

        @Override
        public void onDataLoaded(LoopPictureResult pictureResult, SchoolDetailItem detailItem)
        {
            // The fixed 200 is not read by onSuccess. detailItem is stored afterwards because
            // onSuccess clears it.
            onSuccess(200, pictureResult);
            this.detailItem = detailItem;
        }

        @Override
        public void onSuccess(int statusCode, LoopPictureResult pictureResult)
        {
            try
            {
                // Views are inflated lazily on the first result, and the flag makes sure initViews
                // runs only once per presenter.
                if (!viewAttached)
                {
                    mvpView.initViews();
                    viewAttached = true;
                }
                // This clears any detailItem left from an earlier load; onDataLoaded stores its
                // item after this call returns.
                detailItem = null;
                // A null result or a null list hides the widget and shows a toast; an empty list
                // below hides it without a toast.
                if (pictureResult == null || pictureResult.objects == null)
                {
                    if (loadListener != null)
                    {
                        loadListener.onLoadFinished(false);
                    }
                    mvpView.setVisible(false);
                    Toast.makeText(activity, R.string.info_rest_findad_fail_2, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.pictureResult = pictureResult;
                if (pictureResult.objects == null || pictureResult.objects.size() <= 0)
                {
                    mvpView.setVisible(false);
                    if (loadListener != null)
                    {
                        loadListener.onLoadFinished(false);
                    }
                    return;
                }
                // The listener hears true before binding; if bindItems then throws, the catch
                // block reports false as well.
                if (loadListener != null)
                {
                    loadListener.onLoadFinished(true);
                }
                mvpView.setVisible(true);
                if (refreshList)
                {
                    mvpView.bindItems(pictureResult.objects);
                }
                mvpView.bindAdapter();
            }
            catch (Exception ex)
            {
                // Any exception while binding hides the widget, reports failure and shows the same
                // toast as a null result.
                if (loadListener != null)
                {
                    loadListener.onLoadFinished(false);
                }
                mvpView.setVisible(false);
                ex.printStackTrace();
                Toast.makeText(activity, R.string.info_rest_findad_fail_2, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Throwable throwable, String message)
        {
            // Unlike the failure paths in onSuccess, this one does not hide the widget, so any
            // earlier pictures stay visible.
            Logger.warn(message);
            if (loadListener != null)
            {
                loadListener.onLoadFinished(false);
            }
            Toast.makeText(activity, R.string.info_rest_findad_fail_2, Toast.LENGTH_SHORT).show();
        }

        /**
         * 是否刷新
         */
        @Override
        public void setRefreshList(boolean refresh)
        {
            refreshList = refresh;
        }

        /**
         * 学校轮播图
         */
        @Override
        public void showCoverPhotos()
        {
            // Requires a current item and, for SCHOOL_COVER, a detailItem stored by onDataLoaded.
            // Each call builds a fresh list with one photo per cover URL, all sharing coverDescr
            // as their message; three URLs give three photos.
            int uriType = mvpView.getCurrentItem().uri_type;
            if (uriType == ViewFlowItem.SCHOOL_COVER)
            {
                ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> photos = null;
                if (photos == null)
                {
                    photos = new ArrayList<SchoolAlbumResult.SchoolAlbumPhoto>();
                    {
                        for (int index = 0; index < detailItem.coverUrls.size(); index++)
                        {
                            SchoolAlbumPhoto item = new SchoolAlbumPhoto();
                            item.photoUrlorId = detailItem.coverUrls.get(index);
                            item.message = detailItem.coverDescr;
                            photos.add(item);
                        }
                    }
                }
                mvpView.setCoverPhotos(photos);
            }
        }
    }
}
