/*
 * Binds HomeTargetSchoolResult.School items into rows through the template hooks of
 * BaseHolderAdapter. getLayoutId supplies the row layout, and createHolder builds an
 * IconTextHolder. bindData casts each item and passes it to bindSchool, which fills in the logo,
 * the name, an optional follow button and an HTML summary. followMode decides whether the button
 * gets the shared followClickListener. The school is stored as the button's tag so that listener
 * can tell which school was tapped.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.HomeTargetSchoolResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.adapter.BaseHolderAdapter;
import com.evnera.develop.holder.IconTextHolder;
import com.evnera.develop.holder.ViewHolder;
import com.evnera.develop.storage.CacheStore;

public class TargetSchoolAdapter extends BaseHolderAdapter {

    protected DisplayImageOptions displayOptions;
    protected CacheStore.Reservoir<HomeTargetSchoolResult.School, String> schoolCallback;

    /**
     * Read on every bind; setFollowMode calls notifyDataSetChanged so the visible rows pick up the
     * change.
     */
    protected boolean followMode;// 是否为关注模式
    /**
     * One listener shared by all rows; it finds the tapped school through the button's tag.
     */
    private OnClickListener followClickListener;// 关注按钮点击监听

    public void setFollowClickListener(OnClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public TargetSchoolAdapter(Context context, DisplayImageOptions displayOptions) {
        super(context);
        this.displayOptions = displayOptions;
    }

    public void setSchoolCallback(CacheStore.Reservoir<HomeTargetSchoolResult.School, String> schoolCallback) {
        this.schoolCallback = schoolCallback;
    }

    public void setFollowMode(boolean followMode) {
        this.followMode = followMode;
        notifyDataSetChanged();
    }

    public void setHighlightPosition(int highlightPosition) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_targent_school;
    }

    @Override
    protected void bindData(ViewHolder viewHolder, Object object, int position) {
        // The casts assume the holder came from createHolder and every item is a School.
        bindSchool((IconTextHolder) viewHolder, (HomeTargetSchoolResult.School) object, position);
    }

    @Override
    protected ViewHolder createHolder(View v) {
        return createIconTextHolder(v);
    }

    /**
     * Protected hook so a subclass can supply its own IconTextHolder.
     */
    protected IconTextHolder createIconTextHolder(View v) {
        return new IconTextHolder(v);
    }

    protected void bindSchool(IconTextHolder holder, HomeTargetSchoolResult.School school, int position) {
        if (school == null)
            return;
        ImageLoader.getInstance().displayImage(school.logo, holder.iconView, displayOptions);
        holder.nameView.setText(school.name);

        holder.buttonView.setTag(school);
        // A followed school hides the button in both modes, so the button ends up visible only
        // when followMode is on and the school is not followed; outside follow mode it also has no
        // click listener.
        holder.buttonView.setVisibility(followMode ? View.VISIBLE : View.GONE);
        holder.buttonView.setOnClickListener(followMode ? followClickListener : null);
        if (followMode) {
            if (school.isFollowed) {
                holder.buttonView.setVisibility(View.GONE);
            } else {
                holder.buttonView.setText(school.isFollowed ? R.string.followed : R.string.follow);
            }
        } else {
            if (school.isFollowed) {
                holder.buttonView.setVisibility(View.GONE);
            } else {
                holder.buttonView.setText(school.isFollowed ? R.string.followed : R.string.follow);
            }
        }
        // The summary is treated as HTML: when it is null or empty the view is hidden, otherwise
        // the text is parsed with Html.fromHtml and set as spannable text.
        String summaryText = school.getSummary(context);
        if (TextUtils.isEmpty(summaryText)) {
            holder.summaryView.setVisibility(View.GONE);
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(Html.fromHtml(summaryText), TextView.BufferType.SPANNABLE);
        }
    }
}
