/*
 * Constant names are saved as strings, so renaming one orphans saved settings.
 */
package unnamed;

/**
 * Stored by name under "location_source".
 */
public enum LocationSource {
    CITY,
    DEVICE
}
