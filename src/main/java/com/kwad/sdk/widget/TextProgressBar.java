/*
 * Text and progress are set together through setTextAndProgress and painted in onDraw after the
 * bar itself, so the text lies on top of the fill. getText reads back the text last set, null
 * before the first call.
 */
package com.kwad.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar with a text drawn centred over the bar.
 */
public class TextProgressBar extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public TextProgressBar(Context context) {
        // Passing the horizontal style as defStyleAttr gives a determinate bar, with ProgressBar's
        // default max of 100, rather than a spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels that follow the user's font size, e.g. a scaledDensity of 2.0 gives
        // 28px.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextAndProgress(String text, int progress) {
        this.text = text;
        setProgress(progress);
        // setProgress skips the redraw when the value is unchanged, so a text-only change needs
        // this call to show.
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            // Adds half of -(ascent + descent) to the middle to centre the glyphs vertically; with
            // height 60, ascent -26 and descent 7, y = 30 + 9.5 = 39.5.
            float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }
}
