/*
 * Binds the footer row of a thread post, which holds the report and reply actions and a praise
 * toggle with its count and icon. setContentData picks padding by floor, calls bindPraise to draw
 * the praise state from the current ThreadContent, and hides reply when the post or its authority
 * has a negative permission field. A praise tap goes through togglePraise. It flips isPraised and
 * praisenum on the content object at once, sends the request on an io thread and observes it on
 * the main thread. A failed request or a non-positive result state rolls the change back through
 * revertPraise, and each toggle also shows a short GIF popup over the praise layout.
 */
package com.zentania.android.thread.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.thread.pojo.ThreadContent;
import com.zentania.android.thread.pojo.ThreadContentAuthority;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.evnera.develop.log.Logger;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Subscriber;

public class FooterViewHolder extends ContentViewHolder {
    @BindView(R.id.report) TextView report;
    @BindView(R.id.reply) TextView reply;
    @BindView(R.id.image_praise) ImageView imagePraise;
    @BindView(R.id.tv_praise) TextView tvPraise;
    @BindView(R.id.praiseLayout) LinearLayout praiseLayout;
    /**
     * Mirrors threadContent.isPraised != 0; bindPraise and togglePraise both recompute it from the
     * content.
     */
    protected boolean praised;
    /**
     * Index 0 is the icon for the praised state and index 1 the icon for the not-praised state.
     */
    private static int[] praiseIcons = new int[]{R.drawable.bang_icon_praised, R.drawable.bang_icon_praise};

    /**
     * Shown in place of the number whenever praisenum is 0.
     */
    private String defaultPraiseText;

    public FooterViewHolder(View itemView, ViewHolderContext resourceHolder) {
        super(itemView, resourceHolder);
        ButterKnife.bind(this, itemView);

        // Floors above 1 use the floorPadding values, and any other floor uses the saved values
        // read from the first-footer dimensions; setContentData chooses between the two pairs.
        floorPaddingTop = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_footer_padding_top);
        floorPaddingBottom = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_footer_padding_bottom);
        savedPaddingTop = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_first_footer_padding_top);
        savedPaddingBottom = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_first_footer_padding_bottom);

        defaultPraiseText = this.resourceHolder.resources.getString(R.string.praise);
        setupClickListeners();
    }

    private void setupClickListeners() {
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isYoukeUser returns true, a login prompt is shown and the click stops
                // there.
                AppPreferences appPreferences =  AppPreferences.getInstance(v.getContext());
                if (appPreferences.isYoukeUser()){
                    DialogUtils.showNoLoginDialog(v.getContext(), resourceHolder.resources.getString(R.string.info_see_user_no_login));
                    return;
                }
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set once in the constructor, so it reads currentContent at tap
                // time and reports whatever the recycled holder shows at that moment.
                ThreadContent content=  currentContent.getThreadContent();
                String[] options = resourceHolder.resources.getStringArray(R.array.reportOptions);

                // The dialog preselects option 0, and the text of the chosen option is sent as the
                // report reason.
                DialogUtils.showSingleChoiceDialog(v.getContext(), "举报：" + content.subject, options, 0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // forumId and threadId are strings parsed to long here, so a non-numeric
                        // value throws NumberFormatException inside the selection callback.
                        new ThreadInteractor.ThreadImpl()
                        .reportThread2(Long.parseLong(content.forumId), Long.parseLong(content.threadId), content.commentId, options[which])
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error only shows a failure toast; a delivered Result shows
                                // the success toast whatever its contents.
                                Toast.makeText(view.getContext(), R.string.tips_failed_post, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((Result) o);
                            }

                            public void handleResult(Result result){
                                Toast.makeText(view.getContext(), R.string.tips_success_post, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return true;
                    }
                });
            }
        });

    }

    @Override
    public void setContentData(ThreadContentData data) {
        super.setContentData(data);
        ThreadContent threadContent = data.getThreadContent();
         // The padding is reset on every bind because holders are reused across floors. Floor 1,
         // or 0 or below, gets the first-footer top and bottom values.
         if(threadContent.floor > 1){
            itemView.setPadding(firstFloorPaddingLeft, floorPaddingTop, floorPaddingRight, floorPaddingBottom);
        } else {
            itemView.setPadding(firstFloorPaddingLeftValue, savedPaddingTop, savedPaddingRight, savedPaddingBottom);
         }

        bindPraise();

        ThreadContentAuthority authority = currentContent.getAuthority();
        // INVISIBLE keeps the reply button's space in the row. With a null authority, reply stays
        // visible even when ifreply is negative.
        if (authority != null && (threadContent.ifreply < 0 || authority.ifread < 0 || authority.ifsaid < 0)) {
            reply.setVisibility(View.INVISIBLE);
        } else {
            reply.setVisibility(View.VISIBLE);
        }
    }

    private void bindPraise() {
        final ThreadContent threadContent =  currentContent.getThreadContent();
        praiseLayout.setVisibility(View.VISIBLE);

        // For example, praisenum 3 shows "3", and 0 shows defaultPraiseText.
        tvPraise.setText(threadContent.praisenum == 0 ? defaultPraiseText : String.valueOf(threadContent.praisenum));
        praised = (threadContent.isPraised != 0);
        imagePraise.setImageResource(praised ? praiseIcons[0] : praiseIcons[1]);
        // The listener is replaced on each bind, so it captures the threadContent of this bind.
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences appPreferences =  AppPreferences.getInstance(v.getContext());
                // authorId is compared as a string with the logged-in uid, and a user's own post
                // gets a toast instead of a toggle.
                if(!String.valueOf(threadContent.authorId).equals( appPreferences.getUser().uid)){
                    togglePraise();
                } else {
                    Toast.makeText(v.getContext(), R.string.toast_canot_paiser_myself, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void togglePraise() {
        final Context context = itemView.getContext();
        final ThreadContent threadContent =  currentContent.getThreadContent();
        // The network check comes before any state change, so an offline tap leaves the count and
        // icon untouched.
        if(!DensityUtil.isNetworkConnected(context)){
            Toast.makeText(context,R.string.tips_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Recomputed from the content rather than trusted from the field, because the holder may
        // have been rebound since the last bindPraise.
        praised = (threadContent.isPraised != 0);
        praised = !praised;
        threadContent.isPraised = (praised ? 1 : 0);
        // The callbacks need the direction of this tap, because praised can change through later
        // taps or rebinds before the response arrives.
        final boolean wantPraised = praised;
        int gifSrcId;
        imagePraise.setImageResource(praised ? praiseIcons[0] : praiseIcons[1]);
        // Example: praisenum 4 and not praised becomes praised with "5" and the praise GIF.
        // Withdrawing from 1 drops to 0, which shows the default text.
        if(praised){
            gifSrcId = R.drawable.bang_gif_praise;
            threadContent.praisenum ++;
            tvPraise.setText(String.valueOf(threadContent.praisenum));
        } else {
            gifSrcId = R.drawable.bang_gif_praised;
            threadContent.praisenum--;
            tvPraise.setText(threadContent.praisenum == 0 ? defaultPraiseText : String.valueOf(threadContent.praisenum));
        }

        // praised is already flipped, so the last argument is 0 when praising and -1 when
        // withdrawing.
        new ThreadInteractor.ThreadImpl()
        .praiseThread2(Long.parseLong(threadContent.forumId), Long.parseLong(threadContent.threadId), threadContent.commentId, threadContent.authorId, !praised ? -1 : 0)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(rx.schedulers.Schedulers.io())
        .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, R.string.tips_failed_praise, Toast.LENGTH_SHORT).show();
                // On error isPraised and praisenum are reverted, and the views only while this
                // holder still shows the same content.
                revertPraise(threadContent, wantPraised);
            }

            @Override
            public void onNext(Object o) {
                handleResult((Result) o);
            }

            public void handleResult(Result result) {
                // A non-positive state first rolls back the optimistic change, then
                // handlePraiseResult shows the matching message.
                if (result.state <= 0) {
                    revertPraise(threadContent, wantPraised);
                }
                handlePraiseResult(result);
            }
        });

        // The animation starts as soon as the request is subscribed, without waiting for the
        // server.
        playPraiseAnimation(praiseLayout, gifSrcId);
    }

    /**
     * Undoes an optimistic toggle on the content, and on the views only while this holder still
     * shows that content.
     */
    private void revertPraise(ThreadContent threadContent, boolean wantPraised) {
        // Example: wantPraised true with praisenum 5 becomes isPraised 0 and praisenum 4.
        threadContent.isPraised = wantPraised ? 0 : 1;
        threadContent.praisenum += wantPraised ? -1 : 1;
        // The identity check matters because recycling may have bound this holder to another post
        // while the request ran; in that case only the data object is corrected.
        if (currentContent.getThreadContent() == threadContent) {
            bindPraise();
        }
    }

    /**
     * A positive state means success (1 praised, 2 withdrawn). Non-positive codes map to messages.
     * Success is only logged; a failure message is logged and shown to the user.
     */
    private void handlePraiseResult(Result result) {
        // This reads the content shown now, which after a rebind may not be the post that was
        // praised.
        ThreadContent threadContent = currentContent.getThreadContent();
        if(result.state > 0){
            int postion  = threadContent.floor;
            long authId = threadContent.commentId;
            long commId = Long.parseLong(threadContent.threadId);
            String info ="" ;
            if(result.state == 1){
                info = "点赞成功";
            } else if (result.state == 2){
                info = "取消赞";
            }
            Logger.warn(info);
        } else {
            String tos = "";
            // Codes -100 to -105 map to string resources, and any other non-positive code shows
            // the server's errorMsg.
            if(result.state == -101){
                tos = resourceHolder.resources.getString(R.string.toast_paiser_null);
            } else if (result.state == -102) {
                tos = resourceHolder.resources.getString(R.string.toast_isPaiserd);
            } else if (result.state == -103) {
                tos = resourceHolder.resources.getString(R.string.toast_canot_paiser_myself);
            } else if (result.state == -104) {
                tos = resourceHolder.resources.getString(R.string.toast_cancle_paiserd);
            } else if (result.state == -100) {
                tos = resourceHolder.resources.getString(R.string.toast_data_lack);
            } else if (result.state == -105){
                tos = resourceHolder.resources.getString(R.string.toast_option_frequently);
            } else {
                tos = result.errorMsg;
            }
            Logger.warn("tos = " + tos);
            Toast.makeText(itemView.getContext(), tos, Toast.LENGTH_SHORT).show();
        }
    }

    private void playPraiseAnimation(View anchor, int resId) {
        // The layout is inflated with no parent, so the WRAP_CONTENT sizes given to the
        // non-focusable PopupWindow decide its size.
        View pwView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.pop_praise, null);
        final PopupWindow popupWindow = new PopupWindow(pwView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final GifImageView ivGif = (GifImageView)pwView.findViewById(R.id.gif_praise);
        try {
            final GifDrawable gifDrawable = new GifDrawable(resourceHolder.resources, resId);
            ivGif.setImageDrawable(gifDrawable);
            int[] location = new int[2]; //获取anchor的屏幕坐标
            anchor.getLocationOnScreen(location);//获取onLayout执行结束后的绝对坐标
            // The y value is the anchor top plus the anchor height, minus the GIF height and 5dp,
            // so the GIF's bottom sits 5dp above the anchor's bottom edge. Example: top 800,
            // height 60, GIF 120, 5dp as 15px gives 725.
            popupWindow.showAtLocation(imagePraise,
                    Gravity.NO_GRAVITY, location[0], location[1] - gifDrawable.getMinimumHeight() + anchor.getHeight() - DensityUtil.dipToPx(itemView.getContext(), 5));

            // The Handler binds to the looper of the calling thread, here the main thread of the
            // click. After 500 ms it stops the GIF and dismisses the popup.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gifDrawable.stop();
                    popupWindow.dismiss();
                }
            }, 500);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
