package uk.co.deanwild.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

/** Stand-in for MaterialShowcaseView (not served): what a showcase points at. */
public interface Target {
    Point getPoint();

    Rect getBounds();
}
