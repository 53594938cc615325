/*
 * Drives the invite-code screen: it fills the view's list with the invite history, sends an
 * entered code to the anonymous service and acts on the reply. The constructor builds the list
 * adapter and hands it to the view, so the adapter exists before any history arrives. History
 * loading starts in setHasOptionsMenu, and submission starts in submitInviteCode, which the view
 * calls once four characters are typed. Each call subscribes to an observable from interactor and
 * passes each emitted item to showInviteHistory or handleVerifyResult.
 */
package com.zentania.android.anonymous.verifycode;

import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.anonymous.AnonymousActivity;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.mvp.AnalyticsPresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SInviteCodeHistoryResult;
import com.zentania.android.user.AnonymousUserManager;

import java.util.Collection;

import org.acra.ACRA;

import rx.Subscriber;

public class InviteCodePresenter extends AnalyticsPresenter<VerifyCodeMvpView> implements VerifyCodePresenter {
    /**
     * Taken from the application-wide interactors when the presenter is built; both requests below
     * go through it.
     */
    protected AnonymousInteractor.AnonymousService interactor = BangApplication.getInstance().getInteractors().anonymousService;
    protected MultiTypeAdapter adapter;

    public InviteCodePresenter(ViewHost host, VerifyCodeMvpView view) {
        super(host, view);
        // showInviteHistory later clears and refills this same instance, so the view keeps one
        // adapter throughout.
        adapter = new InviteCodeAdapter(host.getActivity(), null, null);
        this.view.setAdapter(adapter);
        gaCategory = "\u771f\u5fc3\u8bdd";
    }

    @Override
    public void setHasOptionsMenu(boolean hidden) {
        super.setHasOptionsMenu(hidden);
        // Each call starts a new history request; failures are only logged and reported, and the
        // list stays as it was.
        interactor.getInviteCodeHistory()
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ACRA.getErrorReporter().handleException(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber hands over Object, so the item is cast; an item of
                        // another type would throw ClassCastException here.
                        showInviteHistory((SInviteCodeHistoryResult) o);
                    }
                });
    }

    protected void showInviteHistory(SInviteCodeHistoryResult result) {
        // A null result changes nothing; a missing meta keeps the old title but the list is still
        // replaced.
        if (result != null) {
            if (result.meta != null)
                view.setTitle(result.meta.title);
            // Clearing before addAll replaces the rows, so repeated loads do not duplicate them.
            adapter.clear();
            adapter.addAll((Collection) result.getRecyclerViewData(host.getActivity()));
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void submitInviteCode(final String inviteCode) {
        view.setKeyboardVisible(false);
        view.showRefresh(true);
        interactor.useInviteCode2(inviteCode)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // The refresh state is hidden on completion and on error.
                        view.showRefresh(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ACRA.getErrorReporter().handleException(e);
                        view.showRefresh(false);
                        // A failed request shows the generic server error text, not the
                        // invite-code error.
                        view.setStatus(true, host.getString(R.string.tips_error_server));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleVerifyResult((BaseGetResult) o);
                    }
                });
    }

    protected void handleVerifyResult(BaseGetResult result) {
        String title;
        // Success means a non-null result with errorCode 0; a null result or any other code is
        // treated as a wrong code.
        if (result != null && result.errorCode == 0) {
            AnonymousUserManager.getInstance().markShared();
            AnonymousUserManager.getInstance().fetchAnonymousInfo();
            new AnonymousActivity.IntentBuilder(host.getActivity()).launch();
            host.getActivity().finish();
        } else {
            // For example, errorCode 1 with an empty errorMessage shows the local invite-code
            // error text.
            String info = result != null && !TextUtils.isEmpty(result.errorMessage) ? result.errorMessage
                    : host.getString(R.string.tips_error_invite_code);
            view.setStatus(true, info);
        }
        // The analytics label is the server message when present, otherwise a fixed success word on
        // success or the local invite-code error text on failure.
        title = result != null && !TextUtils.isEmpty(result.errorMessage) ? result.errorMessage
                : result != null && result.errorCode == 0 ? "正确" : host.getString(R.string.tips_error_invite_code);
        // Tracking runs on both branches, on success after the activity has been finished.
        trackEvent("输入", title);
    }
}
