/*
 * Reads display flags from the private "sundial" preferences. It builds today's TwilightTimes by
 * running the sun calculation four times with the same place, day and offset, changing only the
 * zenith angle. The location comes from SundialUtils2.getLocation.
 */
package unnamed;

import android.content.Context;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The settings read from the "sundial" preferences, and the day's sun times for the saved place.
 */
public final class SettingsStore {

    public static final String KEY_24_HOUR = "dial_24h";
    public static final String KEY_BLACK_DIAL = "dial_black";

    private SettingsStore() {
    }

    public static boolean is24Hour(Context context) {
        // Defaults to true, so until the user saves a choice the dial is 24-hour.
        return context.getSharedPreferences("sundial", Context.MODE_PRIVATE).getBoolean(KEY_24_HOUR, true);
    }

    public static boolean isBlackDial(Context context) {
        return context.getSharedPreferences("sundial", Context.MODE_PRIVATE).getBoolean(KEY_BLACK_DIAL, false);
    }

    /**
     * Today's times in the system zone for the saved place, or for latitude 0, longitude 0 when no
     * place is saved.
     */
    public static TwilightTimes computeSunTimes(Context context) {
        GeoPoint point = SundialUtils2.getLocation(context);
        // When getLocation gives null, the fallback of 0, 0 keeps the calculation going instead of
        // failing.
        double latitude = point != null ? point.latitude : 0.0;
        double longitude = point != null ? point.longitude : 0.0;
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        // The offset is sampled at local noon rather than now, so on a daylight-saving change day
        // the whole day uses the midday offset. A zone two hours ahead of UTC at noon gives 7200 /
        // 60 = 120.
        int offsetMinutes = today.atTime(12, 0).atZone(zone).getOffset().getTotalSeconds() / 60;
        // The argument order matches the constructor: sun, civil, nautical, astronomical.
        return new TwilightTimes(SundialUtils.computeSunTimes(latitude, longitude, today, 90.833, offsetMinutes),
                SundialUtils.computeSunTimes(latitude, longitude, today, 96.0, offsetMinutes),
                SundialUtils.computeSunTimes(latitude, longitude, today, 102.0, offsetMinutes),
                SundialUtils.computeSunTimes(latitude, longitude, today, 108.0, offsetMinutes));
    }
}
