/*
 * Binds one followed-column card on the home list: its icon, a title with an optional new marker,
 * up to three intro lines, and click handlers for the card and each line. The marker shows only
 * when the column is flagged new and its id is not yet in the presenter's monthAttentionData.
 * Tapping the card clears the flag and adds the id there on an io thread, so later binds hide the
 * marker. Every click goes through openLink, which opens a forum, a thread or a browser page
 * depending on the link's form, and then reports an analytics event.
 */
package com.zentania.android.home.main.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.home.model.MonthAttentionResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VHMonthAttention extends ItemViewHolder<HomeViewData> {

  /**
   * The id is taken once from the shared DataAdapter counter when the class is initialised.
   */
  public static final int viewType = DataAdapter.nextViewType++;

  @BindView(R.id.column_layout) LinearLayout columnLayout;
  @BindView(R.id.column_icon) ImageView icon;
  @BindView(R.id.column_name) TextView name;
  @BindView(R.id.new_flag) ImageView newFlag;
  @BindView(R.id.intro_title_one) TextView title1;
  @BindView(R.id.intro_title_two) TextView title2;
  @BindView(R.id.intro_title_three) TextView title3;

  public VHMonthAttention(View itemView, HomeViewData presenter) {
    super(itemView, presenter);

    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bindItem(int position, ListItem item) {
    super.bindItem(position, item);

    // Reads the item through the stored this.item, which the base bindItem call above is expected to have
    // set.
    MonthAttentionResult.ColumnAttention column = (MonthAttentionResult.ColumnAttention) this.item.getData();

    if (column == null) {
      return;
    }

    if (presenter != null && presenter.guideOptionsHolder != null) {
      ImageLoader.getInstance().displayImage(column.icon, icon, presenter.guideOptionsHolder.imageOptions);
    }

    // The marker needs all three conditions: presenter data exists, the server flag is 1, and the
    // id has not yet been recorded as seen.
    if (presenter != null && presenter.monthAttentionData != null && column.ifnew == 1 &&
            !presenter.monthAttentionData.contains(String.valueOf(column.id))) {
      // The title width leaves room for the marker plus a 5 dp gap; e.g. 600 px layout, 40 px
      // marker and 10 px gap give 550 px. Before layout all measures are zero, so the result can
      // be negative, and then no limit is set.
      int calcedWidth = columnLayout.getMeasuredWidth() - newFlag.getMeasuredWidth() - DensityUtil.dipToPx(itemView.getContext(), 5);
      name.setMaxWidth(calcedWidth > 0 ? calcedWidth : Integer.MAX_VALUE);
      newFlag.setVisibility(ImageView.VISIBLE);
    } else {
      // Without the marker the title may use the full layout width. An unmeasured layout (0) means
      // no limit.
      name.setMaxWidth(columnLayout.getMeasuredWidth() > 0 ? columnLayout.getMeasuredWidth() : Integer.MAX_VALUE);
      newFlag.setVisibility(ImageView.GONE);
    }
    name.setEllipsize(TextUtils.TruncateAt.END);
    name.setText(column.title);

    // Each branch sets all three visibilities, so a recycled view that last showed a longer list
    // never keeps old lines. Only the first three intro entries are used.
    if (column.intro.size() >= 3) {
      title1.setVisibility(View.VISIBLE);
      title2.setVisibility(View.VISIBLE);
      title3.setVisibility(View.VISIBLE);

      title1.setText(column.intro.get(0).title);
      title2.setText(column.intro.get(1).title);
      title3.setText(column.intro.get(2).title);
    } else if (column.intro.size() == 2) {
      title1.setVisibility(View.VISIBLE);
      title2.setVisibility(View.VISIBLE);
      title3.setVisibility(View.GONE);

      title1.setText(column.intro.get(0).title);
      title2.setText(column.intro.get(1).title);
    } else if (column.intro.size() == 1) {
      title1.setVisibility(View.VISIBLE);
      title2.setVisibility(View.GONE);
      title3.setVisibility(View.GONE);

      title1.setText(column.intro.get(0).title);
    } else {
      title1.setVisibility(View.GONE);
      title2.setVisibility(View.GONE);
      title3.setVisibility(View.GONE);
    }

    // Listeners are replaced on every bind so that they capture this bind's column.
    columnLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (column.ifnew == 1) {
          // The flag is cleared on the model first, so a rebind of the same item hides the marker
          // even when the presenter data is absent. A second tap also skips the add.
          column.ifnew = 0;

          if (presenter == null || presenter.monthAttentionData == null) {
            return;
          }

          if (!presenter.monthAttentionData.contains(String.valueOf(column.id))) {
            // The add returns an observable that is subscribed on the io scheduler, with its
            // Boolean result observed on the main thread.
            presenter.monthAttentionData.add(String.valueOf(column.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                      @Override
                      public void call(Boolean aBoolean) {
                        handleResult(aBoolean);
                      }

                      public void handleResult(Boolean aBoolean) {
                      }
                    });
          }
        }

        // The link opens and the event is sent whether or not the column was new.
        openLink(column.tourl);
        // The label is the column title with a _list suffix. For example, the title News gives
        // 栏目_News_list.
        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", column.gaAction, "栏目_" + column.title + "_list");
      }
    });

    title1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Index 0 pairs with title1, which is visible only when intro has at least one entry.
        String tourl = column.intro.get(0).tourl;
        openLink(tourl);
        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", column.gaAction, "栏目_" + column.title + "_" + tourl);
      }
    });

    title2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String tourl = column.intro.get(1).tourl;
        openLink(tourl);
        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", column.gaAction, "栏目_" + column.title + "_" + tourl);
      }
    });

    title3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String tourl = column.intro.get(2).tourl;
        openLink(tourl);
        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", column.gaAction, "栏目_" + column.title + "_" + tourl);
      }
    });
  }

  public static VHMonthAttention create(LayoutInflater inflater, ViewGroup root, HomeViewData presenter) {
    View itemView = inflater.inflate(R.layout.list_item_month_attention, root, false);
    return new VHMonthAttention(itemView, presenter);
  }

  /**
   * The forum prefix is checked first, so a link containing both prefixes opens as a forum
   * whenever its forum id can be read.
   */
  private void openLink(String tourl) {
    // the id sits between the forum or thread prefix and the next '-' of the link
    Long id;
    // For example, a link ending forum-12-1.html yields id 12 and opens that forum.
    if (tourl.contains("forum-") && (id = parseId(tourl, "forum-")) != null) {
      // A link whose id cannot be read opens in the browser.
      new ForumActivity.IntentBuilder(itemView.getContext(), id)
              .start();
    } else if (tourl.contains("thread-") && (id = parseId(tourl, "thread-")) != null) {
      new ThreadActivity.ThreadIntentBuilder(itemView.getContext(), id).start();
    } else {
      new BrowserActivity.BrowserIntentBuilder(itemView.getContext(), tourl)
              .start();
    }
  }

  /**
   * Uses the first occurrence of prefix, which the caller has already checked is present. It
   * returns null when no '-' follows, or when the span is empty or not numeric, as in
   * thread-abc-1, thread--1 or thread-5.html.
   */
  private static Long parseId(String tourl, String prefix) {
    int start = tourl.indexOf(prefix) + prefix.length();
    int end = tourl.indexOf("-", start);
    if (end < 0) {
      return null;
    }
    try {
      return Long.parseLong(tourl.substring(start, end));
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
