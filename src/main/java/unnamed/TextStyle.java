/*
 * Immutable styling for the dial text: whether the time is drawn large, and the colours for time
 * and date.
 */
package unnamed;

/**
 * How the time and date text shows over a dial face.
 */
public final class TextStyle {

    public final boolean largeTime;
    public final int timeColor;
    public final int dateColor;

    public TextStyle(boolean largeTime, int timeColor, int dateColor) {
        this.largeTime = largeTime;
        this.timeColor = timeColor;
        this.dateColor = dateColor;
    }
}
