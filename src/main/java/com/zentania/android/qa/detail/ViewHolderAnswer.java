/*
 * Fills one list row with an expert's answer: name, position, audio duration, price label, answer
 * time, praise count and avatar. The constructor wires the presenter's click listeners once, and
 * each bind tags the clickable views so those shared listeners can get back to this holder or its
 * row position. Whether audio is playing is stored on the answer's isPlayingVoice flag through
 * setVoicePlaying, not in the view. playVoice and stopVoice drive the wave animation, and a
 * listener re-added on every bind replays the stored state whenever the wave view is attached
 * again.
 */
package com.zentania.android.qa.detail;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SQADetailExpertAnswer;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ViewHolderAnswer extends ItemViewHolder<QaDetailStyles> {

    /**
     * Taken from the shared DataAdapter counter when the class initializes, so each holder class
     * that draws from it gets a different number.
     */
    public final static int TYPE_ANSWER = DataAdapter.nextViewType++;

    @BindView(R.id.expertAvatar)
    ImageView expertAvatar;
    @BindView(R.id.expertName)
    TextView expertName;
    @BindView(R.id.expertPosition)
    TextView expertPosition;

    @BindView(R.id.audioAnswer)
    ViewGroup audioAnswer;
    @BindView(R.id.audioWave)
    ImageView audioWave;
    @BindView(R.id.priceTag)
    TextView priceTag;
    @BindView(R.id.spinLoad)
    SpinKitView spinLoad;

    @BindView(R.id.answerTime)
    TextView answerTime;
    @BindView(R.id.audioTime)
    TextView audioTime;

    @BindView(R.id.audioDivider)
    View audioDivider;
    @BindView(R.id.thankButtonLayout)
    View thankButtonLayout;

    @BindView(R.id.praiseLayout)
    View praiseLayout;
    @BindView(R.id.praise)
    TextView praise;

    /**
     * Kept so the next bind can remove the listener added by this one.
     */
    private View.OnAttachStateChangeListener waveAttachListener;
    /**
     * Kept so a later playVoice or stopVoice can cancel an animation start that has not run yet.
     */
    private Runnable pendingWave;

    public ViewHolderAnswer(View itemView, QaDetailStyles presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        {
            // Listeners are attached only when a presenter is given; the same presenter listeners
            // serve every row and tell rows apart by the tags set in bindItem.
            if (presenter != null) {
                praise.setOnClickListener(presenter.getFirstClickListener());
                audioAnswer.setOnClickListener(presenter.getThirdClickListener());
                thankButtonLayout.setOnClickListener(presenter.getFourthClickListener());
                expertAvatar.setOnClickListener(presenter.getFifthClickListener());
            }
        }
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (null != item) {
            SQADetailExpertAnswer answer = (SQADetailExpertAnswer) item.getData();
            if (null != answer) {
                Resources res = itemView.getResources();

                // Null or empty text fields show as empty text, so a recycled row never keeps the
                // previous answer's values.
                expertName.setText(TextUtils.isEmpty(answer.name) ? "" : answer.name);
                expertPosition.setText(TextUtils.isEmpty(answer.expertPosition) ? "" : answer.expertPosition);
                audioTime.setText(TextUtils.isEmpty(answer.durationText) ? "" : answer.durationText);

                // The listener from the previous bind is removed before a new one is added, so a
                // recycled holder keeps only one, which runs on attach.
                audioWave.removeOnAttachStateChangeListener(waveAttachListener);
                waveAttachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Reads the holder's current item when the attach happens rather than the
                        // answer captured at bind time, so it sees the latest bind and any
                        // setVoicePlaying change. Stopping before playing cancels a pending start
                        // and resets to frame 0, so the animation restarts cleanly.
                        if (null != ViewHolderAnswer.this.item) {
                            SQADetailExpertAnswer answer = (SQADetailExpertAnswer) ViewHolderAnswer.this.item.getData();
                            if (null != answer) {
                                if (answer.isPlayingVoice) {
                                    ViewHolderAnswer.this.stopVoice();
                                    ViewHolderAnswer.this.playVoice();
                                } else {
                                    ViewHolderAnswer.this.stopVoice();
                                }
                            }
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                };
                audioWave.addOnAttachStateChangeListener(waveAttachListener);

                // The shared click listeners can recover this holder from the clicked view's tag.
                expertAvatar.setTag(this);
                audioAnswer.setTag(this);

                // The label text is fixed; only its visibility follows the answer's isShowPrice
                // flag.
                priceTag.setText("一元畅听");
                priceTag.setVisibility(answer.isShowPrice ? View.VISIBLE : View.GONE);
                answerTime.setText(answer.createTime);

                // presenter.enabled shows or hides the thank button and its divider together.
                thankButtonLayout.setVisibility(presenter.enabled ? View.VISIBLE : View.GONE);
                audioDivider.setVisibility(presenter.enabled ? View.VISIBLE : View.GONE);
                thankButtonLayout.setTag(this);
                bindPraise(praise, position, answer);

                // If the presenter, its avatar style or a positive expertUserId is missing (for
                // example expertUserId 0), an empty URL with null options is passed to the loader.
                DisplayImageOptions imgOption = null;
                String imageUrl = "";
                if (null != presenter && null != presenter.expertAvatar && answer.expertUserId > 0) {
                    imageUrl = ApiUrls.scaledAvatarUrl(answer.expertUserId, presenter.expertAvatar.count);
                    imgOption = presenter.expertAvatar.imageOptions;
                }
                ImageCacheLoader.display(imageUrl, expertAvatar, imgOption);
            }
        }
    }



    /**
     * The view is inflated with the parent's layout params but not attached, leaving the adapter
     * to add it.
     */
    public static ViewHolderAnswer create(LayoutInflater inflater, @NonNull ViewGroup parent, QaDetailStyles presenter) {
        View view = inflater.inflate(R.layout.item_qa_detail_answer, parent, false);
        return new ViewHolderAnswer(view, presenter);
    }

    public void setLoading(boolean isLoading) {
        spinLoad.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Repeated calls within 300 ms leave only the last posted start, because each call cancels the
     * previous runnable. The runnable clears the background before loading the animation resource,
     * and it casts the result, so that resource must be an AnimationDrawable.
     */
    public void playVoice() {
        setLoading(false);
        audioWave.removeCallbacks(pendingWave);
        pendingWave = new Runnable() {
            @Override
            public void run() {
                audioWave.setBackgroundDrawable(null);
                audioWave.setBackgroundResource(R.drawable.anim_voice_play_left);
                AnimationDrawable anim = (AnimationDrawable) audioWave.getBackground();
                anim.start();
            }
        };
        audioWave.postDelayed(pendingWave, 300);
    }

    /**
     * Casts the current background, so the wave view must already carry an AnimationDrawable
     * background. selectDrawable(0) returns it to its first frame.
     */
    public void stopVoice() {
        setLoading(false);
        audioWave.removeCallbacks(pendingWave);
        AnimationDrawable anim = (AnimationDrawable) audioWave.getBackground();
        anim.stop();
        anim.selectDrawable(0);
    }

    /**
     * Changes only the data flag; the view follows on the next attach or on an explicit playVoice
     * or stopVoice call.
     */
    public void setVoicePlaying(boolean isPlayingVoice) {
        if (null != item) {
            SQADetailExpertAnswer answer = (SQADetailExpertAnswer) item.getData();
            if (null != answer) {
                answer.isPlayingVoice = isPlayingVoice;
            }
        }
    }

    /**
     * A likeCount above 0 is shown as the number (5 gives "5"); 0 or less shows the string
     * resource label instead. The position tag lets the praise click listener find the row, and a
     * null answer leaves the view untouched.
     */
    public static void bindPraise(TextView praise, int position, SQADetailExpertAnswer answer) {

        if (answer != null) {
            Resources res = praise.getResources();
            String praiseNum = res.getString(R.string.qa_detail_answer_praise);
            if (answer.likeCount > 0) {
                praiseNum = String.valueOf(answer.likeCount);
            }
            praise.setTag(position);
            praise.setText(praiseNum);
        }
    }

    /**
     * Same rule as bindPraise, but uses unlikeCount and the criticism label; this file never calls
     * it.
     */
    public static void bindCriticism(TextView criticism, int position, SQADetailExpertAnswer answer) {

        if (answer != null) {
            Resources res = criticism.getResources();
            String praiseNum = res.getString(R.string.qa_detail_answer_criticism);
            if (answer.unlikeCount > 0) {
                praiseNum = String.valueOf(answer.unlikeCount);
            }
            criticism.setTag(position);
            criticism.setText(praiseNum);
        }
    }
}
