/*
 * Binds a question-and-answer list row showing the question title, the first answering expert's
 * name, position, avatar and voice length, a price tag, and answer and listen counts. ButterKnife
 * binds the views once in the constructor before bindListeners runs. bindItem then fills them from
 * the QAQuestion carried by the ListItem, using the presenter's adapter for the avatar size
 * argument and image options.
 */
package com.zentania.android.home.classroom;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.QAListResult;
import com.zentania.android.qa.QaListItem;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolderQA extends ItemViewHolder<QaListItem> {

    public static final int viewType = DataAdapter.nextViewType ++;

    public static ViewHolderQA create(LayoutInflater inflater, ViewGroup parent, QaListItem presenter) {
        return new ViewHolderQA(inflater.inflate(R.layout.layout_qa_question, parent, false), presenter);
    }

    @BindView(R.id.question)
    TextView question;
    @BindView(R.id.expertName)
    TextView expertName;
    @BindView(R.id.expertPosition)
    TextView expertPosition;
    @BindView(R.id.expertAvatar)
    ImageView expertAvatar;
    @BindView(R.id.priceTag)
    TextView priceTag;
    @BindView(R.id.answerTime)
    TextView answerTime;
    @BindView(R.id.answerCount)
    TextView answerCount;
    @BindView(R.id.listenCount)
    TextView listenCount;

    public ViewHolderQA(View itemView, QaListItem presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            // A null item or null question leaves the row's previous content untouched.
            final QAListResult.QAQuestion qaQuestion = (QAListResult.QAQuestion) item.getData();
            if (qaQuestion != null) {
                this.question.setText(qaQuestion.title);
                // Expert fields are set when an answer exists; otherwise they are cleared so a
                // reused row does not show the previous question's expert.
                if (qaQuestion.answer != null && qaQuestion.answer.size() > 0) {
                    QAListResult.AnswerExpert answerExpert = qaQuestion.answer.get(0);
                    expertName.setText(answerExpert.expertName);
                    expertPosition.setText(answerExpert.expertPosition);
                    // expertUid is parsed as a long, so a non-numeric uid throws
                    // NumberFormatException. The adapter's count is passed as the size argument
                    // for the scaled avatar URL.
                    String url = ApiUrls.scaledAvatarUrl(Long.parseLong(answerExpert.expertUid), presenter.getAdapter().count);
                    ImageLoader.getInstance().displayImage(url, expertAvatar, presenter.getAdapter().imageOptions);
                    answerTime.setText(answerExpert.voiceLength);
                } else {
                    expertName.setText("");
                    expertPosition.setText("");
                    // Cancels any pending load so an image requested by an earlier bind cannot
                    // land in the cleared avatar.
                    ImageLoader.getInstance().cancelDisplayTask(expertAvatar);
                    expertAvatar.setImageDrawable(null);
                    answerTime.setText("");
                }
                // The tag appears only when the question is neither paid nor the viewer's own.
                // Otherwise it is cleared.
                priceTag.setText(!qaQuestion.isPaid && ! qaQuestion.isQuizzer ? "一元畅听" : "");

                // For example, answerCount 3 gives "共有3位专家解答" and paidCount 12 gives "12人听过".
                answerCount.setText(TextUtils.concat("共有", String.valueOf(qaQuestion.answerCount), "位专家解答"));
                listenCount.setText(TextUtils.concat(String.valueOf(qaQuestion.paidCount), "人听过"));
            }
        }
    }
}
