/*
 * Value type for the centre text, compared by both strings so that equal text gives equal
 * RenderCache keys.
 */
package unnamed;

import java.util.Objects;

/**
 * The time and date drawn in the middle of the dial.
 */
public final class TimeText {

    public final String time;
    public final String date;

    public TimeText(String time, String date) {
        this.time = time;
        this.date = date;
    }

    @Override
    public boolean equals(Object other) {
        // Comparison dereferences both fields, so time and date must not be null.
        return other instanceof TimeText && ((TimeText) other).time.equals(time) && ((TimeText) other).date.equals(date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, date);
    }
}
