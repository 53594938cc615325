/*
 * Keeps two lists of label groups, the full list from the server and the user's subscribed ones,
 * and keeps them in step with a local cache. refreshData first reads the cached subscribed groups,
 * then fetches the full list through an Rx chain. Its subscriber passes the result to applyResult,
 * which merges, saves and flags the subscribe screen. The getters hand out copies of whatever the
 * latest refresh left in the fields.
 */
package com.weltario.bang;

import android.content.Context;

import com.weltario.bang.app.LabelSubscribeActivity;
import com.zentania.android.interactor.LabelInteractor;
import com.zentania.android.pojo.LabelGroupResult;
import com.zentania.android.pojo.ResultLabelSubscribeActivity;
import com.zentania.android.pojo.SLabelGroup;
import com.zentania.android.util.rx.SafeSubscriber;
import com.zentania.android.util.rx.SchedulerTransformers;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class LabelGroupManager {


    private Context context;
    List<SLabelGroup> subscribedGroups;
    List<SLabelGroup> labelGroups;

    public LabelGroupManager(Context context) {
        this.context = context;
    }


    /**
     * The cache read happens at once on the calling thread. The server result arrives later
     * through the subscriber, so until then the fields keep their cached or earlier values.
     */
    public void refreshData (boolean hasSchool){
        subscribedGroups = LabelInteractor.LabelCache.loadLabelGroups(
                context, BangApplication.getInstance().getGson());
        BangApplication.getInstance().getInteractors().labelApi
                .getLabelGroups()
                .compose(SchedulerTransformers.<ResultLabelSubscribeActivity.ResultLabelGroup>ioToMainShared())
                .map(new Func1<ResultLabelSubscribeActivity.ResultLabelGroup,LabelGroupResult>() {
                        @Override
                        public LabelGroupResult call(ResultLabelSubscribeActivity.ResultLabelGroup listResult) {
                            Logger.warn("======  label refreshData====> " + Thread.currentThread().getName());
                            return listResult.toMyResultLabelGroup();
                        }
                })
                .compose(SchedulerTransformers.<LabelGroupResult>ioToMain())
                .subscribe(new SafeSubscriber<LabelGroupResult>() {
                    @Override
                    public void onNext(LabelGroupResult listResult) {
                        onResult(listResult);
                    }

                    public void onResult(LabelGroupResult listResult) {
                        applyResult(listResult);
                    }
                });
    }


    /**
     * A null result keeps the previous labelGroups, and an empty list stands in when there were
     * none, so the merge always gets a non-null full list. The merged list is saved to the cache
     * before the null check further down replaces a null with an empty list.
     */
    private void applyResult(LabelGroupResult listResult) {
        if(listResult!=null){
            labelGroups = listResult.labelGroupList;
        }
        if(labelGroups == null) {
            labelGroups = new ArrayList<>();
        }
        subscribedGroups = LabelInteractor.LabelCache.mergeSubscribedGroups(labelGroups, subscribedGroups);
        LabelInteractor.LabelCache.saveLabelGroups(context,BangApplication.getInstance().getGson(),subscribedGroups);

        BangApplication.getInstance().getActivityRecords().setClassFlag(LabelSubscribeActivity.class,true);

        if(subscribedGroups == null) {
            subscribedGroups = new ArrayList<>();
        }

    }

    /**
     * Returns a copy, so callers can change it freely. The ArrayList copy constructor throws if
     * subscribedGroups is still null.
     */
    public ArrayList<SLabelGroup> getSubscribedGroups(){
        return new ArrayList<>(subscribedGroups);
    }
    public ArrayList<SLabelGroup> getLabelGroups(){
        if(labelGroups == null) {
            return new ArrayList<SLabelGroup>();
        }
        return new ArrayList<>(labelGroups);
    }
    /**
     * Linear scan that returns the first group whose id matches. It returns the stored object
     * itself, not a copy, and returns null when nothing is loaded or no id matches.
     */
    public SLabelGroup getGroupById(int id){
        if(labelGroups != null){
            for (SLabelGroup group: labelGroups
                 ) {
                if(group.id == id)return group;
            }
        }
        return null;
    }


}
