/*
 * Builds the divider and spacer rows of a RecyclerView list. The static item factories return
 * DefaultListItem entries typed TYPE_DIVIDER or TYPE_SPACE, each carrying an ItemStyle with a
 * pixel height, a background color and sometimes a left margin. The holder factories build the
 * matching views in code, with no layout file. When a divider row is bound, bindItem takes the
 * ItemStyle registered under DIVIDER_TAG and applies it to the inner view with id divider.
 */
package com.zentania.android.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class DividerHolder extends ItemViewHolder {
  /**
   * Both type ids are drawn from DataAdapter's shared counter when the class initializes, so they
   * differ from every other id drawn from that counter. Their numeric values depend on class-load
   * order and can change between runs.
   */
  public static final int TYPE_DIVIDER = DataAdapter.nextViewType++;
  public static final int TYPE_SPACE = DataAdapter.nextViewType++;
  /**
   * Name under which bindItem looks up a divider row's ItemStyle.
   */
  public static final String DIVIDER_TAG = "divider";

  public DividerHolder(View itemView, ItemPresenter presenter) {
    super(itemView, presenter);
  }

  @Override
  public void bindItem(int position, ListItem item) {
    super.bindItem(position, item);
    // A null item leaves the view as the base bind left it.
    if (item == null) {
      return;
    }
    if (item.getType() == TYPE_DIVIDER) {
      if (item.getNamedPresenter(DIVIDER_TAG) != null) {
        // The named presenter must be an ItemStyle; any other type makes this cast throw.
        ItemStyle itemStyle = (ItemStyle) item.getNamedPresenter(DIVIDER_TAG);
        View divider = itemView.findViewById(R.id.divider);
        // The style goes on the child with id divider, which is the inner line view that
        // createDividerHolder builds, not on the horizontal wrapper.
        applyLayoutParams(divider, itemStyle);
      }
    }
  }

  public static DefaultListItem createAudioSpaceDivider(Resources res) {
    ItemStyle itemStyle = new ItemStyle();
    // Heights here are in pixels, from getDimensionPixelSize.
    itemStyle.height = res.getDimensionPixelSize(R.dimen.class_audio_space);
    itemStyle.backgroundColor = res.getColor(R.color.background_content);
    return new DefaultListItem(TYPE_SPACE, null, itemStyle);
  }

  /**
   * Space row whose height comes from the caller's dimension resource, on the content background
   * color.
   */
  public static DefaultListItem createSizedSpaceDivider(Resources res, @android.support.annotation.DimenRes int dimenRes) {
    ItemStyle itemStyle = new ItemStyle();
    itemStyle.height = res.getDimensionPixelSize(dimenRes);
    itemStyle.backgroundColor = res.getColor(R.color.background_content);
    return new DefaultListItem(TYPE_SPACE, null, itemStyle);
  }

  /**
   * One-pixel line in the divider color, inset on the left by dimenRes pixels. It differs from
   * createLineDivider only by that margin.
   */
  public static DefaultListItem createThickDivider(Resources res, @android.support.annotation.DimenRes int dimenRes) {
    ItemStyle itemStyle = new ItemStyle();
    itemStyle.marginLeft = res.getDimensionPixelSize(dimenRes);
    // A height of 1 is a raw pixel, not dp, so the line is one physical pixel thick on every
    // screen density.
    itemStyle.height = 1;
    itemStyle.backgroundColor = res.getColor(R.color.divider);
    return new DefaultListItem(TYPE_DIVIDER, null, itemStyle);
  }

  /**
   * Space row sized by R.dimen.space and filled with the space color.
   */
  public static DefaultListItem createPlainSpace(Resources res) {
    ItemStyle itemStyle = new ItemStyle();
    itemStyle.height = res.getDimensionPixelSize(R.dimen.space);
    itemStyle.backgroundColor = res.getColor(R.color.space);
    return new DefaultListItem(TYPE_SPACE, null, itemStyle);
  }

  /**
   * Full one-pixel line in the divider color, with no margin.
   */
  public static DefaultListItem createLineDivider(Resources res) {
    ItemStyle itemStyle = new ItemStyle();
    itemStyle.backgroundColor = res.getColor(R.color.divider);
    itemStyle.height = 1;
    return new DefaultListItem(TYPE_DIVIDER, null, itemStyle);
  }

  /**
   * Wraps a one-pixel line view in a horizontal LinearLayoutCompat. The line gets id divider so
   * that bindItem can find it and restyle it.
   */
  public static DividerHolder createDividerHolder(@NonNull Context context, ItemPresenter presenter) {
    LinearLayoutCompat pl = new LinearLayoutCompat(context);
    pl.setOrientation(LinearLayoutCompat.HORIZONTAL);
    pl.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
        LinearLayoutCompat.LayoutParams.WRAP_CONTENT));

    View divider = new View(context);
    divider.setId(R.id.divider);
    Resources res = context.getResources();
    // Starts at match-parent width and a height of 1 pixel; a bound ItemStyle can change both
    // later.
    divider.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1));
    divider.setBackgroundColor(res.getColor(R.color.divider));
    pl.addView(divider);

    return new DividerHolder(pl, presenter);
  }

  /**
   * A single View with a fixed R.dimen.space height and the classroom_divider color. This class's
   * bindItem never restyles it, so its size and color come only from here.
   */
  public static DividerHolder createSpaceHolder(@NonNull Context context, ItemPresenter presenter) {
    View group = new View(context);
    Resources res = context.getResources();
    group.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
        res.getDimensionPixelSize(R.dimen.space)));
    group.setBackgroundColor(res.getColor(R.color.classroom_divider));
    return new DividerHolder(group, presenter);
  }
}
