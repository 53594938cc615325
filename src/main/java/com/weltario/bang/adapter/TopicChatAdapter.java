/*
 * Renders a private-message conversation: each TopicItem in the shared TopicArrayItem list becomes
 * a right-hand row when its fuid equals selfUid and a left-hand row otherwise. getView fills in
 * the row's user name, avatar, send time and message text, and makes URLs matched by linkPattern
 * clickable in blue. Avatar clicks open that side's personal page. A long press on the text offers
 * delete or copy. Delete calls the message API off the main thread and, on a positive state,
 * removes the row, refreshes the list and sets RESULT_OK on the hosting PrivateMessageActivity.
 * The context must be a BaseActivity, because the constructor and getView cast it to one.
 */
package com.weltario.bang.adapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.PrivateMessageActivity;
import com.weltario.bang.interactor.MyMessageInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.TopicArrayItem;
import com.weltario.bang.model.TopicItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.util.JzbUrlJump;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;

import java.util.regex.Pattern;

public class TopicChatAdapter extends BaseAdapter {

    private Context context;
    /**
     * Compiled once in the constructor and reused for every row's text.
     */
    private Pattern linkPattern;
    // 自定义Adapter数据集合
    private TopicArrayItem topicArray;
    /**
     * 0 and 1 stay within the range required by getViewTypeCount() returning 2.
     */
    private int otherType = 0;
    private int selfType = 1;
    private String otherName;
    private String otherUid;
    private String selfUid;
    private String selfName;
    private DisplayImageOptions avatarOptions;
    /**
     * Size in pixels, used both to request the avatar URL and to size decoded avatars.
     */
    private int avatarSize;
    /**
     * The order must match the switch in the long-press dialog: index 0 deletes and index 1
     * copies.
     */
    private String[] menuItems;
    private MyMessageInteractor.MyMessageApi interactor;


    public TopicChatAdapter(Context context, String otherName, String otherUid,
            String selfUid, String selfName, TopicArrayItem topicArray, MyMessageInteractor.MyMessageApi interactor) {
        this.context = context;
        this.otherName = otherName;
        this.otherUid = otherUid;
        this.selfUid = selfUid;
        this.selfName = selfName;
        this.topicArray = topicArray;
        linkPattern = Pattern
                .compile("(http://|ftp://|https://|www){1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr|)[^\u4e00-\u9fa5\\s]*");

        avatarSize = context.getResources().getDimensionPixelSize(
                R.dimen.private_message_avatar_size);
        // The cast requires a BaseActivity context; the default circle avatar is used both while
        // loading and on failure.
        avatarOptions = ((BaseActivity)context)
                .buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                        R.drawable.icon_avatar_default_circle, avatarSize, avatarSize).build();

        this.menuItems = new String[] {"删除消息","复制消息"};
        this.interactor = interactor;
    }

    @Override
    public int getCount() {
        return topicArray != null && topicArray.list != null ? topicArray.list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.getTopicItem(position);
    }

    public TopicItem getTopicItem(int position) {
        return topicArray != null && topicArray.list != null ? topicArray.list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 每个convert view都会调用此方法，获得当前所需要的view样式
    @Override
    public int getItemViewType(int position) {
        // A row is "self" only when selfUid equals the message's fuid; with no list at all,
        // selfType is returned.
        return topicArray != null && topicArray.list != null ?
            this.selfUid.equals(topicArray.list.get(position).fuid) ? selfType : otherType : selfType;
    }

    @Override
    public int getViewTypeCount() {
        // Because there are two types, ListView only hands back a convertView inflated for the
        // same type, so getView inflates the left or right layout only when convertView is null.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final TopicItem msg = topicArray != null && topicArray.list != null ? topicArray.list.get(position) : null;

        if (msg != null) {
            if (convertView == null) {
                if (type == selfType) {
                    convertView = ((BaseActivity)context).getLayoutInflater().inflate(R.layout.topic_list_right,
                            null);
                } else {
                    convertView = ((BaseActivity)context).getLayoutInflater().inflate(R.layout.topic_list_left,
                            null);
                }
            }

            if (type == selfType) {
                ((TextView)convertView.findViewById(R.id.tv_username)).setText(selfName);
                ImageView iconImg = (ImageView)convertView.findViewById(R.id.imgUserIcon);
                // The avatar is looked up by the row side's uid (selfUid or otherUid), not by the
                // message's own fuid.
                String fuserIconUrl = msg.getAvatarUrlById(String.valueOf(selfUid), avatarSize);
                ImageLoader.getInstance().displayImage(fuserIconUrl, iconImg, avatarOptions);
                iconImg.setOnClickListener(new AvatarClickListener(selfUid));
            } else {
                ((TextView)convertView.findViewById(R.id.tv_username)).setText(otherName);
                ImageView iconImg = (ImageView)convertView.findViewById(R.id.imgUserIcon);
                String fuserIconUrl = msg.getAvatarUrlById(String.valueOf(otherUid), avatarSize);
                ImageLoader.getInstance().displayImage(fuserIconUrl, iconImg, avatarOptions);
                iconImg.setOnClickListener(new AvatarClickListener(otherUid));
            }
            TextView chatTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
            TextView chatContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
            // ctime must be a decimal long string, or Long.parseLong throws while the row is being
            // bound.
            chatTime.setText(DateFormatter.format(Long.parseLong(msg.ctime)));
            SpannableStringBuilder builder = new SpannableStringBuilder(msg.msg);
            ForegroundColorSpan blue = new ForegroundColorSpan(Color.argb(255, 0, 121, 255));
            // addLinks writes the blue spans into builder. LinkMovementMethod is what lets taps
            // reach those spans in a TextView.
            JzbUrlJump.addLinks(linkPattern, blue, msg.msg, builder);
            chatContent.setMovementMethod(LinkMovementMethod.getInstance());
            chatContent.setText(builder);
            chatContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    v.setTag("longClick_"+String.valueOf(System.currentTimeMillis()));
                    DialogUtils.showListDialog(context, menuItems, new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View v1, int pos, CharSequence arg3) {
                            switch (pos) {
                            case 0:
                                // Both ids must be digit-only strings before Integer.parseInt;
                                // otherwise a failure toast is shown and no request is sent.
                                if(TextUtils.isDigitsOnly(msg.fuid)&&TextUtils.isDigitsOnly(msg.id)) {
                                    // subscribeOn(io) runs the request on a background thread,
                                    // while observeOn(mainThread) delivers onNext and onError on
                                    // the UI thread, where the list is modified and the adapter is
                                    // notified.
                                    interactor.deletePrivateMessageReply2(Integer.parseInt(msg.fuid), Integer.parseInt(msg.id), 1)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new rx.Subscriber() {
                                        @Override
                                        public void onNext(Object t) {
                                            handleResult((Result)t);
                                        }

                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                        }

                                        public void handleResult(Result result) {
                                            // A state above zero is treated as a successful
                                            // delete; anything else shows the failure toast.
                                            if (result.state > 0){
                                                // Removes by the position captured when this row was
                                                // bound, then refreshes the list so the rows are
                                                // rebound.
                                                topicArray.list.remove(position);
                                                notifyDataSetChanged();
                                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                                ((PrivateMessageActivity)context).setResult(Activity.RESULT_OK);
                                            }else{
                                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }else{
                                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                DensityUtil.copyToClipboard(context, msg.msg);
                                break;
                            }
                        }
                    });
                    // Returning true consumes the long press, so no ordinary click is also
                    // delivered for it.
                    return true;
                }
            });

            //set top and bottom padding for last item
            if (position == getCount() - 1) {
                int padding = DensityUtil.dpToPxFloat(BangApplication.getInstance(), 30f);
                convertView.setPadding(0, padding, 0, padding);
            } else {
                // Back to the row layouts' own 8dp padding, which a row bound as the last one lost.
                int padding = DensityUtil.dpToPxFloat(BangApplication.getInstance(), 8f);
                convertView.setPadding(padding, padding, padding, padding);
            }
        }
        return convertView;
    }

    /**
     * Opens the personal home page of the uid fixed when the row was bound.
     */
    class AvatarClickListener implements android.view.View.OnClickListener {

        String userId;
        public AvatarClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            PersonalHomeActivity.start(context, this.userId, null);
        }
    }
}
