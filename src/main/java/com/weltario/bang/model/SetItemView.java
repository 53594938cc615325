/*
 * View holder for a settings row: it finds the title, arrow and two cutline views inside a row
 * layout, resets them to a plain state and stores itself as the layout's tag. Subclasses add a red
 * point, a right-side summary, or a summary with a checkbox that the whole row toggles; the
 * setters only switch visibility.
 */
package com.weltario.bang.model;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;

public class SetItemView {
    public TextView title;
    public ImageView arrow;
    public View layout;
    public View topCutline;
    public View bottomCutline;

    /**
     * Looks up the row by id in the activity's content; the id must exist there or the delegate
     * constructor fails.
     */
    public SetItemView(Activity context, int id) {
        this(context.findViewById(id));
    }

    /**
     * The layout must contain title, arrow and bottom_cutline views, since they are used at once;
     * top_cutline is only used later, by setTopCutLineVisit.
     */
    public SetItemView(View layout) {
        layout.setTag(this);
        this.layout = layout;
        title = (TextView) this.layout.findViewById(R.id.title);
        topCutline = this.layout.findViewById(R.id.top_cutline);
        bottomCutline = this.layout.findViewById(R.id.bottom_cutline);
        arrow = (ImageView) this.layout.findViewById(R.id.arrow);
        arrow.setVisibility(View.GONE);
        title.setText("");
        bottomCutline.setVisibility(View.GONE);
        this.layout.setClickable(true);

    }

    public static class SetItemRedCircleView extends SetItemView {

        public View redPoint;

        public SetItemRedCircleView(Activity context, int id) {
            super(context, id);

            redPoint = this.layout.findViewById(R.id.red_point);
        }
    }

    public static class SetItemCheckBoxView extends SetItemView {

        public TextView summary;
        public CheckBox checkBox;


        public SetItemCheckBoxView(Activity context, int id) {
            super(context, id);

            summary = (TextView) this.layout.findViewById(R.id.summary);
            checkBox = (CheckBox) this.layout.findViewById(R.id.set_checkbox);
            summary.setText("");
            // Clicking anywhere on the row flips the checkbox, replacing any click listener set on
            // the layout before.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }
    }

    public static class SetItemRightTextView extends SetItemView {

        public TextView summary;

        public SetItemRightTextView(Activity context, int id) {
            super(context, id);

            summary = (TextView) this.layout.findViewById(R.id.summary);

        }

    }

    /**
     * Only attaches a holder as the view's tag; the created object is reachable through getTag.
     */
    public static final void newBind(View view) {
        new SetItemView(view);
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden row takes no space.
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setArrowStyle() {
        arrow.setVisibility(View.VISIBLE);
    }

    public void setBottomCutLineVisit(boolean visit) {
        bottomCutline.setVisibility(visit ? View.VISIBLE : View.GONE);
    }

    public void setTopCutLineVisit(boolean visit) {
        topCutline.setVisibility(visit ? View.VISIBLE : View.GONE);
    }
}
