/*
 * Redraws the home-screen dials: the system's update calls pass the widget ids through, while the
 * repeating tick redraws every widget regardless of ids.
 */
package com.evlaro.sundial.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import unnamed.SundialUtils;

/**
 * The home-screen dial. The TICK broadcast that SundialUtils.scheduleTicks repeats redraws every
 * widget.
 */
public final class SundialWidgetProvider extends AppWidgetProvider
{
    public static final String ACTION_TICK = "com.example.sundial.action.TICK";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        SundialUtils.updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context)
    {
        // Runs when the first instance of this widget is placed, so the repeating tick starts only
        // once a widget exists.
        SundialUtils.scheduleTicks(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The tick is handled here before super, because super only dispatches the standard widget
        // broadcasts.
        if (ACTION_TICK.equals(intent.getAction()))
        {
            SundialUtils.updateAllWidgets(context);
        }
        else
        {
            super.onReceive(context, intent);
        }
    }
}
