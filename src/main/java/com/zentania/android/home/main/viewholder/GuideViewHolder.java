/*
 * Shows a dismissible guide card for new users, built from a HomeItem's GuideViewData: a title, a
 * description and an action button's text. Click listeners are attached once in the constructor.
 * The action button reads the bound data at click time and opens the screen chosen by the numeric
 * actionType, logging an analytics event for it. The close trigger stores the current time for the
 * current user in AppPreferences, then notifies the optional GuideCloseListener held in the holder
 * config. bindData only fills texts and toggles the card's visibility.
 */
package com.zentania.android.home.main.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.AddSeeUserInfoActivity;
import com.weltario.bang.app.BoundPhoneActivity;
import com.weltario.bang.app.BrowserActivity.BrowserIntentBuilder;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.home.main.guide.GuideViewData;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.zentania.android.util.ApiUrls;

public class GuideViewHolder extends BaseViewHolder<HomeItem, HolderConfig> {
    public static final int LAYOUT_ID = R.layout.layout_main_guide;

    /**
     * The close listener is supplied as config.guideCloseListener and receives the view that was
     * clicked.
     */
    public interface GuideCloseListener {
        void onCloseClick(View v);
    }

    @BindView(R.id.name)
    TextView nameTextView;
    @BindView(R.id.guide_text)
    TextView guideText;
    @BindView(R.id.button_divider)
    View buttonDivider;
    @BindView(R.id.guide_action)
    TextView guideAction;
    @BindView(R.id.guide_close)
    ImageView guideClose;
    /**
     * The close click is taken by this trigger view, not by the guideClose image, which gets no
     * listener here.
     */
    @BindView(R.id.guide_close_trigger)
    View guideCloseTrigger;

    public GuideViewHolder(View itemView, HolderConfig config) {
        super(itemView, config);
        ButterKnife.bind(this, itemView);
        // setupListeners is called from the constructor, so a subclass override runs before that
        // subclass's own field initializers have run.
        setupListeners();
    }

    protected void setupListeners() {

        guideCloseTrigger.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // Save close time
                                                     AppPreferences userPrefs = AppPreferences.getInstance(v.getContext());
                                                     // The time is stored in milliseconds, keyed by the
                                                     // uid of the user AppPreferences returns.
                                                     userPrefs.setMainGuideTime(userPrefs.getUser().uid, System.currentTimeMillis());
                                                     // The listener is optional, and the close time is
                                                     // saved even when none is set.
                                                     if (GuideViewHolder.this.config.guideCloseListener != null) {
                                                         GuideViewHolder.this.config.guideCloseListener.onCloseClick(v);
                                                     }
                                                 }
                                             }
        );

        guideAction.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // A click can arrive before any bind, while data is
                                               // still null.
                                               if (GuideViewHolder.this.data == null)
                                                   return;
                                               GuideViewData guideViewData = GuideViewHolder.this.data.getGuideViewData();
                                               if (guideViewData == null)
                                                   return;
                                               Context context = v.getContext();
                                               // Action 1 opens TargetSchoolActivity with index 1.
                                               // Action 2 opens AddSeeUserInfoActivity, action 3
                                               // opens BoundPhoneActivity, and action 4 opens the
                                               // browser at ApiUrls.cupGameAllUrl(). Any other
                                               // value opens nothing and logs nothing.
                                               switch (guideViewData.actionType) {
                                                   case 1:
                                                       new TargetSchoolActivity.IntentBuilder(context).setIndex(1).launch();
                                                       AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "新用户引导", "学校");
                                                       break;
                                                   case 2:
                                                       context.startActivity(new Intent(context, AddSeeUserInfoActivity.class));
                                                       AnalyticsHelper.trackEventWithContext(context, "01_关注", "新用户引导", "登录");
                                                       break;
                                                   case 3:
                                                       context.startActivity(new Intent(context, BoundPhoneActivity.class));
                                                       AnalyticsHelper.trackEventWithContext(context, "01_关注", "新用户引导", "手机号");
                                                       break;
                                                   case 4:
                                                       new BrowserIntentBuilder(context, ApiUrls.cupGameAllUrl()).launch();
                                                       AnalyticsHelper.trackEventWithContext(context, "01_关注", "新用户引导", "杯赛");
                                                       break;
                                               }
                                           }
                                       }
        );

    }

    @Override
    public void bindData(HomeItem item) {
        super.bindData(item);
        GuideViewData guideViewData = item.getGuideViewData();
        // With no guide data, the card is hidden; the texts keep the values from the previous
        // bind.
        if (guideViewData != null) {
            // Setting VISIBLE again matters for a recycled holder whose previous bind hid the
            // card.
            itemView.setVisibility(View.VISIBLE);
            nameTextView.setText(guideViewData.title);
            guideText.setText(guideViewData.description);
            guideAction.setText(guideViewData.actionText);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

}
