/*
 * Computes where the moon stands in the local sky. moonAltitude turns an Instant into a Julian
 * Day, gets the moon's ecliptic position, converts it to right ascension and declination, then to
 * an altitude through local sidereal time and hour angle. Angles are never normalised, and every
 * use goes through sin, cos, asin or atan2, where extra whole turns do not matter.
 */
package unnamed;

import java.time.Instant;

/**
 * Low-precision positions of the moon (the main periodic terms of Meeus, Astronomical Algorithms,
 * ch. 47) and the conversions the main screen needs. Angles are in radians, jd is a Julian Day.
 */
public final class AstroUtils {

    private static final double RAD = Math.PI / 180.0;

    private AstroUtils() {
    }

    /** Mean obliquity of the ecliptic. */
    public static double obliquity(double jd) {
        // Julian centuries since 2451545.0, the J2000.0 epoch.
        double t = (jd - 2451545.0) / 36525.0;
        return (23.439291 - 0.0130042 * t) * RAD;
    }

    /** Ecliptic longitude and latitude of the moon, with its distance in km. */
    public static EquatorialCoords moonPosition(double jd) {
        // Days since J2000.0; each mean angle grows linearly with it, and the periodic terms below
        // correct longitude, latitude and distance.
        double d = jd - 2451545.0;
        double meanLongitude = (218.316 + 13.176396 * d) * RAD;
        double moonAnomaly = (134.963 + 13.064993 * d) * RAD;
        double sunAnomaly = (357.529 + 0.98560028 * d) * RAD;
        double elongation = (297.850 + 12.190749 * d) * RAD;
        double argument = (93.272 + 13.229350 * d) * RAD;
        double longitude = meanLongitude + RAD * (6.289 * Math.sin(moonAnomaly)
                + 1.274 * Math.sin(2 * elongation - moonAnomaly)
                + 0.658 * Math.sin(2 * elongation)
                + 0.214 * Math.sin(2 * moonAnomaly)
                - 0.186 * Math.sin(sunAnomaly)
                - 0.114 * Math.sin(2 * argument));
        double latitude = RAD * (5.128 * Math.sin(argument)
                + 0.281 * Math.sin(moonAnomaly + argument)
                + 0.278 * Math.sin(moonAnomaly - argument)
                + 0.173 * Math.sin(2 * elongation - argument));
        // Mean distance in km minus the main cosine terms; at moonAnomaly 0, with the other terms
        // set aside, this gives about 364100 km.
        double distance = 385000.56 - 20905.0 * Math.cos(moonAnomaly)
                - 3699.0 * Math.cos(2 * elongation - moonAnomaly)
                - 2956.0 * Math.cos(2 * elongation);
        return new EquatorialCoords(longitude, latitude, distance);
    }

    public static double rightAscension(double longitude, double latitude, double obliquity) {
        // atan2 keeps the quadrant, so the result lies between -π and π.
        return Math.atan2(Math.sin(longitude) * Math.cos(obliquity) - Math.tan(latitude) * Math.sin(obliquity),
                Math.cos(longitude));
    }

    public static double declination(double longitude, double latitude, double obliquity) {
        return Math.asin(Math.sin(latitude) * Math.cos(obliquity)
                + Math.cos(latitude) * Math.sin(obliquity) * Math.sin(longitude));
    }

    /**
     * The moon's altitude over the horizon seen from the place, corrected for its parallax, so it
     * is positive while the moon is up.
     */
    public static double moonAltitude(Instant instant, double latitude, double longitude) {
        // Converts Unix epoch milliseconds to a Julian Day: the epoch itself, 0 ms, is JD
        // 2440587.5.
        double jd = instant.toEpochMilli() / 86400000.0 + 2440587.5;
        EquatorialCoords moon = moonPosition(jd);
        double obliquity = obliquity(jd);
        double ra = rightAscension(moon.longitude, moon.latitude, obliquity);
        double dec = declination(moon.longitude, moon.latitude, obliquity);
        // Greenwich mean sidereal time in degrees plus the place's longitude, taken as
        // east-positive, gives the local sidereal time.
        double siderealTime = (280.46061837 + 360.98564736629 * (jd - 2451545.0) + longitude) * RAD;
        double hourAngle = siderealTime - ra;
        double phi = latitude * RAD;
        double altitude = Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(hourAngle));
        // Horizontal parallax, from the earth's radius over the distance: at 385000 km it is about
        // 0.0166 rad, close to one degree, and it lowers the altitude most near the horizon.
        double parallax = Math.asin(6378.14 / moon.distance);
        return altitude - parallax * Math.cos(altitude);
    }
}
