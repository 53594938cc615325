package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.deanwild.materialshowcaseview.target.Target;

/**
 * Stand-in for MaterialShowcaseView (not served): a rectangle the size of the target's bounds
 * (the whole canvas width when fullWidth), centred on the target.
 */
public class RectangleShape implements Shape {
    private final boolean fullWidth;
    private int width;
    private int height;

    public RectangleShape(Rect bounds, boolean fullWidth) {
        this.fullWidth = fullWidth;
        width = bounds.width();
        height = bounds.height();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
        int halfW = fullWidth ? canvas.getWidth() / 2 : width / 2 + padding;
        int left = fullWidth ? 0 : x - halfW;
        int right = fullWidth ? canvas.getWidth() : x + halfW;
        canvas.drawRect(left, y - height / 2 - padding, right, y + height / 2 + padding, paint);
    }

    @Override
    public void updateTarget(Target target) {
        Rect bounds = target.getBounds();
        width = bounds.width();
        height = bounds.height();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
