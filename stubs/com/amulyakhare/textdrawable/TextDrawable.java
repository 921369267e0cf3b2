// Stand-in for the TextDrawable library (com.amulyakhare.textdrawable), which is not served here:
// a filled round shape in the given colour with a border and the text centred on it.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class TextDrawable extends GradientDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(String text, int color, int border) {
        this.text = text;
        setShape(OVAL);
        setColor(color);
        // The border is dark grey in this stub, while the library draws it in a darker shade of
        // the fill colour.
        setStroke(border, Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public static class Builder implements IBuilder {
        private int border;

        public Builder beginConfig() { return this; }
        public Builder withBorder(int thickness) { border = thickness; return this; }
        public Builder endConfig() { return this; }
        public IBuilder round() { return this; }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, border);
        }
    }
}
