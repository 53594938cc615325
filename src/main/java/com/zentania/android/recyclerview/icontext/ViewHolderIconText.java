/*
 * Builds and fills one icon-plus-title list row. The static create method inflates the row layout
 * and constructs the holder, whose constructor binds the image and text fields and then calls
 * bindListeners. bindItem fills those views from the item's IconTextData and picks the icon
 * source. It restyles the title only when the item's presenter is a TextStyle.
 */
package com.zentania.android.recyclerview.icontext;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.RecyclerHost;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.text.TextStyle;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolderIconText extends ItemViewHolder<IconTextProvider> {

    /**
     * Assigned once, at class initialization: the post-increment takes the shared DataAdapter
     * counter's current value and advances it for the next holder class.
     */
    public static final int viewType = DataAdapter.nextViewType ++;

    @BindView(R.id.icon)
    ImageView imageView;
    @BindView(R.id.title)
    TextView textView;

    public ViewHolderIconText(View itemView, IconTextProvider presenter) {
        super(itemView, presenter);
        // Fields are bound from itemView before bindListeners runs.
        ButterKnife.bind(this, itemView);
        bindListeners();
    }


    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        // A null item or null data returns without touching the views, so a reused row keeps
        // whatever an earlier bind set.
        if(item != null){
            IconTextData iconTextData = (IconTextData) item.getData();
            if(iconTextData != null){
                // A null or empty title is shown as an empty string.
                textView.setText(TextUtils.isEmpty(iconTextData.title) ? "" : iconTextData.title);

                // A positive iconRes wins over imageUrl. With iconRes 0, the URL is loaded only if
                // a presenter exists; otherwise the image view is left unchanged.
                if(iconTextData.iconRes > 0){
                    imageView.setImageResource(iconTextData.iconRes);
                }else if(presenter != null){
                    RecyclerConfig config = presenter.getStyle3();
                    ImageLoader.getInstance().displayImage(iconTextData.imageUrl, imageView, config.imageOptions);
                }

                RecyclerHost itemPresenter = item.getPresenter();
                // Each style value is applied only when set, so unset values never reset what an
                // earlier bind applied.
                if(itemPresenter instanceof TextStyle){
                    TextStyle textStyle = (TextStyle) itemPresenter;
                    if(textStyle != null) {
                        // The style's text color is applied only when set (0 keeps the default).
                        if (textStyle.textColor != 0) {
                            textView.setTextColor(textStyle.textColor);
                        }
                        if (textStyle.textSize > 0) {
                            // textSize is applied as a text size in raw pixels, and only when
                            // positive.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.textSize);
                        }
                        if (textStyle.backgroundRes > 0) {
                            textView.setBackgroundResource(textStyle.backgroundRes);
                        }
                    }
                }
            }
        }

    }

    public static ViewHolderIconText create(LayoutInflater inflater, ViewGroup parent, IconTextProvider presenter){
        // Passing false uses the parent only for layout params and leaves adding the view to the
        // RecyclerView.
        View itemView = inflater.inflate(R.layout.item_icon_text, parent, false);
        ViewHolderIconText holder = new ViewHolderIconText(itemView, presenter);
        return holder;
    }
}
