package com.fenravan.mobile.shopwise.nearby;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One drawable made of several: one fills the bounds, two sit side by side, three or more fill a
 * 2x2 grid (only the first four are drawn). The cluster renderer shows merchant logos this way.
 */
public class MultiDrawable extends Drawable {

    private final List<Drawable> drawables;

    public MultiDrawable(List<Drawable> drawables) {
        this.drawables = drawables;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        int count = Math.min(drawables.size(), 4);
        int columns = count == 1 ? 1 : 2;
        int rows = count <= 2 ? 1 : 2;
        int cellWidth = width / columns;
        int cellHeight = height / rows;

        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        for (int i = 0; i < count; i++) {
            int left = (i % columns) * cellWidth;
            int top = (i / columns) * cellHeight;
            Drawable drawable = drawables.get(i);
            drawable.setBounds(left, top, left + cellWidth, top + cellHeight);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
