/*
 * Binds one audio reading item, showing cover image, title, view and reply counts, and opens the
 * audio reading screen for it on tap.
 */
package com.zentania.android.home.classroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.classroom.ClassAudioReadingActivity;
import com.zentania.android.home.pojo.NewRead;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewReadViewHolder extends ItemViewHolder<ClassRoomState> {
    /**
     * Distinct view type from the shared counter, fixed at class load.
     */
    public static final int TYPE = DataAdapter.nextViewType++;

    private ImageView imageView;
    private TextView titleView;
    private TextView viewsView;

    private TextView repliesView;

    public NewReadViewHolder(View itemView, ClassRoomState presenter) {
        super(itemView, presenter);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        viewsView = (TextView) itemView.findViewById(R.id.views);
        repliesView = (TextView) itemView.findViewById(R.id.reply);
        // Set once, the listener reads the inherited item at click time, so it follows whichever
        // item the holder was last bound to; it does nothing when no item or data is bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    NewRead newRead = (NewRead) item.getData();
                    if (newRead != null) {
                        String id = String.valueOf(newRead.id);
                        ClassAudioReadingActivity.AudioReadingArgs builder = new ClassAudioReadingActivity.AudioReadingArgs(v.getContext(), id);
                        builder.launch();
                        // The label joins a fixed prefix with the item id, so id 12 gives "音阅_12".
                        AnalyticsHelper.trackEvent("03_学堂", "打开音阅台内容", "音阅_" + id);
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(int position, ListItem item1) {
        super.bindItem(position, item1);

        // Reads the inherited item after super.bindItem, so that call must come first.
        NewRead newRead = (NewRead) item.getData();
        if (newRead != null) {
            // The cover URL is resized through ApiUrls to 100dp converted to pixels, with 0 as the
            // second size, and drawn with the expert image options.
            String url = ApiUrls.resizeImageUrl(newRead.image, DensityUtil.dipToPx(itemView.getContext(), 100), 0);
            ImageLoader.getInstance().displayImage(url, imageView, presenter.expertImageOptions);
            titleView.setText(newRead.title);
            viewsView.setText(String.valueOf(newRead.views));
            repliesView.setText(String.valueOf(newRead.replies));
        }
    }

    public static NewReadViewHolder create(LayoutInflater inflater, ViewGroup viewGroup,
                                           ClassRoomState presenter) {
        return new NewReadViewHolder(
                inflater.inflate(R.layout.layout_item_course_audio, viewGroup, false), presenter);
    }
}
