package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.deanwild.materialshowcaseview.target.Target;

/** Stand-in for MaterialShowcaseView (not served): a circle around the target, as wide as its larger side. */
public class CircleShape implements Shape {
    private int radius;

    public CircleShape(Target target) {
        updateTarget(target);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
        if (radius > 0) canvas.drawCircle(x, y, radius + padding, paint);
    }

    @Override
    public void updateTarget(Target target) {
        Rect bounds = target.getBounds();
        radius = Math.max(bounds.width(), bounds.height()) / 2;
    }

    @Override
    public int getWidth() {
        return radius * 2;
    }

    @Override
    public int getHeight() {
        return radius * 2;
    }
}
