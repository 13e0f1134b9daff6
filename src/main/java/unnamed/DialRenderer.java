/*
 * Paints the dial into a new bitmap in layers, each covering the previous: a face disc, a
 * night-coloured disc, twilight and daylight wedges from widest to narrowest, an inner face disc
 * that cuts the wedges down to a ring, hour marks and labels, the hand, and optional centre text.
 * The same angleOf mapping places the marks, labels, hand and arcs, so all of them agree on where
 * a time lies. textStyle is the only choice of text colours and is reused for the centre text.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the round 24-hour dial: midnight at the bottom and noon at the top, the day, twilight
 * and night as bands round the rim, the hour marks, and a hand at the time of day.
 */
public final class DialRenderer {

    private DialRenderer() {
    }

    /** The time and date colours readable on the face of the variant. */
    public static TextStyle textStyle(DialStyle.Variant variant, ColorPalette palette) {
        if (variant == DialStyle.Variant.BLACK) {
            return new TextStyle(false, Color.WHITE, Color.LTGRAY);
        }
        return new TextStyle(true, palette.onSurface, palette.onSurfaceVariant);
    }

    /**
     * progress is the fraction of the day gone. text, when not null, is drawn in the middle.
     */
    public static Bitmap render(int width, int height, float progress, TwilightTimes times, ColorPalette palette,
            DialStyle style, TimeText text) {
        // ARGB_8888 with only circles drawn leaves the corners outside the face transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float cx = width / 2f;
        float cy = height / 2f;
        // The shorter side sets the radius, so a non-square size still gives a round dial centred
        // in it.
        float radius = Math.min(width, height) / 2f;
        boolean black = style.variant == DialStyle.Variant.BLACK;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(black ? Color.BLACK : palette.surface);
        canvas.drawCircle(cx, cy, radius, paint);

        // The bands: night all round, then each range from the widest to the sun's over it.
        float bandOuter = radius * 0.96f;
        int day = palette.primary;
        int night = palette.secondaryContainer;
        RectF rim = new RectF(cx - bandOuter, cy - bandOuter, cx + bandOuter, cy + bandOuter);
        paint.setColor(night);
        canvas.drawCircle(cx, cy, bandOuter, paint);
        // Drawn widest first, so each narrower range paints over part of the one before and the
        // sun's range ends on top.
        drawRange(canvas, rim, times.astronomical, SundialUtils2.blendColorAlpha(0.25f, night, day), paint);
        drawRange(canvas, rim, times.nautical, SundialUtils2.blendColorAlpha(0.5f, night, day), paint);
        drawRange(canvas, rim, times.civil, SundialUtils2.blendColorAlpha(0.75f, night, day), paint);
        drawRange(canvas, rim, times.sun, day, paint);
        float bandInner = radius * 0.78f;
        paint.setColor(black ? Color.BLACK : palette.surface);
        // Covering the centre turns the stacked wedges into a band from 0.78 to 0.96 of the
        // radius.
        canvas.drawCircle(cx, cy, bandInner, paint);

        // Hour marks on the bands, and their labels inside them.
        int ink = black ? Color.WHITE : palette.onSurface;
        Paint marks = new Paint(Paint.ANTI_ALIAS_FLAG);
        marks.setColor(ink);
        marks.setStrokeWidth(Math.max(1f, radius * 0.015f));
        marks.setTextSize(radius * 0.11f);
        marks.setTextAlign(Paint.Align.CENTER);
        float labelRadius = radius * 0.66f;
        for (int hour = 0; hour < 24; hour++) {
            double angle = angleOf(hour / 24f);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Every third hour (0, 3, 6 and so on) gets a mark across the whole band; the other
            // hours only mark its outer part, from 0.88.
            float markInner = hour % 3 == 0 ? bandInner : radius * 0.88f;
            canvas.drawLine(cx + cos * markInner, cy + sin * markInner, cx + cos * bandOuter, cy + sin * bandOuter, marks);
            // 12-hour labels come from (hour + 11) % 12 + 1: 0 becomes 12, 1 stays 1, and 13
            // becomes 1.
            String label = String.valueOf(style.twentyFourHour ? hour : (hour + 11) % 12 + 1);
            // Shifting by half of ascent plus descent centres the text vertically on the label
            // point.
            float baseline = cy + sin * labelRadius - (marks.descent() + marks.ascent()) / 2f;
            canvas.drawText(label, cx + cos * labelRadius, baseline, marks);
        }

        // The hand, from the centre to the rim.
        Paint hand = new Paint(Paint.ANTI_ALIAS_FLAG);
        hand.setColor(palette.tertiary);
        hand.setStrokeWidth(Math.max(2f, radius * 0.04f));
        hand.setStrokeCap(Paint.Cap.ROUND);
        double angle = angleOf(progress);
        // Drawn after the marks so the hand stays on top of them.
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * bandOuter, cy + (float) Math.sin(angle) * bandOuter, hand);
        canvas.drawCircle(cx, cy, radius * 0.05f, hand);

        if (text != null) {
            TextStyle textStyle = textStyle(style.variant, palette);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(textStyle.timeColor);
            // On the black face the time is smaller: 0.22 of the radius against 0.3.
            textPaint.setTextSize(radius * (textStyle.largeTime ? 0.3f : 0.22f));
            canvas.drawText(text.time, cx, cy - radius * 0.1f, textPaint);
            textPaint.setColor(textStyle.dateColor);
            textPaint.setTextSize(radius * 0.12f);
            canvas.drawText(text.date, cx, cy + radius * 0.3f, textPaint);
        }
        return bitmap;
    }

    /** Canvas angle in radians of a fraction of the day: 0 at the bottom, 0.25 on the left. */
    private static double angleOf(float fraction) {
        // 90° points straight down on a canvas, where y grows downward, so 0 maps to the bottom
        // and 0.5 to 270°, the top.
        return Math.toRadians(fraction * 360.0 + 90.0);
    }

    private static void drawRange(Canvas canvas, RectF rim, SundialUtils range, int color, Paint paint) {
        paint.setColor(color);
        // A polar-day value fills the whole rim; any value that is neither that nor a SunRange
        // draws nothing and leaves the colour beneath.
        if (range.equals(PolarDay.INSTANCE)) {
            canvas.drawOval(rim, paint);
        } else if (range instanceof SunRange) {
            SunRange sunRange = (SunRange) range;
            // Adding 1 before the modulo handles ranges over midnight: start 0.9 and end 0.1 sweep
            // 0.2 of the day, and equal ends sweep nothing.
            float sweep = (sunRange.end - sunRange.start + 1f) % 1f;
            canvas.drawArc(rim, sunRange.start * 360f + 90f, sweep * 360f, true, paint);
        }
    }
}
