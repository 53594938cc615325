/*
 * Renders one intro row of the invite history: a title and a summary whose pattern matches become
 * clickable spans. renderSummary walks the summary with the shared URL pattern and copies the text
 * between matches. It keeps each match's first group as the visible link text and attaches a
 * UrlClickableSpan for the jzbUrlList entry at the same position, in order. The text view gets
 * LinkMovementMethod so that the spans receive taps.
 */
package com.zentania.android.anonymous.verifycode;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.thread.ThreadContentParser;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.pojo.SInviteCodeHistoryResult;
import com.zentania.android.widget.UrlClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VHInviteText extends ItemViewHolder<ItemPresenter> {
    /**
     * Takes the next value of a counter shared through DataAdapter when the class loads, which
     * gives this row type its own id.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;
    @BindView(R.id.introTitle)
    TextView introTitle;
    @BindView(R.id.introSummary)
    TextView introSummary;

    public VHInviteText(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem itemData) {
        super.bindItem(position, itemData);
        SInviteCodeHistoryResult.InviteText inviteText = (SInviteCodeHistoryResult.InviteText) itemData.getData();
        // A row without data keeps whatever text the recycled views already held.
        if (inviteText != null) {
            introTitle.setText(inviteText.title);
            renderSummary(inviteText);
        }
    }

    private void renderSummary(SInviteCodeHistoryResult.InviteText inviteText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int start = 0, end = 0;
        int idx = 0;
        Pattern pattern = Pattern.compile(ThreadContentParser.URL_PATTERN);
        // 此处得到的每一个url都是可以点开的ClickableSpan
        if (!TextUtils.isEmpty(inviteText.summary)) {

            Matcher matcher = pattern.matcher(inviteText.summary);
            while (matcher.find()) {
                String replaceContent = matcher.group();
                // Searching from end, the close of the previous match, finds this match's own
                // position in the unmodified summary.
                start = inviteText.summary.indexOf(replaceContent, end);
                ssb.append(inviteText.summary.substring(end, start));
                String clickableContent = matcher.group(1);
                ssb.append(clickableContent);

                // Matches beyond the end of the URL list keep their text but get no span.
                if (idx < inviteText.jzbUrlList.size()) {
                    UrlClickableSpan clickableSpan = new UrlClickableSpan(itemView.getContext(), inviteText.jzbUrlList.get(idx));
                    // Span positions refer to ssb, not to the summary, so the offset subtracts 17
                    // characters, the length of the marker pair, for each earlier match. For
                    // example, a second match found at index 40 gets its span starting at 23.
                    int offset = idx * ("[jzburl][/jzburl]".length());
                    ssb.setSpan(clickableSpan, start - offset, clickableContent.length() + (start - offset), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                end = start + replaceContent.length();
                idx++;
            }
            if (end < inviteText.summary.length())
                ssb.append(inviteText.summary.substring(end));
        }
        introSummary.setText(ssb);
        introSummary.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static VHInviteText create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        return new VHInviteText(inflater.inflate(R.layout.layout_invite_code_intro_text, parent, false), presenter);
    }
}
