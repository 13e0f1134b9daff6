/*
 * Builds the settings screen from three kinds of spinner and two check boxes, and binds each one
 * so that a user change writes straight to the "sundial" preferences with apply(). onCreate first
 * reads the stored values and maps them to list positions, and only then attaches the listeners,
 * so showing the current state never writes anything back. The place list and the action lists are
 * positional. choosePlace and chooseAction turn a position back into stored strings, and they rely
 * on the layout that onCreate built, with apps filled once here and indexed after the four modes.
 */
package com.evlaro.sundial;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import unnamed.AlarmsMode;
import unnamed.AppMode;
import unnamed.BaseActivity;
import unnamed.ButtonAction;
import unnamed.ButtonKind;
import unnamed.City;
import unnamed.GeoLookup;
import unnamed.LocationSource;
import unnamed.NoneMode;
import unnamed.SettingsStore;
import unnamed.SundialMode;
import unnamed.SundialUtils;
import unnamed.SundialUtils2;
import unnamed.ThemeInstaller;
import unnamed.TimersMode;

/**
 * Writes what the main screen and the widget read from the "sundial" preferences. Back returns to
 * the main screen, which shows the changes on resume.
 */
public final class SettingsActivity extends BaseActivity
{
    /** The modes stored for the first entries of each button's list, in MODE_ACTIONS' order. */
    public static final String[] MODES = {"none", "sundial", "alarms", "timers"};
    /**
     * Must keep the same length and order as MODES, because a position below MODES.length names
     * both the action whose label is listed and the string that chooseAction stores.
     */
    public static final List<ButtonAction> MODE_ACTIONS = Arrays.asList(NoneMode.INSTANCE, SundialMode.INSTANCE,
            AlarmsMode.INSTANCE, TimersMode.INSTANCE);

    /**
     * Assigned in onCreate, and every listener writes through it, so no listener may fire before
     * that assignment.
     */
    public SharedPreferences prefs;
    /** The launchable apps, listed after the modes. */
    public final List<ComponentName> apps = new ArrayList<>();


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Runs ahead of super.onCreate and setContentView, so whatever it applies is in place
        // before any view is inflated.
        ThemeInstaller.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        prefs = getSharedPreferences("sundial", MODE_PRIVATE);

        // A prompt that stores nothing, the device's location, then the cities.
        List<String> places = new ArrayList<>();
        places.add(getString(R.string.settings_choose_place));
        places.add(getString(R.string.settings_device_location));
        for (City city : GeoLookup.cities)
        {
            places.add(city.displayName());
        }
        LocationSource source = SundialUtils2.loadLocationSource(this);
        City city = SundialUtils2.loadCityLocation(this);
        // Maps the stored source to a list position: DEVICE is 1, a stored city is its index plus
        // 2, and anything else is the prompt at 0.
        int shownPlace = (source == LocationSource.DEVICE) ? 1
                : (source == LocationSource.CITY && city != null) ? 2 + GeoLookup.cities.indexOf(city) : 0;
        bindSpinner(R.id.settings_place, places, shownPlace, this::choosePlace);

        bindCheckBox(R.id.settings_24h, SettingsStore.KEY_24_HOUR, SettingsStore.is24Hour(this));
        bindCheckBox(R.id.settings_black, SettingsStore.KEY_BLACK_DIAL, SettingsStore.isBlackDial(this));

        PackageManager packageManager = getPackageManager();
        List<String> actionLabels = new ArrayList<>();
        for (ButtonAction action : MODE_ACTIONS)
        {
            actionLabels.add(action.label(this));
        }
        // Every launcher activity, in the order queryIntentActivities returns them; apps and the
        // labels grow together, so label 4 + i always belongs to apps.get(i).
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0))
        {
            apps.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            actionLabels.add(info.loadLabel(packageManager).toString());
        }
        int[] spinnerIds = {R.id.settings_button_primary, R.id.settings_button_secondary, R.id.settings_widget_tap};
        for (ButtonKind kind : ButtonKind.values())
        {
            ButtonAction action = SundialUtils2.loadMode(this, kind);
            // An app is shown at its offset after the modes; a mode not found in MODE_ACTIONS
            // gives -1, which Math.max turns into entry 0.
            int shown = (action instanceof AppMode)
                    ? MODES.length + apps.indexOf(((AppMode) action).component)
                    : MODE_ACTIONS.indexOf(action);
            // spinnerIds is indexed by ordinal, so it must list the spinners in ButtonKind's
            // declared order: primary, secondary, widget tap.
            bindSpinner(spinnerIds[kind.ordinal()], actionLabels, Math.max(shown, 0), position -> chooseAction(kind, position));
        }
    }


    /** Position 0 is the prompt, 1 the device's location, and the cities follow. */
    public final void choosePlace(int position)
    {
        // Picking the device writes the source at once and asks for coarse location only when it
        // is not yet granted; position 0 writes nothing.
        if (position == 1)
        {
            prefs.edit().putString("location_source", LocationSource.DEVICE.name()).apply();
            String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
            if (SundialUtils.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[] {permission}, 1);
            }
        }
        else if (position > 1)
        {
            // Source and city go in one edit so they are applied together; position 2 stores the
            // first city's name.
            prefs.edit()
                    .putString("location_source", LocationSource.CITY.name())
                    .putString("location_city", GeoLookup.cities.get(position - 2).name)
                    .apply();
        }
    }


    /** The modes come first, then the apps, stored as "app" with the flattened component. */
    public final void chooseAction(ButtonKind kind, int position)
    {
        // Positions 0 to 3 store a mode string; position 5, for example, stores "app" and
        // apps.get(1) flattened under the kind's app key, such as "button_primary_app".
        if (position < MODES.length)
        {
            prefs.edit().putString(kind.key, MODES[position]).apply();
        }
        else
        {
            prefs.edit()
                    .putString(kind.key, "app")
                    .putString(kind.getAppKey(), apps.get(position - MODES.length).flattenToString())
                    .apply();
        }
    }


    public final void bindCheckBox(int id, String key, boolean checked)
    {
        CheckBox checkBox = findViewById(id);
        // The stored value is set before the listener is attached, so the initial state is never
        // written back.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener((view, isChecked) -> prefs.edit().putBoolean(key, isChecked).apply());
    }


    /**
     * choice runs only when the user changes the selection, not for the one shown at the start.
     */
    public final void bindSpinner(int id, List<String> entries, int shown, IntConsumer choice)
    {
        Spinner spinner = findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // If the spinner reports the starting selection through onItemSelected, last, which starts
        // at shown, filters that report out, and it also ignores any repeat of the current entry.
        spinner.setSelection(shown);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            int last = shown;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId)
            {
                if (position != last)
                {
                    last = position;
                    choice.accept(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }
}
