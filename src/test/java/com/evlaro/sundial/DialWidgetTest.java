/*
 * Robolectric tests of drawing, with native graphics so that real pixels can be read back. They
 * launch the main activity with saved preferences and inspect its dial bitmap. They create fake
 * widgets, check the repeating alarm and send a tick by hand. They also call DialRenderer and
 * RenderCache directly with built-up TwilightTimes. The at helper turns a fraction of the day and
 * a part of the radius into a pixel, so assertions can name clock positions instead of
 * coordinates.
 */
package com.evlaro.sundial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SizeF;
import android.view.View;
import android.widget.ImageView;

import com.evlaro.sundial.widget.SundialWidgetProvider;

import java.time.LocalTime;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialWidgetTest {
    /**
     * The application context; preferences written through it are what the activity and the
     * widgets read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private MainActivity start(boolean black) {
        // commit writes synchronously, so the values are in place before setupActivity reads them
        // during startup.
        ctx.getSharedPreferences("sundial", 0).edit().putString("location_source", "CITY")
                .putString("location_city", "Berlin").putBoolean(SettingsStore.KEY_BLACK_DIAL, black).commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static Bitmap dial(View root, int id) {
        // The casts assume the view holds a BitmapDrawable; anything else fails the test with a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The pixel at a fraction of the day, at part of the radius from the centre. */
    private static int at(Bitmap b, double fraction, double part) {
        // Adding 90 degrees puts fraction 0 at the bottom, because screen y points down: an angle
        // of 90 gives cos 0 and sin 1. Fraction 0.5 gives 270 degrees, straight up. With r = 100
        // and part 0.4, noon samples pixel (100, 60).
        double a = Math.toRadians(fraction * 360 + 90), r = b.getWidth() / 2.0;
        return b.getPixel((int) Math.round(r + Math.cos(a) * r * part), (int) Math.round(r + Math.sin(a) * r * part));
    }

    @Test
    public void mainActivityDrawsTodaysDialInTheChosenStyle() {
        int size = ctx.getResources().getDimensionPixelSize(R.dimen.landing_dial_size);
        Bitmap plain = dial(start(false).getWindow().getDecorView(), R.id.dial);
        Bitmap black = dial(start(true).getWindow().getDecorView(), R.id.dial);
        assertEquals(size, plain.getWidth());
        assertEquals(size, black.getHeight());
        // On the face, across from the hand: black only on the black dial.
        double away = LocalTime.now().toSecondOfDay() / 86400.0 + 0.5;
        assertEquals(Color.BLACK, at(black, away, 0.3));
        assertNotEquals(Color.BLACK, at(plain, away, 0.3));
    }

    @Test
    public void widgetsAreDrawnOnUpdateAndRedrawnOnTick() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        int[] ids = widgets.createWidgets(SundialWidgetProvider.class, R.layout.widget_sundial, 2);
        Bitmap[] before = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View view = widgets.getViewFor(ids[i]);
            before[i] = dial(view, R.id.widget_dial);
            // With no reported sizes, each widget is drawn at 110 pixels and uses the regular time
            // view rather than the medium one.
            assertEquals(110, before[i].getWidth());
            assertEquals(View.VISIBLE, view.findViewById(R.id.widget_time).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.widget_time_medium).getVisibility());
        }
        ShadowAlarmManager alarms = shadowOf(ctx.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 900000 ms is 15 minutes. A trigger time divisible by it means ticks land on quarter
        // hours of epoch time.
        assertEquals(900000L, alarm.interval);
        assertEquals(0, alarm.triggerAtTime % 900000L);
        // Delivers the tick broadcast straight to a new provider, as the alarm would.
        new SundialWidgetProvider().onReceive(ctx,
                new Intent(ctx, SundialWidgetProvider.class).setAction(SundialWidgetProvider.ACTION_TICK));
        for (int i = 0; i < ids.length; i++) {
            // assertNotSame proves a fresh bitmap object was set, not that its pixels changed.
            assertNotSame(before[i], dial(widgets.getViewFor(ids[i]), R.id.widget_dial));
        }
        // A tap opens the app (WIDGET_TAP's default action).
        widgets.getViewFor(ids[0]).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetDrawsOneDialPerReportedSize() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        int id = widgets.createWidget(SundialWidgetProvider.class, R.layout.widget_sundial);
        ArrayList<SizeF> sizes = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            // Widths 200 down to 184, all 2000 tall; the 17th, at 184, falls outside the 16 that
            // are kept.
            sizes.add(new SizeF(200 - i, 2000));
        }
        Bundle options = new Bundle();
        options.putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, sizes);
        AppWidgetManager.getInstance(ctx).updateAppWidgetOptions(id, options);
        SundialUtils.updateAllWidgets(ctx);
        // Only the first 16 sizes are kept; the host shows the smallest one, its height clamped.
        Bitmap b = dial(widgets.getViewFor(id), R.id.widget_dial);
        // The smallest kept width is 200 − 15 = 185.
        assertEquals(185, b.getWidth());
        assertEquals(1024, b.getHeight());
    }

    @Test
    public void createWidgetBitmapIsSquare() {
        Bitmap b = SundialUtils2.createWidgetBitmap(start(false), 300, new DialStyle(true, false),
                SundialUtils.buildPalette(195, false));
        assertEquals(300, b.getWidth());
        assertEquals(300, b.getHeight());
    }

    @Test
    public void dialRulesBandsAndHand() {
        ColorPalette p = SundialUtils.buildPalette(195, false);
        DialStyle style = new DialStyle(true, false);
        // 1/48 of a day is 30 minutes, so the samples sit half an hour after noon and half an hour
        // after midnight.
        double noon = 0.5 + 1 / 48.0, night = 1 / 48.0;
        TwilightTimes day = new TwilightTimes(new SunRange(0.25f, 0.75f), new SunRange(0.2f, 0.8f),
                new SunRange(0.15f, 0.85f), new SunRange(0.1f, 0.9f));
        // progress 0.25 puts the hand at 06:00, away from both samples. At 0.87 of the radius the
        // pixel is primary in daylight and secondaryContainer at night.
        Bitmap b = DialRenderer.render(200, 200, 0.25f, day, p, style, null);
        assertEquals(p.primary, at(b, noon, 0.87));
        assertEquals(p.secondaryContainer, at(b, night, 0.87));
        // A day that passes midnight.
        SunRange wrap = new SunRange(0.9f, 0.1f);
        b = DialRenderer.render(200, 200, 0.25f, new TwilightTimes(wrap, wrap, wrap, wrap), p, style, null);
        assertEquals(p.primary, at(b, night, 0.87));
        assertEquals(p.secondaryContainer, at(b, noon, 0.87));
        SundialUtils pd = PolarDay.INSTANCE, pn = PolarNight.INSTANCE;
        // Polar day fills the whole ring with primary and polar night with secondaryContainer,
        // whatever the time.
        b = DialRenderer.render(200, 200, 0.25f, new TwilightTimes(pd, pd, pd, pd), p, style, null);
        assertEquals(p.primary, at(b, night, 0.87));
        assertEquals(p.primary, at(b, noon, 0.87));
        b = DialRenderer.render(200, 200, 0.25f, new TwilightTimes(pn, pn, pn, pn), p, style, null);
        assertEquals(p.secondaryContainer, at(b, night, 0.87));
        assertEquals(p.secondaryContainer, at(b, noon, 0.87));
        // The hand points at the time of day: noon up, midnight down.
        Bitmap atNoon = DialRenderer.render(200, 200, 0.5f, day, p, style, null);
        Bitmap atMidnight = DialRenderer.render(200, 200, 0f, day, p, style, null);
        // At 0.4 of the radius the hand shows tertiary and the side opposite shows surface.
        assertEquals(p.tertiary, at(atNoon, 0.5, 0.4));
        assertEquals(p.surface, at(atNoon, 0, 0.4));
        assertEquals(p.tertiary, at(atMidnight, 0, 0.4));
        assertEquals(p.surface, at(atMidnight, 0.5, 0.4));
    }

    @Test
    public void coloursAndRenderCache() {
        // Tone 50 at zero chroma must come out as a grey of 0x76 to 0x78 in each channel.
        int grey = ColorTone.of(0, 0, 50).argb;
        for (int c : new int[] { Color.red(grey), Color.green(grey), Color.blue(grey) }) {
            assertTrue(c >= 0x76 && c <= 0x78);
        }
        int light = SundialUtils.buildPalette(195, false).background;
        int dark = SundialUtils.buildPalette(195, true).background;
        // The light background must beat the dark one by more than half the luminance range.
        assertTrue(Color.luminance(light) > Color.luminance(dark) + 0.5f);

        TwilightTimes t = new TwilightTimes(PolarDay.INSTANCE, PolarDay.INSTANCE, PolarDay.INSTANCE, PolarDay.INSTANCE);
        Bitmap first = RenderCache.render(64, 64, 0.5f, t, SundialUtils.buildPalette(195, false),
                new DialStyle(true, false), new TimeText("12:00", "Mon 5"));
        // New but equal palette, style and text objects still hit the cache, so these types
        // compare by value.
        assertSame(first, RenderCache.render(64, 64, 0.5f, t, SundialUtils.buildPalette(195, false),
                new DialStyle(true, false), new TimeText("12:00", "Mon 5")));
        // Changing only the black-dial flag misses the cache and renders anew.
        assertNotSame(first, RenderCache.render(64, 64, 0.5f, t, SundialUtils.buildPalette(195, false),
                new DialStyle(true, true), new TimeText("12:00", "Mon 5")));
    }
}
