/*
 * An immutable city record whose fields are stored as given, without range checks.
 */
package unnamed;

/**
 * A city of the shipped list. name is the key stored under "location_city".
 */
public final class City {

    public final String name;
    public final String country;
    public final double latitude;
    public final double longitude;

    public City(String name, String country, double latitude, double longitude) {
        this.name = name;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String displayName() {
        // Joins name and country with a comma, so name "Lima" and country "Peru" give "Lima,
        // Peru"; this is the text the settings place list shows.
        return name + ", " + country;
    }
}
