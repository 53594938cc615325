package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import uk.co.deanwild.materialshowcaseview.target.Target;

/** Stand-in for MaterialShowcaseView (not served): a showcase with no hole (only the text shows). */
public class NoShape implements Shape {
    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
        // no hole is cut
    }

    @Override
    public void updateTarget(Target target) {
        // nothing is sized from the target
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }
}
