/*
 * Shows a sundial icon, the chosen location, today's sun and twilight times, and a moon section
 * with a drawn phase icon, lit percentage and moonrise and moonset. onCreate binds the views, and
 * on a fresh start it opens the settings screen when no valid location source is stored. onResume
 * rebuilds everything each time the activity becomes visible, so choices made in settings show up
 * on return. Each sun value is polar day, polar night or a SunRange of day fractions, and
 * formatSunRange, formatSunTime and the daylight length all branch on these three cases. Moon
 * rise, set and phase are computed inline from sampled altitudes and noon sun and moon positions,
 * then drawn into a bitmap.
 */
package com.evlaro.sundial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.ButtonAction;
import unnamed.ButtonKind;
import unnamed.City;
import unnamed.EquatorialCoords;
import unnamed.GeoLookup;
import unnamed.GeoPoint;
import unnamed.LocationSource;
import unnamed.MoonData;
import unnamed.MoonPhase;
import unnamed.PolarDay;
import unnamed.PolarNight;
import unnamed.Preconditions;
import unnamed.SettingsStore;
import unnamed.SundialUtils;
import unnamed.SundialUtils2;
import unnamed.SunRange;
import unnamed.ThemeInstaller;
import unnamed.TwilightTimes;
import unnamed.UnreachableStateException;

/**
 * Landing screen; all of its state lives in the view fields below, and every displayed value is
 * recomputed in onResume rather than kept between calls.
 */
public final class MainActivity extends BaseActivity
{
    /**
     * View references are looked up once in onCreate and then read by onResume and the helper
     * methods, so they are null until onCreate has run.
     */
    public ImageView dialView;
    public TextView locationView;

    public ImageView moonIconView;
    public TextView moonPhaseView;
    public TextView moonIlluminationView;

    public MaterialButton primaryButton;
    public MaterialButton secondaryButton;

    public static final int DEFAULT_FLAGS = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate and setContentView so that the layout inflates under
        // whatever theme it installs.
        ThemeInstaller.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dialView = findViewById(R.id.dial);
        locationView = findViewById(R.id.location);

        moonIconView = findViewById(R.id.moon_icon);
        moonPhaseView = findViewById(R.id.moon_phase);
        moonIlluminationView = findViewById(R.id.moon_illumination);

        primaryButton = findViewById(R.id.button_primary);
        secondaryButton = findViewById(R.id.button_secondary);

        final Button buttonSettings = findViewById(R.id.button_settings);
        buttonSettings.setOnClickListener(view ->
        {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        });

        // Tapping the location text opens the same settings screen as the settings button.
        locationView.setOnClickListener(view ->
        {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        });

        // A null bundle means a fresh start rather than a recreation such as a rotation, so
        // settings is not pushed again when the activity is rebuilt.
        if (savedInstanceState == null)
        {
            LocationSource source = null;
            // The raw stored name is checked here; a missing key gives null, and a name that
            // matches no LocationSource constant makes valueOf throw, which the catch also treats
            // as unset.
            String sourceName = getSharedPreferences("sundial", Context.MODE_PRIVATE).getString("location_source", null);
            if (sourceName != null)
            {
                try
                {
                    source = LocationSource.valueOf(sourceName);
                }
                catch (Throwable e)
                {
                    source = null;
                }
            }
            // With no usable source the settings screen is opened on top, and this activity stays
            // beneath it until the user returns.
            if (source == null)
            {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
            }
        }
    }


    @Override
    public final void onResume()
    {
        super.onResume();
        // The dial bitmap is rendered again on every resume so that 24-hour and black-dial changes
        // take effect right away.
        int size = getResources().getDimensionPixelSize(R.dimen.landing_dial_size);
        boolean twentyFourHour = SettingsStore.is24Hour(this);
        boolean useBlack = SettingsStore.isBlackDial(this);
        Bitmap bitmap = SundialUtils.renderDialIcon(this, size, twentyFourHour, useBlack);
        dialView.setImageBitmap(bitmap);
        // CITY shows the city name and DEVICE shows the place nearest the stored point; any other
        // source, or a missing city or point, falls back to the no-location string.
        LocationSource source = SundialUtils2.loadLocationSource(this);
        String locationText;
        if (source == LocationSource.CITY)
        {
            City city = SundialUtils2.loadCityLocation(this);
            locationText = (city != null) ? city.displayName() : null;
        }
        else if (source == LocationSource.DEVICE)
        {
            GeoPoint devicePoint = SundialUtils2.loadDeviceLocation(this);
            locationText = (devicePoint != null)
                    ? getString(R.string.loc_near,
                            GeoLookup.nearest(devicePoint.latitude, devicePoint.longitude).name)
                    : null;
        }
        else
        {
            locationText = null;
        }
        if (locationText == null)
        {
            locationText = getString(R.string.landing_no_location);
        }
        locationView.setText(locationText);
        // Only times.sun drives the sunrise, sunset and daylight rows; the twilight ranges are
        // shown further down.
        TwilightTimes times = SettingsStore.computeSunTimes(this);
        SundialUtils sunriseRange = times.sun;
        setInfoRow(R.id.row_sunrise, R.string.info_sunrise, formatSunTime(sunriseRange, true));
        setInfoRow(R.id.row_sunset, R.string.info_sunset, formatSunTime(sunriseRange, false));
        float dayFraction;
        if (sunriseRange.equals(PolarDay.INSTANCE))
        {
            dayFraction = 1F;
        }
        else if (sunriseRange.equals(PolarNight.INSTANCE))
        {
            dayFraction = 0F;
        }
        else if (sunriseRange instanceof SunRange)
        {
            SunRange daylightRange = (SunRange) sunriseRange;
            // Adding 1 and taking modulo 1 keeps the length positive when the range crosses
            // midnight, e.g. start 0.25 and end 0.75 give 0.5 (12 h 0 min), while start 0.9 and
            // end 0.1 give 0.2, which times 1440 is 288 minutes, or 4 h 48 min.
            dayFraction = (daylightRange.end - daylightRange.start + 1F) % 1F;
        }
        else
        {
            throw new UnreachableStateException();
        }
        // There are 1440 minutes in a day; the whole-minute total is then split into hours and
        // remaining minutes.
        int totalMinutes = SundialUtils2.roundSafely(dayFraction * 1440F);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        String daylightText = getString(R.string.info_duration, hours, minutes);
        setInfoRow(R.id.row_daylight, R.string.info_daylight, daylightText);
        // Each twilight row shows either a start–end pair or the short polar-day or polar-night
        // text.
        setInfoRow(R.id.row_civil, R.string.info_civil, formatSunRange(times.civil));
        setInfoRow(R.id.row_nautical, R.string.info_nautical, formatSunRange(times.nautical));
        setInfoRow(R.id.row_astronomical, R.string.info_astronomical, formatSunRange(times.astronomical));
        ZoneId zone = ZoneId.systemDefault();

        MoonData moonData = null;
        // Moon data is computed only when a location is available; otherwise moonData stays null
        // and the whole moon section is hidden below.
        GeoPoint moonPoint = SundialUtils2.getLocation(this);
        if (moonPoint != null)
        {
            LocalDate todayDate = LocalDate.now(zone);
            double latitude = moonPoint.latitude;
            double longitude = moonPoint.longitude;
            Instant midnight = todayDate.atStartOfDay(zone).toInstant();
            Double riseHour = null;
            Double setHour = null;
            double lastPeak = 0D;
            // The altitude at midnight seeds the start of the first sampling window.
            double altPreviousHalf = AstroUtils.moonAltitude(midnight, latitude, longitude);
            // Fit a parabola through the altitudes of each two-hour window to find rise and set crossings
            for (int hour = 1; hour <= 24; hour += 2)
            {
                // Hour takes the odd values 1 to 23, so the twelve windows (hour−1, hour, hour+1)
                // cover the day from 0 to 24 h, with x = −1, 0 and +1 at the three samples.
                Instant currentTime = midnight.plusSeconds(hour * 3600L);
                double altCurrent = AstroUtils.moonAltitude(currentTime, latitude, longitude);
                Instant nextTime = midnight.plusSeconds((hour + 1L) * 3600L);
                double altNextHalf = AstroUtils.moonAltitude(nextTime, latitude, longitude);
                // These are the coefficients of y = a·x² + b·x + c through (−1, prev), (0, cur)
                // and (1, next); e.g. prev −2, cur 1, next 2 give a = −1, b = 2, c = 1.
                double coeffA = ((altPreviousHalf + altNextHalf) / 2D) - altCurrent;
                double coeffB = (altNextHalf - altPreviousHalf) / 2D;
                double coeffC = altCurrent;
                // When a is zero the vertex falls back to x = 0, which avoids a division by zero;
                // in the example, xPeak = 1 and yPeak = 2.
                double xPeak = (coeffA != 0D) ? (-coeffB / (2D * coeffA)) : 0D;
                double yPeak = (coeffA * xPeak + coeffB) * xPeak + coeffC;
                // Holds the extremum altitude of the latest window, which decides always-up or
                // always-down when no crossing is found.
                lastPeak = yPeak;
                double discriminant = coeffB * coeffB - 4.0 * coeffA * coeffC;
                double root1 = 0D;
                double root2 = 0D;
                int numRoots = 0;
                if (discriminant >= 0D)
                {
                    double sqrtDisc = Math.sqrt(discriminant);
                    double absA = Math.abs(coeffA);
                    // Dividing by |a| keeps root1 ≤ root2; in the example the discriminant is 8,
                    // so the roots are −0.414 and 2.414.
                    double extra = sqrtDisc / (2.0 * absA);
                    root1 = xPeak - extra;
                    root2 = xPeak + extra;
                    // Only roots inside the window, where |x| ≤ 1, count as crossings; in the
                    // example only −0.414 counts.
                    if (Math.abs(root1) <= 1D)
                    {
                        ++numRoots;
                    }
                    if (Math.abs(root2) <= 1D)
                    {
                        ++numRoots;
                    }
                    // When root1 lies before the window, the one crossing inside it is root2, so
                    // it is copied into root1 for the single-root branch.
                    if (root1 < -1D)
                    {
                        root1 = root2;
                    }
                }
                // A single crossing is a rise if the window began below the horizon and a set
                // otherwise; in the example prev is −2, so riseHour = 1 − 0.414 ≈ 0.586 h, about
                // 00:35.
                if (numRoots == 1)
                {
                    if (altPreviousHalf < 0D)
                    {
                        riseHour = hour + root1;
                    }
                    else
                    {
                        setHour = hour + root1;
                    }
                }
                else if (numRoots == 2)
                {
                    // With two crossings, a vertex below the horizon means the moon sets at the
                    // earlier root and rises at the later one, while a vertex above means the
                    // reverse.
                    riseHour = hour + (((yPeak < 0D) ? root2 : root1));
                    setHour = hour + (((yPeak < 0D) ? root1 : root2));
                }
                // Sampling stops once both events are known, so later windows are never evaluated.
                if (riseHour != null && setHour != null)
                {
                    break;
                }
                // The end sample of this window becomes the start sample of the next one.
                altPreviousHalf = altNextHalf;
            }
            // The always-up and always-down flags are set only when neither event was found, and
            // the sign of the last window's extremum decides which one applies.
            boolean alwaysUp = (riseHour == null && setHour == null && lastPeak > 0D);
            boolean alwaysDown = (riseHour == null && setHour == null && (lastPeak <= 0D));
            Float riseFractionOfDay = null;
            if (riseHour != null)
            {
                // Event hours become fractions of the day, e.g. 0.586 / 24 ≈ 0.0244.
                riseFractionOfDay = (float) (riseHour / 24D);
            }
            Float setFractionOfDay = null;
            if (setHour != null)
            {
                setFractionOfDay = (float) (setHour / 24D);
            }
            // Sun and moon positions at local noon give the illuminated fraction and the phase
            Instant noonDefault = midnight.plusSeconds(3600L * 12);
            long epochMilli = noonDefault.toEpochMilli();
            // Converts Unix milliseconds to a Julian Day by counting days since 1970 and adding
            // 2440587.5, the Julian Day of the Unix epoch.
            double jd = (epochMilli / 86400000.0) + 2440587.5;
            double obliquity = AstroUtils.obliquity(jd);
            // Julian centuries since J2000.0 (JD 2451545.0).
            double c1 = (jd - 2451545.0) / 36525.0;
            // The sun's mean longitude and mean anomaly, in degrees, are low-order polynomials in
            // Julian centuries.
            double meanLongitude = 280.46646 + c1 * 36000.76983 + 0.0003032 * c1 * c1;
            double meanAnomalyDeg = 357.52911 + c1 * 35999.05029 - 0.0001537 * c1 * c1;
            double meanAnomaly = meanAnomalyDeg * (Math.PI / 180.0);
            // The equation of centre is converted to radians; adding it to the mean longitude
            // gives the sun's ecliptic longitude in radians.
            double eqCenter = (Math.sin(meanAnomaly)
                    * (1.914602 - 0.004817 * c1 - 0.000014 * c1 * c1)
                    + Math.sin(2.0 * meanAnomaly) * (0.019993 - 0.000101 * c1)
                    + Math.sin(3.0 * meanAnomaly) * 0.000289) * (Math.PI / 180.0);
            double sunLongitudeAppRad = meanLongitude * (Math.PI / 180.0) + eqCenter;
            double eccentricity = 0.016708634 - 0.000042037 * c1 - 0.0000001267 * c1 * c1;
            // The earth–sun distance in AU is taken from the orbital eccentricity and the true
            // anomaly (mean anomaly plus equation of centre).
            double radiusAU = 1.000001018
                    * (1.0 - eccentricity * eccentricity)
                    / (1.0 + eccentricity * Math.cos(meanAnomaly + eqCenter));
            EquatorialCoords moonEquatorial = AstroUtils.moonPosition(jd);
            // The sun's ecliptic latitude is taken as zero.
            double sunRa = AstroUtils.rightAscension(sunLongitudeAppRad, 0.0, obliquity);
            double sunDec = AstroUtils.declination(sunLongitudeAppRad, 0.0, obliquity);
            // The moon's longitude and latitude from moonPosition go through the same
            // ecliptic-to-equatorial conversion as the sun's.
            double moonRa = AstroUtils.rightAscension(moonEquatorial.longitude, moonEquatorial.latitude, obliquity);
            double moonDec = AstroUtils.declination(moonEquatorial.longitude, moonEquatorial.latitude, obliquity);
            double moonDistance = moonEquatorial.distance;
            // Converts AU to km (149 597 870.7 km per AU). moonDistance has to be in kilometres
            // for the two phaseAngle terms below to be comparable.
            double sunDistanceKm = radiusAU * 149597870.7;
            // The difference in right ascension and the spherical law of cosines give the angular
            // separation (elongation) between sun and moon.
            double hourAngle = sunRa - moonRa;
            double cosElongation = Math.cos(hourAngle) * (Math.cos(moonDec) * Math.cos(sunDec))
                    + Math.sin(moonDec) * Math.sin(sunDec);
            double elongation = Math.acos(cosElongation);
            // The phase angle comes from the earth–sun–moon triangle: at elongation 180° the angle
            // is 0 and illumination is (1+1)/2 = 1, and at elongation 0 the sun distance far
            // exceeds the moon distance, so the angle is π and illumination is 0.
            double phaseAngleY = Math.sin(elongation) * sunDistanceKm;
            double phaseAngleX = moonDistance - Math.cos(elongation) * sunDistanceKm;
            double phaseAngle = Math.atan2(phaseAngleY, phaseAngleX);
            double parallacticY = Math.sin(hourAngle) * Math.cos(sunDec);
            double parallacticX = Math.cos(moonDec) * Math.sin(sunDec)
                    - Math.cos(hourAngle) * (Math.sin(moonDec) * Math.cos(sunDec));
            // Only the sign of this angle is used, to choose the waxing or waning half of the
            // phase cycle.
            double parallacticAngle = Math.atan2(parallacticY, parallacticX);
            double illumination = (Math.cos(phaseAngle) + 1.0) / 2.0;
            double waxingSign = (parallacticAngle < 0D) ? -1D : 1D;
            // Maps the phase angle to a cycle where 0 and 1 are new and 0.5 is full; a quarter
            // phase angle of π/2 gives 0.25 with sign −1 and 0.75 with sign +1.
            double phase = phaseAngle * 0.5 * waxingSign / Math.PI + 0.5;
            moonData = new MoonData(riseFractionOfDay, setFractionOfDay, alwaysUp, alwaysDown, illumination, phase);
        }
        boolean moonSectionVisible = moonData != null;
        findViewById(R.id.moon_section).setVisibility(moonSectionVisible ? View.VISIBLE : View.GONE);
        if (moonData != null)
        {
            boolean moonAlwaysDown = moonData.alwaysDown;
            boolean moonAlwaysUp = moonData.alwaysUp;
            double phase = moonData.phase;
            double illumination = moonData.illumination;
            int moonSize = getResources().getDimensionPixelSize(R.dimen.moon_icon_size);
            // Phases past full are drawn mirrored, so the lit side is on the left.
            boolean waning = (phase > 0.5);
            int moonLitColor = SundialUtils2.getRequiredColor(moonIconView, R.attr.colorPrimary);
            int moonBackdropColor = SundialUtils2.getRequiredColor(moonIconView, R.attr.colorSurfaceVariant);
            // Bitmap.createBitmap rejects non-positive sizes, so the dimension is checked first.
            if (moonSize <= 0)
            {
                Preconditions.failWithValue("Size must be positive, got ", moonSize);
                return;
            }
            Bitmap moonBitmap = Bitmap.createBitmap(moonSize, moonSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(moonBitmap);
            float cx = moonSize / 2f;
            float cy = moonSize / 2f;
            // The disk uses 92% of the half size to leave a margin, e.g. a 100 px icon gives a 46
            // px radius.
            float radius = 0.92f * (moonSize / 2f);
            Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(moonBackdropColor);
            canvas.drawCircle(cx, cy, radius, backgroundPaint);
            // Clamps illumination into 0..1 before it sets the terminator offset.
            float illum = (float) ((illumination < 0D) ? 0D : ((illumination > 1D) ? 1D : illumination));
            float newMoonThreshold = 0.004f;
            // Below 0.4% lit, only the backdrop disk is drawn, showing a new moon.
            if (!(illum <= newMoonThreshold))
            {
                canvas.save();
                if (waning)
                {
                    canvas.scale(-1f, 1f, cx, cy);
                }
                // Offset from the centre to the terminator edge: illumination 0.25 gives +0.5r
                // (crescent), 0.5 gives 0 (half), and 0.75 gives −0.5r (gibbous).
                float crescentOffset = (1f - 2f * illum) * radius;
                RectF rect = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
                Path litPath = new Path();
                // Starts at the top (−90°) and sweeps 180° clockwise down the right edge to the
                // bottom.
                litPath.arcTo(rect, -90f, 180f);
                // Near half moon, under half a pixel, closing the path draws a straight vertical
                // terminator instead of a degenerate ellipse.
                boolean crescentTooSmall = Math.abs(crescentOffset) < 0.5f;
                if (crescentTooSmall)
                {
                    litPath.close();
                }
                else
                {
                    float ellipseWidth = Math.abs(crescentOffset);
                    RectF terminatorRect = new RectF(cx - ellipseWidth, rect.top, cx + ellipseWidth, rect.bottom);
                    boolean isCrescent = (crescentOffset > 0f);
                    // Starting at the bottom (90°), a −180° sweep bends back through the right
                    // side and carves a crescent, while +180° bulges through the left side and
                    // gives a gibbous shape.
                    float terminatorSweep = isCrescent ? -180f : 180f;
                    litPath.arcTo(terminatorRect, 90f, terminatorSweep);
                }
                Paint litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                litPaint.setStyle(Paint.Style.FILL);
                litPaint.setColor(moonLitColor);
                canvas.drawPath(litPath, litPaint);
                // Undoes the mirror scale, if one was applied.
                canvas.restore();
            }

            moonIconView.setImageBitmap(moonBitmap);
            // Wraps phase into [0, 1) even when it is negative, e.g. −0.1 becomes 0.9.
            double normalizedPhase = (phase % 1.0 + 1.0) % 1.0;
            MoonPhase moonPhaseEnum;
            // New, the quarters and full each take a ±0.02 band around 0 or 1, 0.25, 0.5 and 0.75;
            // the crescent and gibbous names cover the gaps between them.
            if (normalizedPhase < 0.02 || normalizedPhase > 0.98)
            {
                moonPhaseEnum = MoonPhase.NEW;
            }
            else if (normalizedPhase < 0.23)
            {
                moonPhaseEnum = MoonPhase.WAXING_CRESCENT;
            }
            else if (normalizedPhase < 0.27)
            {
                moonPhaseEnum = MoonPhase.FIRST_QUARTER;
            }
            else if (normalizedPhase < 0.48)
            {
                moonPhaseEnum = MoonPhase.WAXING_GIBBOUS;
            }
            else if (normalizedPhase < 0.52)
            {
                moonPhaseEnum = MoonPhase.FULL;
            }
            else if (normalizedPhase < 0.73)
            {
                moonPhaseEnum = MoonPhase.WANING_GIBBOUS;
            }
            else if (normalizedPhase < 0.77)
            {
                moonPhaseEnum = MoonPhase.LAST_QUARTER;
            }
            else
            {
                moonPhaseEnum = MoonPhase.WANING_CRESCENT;
            }
            moonPhaseView.setText(moonPhaseEnum.labelRes);
            // The percentage is rounded to a whole number after clamping to the int range, e.g.
            // 0.876 gives 88; NaN is rejected first.
            double percent = illumination * 100.0;
            int percentRounded;
            if (Double.isNaN(percent))
            {
                Preconditions.fail("Cannot round NaN value.");
                return;
            }
            else
            {
                if (percent > Integer.MAX_VALUE)
                {
                    percentRounded = Integer.MAX_VALUE;
                }
                else if (percent < Integer.MIN_VALUE)
                {
                    percentRounded = Integer.MIN_VALUE;
                }
                else
                {
                    percentRounded = (int) Math.round(percent);
                }
            }

            String percentText = getString(R.string.moon_lit, percentRounded);
            moonIlluminationView.setText(percentText);
            String moonriseText;
            // In the always-up and always-down cases the moonrise row carries that text and the
            // moonset row below is left blank.
            if (moonAlwaysUp)
            {
                moonriseText = getString(R.string.moon_always_up);
            }
            else if (moonAlwaysDown)
            {
                moonriseText = getString(R.string.moon_always_down);
            }
            else
            {
                Float mr = moonData.rise;
                if (mr != null)
                {
                    // The fraction is truncated to a minute of the day and clamped to 0..1439,
                    // e.g. 0.0244 × 1440 = 35.1 gives 35, then formatted as today's time in the
                    // device's 12- or 24-hour style.
                    int minutesMr = SundialUtils.coerceIn((int) (mr * 1440F), 0, 1439);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, minutesMr / 60);
                    calendar.set(Calendar.MINUTE, minutesMr % 60);
                    calendar.set(Calendar.SECOND, 0);
                    moonriseText = DateFormat.getTimeFormat(this).format(calendar.getTime());
                }
                else
                {
                    // No rise was found in today's windows.
                    moonriseText = "—";
                }
            }

            setInfoRow(R.id.row_moonrise, R.string.info_moonrise, moonriseText);
            String moonsetText;
            if (moonAlwaysUp || moonAlwaysDown)
            {
                moonsetText = "";
            }
            else
            {
                Float ms = moonData.set;
                if (ms != null)
                {
                    // Same minute conversion and formatting as for moonrise.
                    int minutesMs = SundialUtils.coerceIn((int) (ms * 1440F), 0, 1439);
                    Calendar calendarSet = Calendar.getInstance();
                    calendarSet.set(Calendar.HOUR_OF_DAY, minutesMs / 60);
                    calendarSet.set(Calendar.MINUTE, minutesMs % 60);
                    calendarSet.set(Calendar.SECOND, 0);
                    moonsetText = DateFormat.getTimeFormat(this).format(calendarSet.getTime());
                }
                else
                {
                    moonsetText = "—";
                }
            }

            setInfoRow(R.id.row_moonset, R.string.info_moonset, moonsetText);
        }
        setupActionButton(primaryButton, ButtonKind.BUTTON_PRIMARY);
        setupActionButton(secondaryButton, ButtonKind.BUTTON_SECONDARY);
    }


    /**
     * The button is hidden when the configured action yields no intent; the listener captures the
     * intent built at this resume, and the null check keeps a hidden button inert.
     */
    public final void setupActionButton(MaterialButton button, ButtonKind kind)
    {
        ButtonAction action = SundialUtils2.loadMode(this, kind);
        Intent actionIntent = action.createIntent(this);
        if (actionIntent == null)
        {
            button.setVisibility(View.GONE);
        }
        else
        {
            button.setVisibility(View.VISIBLE);
        }
        String label = action.label(this);
        button.setText(label);
        button.setOnClickListener(view ->
        {
            if (actionIntent != null)
            {
                startActivity(actionIntent);
            }
        });
    }


    /**
     * Each row is a layout holding info_label and info_value views; the label is a string resource
     * id, while the value is already formatted text.
     */
    public final void setInfoRow(int id, int label, String value)
    {
        View row = findViewById(id);
        TextView keyTextView = row.findViewById(R.id.info_label);
        keyTextView.setText(label);
        TextView valueTextView = row.findViewById(R.id.info_value);
        valueTextView.setText(value);
    }


    /**
     * Polar day and polar night map to short texts, a SunRange to its formatted start and end, and
     * any other subtype throws.
     */
    public final String formatSunRange(SundialUtils sunRange)
    {
        if (sunRange.equals(PolarDay.INSTANCE))
        {
            return getString(R.string.sun_all_day_short);
        }
        else if (sunRange.equals(PolarNight.INSTANCE))
        {
            return getString(R.string.sun_none_short);
        }
        else if (sunRange instanceof SunRange)
        {
            SunRange timeRange = (SunRange) sunRange;
            String start = SundialUtils2.formatTimeOfDay(this, timeRange.start);
            String stop = SundialUtils2.formatTimeOfDay(this, timeRange.end);
            return getString(R.string.info_range, start, stop);
        }
        else
        {
            throw new UnreachableStateException();
        }
    }


    /**
     * Sunrise uses the range start and sunset the end, e.g. 0.3 × 1440 = 432 minutes, shown as
     * 07:12 in the device's time style.
     */
    public final String formatSunTime(SundialUtils sunRange, boolean sunrise)
    {
        if (sunRange.equals(PolarDay.INSTANCE))
        {
            return getString(R.string.sun_all_day_short);
        }
        else if (sunRange.equals(PolarNight.INSTANCE))
        {
            return getString(R.string.sun_none_short);
        }
        else if (sunRange instanceof SunRange)
        {
            SunRange timeRange = (SunRange) sunRange;
            float dayFraction = sunrise ? timeRange.start : timeRange.end;
            int minutesOfDay = SundialUtils.coerceIn((int) (dayFraction * 1440F), 0, 1439);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, minutesOfDay / 60);
            calendar.set(Calendar.MINUTE, minutesOfDay % 60);
            calendar.set(Calendar.SECOND, 0);
            return DateFormat.getTimeFormat(this).format(calendar.getTime());
        }
        else
        {
            throw new UnreachableStateException();
        }
    }
}
