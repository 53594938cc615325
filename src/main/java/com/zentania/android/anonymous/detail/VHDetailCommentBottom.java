/*
 * Binds the footer row of a comment in an anonymous-post detail list. This row shows the comment
 * text, reply count and praise count, plus report, delete, reply and praise buttons. bindItem
 * stores the AnonCommentInfo in the data field and wires click listeners. Delete and reply clicks
 * go to the presenter's listener by position, report opens AnonymousReportActivity, and praise
 * sends a like or unlike through the presenter's interactor. The praise view changes at once in
 * onStart and stays disabled until a result or error arrives; only a successful result flips
 * data.top and moves data.order, and a new praise asks the listener to refresh. Guest users get a
 * login dialog instead of report or praise.
 */
package com.zentania.android.anonymous.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.model.Result;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.anonymous.AnonymousReportActivity;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.AnonymousCommentPraisePostParam;

import org.acra.ACRA;

import rx.Subscriber;

public class VHDetailCommentBottom extends ItemViewHolder<AnonDetailProvider> {

    /**
     * Set once when the class is initialized, taking the next value of the adapter's shared
     * counter, so this holder's view type differs from those of holder classes initialized before
     * or after it.
     */
    static final int typeId = DataAdapter.nextViewType++;

    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.delete)
    TextView delete;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.praise)
    TextView praise;

    /**
     * The comment currently bound; listeners read it at click time, so after a rebind they act on
     * the newer comment, which is why the praise request keeps its own captured copy.
     */
    private AnonCommentInfo data;

    public VHDetailCommentBottom(View view, AnonDetailProvider presenter) {
        super(view, presenter);
        // Runs after the super call so the annotated views are filled before bindItem can use
        // them.
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        // A null payload leaves the views and listeners as the previous bind set them.
        data = (AnonCommentInfo) item.getData();

        if (data != null) {

            time.setText(data.content);
            // hot decides which of the two buttons shows: delete when true, report when false,
            // never both.
            delete.setVisibility(data.hot ? View.VISIBLE : View.GONE);
            report.setVisibility(data.hot ? View.GONE : View.VISIBLE);
            comment.setText(String.valueOf(data.replyCount));
            // A zero or negative order shows the fallback label instead of a number; top picks the
            // filled or outline icon.
            praise.setText(data.order > 0 ? String.valueOf(data.order) : "赞");
            praise.setCompoundDrawablesWithIntrinsicBounds(data.top ? R.drawable.icon_anonymous_praise_done : R.drawable.icon_anonymous_praise, 0, 0, 0);

            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPreferences.getInstance(itemView.getContext()).isYoukeUser()) {
                        DialogUtils.showNoLoginDialog(itemView.getContext(), null);
                    } else {
                        // data.timestamp is passed as the id of the reported item, with "retweet"
                        // as its kind.
                        new AnonymousReportActivity.ReportIntentBuilder(itemView.getContext(), data.timestamp, "retweet").start();
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value given to this bind, captured by the listener.
                    presenter.getListener().onItemClick(position);
                }
            });

            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.getListener().onReplyClick(position);
                }
            });

            praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPreferences.getInstance(itemView.getContext()).isYoukeUser()) {
                        DialogUtils.showNoLoginDialog(itemView.getContext(), null);
                    } else {
                        // Captured at click time so onNext can tell whether the holder was rebound
                        // to another comment while the request was in flight.
                        final AnonCommentInfo target = data;
                        AnonymousCommentPraisePostParam param = new AnonymousCommentPraisePostParam();
                        param.retweet_id = data.timestamp;
                        // The request asks for the opposite of the current state: unlike when
                        // already praised, like otherwise.
                        param.type = data.top ? "unlike" : "like";

                        if (!data.top) {
                            // Only likes are tracked, not unlikes.
                            AnalyticsHelper.trackEvent("真心话", "点赞", "回帖");
                        }

                        presenter.getInteractor().praiseComment2(param).subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error the model is unchanged, so text and icon are rebuilt
                                // from data, undoing what onStart showed, and the button is
                                // enabled again.
                                Toast.makeText(itemView.getContext(), data.top ? "取消失败" : "点赞失败", Toast.LENGTH_SHORT).show();
                                praise.setText(data.order > 0 ? String.valueOf(data.order) : "赞");
                                praise.setCompoundDrawablesWithIntrinsicBounds(data.top ? R.drawable.icon_anonymous_praise_done : R.drawable.icon_anonymous_praise, 0, 0, 0);
                                praise.setEnabled(true);
                                e.printStackTrace();
                                ACRA.getErrorReporter().handleException(e);
                            }

                            @Override
                            public void onNext(Object result) {
                                Result r = (Result) result;
                                if (target != data) {
                                    // The holder now shows another comment; update only the
                                    // comment that was clicked.
                                    if (r != null && r.errorCode == 0) {
                                        // Same toggle as onPraiseResult applied to target: order 4
                                        // unpraised becomes 5 praised; a failed result here shows
                                        // no toast.
                                        target.top = !target.top;
                                        target.order += target.top ? 1 : -1;
                                        if (target.top) {
                                            presenter.getListener().onRefresh();
                                        }
                                    }
                                    praise.setEnabled(true);
                                    return;
                                }
                                onPraiseResult(r);
                            }

                            @Override
                            public void onStart() {
                                // Disabled until onNext or onError runs, so further taps send no
                                // request while one is pending.
                                praise.setEnabled(false);
                                if (data.top) {
                                    // Shows the expected outcome before the server replies:
                                    // unpraising with order 3 shows 2, with order 1 the fallback
                                    // label; praising with order 0 shows 1. The model is not
                                    // changed here.
                                    praise.setText(data.order > 1 ? String.valueOf(data.order - 1) : "赞");
                                    praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_praise, 0, 0, 0);
                                } else {
                                    praise.setText(String.valueOf(data.order + 1));
                                    praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_praise_done, 0, 0, 0);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * data.top and data.order change only on a successful result, so a failure can restore the
     * view from them. The button is re-enabled on success or error result, and also from
     * onError.
     */
    private void onPraiseResult(Result result) {
        // A null result or a non-zero errorCode counts as failure, and the view is restored from
        // the unchanged data.
        if (result == null || result.errorCode != 0) {
            Toast.makeText(itemView.getContext(), data.top ? "取消失败" : "点赞失败", Toast.LENGTH_SHORT).show();
            praise.setText(data.order > 0 ? String.valueOf(data.order) : "赞");
            praise.setCompoundDrawablesWithIntrinsicBounds(data.top ? R.drawable.icon_anonymous_praise_done : R.drawable.icon_anonymous_praise, 0, 0, 0);
        } else {
            // Success flips top and moves order with it: praising at order 2 gives 3, unpraising
            // at order 2 gives 1.
            data.top = !data.top;

            if (data.top) {
                data.order++;
            } else {
                data.order--;
            }

            // Only a new praise triggers a refresh; after an unpraise the view already shows what
            // onStart set, which matches the new order.
            if (data.top) {
                presenter.getListener().onRefresh();
            }
        }
        praise.setEnabled(true);
    }

    public static VHDetailCommentBottom create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider presenter) {
        // Inflated with attach set to false, so the list adds the view to parent itself.
        return new VHDetailCommentBottom(inflater.inflate(R.layout.layout_anonymous_detail_comment_bottom, parent, false), presenter);
    }
}
