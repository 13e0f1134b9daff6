/*
 * One parsed path command: its letter and its numbers, the array stored without copying.
 */
package unnamed;

/**
 * One command of path data, such as 'M', with its numbers.
 */
public final class PathNode {

    public final char type;
    public final float[] params;

    public PathNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }
}
