package uk.co.deanwild.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/** Stand-in for MaterialShowcaseView (not served): a view as showcase target, in screen coordinates. */
public class ViewTarget implements Target {
    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public Point getPoint() {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Point(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    @Override
    public Rect getBounds() {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getMeasuredWidth(), at[1] + view.getMeasuredHeight());
    }
}
