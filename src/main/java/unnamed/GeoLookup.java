/*
 * Holds a fixed list of cities with coordinates and finds the one nearest to a point. nearest
 * scans every city and asks centralAngle for the angle between the point and that city. It keeps
 * the smallest angle it has seen. The Earth's radius would scale every distance by the same
 * factor, so comparing angles picks the same city as comparing kilometres. The list is read on
 * every call, and its order decides ties.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The shipped list of cities, and the nearest of them to a point.
 */
public final class GeoLookup {

    /** Sorted by name; the settings screen lists them in this order. */
    public static final List<City> cities = Arrays.asList(
            new City("Amsterdam", "Netherlands", 52.3676, 4.9041),
            new City("Anchorage", "United States", 61.2181, -149.9003),
            new City("Athens", "Greece", 37.9838, 23.7275),
            new City("Auckland", "New Zealand", -36.8485, 174.7633),
            new City("Bangkok", "Thailand", 13.7563, 100.5018),
            new City("Beijing", "China", 39.9042, 116.4074),
            new City("Berlin", "Germany", 52.5200, 13.4050),
            new City("Buenos Aires", "Argentina", -34.6037, -58.3816),
            new City("Cairo", "Egypt", 30.0444, 31.2357),
            new City("Cape Town", "South Africa", -33.9249, 18.4241),
            new City("Chicago", "United States", 41.8781, -87.6298),
            new City("Delhi", "India", 28.7041, 77.1025),
            new City("Dubai", "United Arab Emirates", 25.2048, 55.2708),
            new City("Helsinki", "Finland", 60.1699, 24.9384),
            new City("Honolulu", "United States", 21.3069, -157.8583),
            new City("Istanbul", "Turkey", 41.0082, 28.9784),
            new City("Jakarta", "Indonesia", -6.2088, 106.8456),
            new City("Lagos", "Nigeria", 6.5244, 3.3792),
            new City("Lima", "Peru", -12.0464, -77.0428),
            new City("London", "United Kingdom", 51.5074, -0.1278),
            new City("Los Angeles", "United States", 34.0522, -118.2437),
            new City("Madrid", "Spain", 40.4168, -3.7038),
            new City("Mexico City", "Mexico", 19.4326, -99.1332),
            new City("Moscow", "Russia", 55.7558, 37.6173),
            new City("Mumbai", "India", 19.0760, 72.8777),
            new City("Murmansk", "Russia", 68.9585, 33.0827),
            new City("Nairobi", "Kenya", -1.2921, 36.8219),
            new City("New York", "United States", 40.7128, -74.0060),
            new City("Paris", "France", 48.8566, 2.3522),
            new City("Reykjavik", "Iceland", 64.1466, -21.9426),
            new City("Rome", "Italy", 41.9028, 12.4964),
            new City("Santiago", "Chile", -33.4489, -70.6693),
            new City("Sao Paulo", "Brazil", -23.5505, -46.6333),
            new City("Seoul", "South Korea", 37.5665, 126.9780),
            new City("Singapore", "Singapore", 1.3521, 103.8198),
            new City("Stockholm", "Sweden", 59.3293, 18.0686),
            new City("Sydney", "Australia", -33.8688, 151.2093),
            new City("Tokyo", "Japan", 35.6762, 139.6503),
            new City("Toronto", "Canada", 43.6532, -79.3832),
            new City("Tromso", "Norway", 69.6492, 18.9553),
            new City("Vancouver", "Canada", 49.2827, -123.1207),
            new City("Vienna", "Austria", 48.2082, 16.3738));

    private GeoLookup() {
    }

    /**
     * The city at the shortest great-circle distance from the point.
     */
    public static City nearest(double latitude, double longitude) {
        City best = null;
        // Starts above any angle centralAngle can return, since that angle is at most π, so the
        // first city always becomes best. best could stay null only if the list were empty.
        double bestAngle = Double.MAX_VALUE;
        for (City city : cities) {
            double angle = centralAngle(latitude, longitude, city.latitude, city.longitude);
            // Strict less-than keeps the earlier city when two angles are exactly equal.
            if (angle < bestAngle) {
                bestAngle = angle;
                best = city;
            }
        }
        return best;
    }

    /** Haversine formula; the angle in radians between two points on the sphere. */
    private static double centralAngle(double lat1, double lon1, double lat2, double lon2) {
        // The differences are taken in degrees and then converted. From -179.9 to Auckland's
        // 174.7633 the longitude gap is 354.66 degrees. The squared sine of its half,
        // sin(177.33°), equals that of the 5.34-degree short way. So crossing the antimeridian
        // needs no special case.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // a is the squared half-chord between the two points on a unit sphere, from 0 for the same
        // point to 1 for antipodes.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // atan2(sqrt(a), sqrt(1 − a)) turns the half-chord into the central angle, from 0 to π.
        // Antipodal points give a = 1 and an angle of π.
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
