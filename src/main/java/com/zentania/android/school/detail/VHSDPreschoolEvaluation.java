/*
 * Fills one list row with a preschool evaluation: create inflates the row layout and builds the
 * holder, the constructor binds the title, rating bar, star level and summary views through
 * ButterKnife, and bindItem copies the SPreschoolEvaluation held by the ListItem into those views.
 */
package com.zentania.android.school.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SPreschoolEvaluation;
import com.evnera.develop.view.RatingBarView;

public class VHSDPreschoolEvaluation extends ItemViewHolder<SchoolDetailAdapter2> {
    /**
     * Takes the next value of the shared DataAdapter counter when the class is loaded, so each
     * holder class that does the same gets its own view type number.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ratingBar)
    RatingBarView ratingBar;
    @BindView(R.id.starLevel)
    TextView starLevel;
    @BindView(R.id.summary)
    TextView summary;


    public VHSDPreschoolEvaluation(View itemView, SchoolDetailAdapter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        // When the item or its data is null nothing is set, so a reused row keeps the text and
        // rating of whatever it showed before.
        if (item != null) {
            SPreschoolEvaluation evaluation = (SPreschoolEvaluation) item.getData();
            if (evaluation != null) {
                title.setText(TextUtils.isEmpty(evaluation.title) ? "" : evaluation.title);
                // level is parsed as a float, so a value like "4.5" gives 4.5 stars. A non-numeric
                // value throws NumberFormatException. When level is empty, the rating bar is
                // cleared to zero stars.
                if (!TextUtils.isEmpty(evaluation.level)) {
                    ratingBar.setRating(Float.parseFloat(evaluation.level));
                } else {
                    ratingBar.setRating(0f);
                }
                // The raw level string is shown next to the bar, so an empty level gives empty
                // text while the bar shows zero stars.
                starLevel.setText(evaluation.level);
                // Hiding the summary when content is empty removes its space from the row instead
                // of leaving a blank text area.
                summary.setVisibility(TextUtils.isEmpty(evaluation.content) ? View.GONE : View.VISIBLE);
                summary.setText(TextUtils.isEmpty(evaluation.content) ? "" : evaluation.content);
            }
        }

    }

    public static VHSDPreschoolEvaluation create(LayoutInflater inflater, ViewGroup parent,
                                                  SchoolDetailAdapter2 presenter) {
        // With attachToRoot false the parent only supplies layout params; the view is returned
        // unattached for the adapter to place.
        View itemView = inflater.inflate(R.layout.item_preschool_evaluation, parent, false);
        return new VHSDPreschoolEvaluation(itemView, presenter);
    }
}
