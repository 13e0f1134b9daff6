/*
 * Holds one Class object, set at construction and returned unchanged by getType.
 */
package unnamed;

public final class ClassProvider implements ClassHolder {

    private final Class<?> type;

    public ClassProvider(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
