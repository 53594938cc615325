package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for MaterialShowcaseView (not served): the app names the type only (its own GuideView
 * draws the showcase with the shapes of this package).
 */
public class MaterialShowcaseView extends FrameLayout {
    public MaterialShowcaseView(Context context) {
        super(context);
    }
}
