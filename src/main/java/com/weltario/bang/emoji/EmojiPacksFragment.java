/*
 * Shows a paged, auto-scrolling carousel of the emoji packets that are not yet downloaded. Each
 * page shows a cover, a name, a progress text and one action button. The fragment creates a
 * download service manager in onViewCreated, binds it in onStart, sets its listener in onResume
 * and unbinds it in onStop. On progress, error and cancel, the download callbacks write the new
 * state into the matching packet in the adapter's list, then rebind that page's views if the pager
 * holds the page. The button either cancels a running download through the manager or opens a
 * browser activity for the packet's detail page.
 */
package com.weltario.bang.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.common.adapter.BasePagerAdapter;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.emoji.model.EmojiResult.EmojiPacket;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EmojiPacksFragment extends Fragment implements EmojiPageControl {
    public static final String TAG = EmojiPacksFragment.class.getSimpleName();
    public static final String TYPE_KEY = "type";

    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private PacketAdapter adapter;

    /**
     * The callbacks and the adapter share state: each callback changes the EmojiPacket kept in the
     * adapter's list. A page built later by getView therefore shows the same state as a page
     * rebound right now.
     */
    private EmojiDownloadService.EmojiDownloadListener downloadListener = new EmojiDownloadService.EmojiDownloadListener() {
        @Override
        public void onProgressUpdate(EmojiPacket emojiPacket,
                                     int downloadProgress) {
            Logger.error(TAG, "onProgressUpdate------>"+downloadProgress+"------"+emojiPacket.name);
            // The view is looked up by the tag set in getView, so only a page the pager currently
            // holds is found; the holder is built and bound only when that page is present.
            View view = viewPager.findViewWithTag(PacketAdapter.TAG_PREFIX + emojiPacket.name);
            PacketViewHolder holder = view != null ? new PacketViewHolder(view) : null;
            int position = adapter.indexOfPacket(emojiPacket);
            EmojiPacket packet = adapter.getPacket(position);
            // Setting the flag makes bindView take the downloading branch. For example, progress
            // 40 fills the download_progress string with 40 and turns the button into a gray
            // cancel button.
            packet.isDownloading = true;
            packet.downloadProgress = downloadProgress;
            if (holder != null) {
                adapter.bindView(holder, packet, position);
            }
        }

        @Override
        public void onDownloadFinished(EmojiPacket emojiPacket) {
            Logger.error(TAG,"onDownloadSuccess------>"+emojiPacket.name);
            // A finished download only posts an event that carries the packet URL as a Uri. The
            // packet's fields and its page are left unchanged here.
            EventBus.getDefault().post(new ChatEvent.Builder(ChatEvent.ChatEventType.GIF_DOWNLOAD_SUCCESS)
                    .bindUri(Uri.parse(emojiPacket.url))
                    .build());
        }

        @Override
        public void onDownloadError(EmojiPacket emojiPacket) {
            Logger.error(TAG,"onDownloadFailed------>"+emojiPacket.name);
            View view = viewPager.findViewWithTag(PacketAdapter.TAG_PREFIX + emojiPacket.name);
            PacketViewHolder holder = view != null ? new PacketViewHolder(view) : null;
            int position = adapter.indexOfPacket(emojiPacket);
            EmojiPacket packet = adapter.getPacket(position);
            // Error and cancel both reset the packet to not downloading with progress 0. The
            // progress text is cleared and the button goes back to opening the detail page.
            packet.isDownloading = false;
            packet.downloadProgress = 0;
            if (holder != null) {
                adapter.bindView(holder, packet, position);
            }
        }

        @Override
        public void onDownloadCancelled(EmojiPacket emojiPacket) {
            Logger.error(TAG,"onDownloadCanceled------>"+emojiPacket.name);
            View view = viewPager.findViewWithTag(PacketAdapter.TAG_PREFIX + emojiPacket.name);
            PacketViewHolder holder = view != null ? new PacketViewHolder(view) : null;
            int position = adapter.indexOfPacket(emojiPacket);
            EmojiPacket packet = adapter.getPacket(position);
            packet.isDownloading = false;
            packet.downloadProgress = 0;
            if (holder != null) {
                adapter.bindView(holder, packet, position);
            }
        }
    };

    private EmojiDownloadService.EmojiDownloadServiceManager downloadService;

    private Context context;

    public static EmojiPacksFragment newInstance() {
        return new EmojiPacksFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding is skipped while the activity is finishing. downloadService is not null here
        // because onViewCreated, which creates it, runs before onStart.
        if (!getActivity().isFinishing()) {
            downloadService.bind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume, on top of the one passed to the manager's
        // constructor in onViewCreated.
        downloadService.setListener(downloadListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinds on every stop, even when onStart skipped the bind because the activity was
        // finishing.
        downloadService.unbind();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onViewCreated passes this context to both the manager and the adapter, and
        // the adapter uses it for resources and to start activities.
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emojicon_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new manager is built each time the view is created and is shared with the adapter,
        // which uses it for cancelling.
        downloadService = new EmojiDownloadService.EmojiDownloadServiceManager(context, downloadListener);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        viewPager.setSlideBorderMode(2);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Only packets not yet downloaded become pages, so the order of this list sets page
        // positions and the results of indexOfPacket.
        List<EmojiPacket> packets = EmojiManager.getInstance(getActivity()).getNotDownloadedPackets();
        adapter = new PacketAdapter(context, packets, downloadService);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);
    }

    @Override
    public void setCurrentPage(int page) {
        // Calls made before the view exists are ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public int getPageCount() {
        // Returns 0 until onViewCreated has built the adapter.
        return adapter != null ? adapter.getCount() : 0;
    }

    public static class PacketAdapter extends BasePagerAdapter {
        // Page views are tagged with this prefix plus the packet name so they can be found again
        public static final String TAG_PREFIX = "emojicon_new_";
        private Context context;
        private LayoutInflater inflater;
        private List<EmojiPacket> packets;
        /**
         * Despite its name, this field holds the download service manager. It is used only to
         * cancel a running download from the page button.
         */
        private EmojiDownloadService.EmojiDownloadServiceManager downloadListener;

        private int verticalPadding;
        private int horizontalPadding;

        private DisplayImageOptions imageOptions;

        public PacketAdapter(Context context, List<EmojiPacket> packets,
                             EmojiDownloadService.EmojiDownloadServiceManager downloadListener) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.packets = packets;
            this.downloadListener = downloadListener;
            // Both paddings are read once here and applied to the action button on every bind.
            this.verticalPadding = this.context.getResources().getDimensionPixelSize(
                    R.dimen.emoji_new_button_vertical);
            this.horizontalPadding = this.context.getResources().getDimensionPixelSize(
                    R.dimen.emoji_new_button_horizonal);

            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.defalut_emoji_packet_cover)
                    .showImageForEmptyUri(R.drawable.defalut_emoji_packet_cover)
                    .showImageOnFail(R.drawable.defalut_emoji_packet_cover)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh page view is inflated on every call and convertView is ignored, so each page
            // gets its own tag and its own holder.
            convertView = inflater.inflate(R.layout.emojicon_new, null);
            PacketViewHolder holder = new PacketViewHolder(convertView);
            // When packets is null, the view is returned untagged and unbound.
            if (packets != null) {
                EmojiPacket packet = packets.get(position);
                convertView.setTag(TAG_PREFIX + packet.name);
                bindView(holder, packet, position);
            }
            return convertView;
        }

        /**
         * The download callbacks also call this with a holder built over a page that already
         * exists. For that reason both branches reset every field they touch instead of relying on
         * the defaults from inflation.
         */
        public void bindView(PacketViewHolder holder, final EmojiPacket packet, final int position) {
            if (packet != null) {
                holder.nameView.setText(packet.name);
                ImageLoader.getInstance().displayImage(packet.cover, holder.coverView, imageOptions);
                Logger.error(TAG, "getView--->nowEmojiPacket--->" + packet.isDownloading);
                Logger.error(TAG, "getView--->nowEmojiPacket--->" + packet.name);
                if (packet.isDownloading) {
                    holder.progressView.setText(context.getString(
                            R.string.download_progress,
                            packet.downloadProgress));
                    holder.detailView.setBackgroundResource(R.drawable.shape_button_gray);
                    holder.detailView.setText(R.string.cancel_download);
                    holder.detailView.setTextColor(Color.parseColor("#666666"));
                    // Click listeners capture this packet and position and are replaced on each
                    // bind, so the button always acts on the state currently shown.
                    holder.detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadListener.cancelDownload(packet);
                        }
                    });
                } else {
                    holder.progressView.setText("");
                    holder.detailView.setBackgroundResource(R.drawable.bang_btn_add_bang);
                    holder.detailView.setTextColor(Color.WHITE);
                    holder.detailView.setText(R.string.view_detail);
                    holder.detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The detail URL is built from the packet's unique value and the
                            // current user's vipscore. It is trimmed before it is put in the
                            // intent.
                            String url = ApiUrls.emotionUrl(packet.unique, BangApplication.getInstance().getCurrentUser().vipscore);
                            final Intent intent = new Intent(context, EmojiBrowserActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", url.trim());
                            intent.putExtra("title", packet.name);
                            intent.putExtra("emoji_index", position);
                            intent.putExtra("islink", true);
                            context.startActivity(intent);
                        }
                    });
                }
                // Padding is set after setBackgroundResource because a new background drawable can
                // replace the view's padding with its own.
                holder.detailView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return packets == null ? 0 : packets.size();
        }

        public int indexOfPacket(EmojiPacket packet) {
            // indexOf matches by equals and returns -1 when the packet is not in the list; a null
            // list gives 0.
            return packets != null ? packets.indexOf(packet) : 0;
        }

        public EmojiPacket getPacket(int position) {
            // A position that is negative or past the end, or a null list, gives null instead of
            // throwing.
            return (packets != null && position >= 0 && position < packets
                    .size()) ? packets.get(position) : null;
        }

    }

    /**
     * Looks up four child views of one page view. The holder is not stored on the view, because
     * the view's tag holds the lookup string, so a new holder is built each time.
     */
    static class PacketViewHolder {
        TextView nameView;
        TextView progressView;
        TextView detailView;
        ImageView coverView;

        public PacketViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.emojicon_new_name);
            progressView = (TextView) view
                    .findViewById(R.id.emojicon_dwonload_progress);
            detailView = (TextView) view.findViewById(R.id.emojicon_new_detail);
            coverView = (ImageView) view
                    .findViewById(R.id.emojicon_new_about_image);
        }
    }
}
