/*
 * Renders the classroom shortcut row: one inflated icon per TabIcon in the bound list, laid out
 * horizontally with computed margins. Each icon gets a remote image when it has an icon URL,
 * otherwise a bundled drawable picked by type and then by id. Clicks open a browser page when the
 * tab has a URL, or a course list, audio list or a class room URL built from the type when it does
 * not. The question tab may also show a one-time guide, controlled by the shared state's showGuide
 * flag and a stored preference.
 */
package com.zentania.android.home.classroom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.classroom.ClassRoomBrowserActivity;
import com.zentania.android.course.CourseListActivity;
import com.zentania.android.home.pojo.TabIcon;
import com.zentania.android.ui.CourseAudioListActivity;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.widget.GuideView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IconsViewHolder extends ItemViewHolder<ClassRoomState> {
    /**
     * Taken from a shared counter at class load, so each holder class that does this gets a
     * distinct view type.
     */
    public static final int TYPE = DataAdapter.nextViewType++;
    private LinearLayout iconsContainer;

    public IconsViewHolder(View itemView, final ClassRoomState presenter) {
        super(itemView, presenter);
        Context context = itemView.getContext();
        iconsContainer = (LinearLayout) itemView.findViewById(R.id.icons_container);
    }

    @Override
    public void bindItem(int position, ListItem item1) {
        super.bindItem(position, item1);
        // Old icons are cleared first because holders are reused; a null or empty list leaves the
        // row empty.
        iconsContainer.removeAllViews();
        if (item1 != null) {
            List<TabIcon> tabIcons = (List<TabIcon>) item1.getData();
            if (tabIcons == null || tabIcons.size() == 0) return;

            // More than four icons use a fixed 20dp gap. Otherwise each icon counts as 60dp wide
            // and the leftover width is split into size+1 equal gaps. Example: 1080px screen at 3x
            // density with 4 icons gives 4*180=720, so (1080-720)/5 = 72px per gap.
            int margin = 0;
            if (tabIcons.size() > 4) {
                margin = DensityUtil.dipToPx(itemView.getContext(), 20);
            } else {
                int totalWidth = BangApplication.getInstance().getDisplayInfo().screenWidth;
                int itemWidth = tabIcons.size() * DensityUtil.dipToPx(itemView.getContext(), 60);
                margin = (totalWidth - itemWidth) / (tabIcons.size() + 1);
            }

            for (int i = 0; i < tabIcons.size(); i++) {
                final TabIcon tabIcon1 = tabIcons.get(i);
                View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_classroom_icons, iconsContainer, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Only the last icon also gets a right margin, producing the size+1 gaps assumed
                // above.
                if (i == tabIcons.size() - 1) {
                    layoutParams.setMargins(margin, 0, margin, 0);
                } else {
                    layoutParams.setMargins(margin, 0, 0, 0);
                }
                ImageView icon = (ImageView) view.findViewById(R.id.icons_icon);
                TextView title = (TextView) view.findViewById(R.id.icons_title);
                title.setText(tabIcon1.title);
                // Without an icon URL a bundled drawable is chosen, first by type, then by id "1"
                // to "4", falling back to tab 6.
                if (TextUtils.isEmpty(tabIcon1.icon)) {
                    if (tabIcon1.type.equals("course")) {
                        icon.setImageResource(R.drawable.icon_classroom_tab_1);
                    } else if (tabIcon1.type.equals("daily")) {
                        icon.setImageResource(R.drawable.icon_classroom_tab_2);
                    } else if (tabIcon1.type.equals("broadcast")) {
                        icon.setImageResource(R.drawable.icon_classroom_tab_3);
                    } else if (tabIcon1.type.equals("qa")) {
                        // The question tab with a bundled icon is the guide's target.
                        showGuide(itemView.getContext(), icon, presenter);
                        icon.setImageResource(R.drawable.icon_classroom_tab_4);
                    } else if (tabIcon1.type.equals("newread")) {
                        icon.setImageResource(R.drawable.icon_classroom_tab_9);
                    } else if (tabIcon1.id.equals("1")) {
                        icon.setImageResource(R.drawable.icon_classroom_tab_5);
                    } else if (tabIcon1.id.equals("2")) {
                        icon.setImageResource(R.drawable.icon_classroom_tab_6);
                    } else if (tabIcon1.id.equals("3")) {
                        icon.setImageResource(R.drawable.icon_classroom_tab_7);
                    } else if (tabIcon1.id.equals("4")) {
                        icon.setImageResource(R.drawable.icon_classroom_tab_8);
                    } else {
                        icon.setImageResource(R.drawable.icon_classroom_tab_6);
                    }
                } else {
                    // With a remote icon, the guide attaches to the "wenda" tab instead.
                    if (tabIcon1.type.equals("wenda")) {
                        showGuide(itemView.getContext(), icon, presenter);
                    }
                    // Remote icons load through the shared ImageLoader with the row state's icon
                    // options, which are null if setContext saw no BaseActivity.
                    ImageLoader.getInstance().displayImage(tabIcon1.icon, icon, presenter.iconImageOptions);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "wenda" tap is tracked before navigation, whether or not a URL is
                        // present.
                        if (tabIcon1.type.equals("wenda")) {
                            AnalyticsHelper.trackEvent("学堂_问答", "问答首页入口", "学堂快捷入口");
                        }
                        // A non-empty URL is opened directly: "wenda" in the plain browser without
                        // back navigation, anything else in the class room browser with its title
                        // shown.
                        if (!TextUtils.isEmpty(tabIcon1.url)) {
                            if (tabIcon1.type.equals("wenda")) {
                                new BrowserActivity.BrowserIntentBuilder(itemView.getContext(), tabIcon1.url)
                                        .setTitle(tabIcon1.title)
                                        .setCanBack(false).launch();
                            } else {
                                ClassRoomBrowserActivity.BrowserArgs args = new ClassRoomBrowserActivity.BrowserArgs(itemView.getContext(), tabIcon1.url);
                                args.title = tabIcon1.title;
                                args.showContent = false;
                                args.showTitle = true;
                                args.launch();
                            }
                        } else {
                            if (tabIcon1.type.equals("course") || tabIcon1.type.equals("course_category")) {
                                int categoryId = 0;
                                // An empty id means category 0; a non-numeric id makes parseInt
                                // throw NumberFormatException.
                                if (!TextUtils.isEmpty(tabIcon1.id)) {
                                    categoryId = Integer.parseInt(tabIcon1.id);
                                }
                                new CourseListActivity.IntentBuilder(itemView.getContext()).withCategoryId(categoryId).launch();
                            } else if (tabIcon1.type.equals("newread")) {
                                new CourseAudioListActivity.CourseAudioListIntentBuilder(itemView.getContext()).launch();
                            } else {
                                // Any other type becomes a path under the class room base URL,
                                // with "broadcast" mapped to "audio"; for example type "daily"
                                // gives the base plus "daily".
                                String url = tabIcon1.type.equals("broadcast") ? (ApiUrls.schoolClassBaseUrl() + "audio") : (ApiUrls.schoolClassBaseUrl() + tabIcon1.type);
                                ClassRoomBrowserActivity.BrowserArgs args = new ClassRoomBrowserActivity.BrowserArgs(itemView.getContext(), url);
                                args.title = tabIcon1.title;
                                args.showContent = false;
                                args.showTitle = true;
                                args.launch();
                            }
                        }
                    }
                });
                iconsContainer.addView(view);
            }

        }
    }

    /**
     * Shows the guide only while the stored preference is enabled and the row state says to;
     * showing it clears the preference, so it appears once. When the flag is off it dismisses
     * instead. The holder's context must be an Activity.
     */
    public void showGuide(Context context, View target, ClassRoomState presenter) {
        GuideView.Builder builder = new GuideView.Builder((Activity) itemView.getContext());
        if (AppPreferences.getInstance(context).isWendaEnabled()) {
            if (presenter.showGuide) {
                builder.setTarget(target).show();
                AppPreferences.getInstance(itemView.getContext()).disableWenda();
            } else {
                builder.dismiss();
            }
        }
    }

    /**
     * Inflates against the parent for its layout params without attaching, as RecyclerView
     * requires.
     */
    public static IconsViewHolder create(LayoutInflater inflater, ViewGroup viewGroup,
                                         ClassRoomState presenter) {
        return new IconsViewHolder(
                inflater.inflate(R.layout.layout_classroom_icons_list, viewGroup, false), presenter);
    }
}
