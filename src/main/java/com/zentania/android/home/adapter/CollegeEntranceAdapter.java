/*
 * Fills each list row from a group of college-entrance info entries. The first entry supplies the
 * icon, the name, the column id and the first title, and the second entry supplies the second
 * title. A per-user ObjectStore of column ids decides whether a row shows its new flag. Tapping
 * the row stores the id in the background, opens the detail screen when the id is numeric, and
 * redraws the list. Tapping a title opens that entry's cpath in the browser. The constructor
 * dereferences the current user's uid, so a user must be logged in when the adapter is built.
 */
package com.zentania.android.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.DensityUtil;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.zentania.android.home.model.CollegeEntranceResult;
import com.zentania.android.ui.CollegeEEIActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.CacheStore;
import com.evnera.develop.storage.CacheStore.ObjectStore;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 首页 - 关注卡片 - 高考资讯首页
 */
public class CollegeEntranceAdapter extends ArrayAdapter<List<CollegeEntranceResult.CollegeEntranceInfo>> {

    private String sourceName;
    private BaseActivity context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    /**
     * Holds the ids of columns this user has opened; a row whose id is absent gets the new flag
     * and the narrower name width.
     */
    private CacheStore.Reservoir<CollegeEntranceResult.CollegeEntranceInfo, String> attentionStore;


    public CollegeEntranceAdapter(BaseActivity context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // One pixel size is passed for both size arguments, and the same default drawable fills
        // both drawable slots of the avatar options.
        int iconRes = context.getResources().getDimensionPixelSize(R.dimen.month_attention_icon);
        imageOptions = context.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, iconRes, iconRes)
                .build();
        // The store is opened here, so it belongs to whichever user is current when the adapter is
        // constructed.
        initAttentionStore();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its holder, because the ViewHolder constructor tags the
        // view with itself.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_month_attention, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Index 0 is read below before any size check, so every item must hold at least one entry;
        // the size branches only decide the titles.
        final List<CollegeEntranceResult.CollegeEntranceInfo> infos = getItem(position);

        // 加载头像
        ImageLoader.getInstance().displayImage(infos.get(0).image, holder.icon, imageOptions);
        // 显示名称
        holder.name.setText(infos.get(0).name);
        // 提示点
        holder.newFlag.setVisibility( !attentionStore.contains(String.valueOf(infos.get(0).cid)) ? View.VISIBLE: View.GONE);

        // 自适应
        if(attentionStore.contains(String.valueOf(infos.get(0).cid))) {
            // Measured widths are 0 on a freshly inflated row that has not been laid out yet, so
            // the max width only takes effect on recycled rows; before that no limit is set.
            holder.name.setMaxWidth(holder.columnLayout.getMeasuredWidth() > 0 ? holder.columnLayout.getMeasuredWidth() : Integer.MAX_VALUE);
            holder.newFlag.setVisibility(View.GONE);
        }else{
            // Example: a 300 px column with a 20 px flag and 5 dp at density 2 (10 px) gives 270
            // px, leaving room for the flag. On an unmeasured row the result is not positive, so
            // no limit is set.
            int maxWidth = holder.columnLayout.getMeasuredWidth() - holder.newFlag.getMeasuredWidth() - DensityUtil.dipToPx(context, 5);
            holder.name.setMaxWidth(maxWidth > 0 ? maxWidth : Integer.MAX_VALUE);
            holder.newFlag.setVisibility(View.VISIBLE);
        }

        //显示标题
        if(infos.size() >= 2){
            // With two or more entries only the first two titles are shown; later entries are
            // ignored.
            holder.title1.setVisibility(View.VISIBLE);
            holder.title2.setVisibility(View.VISIBLE);
            holder.title1.setText(infos.get(0).title);
            holder.title2.setText(infos.get(1).title);
        }else if(infos.size() == 1){
            holder.title1.setVisibility(View.VISIBLE);
            // Hiding the second title keeps a user from tapping it, since its listener reads index
            // 1, which does not exist here.
            holder.title2.setVisibility(View.GONE);
            holder.title1.setText(infos.get(0).title);
        }else{
            holder.title1.setVisibility(View.GONE);
            holder.title2.setVisibility(View.GONE);
        }

        // 大点击
        holder.columnLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cid = infos.get(0).cid;
                // Only an id not yet stored is added, so repeated taps do not queue repeated
                // writes.
                if(!attentionStore.contains(cid)) {
                    // Marks the column as seen on a background scheduler, with the result or
                    // failure delivered on the main thread and ignored.
                    attentionStore.add(cid)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1(){
                                @Override public void call(Object o) {
                                    handleResult((Boolean) o);
                                }
                                public void handleResult(final Boolean result) {
                                }
                            }, new Action1<Throwable>() {
                                @Override public void call(Throwable e) {
                                }
                            });
                }
                // Only a non-empty, all-digit id such as "123" opens the detail screen with 123;
                // any other id still gets stored, redrawn and tracked.
                if(!TextUtils.isEmpty(cid) && TextUtils.isDigitsOnly(cid)) {
                    new CollegeEEIActivity.CollegeEEIIntentBuilder(context, Integer.parseInt(cid)).start();
                }
                // The add runs on the io scheduler, so the redraw can happen before the id is
                // stored and the flag may still show until the next rebind.
                notifyDataSetChanged();
                context.trackEvent("01_关注", "高考资讯", infos.get(0).name+"_list");
            }
        });
        //点击 一级标题
        holder.title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first title opens the first entry's cpath; the event label joins name and id
                // with no separator.
                new BrowserActivity.BrowserIntentBuilder(context, infos.get(0).cpath).start();
                context.trackEvent("01_关注", "高考资讯", "资讯详情_"+infos.get(0).name+infos.get(0).id);
            }
        });
        //点击 二级标题
        holder.title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads index 1, which exists only when the row was bound with two or more
                // entries.
                new BrowserActivity.BrowserIntentBuilder(context, infos.get(1).cpath).start();
                context.trackEvent("01_关注", "高考资讯", "资讯详情_"+infos.get(1).name+infos.get(1).id);
            }
        });
        return convertView;
    }

    /**
     * Calling this again replaces the store with one keyed by the uid of whoever is current at
     * that moment.
     */
    public void initAttentionStore() {
        attentionStore = new ObjectStore<>(CollegeEntranceResult.CollegeEntranceInfo.class, String.class, BangApplication.getInstance().getCurrentUser().uid);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Holds the row's views once ButterKnife has found them, so getView skips the lookups on
     * recycled rows.
     */
    public class ViewHolder{
        @BindView(R.id.column_layout) View columnLayout;
        @BindView(R.id.column_icon) ImageView icon;
        @BindView(R.id.column_name) TextView name;
        @BindView(R.id.new_flag) ImageView newFlag;
        @BindView(R.id.intro_title_one) TextView title1;
        @BindView(R.id.intro_title_two) TextView title2;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

}
