/*
 * Robolectric tests of the main screen and the sun and moon maths behind it. Each test saves a
 * location source in the "sundial" preferences, launches MainActivity and reads back the views.
 * Times shown on screen are parsed back into minutes of the day and checked against each other or
 * against AstroUtils. The default zone is pinned to UTC around every test, so that parsed times,
 * midnight and the computed days line up.
 */
package com.evlaro.sundial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Captured when the test object is built, so that restore can put back the machine's zone
     * afterwards.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void utc()
    {
        // Pinned so a city's sunrise falls before its sunset on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore()
    {
        TimeZone.setDefault(zone);
    }

    private static SharedPreferences.Editor prefs()
    {
        // Mode 0 is MODE_PRIVATE; callers must commit before launching the activity.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sundial", 0).edit();
    }

    private static String text(View view)
    {
        return ((TextView) view).getText().toString();
    }

    private static String value(MainActivity a, int row)
    {
        // Every info row has its own info_value view, so the lookup is scoped to the row passed
        // in.
        return text(a.findViewById(row).findViewById(R.id.info_value));
    }

    private static int minutes(MainActivity a, String time) throws Exception
    {
        // Parses in the activity's own time format. The parsed time falls on the epoch day, and
        // the zone is UTC, so milliseconds / 60000 mod 1440 gives minutes of the day: 07:30 gives
        // 450.
        return (int) (DateFormat.getTimeFormat(a).parse(time).getTime() / 60000 % 1440);
    }

    private static void assertSettingsStarted(MainActivity a)
    {
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Moon's minus sun's ecliptic longitude in degrees, in [-180, 180). */
    private static double elongation(double jd)
    {
        // d counts days from Julian day 2451545.0, where the mean-longitude terms below are
        // measured from.
        double d = jd - 2451545.0;
        double g = Math.toRadians(357.528 + 0.9856003 * d);
        double sun = 280.460 + 0.9856474 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
        double e = Math.toDegrees(AstroUtils.moonPosition(jd).longitude) - sun;
        // Java's % keeps the sign, so adding 540 before the second % handles negatives: 190 gives
        // (190 + 540) % 360 − 180 = −170, and −190 gives 170.
        return ((e % 360) + 540) % 360 - 180;
    }

    private static double jd(Instant t)
    {
        // 86400000 ms per day, plus the Julian day of the Unix epoch.
        return t.toEpochMilli() / 86400000.0 + 2440587.5;
    }

    @Test
    public void savedCityShowsOnTheLocationLine()
    {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("sundial", 0).edit()
                .putString("location_source", "CITY").putString("location_city", "Berlin").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A saved city shows as its name, a comma, then its country.
        assertEquals("Berlin, Germany", ((TextView) activity.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void settingsOpenWithoutSourceAndFromButtonAndLocationLine()
    {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // With no location_source saved, launching goes straight to settings and the moon section
        // is hidden.
        assertSettingsStarted(a);
        assertEquals(a.getString(R.string.landing_no_location), a.locationView.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.moon_section).getVisibility());
        a.findViewById(R.id.button_settings).performClick();
        assertSettingsStarted(a);
        a.locationView.performClick();
        assertSettingsStarted(a);
        // A name that is not a LocationSource constant also sends the user to settings.
        prefs().putString("location_source", "MOON").commit();
        assertSettingsStarted(Robolectric.setupActivity(MainActivity.class));
    }

    @Test
    public void deviceFixShowsNearestCityAcrossTheAntimeridian()
    {
        // Coordinates are saved as the raw bits of each double. The longitude -179.9 lies just
        // across the antimeridian from Auckland's 174.76.
        prefs().putString("location_source", "DEVICE")
                .putLong("device_lat", Double.doubleToLongBits(-36.8))
                .putLong("device_lon", Double.doubleToLongBits(-179.9)).commit();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // A device fix shows as "near" and the name of the nearest listed city.
        assertEquals("near Auckland", a.locationView.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.moon_section).getVisibility());
        assertEquals("Paris", GeoLookup.nearest(48.9, 2.4).name);
    }

    @Test
    public void sunRowsForCityAreOrderedAndDaylightIsTheirDifference() throws Exception
    {
        prefs().putString("location_source", "CITY").putString("location_city", "Paris").commit();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(a).getNextStartedActivity());
        int rise = minutes(a, value(a, R.id.row_sunrise));
        int set = minutes(a, value(a, R.id.row_sunset));
        // Each twilight row holds start and end separated by a spaced en dash.
        String[] civil = value(a, R.id.row_civil).split(" \u2013 ");
        String[] nautical = value(a, R.id.row_nautical).split(" \u2013 ");
        // Morning order is nautical dawn, then civil dawn, then sunrise; the next line checks the
        // mirror order in the evening.
        assertTrue(minutes(a, nautical[0]) < minutes(a, civil[0]) && minutes(a, civil[0]) < rise);
        assertTrue(rise < set && set < minutes(a, civil[1]) && minutes(a, civil[1]) < minutes(a, nautical[1]));
        // Splitting on non-digits leaves hours first and minutes second. The delta of 1 allows for
        // rounding minutes.
        String[] daylight = value(a, R.id.row_daylight).split("\\D+");
        assertEquals(set - rise, Integer.parseInt(daylight[0]) * 60 + Integer.parseInt(daylight[1]), 1);
    }

    @Test
    public void moonSectionShowsPhaseLitPercentAndHorizonCrossings() throws Exception
    {
        prefs().putString("location_source", "CITY").putString("location_city", "Berlin").commit();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.moon_section).getVisibility());
        // Today's UTC midnight; the expected phase is worked out for 12 hours later.
        Instant midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant();
        double e = elongation(jd(midnight.plusSeconds(43200)));
        String lit = text(a.moonIlluminationView);
        assertTrue(lit, lit.matches("\\d+% lit"));
        // 50(1 − cos e) is the lit percent: an elongation of 90 gives 50 and 180 gives 100, with a
        // tolerance of 2 points.
        assertEquals(50 * (1 - Math.cos(Math.toRadians(e))), Integer.parseInt(lit.replaceAll("\\D", "")), 2);
        int phase = -1;
        for (MoonPhase m : MoonPhase.values())
            if (a.getString(m.labelRes).equals(text(a.moonPhaseView)))
                phase = m.ordinal();
        double s = Math.sin(Math.toRadians(e));
        // A sine of at least 0.2 means waxing, so the label must be ordinal 1 to 3. One of −0.2 or
        // below means waning, ordinal 5 to 7. Near new or full, any phase passes.
        assertTrue(phase >= 0 && (s < .2 || phase > 0 && phase < 4) && (s > -.2 || phase > 4));
        // Each shown time is a horizon crossing at Berlin, rising for moonrise and setting for moonset.
        int found = 0;
        for (int sign = 1; sign >= -1; sign -= 2)
        {
            String time = value(a, sign > 0 ? R.id.row_moonrise : R.id.row_moonset);
            // An em dash means no crossing that day, so that row is skipped.
            if (time.equals("\u2014"))
                continue;
            Instant t = midnight.plusSeconds(60L * minutes(a, time));
            double alt = AstroUtils.moonAltitude(t, 52.52, 13.405);
            assertEquals(time, 0, alt, 0.01);
            // Half an hour later the altitude must have risen for moonrise (sign 1) or fallen for
            // moonset (sign −1).
            assertTrue(sign * (AstroUtils.moonAltitude(t.plusSeconds(1800), 52.52, 13.405) - alt) > 0);
            found++;
        }
        // At least one of the two rows must show a time.
        assertTrue(found > 0);
    }

    @Test
    public void polarSunAndMoonPositionsOnKnownDates()
    {
        // At Tromso's latitude, midwinter gives PolarNight and midsummer PolarDay; the offsets of
        // 60 and 120 are in minutes.
        assertSame(PolarNight.INSTANCE, SundialUtils.computeSunTimes(69.65, 18.96, LocalDate.of(2024, 12, 21), 90.833, 60));
        assertSame(PolarDay.INSTANCE, SundialUtils.computeSunTimes(69.65, 18.96, LocalDate.of(2024, 6, 21), 90.833, 120));
        // Full moon 2024-01-25 17:54 UTC, new moon 2024-01-11 11:57 UTC.
        assertEquals(180, Math.abs(elongation(jd(Instant.parse("2024-01-25T17:54:00Z")))), 1.5);
        assertEquals(0, elongation(jd(Instant.parse("2024-01-11T11:57:00Z"))), 1.5);
        // The moon rises and sets over a day in Paris.
        double min = 1, max = -1;
        // Hours 0 to 24 inclusive give 25 samples, covering the whole day and its end.
        for (int h = 0; h <= 24; h++)
        {
            double alt = AstroUtils.moonAltitude(Instant.parse("2024-01-25T00:00:00Z").plusSeconds(3600L * h), 48.86, 2.35);
            min = Math.min(min, alt);
            max = Math.max(max, alt);
        }
        assertTrue(min < 0 && max > 0);
    }
}
