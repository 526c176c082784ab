package unnamed;

// Key groups: each lists the bit indices (see MainCanvas.keyPressed) of the keys that trigger an action
public final class Key {
    public static byte[] confirm;
    public static byte[] back;
    public static byte[] down;
    public static byte[] up;
    public static byte[] left;
    public static byte[] right;
    public static byte[] fire;

    // Single key bits: the left soft key (选择 / 是) and the right soft key
    public static final int select = 17;
    public static final int softRight = 18;
}
