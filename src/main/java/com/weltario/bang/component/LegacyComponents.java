/*
 * Deprecated building blocks for splitting screens into a view and a presenter. They include a
 * lifecycle interface, a view contract, a presenter base holding the activity and a view, a typed
 * presenter variant, and a view base that can defer inflation through a ViewStub. A presenter
 * calls initOnce so its view sets up its widgets a single time. A view either receives its root up
 * front, in which case it runs initViews and tags the root with itself, or inflates its stub on
 * the first initViews. Child lookups search under the root once it exists and the activity's
 * window before that.
 */
package com.weltario.bang.component;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListAdapter;

import com.daldaza.BaseActivity;

@Deprecated
public class LegacyComponents {
  @Deprecated
  public static interface LegacyCallback extends LegacyLifecycle {

  }

  @Deprecated
  public static interface LegacyLifecycle {
    void onVisibilityChanged(boolean visibility);

    void onLoad();
  }

  @Deprecated
  public interface LegacyViewContract {
    void initViews();

    void setVisible(boolean isVisibleToUser);

    void inflateStub();
  }

  @Deprecated
  public static abstract class LegacyPresenter implements LegacyLifecycle {
    protected LegacyViewContract view;
    protected BaseActivity activity;

    /**
     * Guards initOnce so the view's initViews runs at most once per presenter.
     */
    protected boolean initialized = false;
    /**
     * enabled and visible are left for subclasses; no method in this file reads them.
     */
    protected boolean enabled = true;
    protected boolean visible;

    public LegacyPresenter(BaseActivity activity, LegacyViewContract view) {
      this.activity = activity;
      this.view = view;
    }

    /**
     * Leaves view null, so initOnce does nothing for a presenter built this way.
     */
    public LegacyPresenter(BaseActivity activity) {
      this.activity = activity;
    }

    public void initOnce() {
      // The flag is set only when a view is present, so a later call can still initialize once a
      // view exists.
      if (!initialized && view != null) {
        initialized = true;
        view.initViews();
      }
    }

    protected void onDestroyView() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onLoad() {

    }

    public final String getText(int resId) {
      return activity.getString(resId);
    }

    public final String getFormattedText(int resId, Object... args) {
      return activity.getString(resId, args);
    }
  }


  @Deprecated
  public static abstract class LegacyTypedPresenter<T extends LegacyViewContract> extends LegacyPresenter {
    protected T typedView;

    /**
     * typedView is the same object as view, kept with its concrete type so subclasses need no
     * casts.
     */
    public LegacyTypedPresenter(BaseActivity activity, T view) {
      super(activity, view);
      this.activity = activity;
      this.typedView = view;
    }
  }

  @Deprecated
  public static abstract class LegacyView implements LegacyViewContract {
    protected View rootView;
    protected ViewStub viewStub;
    protected BaseActivity activity;

    /**
     * initViews runs inside this constructor, before a subclass's own field initializers, and
     * rootView must not be null. Tagging the root lets code recover this object from the view
     * through getTag.
     */
    public LegacyView(BaseActivity activity, View rootView) {
      this.activity = activity;
      this.rootView = rootView;
      initViews();
      rootView.setTag(this);
    }

    /**
     * The stub is kept until inflateStub replaces it with the inflated root.
     */
    public LegacyView(BaseActivity activity, ViewStub viewStub) {
      this.activity = activity;
      this.viewStub = viewStub;
    }

    public LegacyView(BaseActivity activity) {
      this.activity = activity;
    }

    @Override
    public void setVisible(boolean isVisibleToUser) {
      // Without a root this does nothing. GONE hides the view without reserving layout space.
      if (rootView != null)
        rootView.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
    }

    @Override
    public void inflateStub() {
      // Inflates at most once and then clears the stub, since a ViewStub is removed from its
      // parent when it is inflated and cannot be inflated again.
      if (viewStub != null && rootView == null) {
        rootView = viewStub.inflate();
        viewStub = null;
      }
    }

    @Override
    public void initViews() {
      inflateStub();
    }

    public View findView(int id) {
      // Before a root exists, ids are looked up in the activity's whole window.
      return rootView != null ? rootView.findViewById(id) : activity.findViewById(id);
    }

    public final String getText(int resId) {
      return activity.getString(resId);
    }

    public final String getFormattedText(int resId, Object... args) {
      return activity.getString(resId, args);
    }
  }

  /**
   * 一个数据视图
   *
   * @param <T> 数据类型
   */
  @Deprecated
  public interface LegacyDataView<T> extends LegacyViewContract {
    T getData();
  }

  /**
   * 列表数据视图
   *
   * @param <T> 数据类型
   */
  @Deprecated
  public interface LegacyListView<T> extends LegacyViewContract {
    void setAdapter(ListAdapter adapter);

    T getData();
  }
}
