/*
 * Shows one-time overlay guide images and remembers which guides the user has already dismissed.
 * showGuideIfNew reads a JSON list of shown guide names from AppPreferences. If this guide's name
 * is listed, nothing happens. Otherwise it shows the guide through showSingleGuide and saves the
 * updated list only after the overlay is tapped away. showGuideSequence steps the activity's image
 * view through several images, one per tap, keeping the current index in the view's tag. If the
 * view cannot be found, both display methods do nothing.
 */
package com.weltario.bang.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class GuideHelper {
    public final static int GUIDE_DYNAMIC_HOME = R.drawable.bang_guide_dynamic_home;
    public final static int GUIDE_COMMUNITY_POST = R.drawable.guide_community_post_thread;
    public final static int GUIDE_CHAT_AT = R.drawable.guide_chat_at;
    public final static int GUIDE_CHAT_REPLY = R.drawable.guide_chat_replay;
    public final static int GUIDE_VIDEO_1 = R.drawable.bang_guide_video_1;
    public final static int GUIDE_VIDEO_2 = R.drawable.bang_guide_video_2;
    public final static int GUIDE_COLLECT = R.drawable.guide_collect;
    public final static int GUIDE_THREAD_NOTIFY_1 = R.drawable.guide_thread_notify_1;
    public final static int[] GUIDE_LABELS = {
        R.drawable.bang_guide_label_1,
        R.drawable.bang_guide_label_2
    };
    
    /**
     * Gson model of the stored preference, in the form {"a":["name1","name2"]}.
     */
    static class GuideRecord {
        // 序列化字段名为 "a"，与已保存的数据保持一致
        @SerializedName("a")
        public List<String> shownGuides = new ArrayList<String>();
    }
    
    /**
     * A guide counts as shown only once it has been dismissed; if the overlay is never tapped,
     * nothing is saved and the guide appears again next time. When the preference is empty, a
     * fresh record holding just this name is saved.
     */
    public static void showGuideIfNew(final Activity activity, int guideRes, View guideView, final String guideName) {
        final Gson gson =BangApplication.getInstance().getGson();
        final String json = AppPreferences.getInstance(activity).getGuideName();
        final GuideRecord record = new GuideRecord();
        if (TextUtils.isEmpty(json)) {
            record.shownGuides.add(guideName);
            showGuideAndSave(activity, guideRes, gson, record, guideView);
            
        } else {
            GuideRecord guide = gson.fromJson(json, GuideRecord.class);
            // The loop does not stop at a match; one occurrence anywhere in the list is enough to
            // skip the guide.
            boolean shown = false;
            for (String n : guide.shownGuides) {
                if (n.equals(guideName)) {
                    shown = true;
                }
            }
            if (!shown) {
                guide.shownGuides.add(guideName);
                showGuideAndSave(activity, guideRes, gson, guide, guideView);
            }
        }
    }
    
    private static void showGuideAndSave(final Activity activity, final int guideRes, final Gson gson, 
            final GuideRecord record, View guideView) {
        showSingleGuide(activity, guideRes, guideView, new GuideListener() {

            @Override
            public void onFinished() {
                // The whole list, earlier names included, replaces the stored preference value.
                String json = gson.toJson(record);
                Logger.debug("json = " + json);
                AppPreferences.getInstance(activity).setGuideName(json);
                
            }
            
        });
    }

    /** 显示单张引导图，点击后隐藏。 */
    public static void showSingleGuide(Activity activity, int guideRes, View guideView, final GuideListener listener) {
        // An explicit guideView takes priority; the activity's image view is used only when
        // guideView is null.
        final View view = (guideView != null) ? guideView : activity.findViewById(R.id.image);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(guideRes);
            view.setTag(0);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clearing the background drops the view's reference to the guide drawable
                    // before the view is hidden.
                    view.setBackgroundDrawable(null);

                    view.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
        }
    }
    
    /** 首图按顺序提示。例如：{guideRes1, guideRes2} */
    public static void showGuideSequence(Activity activity, final int[] guideResList, final GuideListener listener) {
        // guideResList must have at least one entry, or indexing [0] throws.
        final ImageView view = (ImageView)activity.findViewById(R.id.image);
        if (view != null) {
            view.setVisibility(View.VISIBLE);            
            view.setBackgroundResource(guideResList[0]);
            view.setTag(0);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Example with two images: the first tap reads 0, which is less than 1, so it
                    // shows image 1 and stores 1. The second tap reads 1, which is not less than
                    // 1, so it hides the view and calls the listener.
                    int index = (Integer) view.getTag();
                    if (index < guideResList.length - 1) {
                        view.setBackgroundResource(guideResList[++index]);
                        view.setTag(index);
                    } else {
                        view.setBackgroundDrawable(null);

                        view.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }
            });
        }
    }



    /**
     * Called when the user taps away the last guide image.
     */
    public interface GuideListener {

        void onFinished();
        
    }
}
