/*
 * Keeps its own list of ChoicenessPush readings and binds each one to a row with a title and a
 * time parsed from pushDate. The constructor and appendItems fill the list and clear empties it.
 * setLimit caps the rows shown, and every change calls notifyDataSetChanged.
 */
package com.weltario.bang.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.util.TimeUtils;
import com.zentania.android.pojo.ChoicenessPush;
import com.evnera.develop.date.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyReadingsAdapter extends BaseAdapter
{

  public static final int LAYOUT_ID = R.layout.item_home_daily_readings;

  /**
   * The constructor and appendItems copy the caller's elements into this list instead of keeping
   * the caller's list.
   */
  private List<ChoicenessPush> items = new ArrayList<ChoicenessPush>();

  private int limit = Integer.MAX_VALUE;

  private LayoutInflater inflater;



  public DailyReadingsAdapter(Activity activity, List<ChoicenessPush> datas)
  {
    if (datas != null && datas.size() > 0)
    {
      this.items.addAll(datas);
    }
    inflater = LayoutInflater.from(activity);
  }

  /**
   * Notifies at once so an attached list shrinks or grows to the new cap.
   */
  public void setLimit(int limit)
  {
    this.limit = limit;
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    int s = 0;
    if (items != null)
    {
      s = items.size();
      // With 5 readings and limit 3 the count is 3; with the default limit every reading is shown.
      if (limit <= s)
      {
        s = limit;
      }
    }
    return s;
  }

  @Override
  public Object getItem(int position)
  {
    return getReading(position);
  }

  public ChoicenessPush getReading(int position)
  {
    // Returns null for a position at or past the end, such as position 3 of a three-item list;
    // getView then leaves that row unbound.
    return (items != null && items.size() > position) ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position)
  {
    // Positions serve as ids, so ids do not stay with a reading across clear or appendItems.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    DailyReadingViewHolder viewHolder = null;
    if (convertView == null)
    {
      convertView = inflater.inflate(LAYOUT_ID, null);
      viewHolder = new DailyReadingViewHolder(convertView);
    }
    else
    {
      viewHolder = (DailyReadingViewHolder) convertView.getTag();
    }

    ChoicenessPush reading = getReading(position);
    if (viewHolder != null && reading != null)
    {
      viewHolder.title.setText(reading.title);
      // pushDate must parse through TimeFormatUtil; the resulting time is shown through
      // TimeUtils.formatClock.
      viewHolder.time.setText(TimeUtils.formatClock(TimeFormatUtil.parseDate(reading.pushDate).getTime()));
    }
    return convertView;
  }

  public void clear()
  {
    if (items != null)
    {
      items.clear();
      notifyDataSetChanged();
    }
  }

  public void appendItems(List<ChoicenessPush> datas)
  {
    if (items != null)
    {
      // datas must be non-null, because addAll throws on null.
      items.addAll(datas);
      notifyDataSetChanged();
    }
  }

  static class DailyReadingViewHolder
  {

    TextView title;

    TextView time;

    public DailyReadingViewHolder(View rootView)
    {
      rootView.setTag(this);
      title = (TextView) rootView.findViewById(R.id.title);
      time = (TextView) rootView.findViewById(R.id.time);
    }
  }

}
