/*
 * Default presenter that fans lifecycle callbacks out to registered LifecycleCallbacks listeners,
 * forwards activity results to child fragments, buffers posted data and keeps per-class bit flags.
 * Listeners are added through setHandlerProvider and called in registration order. postData either
 * delivers data at once through onDataChanged or queues it in pendingObjects. onStop is what sets
 * resumed and flushes the queue unless FLAG_ALL is set for BasePresenter.class, and onDestroyView
 * clears resumed again. Many hooks are empty, for subclasses to override.
 */
package com.zentania.android.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zentania.android.base.LifecycleCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasePresenter<V extends MvpView> implements Presenter<V> {
    /**
     * The highest bit (1 << 31, equal to Integer.MIN_VALUE); onStop checks it to decide whether to
     * skip the pending-data flush.
     */
    public static final int FLAG_ALL = 1 << 31;
    protected V view;
    protected ViewHost host;
    protected FragmentManager fragmentManager;
    protected boolean viewInitialized = false;
    protected boolean lazyLoadEnabled = true;
    protected boolean contentShowing = true;
    /**
     * resumed gates postData delivery; pendingVisibleStart diverts one onStop into
     * setHasOptionsMenu; started makes onFirstShow run once.
     */
    protected boolean resumed, pendingVisibleStart, started = false;
    protected boolean initialized;
    protected List<LifecycleCallbacks> listeners;
    /**
     * Reset to zero whenever flushPendingObjects empties the queue.
     */
    protected int pendingCount = 0;

    protected List<Object> pendingObjects;

    /**
     * Maps a class to an OR of flag bits; stays null until the first addFlag.
     */
    protected Map<Class<?>, Integer> flagMap;

    public BasePresenter(ViewHost host) {
        this.host = host;
    }

    public BasePresenter(ViewHost host, V view) {
        this.host = host;
        this.view = view;
        if (this.view != null) {
            // Copies the view's readiness so ensureViewReady does not repeat set-up for a view
            // that is already prepared.
            viewInitialized = this.view.isViewReady();
        }
    }

    /**
     * Runs the view's set-up once (onPayClick, initTitleBar, then getTracker), marking it done
     * first so a nested call cannot run it again.
     */
    public void ensureViewReady() {
        if (!viewInitialized && view != null) {
            viewInitialized = true;
            view.onPayClick();
            view.initTitleBar();
            view.getTracker();
        }
    }

    protected void onFirstShow() {

    }

    public void onNoViewAttached() {

    }

    @Override
    public void onStart() {
        // The list is null until setHandlerProvider is first called, so each fan-out checks for
        // it.
        if (listeners != null && listeners.size() > 0) {
            for (LifecycleCallbacks listener : listeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        if (listeners != null && listeners.size() > 0) {
            for (LifecycleCallbacks listener : listeners) {
                listener.onPause();
            }
        }
    }

    @Override
    public V getView() {
        return view;
    }

    @Override
    public void onResume() {
        if (listeners != null && listeners.size() > 0) {
            for (LifecycleCallbacks listener : listeners) {
                listener.onResume();
            }
        }
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        if (listeners != null && listeners.size() > 0) {
            for (LifecycleCallbacks listener : listeners) {
                listener.onRestoreState(bundle);
            }
        }
    }

    @Override
    public void onStop() {
        // resumed becomes true here, so postData delivers immediately from now on.
        resumed = true;
        // A pending visible start consumes this call: the flag is cleared and setHasOptionsMenu
        // runs, while listeners and the flush are skipped.
        if (pendingVisibleStart) {
            pendingVisibleStart = false;
            setHasOptionsMenu(true);
        } else {
            if (listeners != null && listeners.size() > 0) {
                for (LifecycleCallbacks listener : listeners) {
                    listener.onStop();
                }
            }
            // Setting FLAG_ALL for BasePresenter.class through addFlag keeps queued data queued.
            if (!hasFlag(BasePresenter.class, FLAG_ALL)) {
                flushPendingObjects();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // From here postData queues data again until the next onStop.
        resumed = false;
        if (listeners != null && listeners.size() > 0) {
            for (LifecycleCallbacks listener : listeners) {
                listener.onDestroyView();
            }
        }
    }

    @Override
    public void finishActivity() {
    }

    @Override
    public void startActivityWithIntent(Intent intent) {
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        if (view == null) {
            onNoViewAttached();
        }
        // started is never reset in this class, so onFirstShow runs at most once per presenter.
        if (!started) {
            started = true;
            onFirstShow();
        }
    }

    @Override
    public void onStartHook() {

    }

    @Override
    public void setUserVisible(boolean visible) {
        // A view that was never set up is only prepared when it is being shown; hiding it does
        // nothing.
        if (viewInitialized || visible) {
            ensureViewReady();
            view.setVisible(visible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listeners != null && listeners.size() > 0) {
            for (LifecycleCallbacks listener : listeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
        // fragmentManager is not assigned in this class, so this forwarding only happens once a
        // subclass sets it.
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void setHandlerProvider(LifecycleCallbacks provider) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Null providers are ignored, but the list is still created; a provider added twice is
        // stored twice and called twice.
        if (provider != null) {
            listeners.add(provider);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    protected void onInit() {

    }

    @Override
    public void flushPendingObjects() {
        if (pendingObjects != null && pendingObjects.size() > 0) {
            for (Object obj : pendingObjects) {
                // Each queued object is delivered oldest first with remove set to true; the queue
                // and pendingCount are then reset.
                onDataChanged(obj, true);
            }

            pendingObjects.clear();
            pendingCount = 0;
        }
    }

    @Override
    public boolean hasFlag(Class<?> cls, int flag) {
        // Example: after addFlag(A, 1) and addFlag(A, 2) the stored value is 3, so hasFlag(A, 2)
        // is true; an unknown class gives false.
        return flagMap != null && flagMap.containsKey(cls) ? (flagMap.get(cls) & flag) != 0 : false;
    }

    @Override
    public boolean addFlag(Class<?> cls, int flag) {

        if (flagMap == null) {
            flagMap = new HashMap<>();
        }
        // Merges with the existing bits instead of replacing them; always returns true.
        if (flagMap.containsKey(cls)) {
            flag |= flagMap.get(cls);
        }
        flagMap.put(cls, flag);
        return true;
    }

    @Override
    public void postData(Object store) {
        // Null data is dropped.
        if (store != null) {
            // Data arriving while not resumed is kept until the next flush
            if (!resumed) {
                if (pendingObjects == null) {
                    pendingObjects = new ArrayList<>();
                }
                pendingObjects.add(store);
            }
            store.getClass().getSimpleName();
            // When resumed, the data is delivered at once with remove set to true and is never
            // queued.
            if (resumed) {
                onDataChanged(store, resumed);
            }
        }
    }

    @Override
    public void onDataChanged(Object obj, boolean remove) {
    }

    @Override
    public void consumeData(Object obj) {
    }

    @Override
    public void onDestroy() {
        if (listeners != null && listeners.size() > 0) {
            for (LifecycleCallbacks listener : listeners) {
                listener.onDestroy();
            }
        }
    }

    @Override
    public <T> T get2() {
        // Unchecked cast of this presenter to whatever type the caller asks for; a wrong type
        // fails with ClassCastException at the caller.
        return (T) this;
    }


    /**
     * Needs a non-null view; hides the refresh and network-error states and records that content
     * is hidden.
     */
    protected void hideContent() {
        contentShowing = false;
        view.showRefresh(false);
        view.showNetworkError(false);
    }

    protected void onError(Throwable throwable) {

    }
}
