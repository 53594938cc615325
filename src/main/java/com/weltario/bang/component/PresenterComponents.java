/*
 * View/presenter base types used by the components. ViewPresenter is the view side. Its root view
 * is either passed in, taken from a ViewStub on the first inflateStub, or taken from the
 * activity's decor view after setContentView. BasePresenter is the presenter side and holds its
 * view plus an attached flag. On its first call, bindView drives the view through refresh,
 * onInitialize and bindActions, where refresh inflates the stub and tags the root with the view
 * object. ListPresenterBase adds a ListView found under the platform list id and forwards item
 * clicks to its presenter, with header rows subtracted.
 */
package com.weltario.bang.component;

import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zentania.android.base.legacy.LegacyContext;
import com.daldaza.BaseActivity;

public class PresenterComponents {
  public static interface ComponentView<T extends PresenterViewContract> {
    public void setContentView(int layoutResID);

    void refresh();

    void onCreate();

    void bindActions();

    void setPresenter(T presenter);

    void onInitialize();

    void inflateStub();

    boolean isViewAttached();

    void setRecordingVisible(boolean visibility);

    T getPresenter();

    void onDetachView();

    View getRootView();
  }

  public static interface ListViewContract<T extends PresenterViewContract> extends ComponentView<T> {
    public void setAdapter(ListAdapter adapter);
  }


  public static abstract class ViewPresenter<T extends PresenterViewContract> extends LegacyContext implements ComponentView<T> {
    protected ViewStub viewStub;
    protected View rootView;
    /**
     * Set by checkView whenever inflateStub runs, and by the root-view constructor. setContentView
     * assigns rootView without updating this flag.
     */
    protected boolean viewAttached;
    protected T presenter;

    public ViewPresenter(BaseActivity activity, ViewStub mStub) {
      super(activity);
      viewStub = mStub;
    }

    /**
     * refresh runs inside this constructor, so a subclass override (such as ListPresenterBase
     * finding its list) runs before the subclass's field initializers. A subclass field with an
     * initializer would overwrite what refresh set.
     */
    public ViewPresenter(BaseActivity activity, View mRootView) {
      super(activity);
      rootView = mRootView;
      refresh();
      viewAttached = true;
    }

    public ViewPresenter(BaseActivity activity, T presenter) {
      super(activity);
      this.presenter = presenter;
    }

    public ViewPresenter(BaseActivity activity) {
      super(activity);
    }

    @Override
    public void setContentView(int layoutResID) {
      activity.setContentView(layoutResID);
      // The decor view becomes the root, so findView then searches the whole window.
      rootView = activity.getWindow().getDecorView();
    }

    public void bindActions() {

    }

    public void onCreate() {

    }

    protected void checkView() {
      viewAttached = rootView != null;
    }

    public T getPresenter() {
      return presenter;
    }

    public void setPresenter(T presenter) {
      this.presenter = presenter;
    }

    public void setRecordingVisible(boolean visibility) {
      // Uses GONE while attached; before the stub is inflated the call is ignored.
      if (viewAttached)
        rootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void inflateStub() {
      // Inflates at most once, but recomputes viewAttached on every call.
      if (viewStub != null && rootView == null) {
        rootView = viewStub.inflate();
        viewStub = null;
      }
      checkView();
    }

    @Override
    public void onInitialize() {

    }

    public void refresh() {
      inflateStub();
      // The tag lets code get this object back from its root view through getTag.
      if (viewAttached)
        rootView.setTag(this);
    }

    public boolean isViewAttached() {
      return viewAttached;
    }

    public void onDetachView() {

    }


    protected <VT extends View> VT findView(@IdRes int id) {
      // The cast is unchecked, so a caller expecting the wrong view type gets a ClassCastException
      // where the result is assigned. A null result means the id was not found.
      return rootView != null ? (VT) rootView.findViewById(id) : (VT) activity.findViewById(id);
    }

    public View findActivityView(int id) {
      return activity.findViewById(id);
    }

    @Override
    public View getRootView() {
      return rootView;
    }
  }

  @Deprecated
  public interface PresenterViewContract<V extends ComponentView> {
    void onInitialize();

    void setUserVisible(boolean isVisibleToUser);

    void onResume();

    void onPause();

    void onViewCreated();

    void onDestroyView();

    void onRelease();

    V getView();
  }

  public interface ItemClickContract<V extends ComponentView> extends AdapterView.OnItemClickListener, PresenterViewContract<V> {
  }


  @Deprecated
  public static class BasePresenter<V extends ComponentView> extends LegacyContext implements PresenterViewContract<V> {
    protected V view;
    protected boolean viewAttached = false;
    /**
     * visibleFlag and loading are left for subclasses; dataLoaded makes onFirstShow run only once.
     */
    protected boolean visibleFlag = true;
    protected boolean dataLoaded = false;
    protected boolean loading;

    public BasePresenter(BaseActivity activity) {
      super(activity);
    }

    public BasePresenter(BaseActivity activity, V view) {
      super(activity);
      this.view = view;
      if (this.view != null) {
        // Snapshot of the view's state at construction: for a view whose stub has not been
        // inflated, this is false, and bindView later performs the setup.
        this.viewAttached = this.view.isViewAttached();
      }
    }

    public void bindView() {
      // The flag is set first, so each presenter sets up its view at most once. refresh has to
      // come before onInitialize and bindActions because it inflates the root they work on.
      if (!viewAttached && view != null) {
        viewAttached = true;
        view.refresh();
        view.onInitialize();
        view.bindActions();
      }
    }


    protected void onFirstShow() {

    }

    @Override
    public void onInitialize() {

    }

    @Override
    public void setUserVisible(boolean visibility) {
      // A missing view only triggers the onNoView hook. onFirstShow runs on the first call
      // whatever the visibility argument is.
      if (view == null) {
        onNoView();
      }
      if (!dataLoaded) {
        dataLoaded = true;
        onFirstShow();
      }
    }


    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void onViewCreated() {
    }

    public void onDestroyView() {
    }

    @Override
    public void onRelease() {
    }

    public void onNoView() {

    }

    public V getView() {
      return view;
    }


    protected void onDetach() {

    }
  }


  /**
   * 可以转发点击事件的列表
   *
   * @param <T>
   * @param <L>
   */
  public static abstract class ListPresenterBase<T extends ItemClickContract, L extends ListView> extends ViewPresenter<T> implements AdapterView.OnItemClickListener, ListViewContract<T> {
    protected L listView;

    public ListPresenterBase(BaseActivity activity, ViewStub mStub) {
      super(activity, mStub);
    }

    public ListPresenterBase(BaseActivity activity, View mRootView) {
      super(activity, mRootView);

    }

    public void refresh() {
      // The list view is looked up after the base refresh so it is found under the just-inflated
      // root.
      super.refresh();
      findListView();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
      listView.setAdapter(adapter);
    }

    @Override
    public void bindActions() {
      super.bindActions();
      // The click listener is attached only if the list was found.
      if (listView != null)
        listView.setOnItemClickListener(this);
    }

    protected void findListView() {
      // Looks up the list under the platform id android.R.id.list.
      listView = findView(android.R.id.list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Item positions include header rows. For example, with one header a tap at position 3
      // reaches the presenter as 2, and a tap on the header arrives as -1.
      int itemPosition = position - listView.getHeaderViewsCount();
      presenter.onItemClick(parent, view, itemPosition, id);
    }
  }

  public static class ItemClickPresenter<V extends ListViewContract> extends BasePresenter<V> implements ItemClickContract<V> {

    /**
     * Presenter for list views whose onItemClick does nothing until a subclass overrides it.
     */
    public ItemClickPresenter(BaseActivity activity, V activityView) {
      super(activity, activityView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
  }
}
