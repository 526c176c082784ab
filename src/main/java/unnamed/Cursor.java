/*
 * Lets a caller read a position (x, y) and a flip-mode byte.
 */
package unnamed;

public interface Cursor {
    int getY();

    int getX();

    byte getFlipMode();
}
