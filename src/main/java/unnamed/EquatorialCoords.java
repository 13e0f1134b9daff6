/*
 * A plain immutable triple; AstroUtils.moonPosition fills it with ecliptic angles and a distance,
 * which rightAscension and declination then convert.
 */
package unnamed;

/**
 * The moon's ecliptic longitude and latitude in radians and its distance from the earth in km.
 */
public final class EquatorialCoords {

    public final double longitude;
    public final double latitude;
    public final double distance;

    public EquatorialCoords(double longitude, double latitude, double distance) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.distance = distance;
    }
}
