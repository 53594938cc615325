/*
 * Binds grid cells for cups, each showing a rounded icon, a title and a one-line summary. Cells
 * are recycled through the ViewHolder stored in each view's tag. The summary shows new discussions
 * when there are any and otherwise the attention count.
 */
package com.zentania.android.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.home.model.HomeCupResult;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

/**
 * 杯赛卡片
 */
public class CupMatchAdapter extends ArrayAdapter<HomeCupResult.HomeCup> {

    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;

    public CupMatchAdapter(BaseActivity context){
        this.inflater = LayoutInflater.from(context);
        int iconRes = context.getResources().getDimensionPixelSize(R.dimen.cup_match_icon);

        // This resets the activity's overlay resource id to 0 before the rounded image options are
        // built. The call changes state on the activity, not on this adapter.
        context.setOverlayResId(0);
        this.imageOptions = context.buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, iconRes, iconRes)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.grid_item_cup_match, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeCupResult.HomeCup cup = getItem(position);

        // 加载icon
        ImageLoader.getInstance().displayImage(cup.icon, holder.cupMatchIcon, this.imageOptions);
        // name
        holder.cupMatchName.setText(cup.title);
        // summary
        String summary = cup.discussUpdateCount > 0 ? "新增：" + cup.discussUpdateCount + "个新讨论" :
                cup.attentionCount + "个家长关注";
        holder.cupMatchSummary.setText(summary);

        return convertView;
    }

    // 视图控制层
    public class ViewHolder{
        @BindView(R.id.cup_match_icon) ImageView cupMatchIcon;
        @BindView(R.id.cup_match_name) TextView cupMatchName;
        @BindView(R.id.cup_match_summary) TextView cupMatchSummary;

        /**
         * The holder is stored in the view's tag so that getView can reuse it when the cell is
         * recycled.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
