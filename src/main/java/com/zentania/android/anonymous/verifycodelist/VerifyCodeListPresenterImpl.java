/*
 * Loads invite codes and turns them into list rows: a header with the count, one row per code
 * separated by dividers, and a footer. getPresenter builds the item delegate, its copy listener
 * and the adapter. onInit creates the interactor, which setHasOptionsMenu uses to start the load,
 * so onInit must run first. The copy handlers take codes from the adapter or the stored list and
 * give the text and a count to the view, which writes it to the clipboard.
 */
package com.zentania.android.anonymous.verifycodelist;

import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.InviteCodeListResult;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import rx.Subscriber;

public class VerifyCodeListPresenterImpl extends AbstractListPresenter<VerifyCodeListContractView,
        VerifyCodeListAdapter, VerifyCodeListCallback> implements VerifyCodeListPresenter {

    private AnonymousInteractor.AnonymousService interactor;

    /**
     * Every load passes this page size and offset unchanged; nothing here changes either value.
     */
    private int pageSize4 = 20;

    private int pageOffset = 0;

    /**
     * Holds the list from the last non-empty result. Until one arrives it is null, and copy-all
     * does nothing.
     */
    private List<InviteCodeListResult.InviteCodeInfo> inviteCodes;

    /**
     * This row list is reused and cleared before each rebuild.
     */
    private List<ListItem> adapterItems = new ArrayList<>();

    public VerifyCodeListPresenterImpl(ViewHost host, VerifyCodeListContractView view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        interactor = new AnonymousInteractor.AnonymousServiceImpl();
    }

    @Override
    public void getPresenter() {
        itemPresenter = new VerifyCodeListDelegate();
        itemPresenter.setContext(host.getActivity());
        itemPresenter.setListener(new VerifyCodeListDelegate.OnInviteCodeActionListener() {
            @Override
            public void onCopyOne(int position) {
                // The position is the adapter index of the tapped row, which also counts the
                // header and dividers. The data at that index is the code info that
                // bindInviteCodes placed there.
                InviteCodeListResult.InviteCodeInfo inviteCodeInfo = (InviteCodeListResult.InviteCodeInfo) adapter.getItem(position).getData();
                if (inviteCodeInfo != null) {
                    // A single code is passed with count 1, which makes the view use the
                    // single-code string.
                    view.copyInviteCodes(inviteCodeInfo.code,1);
                    AnalyticsHelper.trackEvent("真心话","复制单个邀请码","");
                }
            }


            @Override
            public void onCopyAll() {
                String copiedText = "";
                if (inviteCodes != null) {
                    // Joins the codes with a separator, with none after the last: codes A, B, C
                    // give "A、B、C", and a single code gives just that code.
                    for (int i = 0; i < inviteCodes.size(); i++) {
                        InviteCodeListResult.InviteCodeInfo codeInfo = inviteCodes.get(i);
                        if (i == inviteCodes.size() - 1) {
                            copiedText = copiedText + codeInfo.code;
                        } else {
                            copiedText = copiedText + codeInfo.code + "、";
                        }
                    }
                    // bindInviteCodes stores only non-empty lists, so the count here is at least
                    // 1.
                    view.copyInviteCodes(copiedText,inviteCodes.size());
                    AnalyticsHelper.trackEvent("真心话","复制全部邀请码","");
                }
            }
        });
        // The adapter starts with no rows; they arrive through showItems once codes load.
        adapter = new VerifyCodeListAdapter(host.getActivity(),null,itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);
        // Each call starts a new load. onNext rebuilds the rows from the result, and either
        // completion or an error turns off the refresh indicator.
        interactor.loadInviteCodes(pageSize4,pageOffset)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object object) {
                        bindInviteCodes((InviteCodeListResult) object);
                    }

                    @Override
                    public void onCompleted() {
                        view.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The error goes to the crash reporter, and the list keeps whatever rows
                        // it already had.
                        ACRA.getErrorReporter().handleException(e);
                        view.setRefreshing(false);
                    }
                });
    }

    private void bindInviteCodes (InviteCodeListResult result) {
        // A null or empty result leaves both the current rows and the stored codes unchanged.
        if (result != null && result.inviteCodeInfoList != null && result.inviteCodeInfoList.size() > 0) {
            inviteCodes = result.inviteCodeInfoList;
            adapterItems.clear();
            // top
            adapterItems.add(DefaultListItem.ofTypeAndData(VHVerifyCodeListTop.VIEW_TYPE,inviteCodes.size()));
            for (InviteCodeListResult.InviteCodeInfo inviteCodeInfo : result.inviteCodeInfoList) {
                adapterItems.add(DefaultListItem.ofTypeAndData(VHVerifyCodeListItem.VIEW_TYPE, inviteCodeInfo));
                adapterItems.add(DividerHolder.createLineDivider(host.getActivity().getResources()));
            }
            // Removes the divider added after the last code so the footer follows it directly. For
            // 2 codes the rows become header, code, divider, code, footer.
            adapterItems.remove(adapterItems.size() - 1);
            adapterItems.add(DefaultListItem.ofType(VHVerifyCodeListBottom.VIEW_TYPE));
            adapter.clear();
            showItems(adapterItems);
        }
    }

    @Override
    public boolean isLastPage() {
        return false;
    }
}
