/*
 * launch walks the activities in the order a user meets them, builds settings from the intent that
 * main recorded, and returns to the same main controller afterwards instead of starting a new one.
 * show and print produce all the output: print recurses over the view tree for text, and show lays
 * the tree out and draws it into a PNG. The widget comes from the shadow AppWidgetManager and has
 * no activity, so show treats a null activity as the widget case.
 */
package com.evlaro.sundial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlaro.sundial.widget.SundialWidgetProvider;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.City;
import unnamed.GeoLookup;

/**
 * Starts the app under Robolectric as a first-time user would: the main screen, the settings
 * screen it opens (where the city of -Dcity=NAME, default London, is chosen), the main screen
 * again, and the home-screen widget. Prints what each shows and saves target/NAME.png of each.
 * Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class SundialLauncher
{
    @Test
    public void launch() throws IOException
    {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        show("main-first", main.get(), main.get().findViewById(R.id.location).getRootView());

        // Main opens settings by itself when no place is stored, so its recorded intent starts
        // settings just as the app would.
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        String name = System.getProperty("city", "London");
        Spinner place = settings.get().findViewById(R.id.settings_place);
        // Matching ignores case. If several cities share the name, the last one is selected, and
        // an unknown name leaves the spinner where it was. The offset 2 skips the place list's two
        // leading entries.
        for (City city : GeoLookup.cities)
        {
            if (city.name.equalsIgnoreCase(name))
            {
                place.setSelection(2 + GeoLookup.cities.indexOf(city));
            }
        }
        // Runs the posted selection callback, which stores the city, before the screen is printed
        // and settings is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        show("settings", settings.get(), place.getRootView());
        settings.pause().stop().destroy();

        // Pausing and resuming the existing main activity runs its resume path again after the
        // city was stored.
        main.pause().resume();
        show("main", main.get(), main.get().findViewById(R.id.location).getRootView());

        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The shadow makes a widget id, inflates the given layout and runs the provider's update,
        // so getViewFor returns the rendered widget view.
        int widgetId = shadowOf(manager).createWidget(SundialWidgetProvider.class, R.layout.widget_sundial);
        show("widget", null, shadowOf(manager).getViewFor(widgetId));
    }

    /** Prints the visible texts of the view tree and saves it as target/NAME.png. */
    private static void show(String name, Activity activity, View root) throws IOException
    {
        System.out.println("== " + name + (activity != null ? " (" + activity.getClass().getSimpleName() + ")" : ""));
        print(root, "  ");
        // Activity roots already have the size of the configured screen, but the widget view was
        // never laid out, so it gets a fixed 330 by 330 pixels.
        int width = activity != null ? root.getWidth() : 330;
        int height = activity != null ? root.getHeight() : 330;
        // Measuring and laying out at exactly this size before drawing makes the drawing match the
        // bitmap, even for the widget view, which has no parent to lay it out.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(activity != null ? Color.WHITE : Color.DKGRAY);
        root.draw(canvas);
        // The target folder must already exist; otherwise FileOutputStream throws and the test
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png"))
        {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved target/" + name + ".png");
    }

    private static void print(View view, String indent)
    {
        // Gone and invisible views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Spinner is tested before the ViewGroup branch because a Spinner is a ViewGroup and would
        // otherwise print its item views instead of the single selected value.
        if (view instanceof Spinner)
        {
            System.out.println(indent + "[" + ((Spinner) view).getSelectedItem() + " v]");
        }
        else if (view instanceof TextView)
        {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty())
            {
                // Buttons extend TextView, so they reach this branch and are shown in brackets
                // when clickable.
                System.out.println(indent + (view.isClickable() && view instanceof android.widget.Button ? "[" + text + "]" : text));
            }
        }
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
        {
            // An ImageView without a drawable prints nothing; drawables with no intrinsic size
            // report -1 here.
            System.out.println(indent + "<image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                    + ((ImageView) view).getDrawable().getIntrinsicHeight() + ">");
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                // Children keep the same indent, so the printout is flat rather than nested.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
