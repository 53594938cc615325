/*
 * Renders one nested reply line as a single SpannableString in one TextView. In the expanded state
 * it shows a fixed three-character prefix followed by the author, with the prefix colored.
 * Otherwise it shows the reply text, a colon and the author, with the text and colon in grey.
 */
package com.zentania.android.anonymous.detail;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class VHDetailCommentNesting extends ItemViewHolder<AnonDetailProvider> {

    /**
     * The class takes its view type id from the shared counter when it initializes.
     */
    static final int typeId = DataAdapter.nextViewType++;

    @BindView(R.id.nestingComment)
    TextView nestingComment;

    public VHDetailCommentNesting(View view, AnonDetailProvider presenter) {
        super(view, presenter);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        CommentNestingItem data = (CommentNestingItem) item.getData();

        if (data != null) {
            if (data.expanded) {
                SpannableString text = new SpannableString("楼主：" + data.author);
                // Span end 3 is the length of the fixed prefix, so only the prefix is colored and
                // the author keeps the default color.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#7591AD")), 0, 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nestingComment.setText(text);
            } else {
                if (TextUtils.isEmpty(data.text)) {
                    // The placeholder is written back into the item's data, so later binds of the
                    // same item see it as the text.
                    data.text = "(空)";
                }
                SpannableString text = new SpannableString(data.text + "：" + data.author);
                // The span covers the text plus the following colon. Example: text "ab" gives
                // "ab：name", and span 0 to 3 colors "ab：".
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, data.text.length() + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nestingComment.setText(text);
            }
        }
    }

    /**
     * The layout is inflated with parent for layout params but not attached to it.
     */
    public static VHDetailCommentNesting create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider presenter) {
        return new VHDetailCommentNesting(inflater.inflate(R.layout.layout_anonymous_detail_comment_nesting, parent, false), presenter);
    }
}
