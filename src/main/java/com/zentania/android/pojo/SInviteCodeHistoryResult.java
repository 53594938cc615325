/*
 * Invite-code history response holding meta texts and usage records, flattened into RecyclerView
 * rows. The rows are one VHInviteText item per meta invite text, then, if there are records, a
 * one-line title and one row per non-null record. The list is built once and cached in the
 * transient dataList.
 */
package com.zentania.android.pojo;

import android.content.Context;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.anonymous.verifycode.VHInviteText;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.text.SpannableText;
import com.zentania.android.recyclerview.text.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class SInviteCodeHistoryResult {

    /**
     * Paging values and the invite texts shown above the records; the text JSON key fills
     * inviteTextList.
     */
    public static class Meta{
        public int limit;
        public int offset;
        public String title;
        @SerializedName("text")
        public List<InviteText> inviteTextList;

    }

    /**
     * Data for a VHInviteText row; the url JSON key fills jzbUrlList.
     */
    public static class InviteText{
        public String title;
        public String summary;
        public int id;
        @SerializedName("url")
        public List<String> jzbUrlList;
    }




    public Meta meta;

    @SerializedName("objects")
    public List<SInviteCodeHistory> list;

    transient List<ListItem> dataList;

    /**
     * Cached after the first call, so context is used only then. meta must be non-null, since its
     * list is read without a check. When list is null or empty no title row is added, and only
     * invite texts appear.
     */
    public List<ListItem> getRecyclerViewData(Context context){
        if(dataList==null){
            dataList=new ArrayList<>();
            if(meta.inviteTextList!=null && meta.inviteTextList.size()>0){
                for(InviteText t:meta.inviteTextList){
                    DefaultListItem item=DefaultListItem.ofTypeAndData(VHInviteText.VIEW_TYPE,t);
                    dataList.add(item);
                }
            }
            if(list!=null && list.size()>0){
                TextStyle style=new TextStyle();
                // Bottom padding is converted from 7 dp to pixels for the device density.
                style.paddingBottom=DensityUtil.dipToPx(context,7);
                style.backgroundColor=context.getResources().getColor(R.color.background_content);
                style.setColor(context.getResources(), R.color.text_C666);
                style.setTextSize(context.getResources(), R.dimen.text_T5);
                style.maxLines = 1;

                DefaultListItem title=SpannableText.ofText(context.getString(R.string.title_anonymous_verify_list),style);
                dataList.add(title);

                for(SInviteCodeHistory his:list){
                    if(his!=null) {
                        dataList.add(his.build());
                    }
                }
            }
        }
        return dataList;
    }
}
