/*
 * A RecyclerView holder that draws one ContentItem row: its optional image, its text with topic
 * links turned into spans, its author, and its praise and comment counts with icons. Click
 * listeners come from the presenter, and shared listeners are told which row was clicked through
 * the view's tag, which holds the adapter position. The styled text is built on first bind and
 * cached on the item, so later binds of the same item reuse it.
 */
package com.zentania.android.anonymous.content;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.thread.ThreadContentParser;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class VHAnonymousContent extends BaseAnonymousViewHolder {

    /**
     * Takes the next value of the adapter's shared static counter when the class loads, so this
     * row type differs from other types drawn from the same counter.
     */
    public static final int TYPE_CONTENT = DataAdapter.nextViewType++;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.from)
    TextView from;

    @BindView(R.id.praiseLayout)
    protected View praiseLayout;

    @BindView(R.id.praiseIcon)
    protected ImageView praiseIcon;

    @BindView(R.id.praise)
    protected TextView praise;

    @BindView(R.id.commentLayout)
    protected View commentLayout;

    @BindView(R.id.commentIcon)
    protected ImageView commentIcon;

    @BindView(R.id.comment)
    protected TextView comment;

    protected int fromColor, praiseColor;

    /**
     * ButterKnife must bind before the listener is attached, because content is null until then.
     * Tapping the text forwards the row's root view, not the position-tagged commentLayout, to the
     * comment listener.
     */
    public VHAnonymousContent(final View rootView, ContentListener presenter) {
        super(rootView, presenter);
        ButterKnife.bind(this, rootView);
        initColors();
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VHAnonymousContent.this.presenter != null) {
                    VHAnonymousContent.this.presenter.getCommentListener().onClick(rootView);
                }
            }
        });
    }

    protected int commentColor;

    /**
     * Colors are resolved once per holder and reapplied on every bind.
     */
    protected void initColors() {
        Resources res = itemView.getResources();
        fromColor = res.getColor(R.color.anonymous_home_content_from);
        commentColor = res.getColor(R.color.anonymous_home_comment);
        praiseColor = res.getColor(R.color.anonymous_home_praise);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        updateBackgroundColor();
        ContentItem data = (ContentItem) item.getData();
        if (data != null) {
            // Visibility is set on every bind because a recycled holder keeps the previous row's
            // state.
            imageView.setVisibility(TextUtils.isEmpty(data.imageUrl) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.imageUrl)) {
                RecyclerConfig config = presenter.getImageConfig();
                DisplayImageOptions options = null;
                if (config != null) {
                    options = config.imageOptions;
                }
                ImageLoader.getInstance().displayImage(data.imageUrl, imageView, options);
            }
            try {
                bindContentText(content, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            from.setText(data.author);
            // A zero count shows the praise label string instead of "0".
            if (data.praiseCount > 0) {
                praise.setText(String.valueOf(data.praiseCount));
            } else {
                praise.setText(R.string.praise);
            }

            // The position tag lets the single shared praise listener find the row that was
            // clicked.
            praiseLayout.setTag(position);
            praiseLayout.setOnClickListener(presenter.getPraiseListener());

            // When there are no comments the section is hidden, and its tag and listener are left
            // as they were.
            if (data.commentCount > 0) {
                commentLayout.setVisibility(View.VISIBLE);
                comment.setText(String.valueOf(data.commentCount));

                commentLayout.setTag(position);
                commentLayout.setOnClickListener(presenter.getCommentListener());

            } else {
                commentLayout.setVisibility(View.GONE);
            }

            from.setTextColor(fromColor);
            comment.setTextColor(commentColor);
            praise.setTextColor(praiseColor);
            // The filled icon marks an item the user has already praised.
            praiseIcon.setImageResource(data.praised ? R.drawable.icon_anonymous_praise_done : R.drawable.icon_anonymous_praise);
            commentIcon.setImageResource(R.drawable.icon_anonymous_comment);
        }
    }

    public static VHAnonymousContent create(LayoutInflater inflater, ViewGroup parent, ContentListener presenter) {
        View view = inflater.inflate(R.layout.item_anonymous_home_content, parent, false);
        return new VHAnonymousContent(view, presenter);
    }

    /**
     * Synchronized on the holder. The link handling follows the item's noLinks flag. Once
     * spannableText is set, the cached text is shown without parsing content again.
     */
    public synchronized void bindContentText(TextView view, ContentItem topic) throws JSONException {
        if (view != null) {
            if (!topic.noLinks) {
                view.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                view.setMovementMethod(null);
            }

            if (topic == null) {
                view.setText(null);
            } else if (topic.spannableText != null) {
                view.setText(topic.spannableText);
            } else {
                topic.spannableText = new SpannableStringBuilder();
                Context context = view.getContext();

                // The pattern is compiled on each call that has to build the text.
                Pattern pattern = Pattern.compile(ThreadContentParser.URL_PATTERN);

                String txt = topic.content;
                int start = 0, matchIndex = 0;
                if (!TextUtils.isEmpty(txt)) {
                    Matcher m = pattern.matcher(txt);
                    // For each match, the code appends the plain text before the match, then puts
                    // the TopicLink's topic text in place of the matched text. For example, in "hi
                    // X bye" with a match "X" at 3..4, "hi " is appended, the cursor moves to 4,
                    // the topic text follows, and " bye" is added after the loop.
                    while (m.find()) {
                        String all = m.group();
                        // mstart and mend are offsets into the original text and are passed to
                        // TopicLink. The span itself uses builder offsets, because the replacement
                        // text can differ in length from the match.
                        int mstart = txt.indexOf(all, start);
                        int mend = mstart + all.length();
                        String s = txt.substring(start, mstart);
                        start = mend;
                        if (!TextUtils.isEmpty(s)) {
                            topic.spannableText.append(s);
                        }

                        TopicLink topicLink = new TopicLink(mstart, mend, m.group(1));
                        String topicText = topicLink.getTopicText();
                        // An empty topic text drops the match completely, since the cursor has
                        // already moved past it.
                        if (!TextUtils.isEmpty(topicText)) {
                            topic.spannableText.append(topicText);
                            // the span covers the topic text just appended to the builder
                            mstart = topic.spannableText.length() - topicText.length();
                            TopicSpan imgSpan = new TopicSpan(context, topicLink);

                            topic.spannableText.setSpan(imgSpan, mstart, mstart + topicText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        matchIndex++;
                    }
                    // Appends any text that follows the last match.
                    if (start < txt.length()) {
                        String s = txt.substring(start);
                        if (!TextUtils.isEmpty(s)) {
                            topic.spannableText.append(s);
                        }
                    }
                }
                // When content is empty the builder stays empty and is cached, so later binds show
                // empty text.
                view.setText(topic.spannableText);
            }
        }
    }

}
