/*
 * Drives the settings screen and the main screen under Robolectric and checks what they write to
 * and read from the "sundial" preferences, which the activities and these helpers share. Each test
 * seeds preferences, starts activities with setupActivity, and then inspects views, stored strings
 * and the intents that the shadow activity recorded. Spinner changes go through pick, so their
 * selection callbacks have run before anything is checked. Robolectric gives every test a fresh
 * application, which is why preferences start empty in each test, as
 * choosingAPlaceStoresItAndTheMainScreenShowsIt asserts.
 */
package com.evlaro.sundial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.AppMode;
import unnamed.ButtonKind;
import unnamed.City;
import unnamed.GeoLookup;
import unnamed.SettingsStore;
import unnamed.SundialUtils2;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndButtonsTest
{
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Uses the same file name and private mode that the activities read, so values written here
     * are the ones they see.
     */
    final SharedPreferences prefs = ctx.getSharedPreferences("sundial", 0);

    /**
     * A stored city keeps MainActivity from opening the settings screen on start, so tests that
     * check the next started intent call this first.
     */
    void saveBerlin()
    {
        prefs.edit().putString("location_source", "CITY").putString("location_city", "Berlin").commit();
    }

    static void pick(Activity activity, int id, int position)
    {
        Spinner spinner = activity.findViewById(id);
        spinner.setSelection(position);
        // Spinner delivers onItemSelected through a posted message, so the main looper is drained
        // before the caller reads preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button button(Activity activity, int id)
    {
        return activity.findViewById(id);
    }

    @Test
    public void buttonsShowLabelHideForNoneAndStartTheirIntent()
    {
        saveBerlin();
        // "none" as the stored mode hides the secondary button, while the primary key stays unset
        // and takes its default mode.
        prefs.edit().putString(ButtonKind.BUTTON_SECONDARY.key, "none").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Button primary = button(main, R.id.button_primary);
        assertEquals(View.VISIBLE, primary.getVisibility());
        assertEquals(ctx.getString(R.string.action_alarms), primary.getText().toString());
        assertEquals(View.GONE, button(main, R.id.button_secondary).getVisibility());
        // Nothing has been started yet, which proves that the click, not start-up, sends the
        // intent checked below.
        assertNull(shadowOf(main).getNextStartedActivity());
        primary.performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void choosingAPlaceStoresItAndTheMainScreenShowsIt()
    {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertFalse(prefs.contains("location_source"));
        City city = GeoLookup.cities.get(3);
        // The place list starts with two fixed entries, so city index 3 sits at position 5;
        // position 1 below is the device-location entry.
        pick(settings, R.id.settings_place, 2 + 3);
        assertEquals("CITY", prefs.getString("location_source", null));
        assertEquals(city.name, prefs.getString("location_city", null));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(city.displayName(), ((TextView) main.findViewById(R.id.location)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Choosing device location stores DEVICE and requests coarse location at once;
        // ShadowActivity records the request instead of showing a dialog.
        pick(settings, R.id.settings_place, 1);
        assertEquals("DEVICE", prefs.getString("location_source", null));
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void dialChoicesAndAnInstalledAppForAButton()
    {
        saveBerlin();
        ComponentName app = new ComponentName("org.example.notes", "org.example.notes.Main");
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        // Registers a fake launchable activity so that the settings screen lists it among
        // installed apps; both the activity label and the application label are "Notes", so the
        // label reads the same whichever one is used.
        ActivityInfo info = pm.addActivityIfNotPresent(app);
        info.nonLocalizedLabel = "Notes";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(app, filter);

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Reads the flags first so the test holds whatever their defaults are: each click must
        // flip its stored value.
        boolean black = SettingsStore.isBlackDial(ctx), h24 = SettingsStore.is24Hour(ctx);
        ((CheckBox) settings.findViewById(R.id.settings_black)).performClick();
        ((CheckBox) settings.findViewById(R.id.settings_24h)).performClick();
        assertEquals(!black, SettingsStore.isBlackDial(ctx));
        assertEquals(!h24, SettingsStore.is24Hour(ctx));

        int index = settings.apps.indexOf(app);
        assertTrue(index >= 0);
        // App entries follow four fixed button modes, so the app at index i of settings.apps sits
        // at position 4 + i.
        pick(settings, R.id.settings_button_primary, 4 + index);
        ButtonKind kind = ButtonKind.BUTTON_PRIMARY;
        assertEquals("app", prefs.getString(kind.key, null));
        // An app choice is stored under two keys: the mode "app" under kind.key and the flattened
        // component under the app key.
        assertEquals(app.flattenToString(), prefs.getString(kind.getAppKey(), null));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Button primary = button(main, R.id.button_primary);
        assertEquals("Notes", primary.getText().toString());
        primary.performClick();
        assertEquals(app, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void badStoredModesFallBackAndAMissingAppIsHidden()
    {
        // For every kind, an unknown mode, "app" with no app key, and an app key without '/' that
        // cannot be parsed as a component must all give back the kind's own fallback instance.
        for (ButtonKind kind : ButtonKind.values())
        {
            prefs.edit().putString(kind.key, "bogus").commit();
            assertSame(kind.fallback, SundialUtils2.loadMode(ctx, kind));
            prefs.edit().putString(kind.key, "app").commit();
            assertSame(kind.fallback, SundialUtils2.loadMode(ctx, kind));
            prefs.edit().putString(kind.getAppKey(), "no-slash").commit();
            assertSame(kind.fallback, SundialUtils2.loadMode(ctx, kind));
        }
        ButtonKind kind = ButtonKind.BUTTON_SECONDARY;
        // BUTTON_SECONDARY's mode key still holds "app" from the loop above, so this well-formed
        // name of a package that is not installed yields an AppMode whose intent is null.
        prefs.edit().putString(kind.getAppKey(), "org.gone/.Main").commit();
        assertNull(((AppMode) SundialUtils2.loadMode(ctx, kind)).createIntent(ctx));
        saveBerlin();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A button whose intent cannot be made is hidden, just as with mode "none".
        assertEquals(View.GONE, button(main, R.id.button_secondary).getVisibility());
    }
}
