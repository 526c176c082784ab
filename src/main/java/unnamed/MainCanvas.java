/*
 * Runs the game loop and feeds input to whichever Screen is current. A thread started in the
 * constructor calls screen.update(), repaints, then waits so each pass lasts about 50 ms, while
 * paint hands the Graphics to screen.render. Key events are folded into the Util.pressedKeys bit
 * mask, which screens read through the byte index lists built in the constructor. The same loop
 * moves GameState.time by one every 20 passes during play. A six-entry score table lives in static
 * arrays; it is loaded from the "rank" record at start, and saveRank sorts and stores it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {
    /**
     * The loop in run continues only while this field refers to the thread running it; volatile
     * makes a write from another thread visible to the loop.
     */
    private volatile Thread gameThread;

    /**
     * Holds the start reading of a pass, then that pass's elapsed duration, both taken from
     * GameView.timeIfStarted.
     */
    public long frameTime;
    /**
     * The single active screen; after setScreen replaces it, the next pass of run updates and
     * paints the new one.
     */
    private static Screen screen;

    public Font font;

    /**
     * Parallel arrays: rankNames[i] and rankScores[i] form one entry, and sortRank swaps both
     * together.
     */
    public static String[] rankNames = null;
    public static int[] rankScores = null;

    private static MainCanvas instance;
    
    /**
     * Accumulates the fixed 50 added per playing pass; each full 1000 moves GameState.time by one.
     */
    public int tickAccum;
    
    public MainCanvas() {
        setFullScreenMode(true);

        // Each action lists the bit indices of the keys that trigger it
        Key.confirm = new byte[3];
        // Indices match the masks set in keyPressed as powers of two: 5 is KEY_NUM5 (32 = 1 << 5)
        // and 14 is code -5 (16384 = 1 << 14).
        Key.confirm[0] = 5;
        Key.confirm[1] = Key.select;
        Key.confirm[2] = 14;

        Key.back = new byte[1];
        Key.back[0] = Key.softRight;

        Key.down = new byte[2];
        // 8 is KEY_NUM8 (256) and 13 is code -2 (8192); up, left and right pair a digit key with a
        // negative code in the same way.
        Key.down[0] = 8;
        Key.down[1] = 13;

        Key.up = new byte[2];
        Key.up[0] = 2;
        Key.up[1] = 11;

        Key.left = new byte[2];
        Key.left[0] = 4;
        Key.left[1] = 10;
        Key.right = new byte[2];
        Key.right[0] = 6;
        Key.right[1] = 12;
        Key.fire = new byte[2];
        Key.fire[0] = 5;
        Key.fire[1] = 14;

        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The screen is set before the thread starts, so the first pass already has a screen to
        // update.
        setScreen(SplashScreen.getInstance());
        this.gameThread = new Thread(this);
        this.gameThread.start();
        // Without a stored "rank" record, the table starts as six "AAA" entries scoring 0.
        if (!loadRank()) {
            rankNames = new String[]{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"};
            rankScores = new int[]{0, 0, 0, 0, 0, 0};
        }
    }

    /**
     * Creates the canvas on the first call; later calls return the same object.
     */
    public static MainCanvas getInstance() {
        if (instance == null) {
            instance = new MainCanvas();
        }
        return instance;
    }

    public final void run() {
        Thread thread = Thread.currentThread();
        // Every exception is caught inside the loop, so one failing frame does not end the loop.
        while (thread == this.gameThread) {
            try {
                long time;
                // frameCounter cycles through 0 to 119 and wraps to 0 when it reaches 120.
                ++GameFlags.frameCounter;
                if (GameFlags.frameCounter == 120) {
                    GameFlags.frameCounter = 0;
                }
                time = GameView.timeIfStarted();
                frameTime = time;
                screen.update();
                if (isShown()) {
                    repaint();

                    serviceRepaints();
                }
                // The elapsed time covers both update and painting, because serviceRepaints makes
                // the paint finish before this reading.
                time = GameView.timeIfStarted();
                frameTime = time - frameTime;
                // Waits out the rest of a 50 ms frame, so a 30 ms pass waits 20 ms; a pass of 50
                // ms or more only yields.
                if (frameTime < 50L) {
                    synchronized (this) {
                        wait(50L - frameTime);
                    }
                } else {
                    Thread.yield();
                }
                // Time advances only during a started, playing level, and always by a fixed 50 per
                // pass rather than by the measured frameTime.
                if (GameState.levelStarted && GameState.playing) {
                    updateTick();
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Adds 50 per call. On reaching 1000 (after 20 calls) it subtracts 1000 so the remainder
     * carries over. Mode 0 then counts GameState.time up, modes 1 and 2 count it down, and any
     * other mode leaves it unchanged.
     */
    private void updateTick() {
        this.tickAccum += 50;
        if (this.tickAccum >= 1000) {
            this.tickAccum -= 1000;
            switch (GameState.mode) {
                case 0: {
                    GameState.time++;
                    break;
                }
                case 1: {
                    GameState.time--;
                    break;
                }
                case 2: {
                    GameState.time--;
                }
            }
        }
    }

    /**
     * The font is set before delegating, so every screen draws with the small system font unless
     * it sets another; with no screen, nothing is drawn.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(this.font);
        if (screen != null) {
            screen.render(graphics);
        }
    }

    public static void setScreen(Screen screen) {
        MainCanvas.screen = screen;
    }

    /**
     * Each known key ORs its own bit into Util.pressedKeys. Digits 0–9 use bits 0–9 (KEY_NUM4 sets
     * 16 = 1 << 4). Codes -3, -1, -4, -2 and -5 use bits 10 to 14, star and pound use bits 15 and
     * 16, and -6 and -7 use bits 17 and 18. Unknown codes change nothing, yet the mask is still
     * copied.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1: {
                Util.pressedKeys |= 2048;
                break;
            }
            case -2: {
                Util.pressedKeys |= 8192;
                break;
            }
            case -3: {
                Util.pressedKeys |= 1024;
                break;
            }
            case -4: {
                Util.pressedKeys |= 4096;
                break;
            }
            case -5: {
                Util.pressedKeys |= 16384;
                break;
            }
            case KEY_POUND: {
                Util.pressedKeys |= 65536;
                break;
            }
            case KEY_STAR: {
                Util.pressedKeys |= 32768;
                break;
            }
            case -6: {
                Util.pressedKeys |= 131072;
                break;
            }
            case -7: {
                Util.pressedKeys |= 262144;
                break;
            }
            case KEY_NUM0: {
                Util.pressedKeys |= 1;
                break;
            }
            case KEY_NUM1: {
                Util.pressedKeys |= 2;
                break;
            }
            case KEY_NUM2: {
                Util.pressedKeys |= 4;
                break;
            }
            case KEY_NUM3: {
                Util.pressedKeys |= 8;
                break;
            }
            case KEY_NUM4: {
                Util.pressedKeys |= 16;
                break;
            }
            case KEY_NUM5: {
                Util.pressedKeys |= 32;
                break;
            }
            case KEY_NUM6: {
                Util.pressedKeys |= 64;
                break;
            }
            case KEY_NUM7: {
                Util.pressedKeys |= 128;
                break;
            }
            case KEY_NUM8: {
                Util.pressedKeys |= 256;
                break;
            }
            case KEY_NUM9: {
                Util.pressedKeys |= 512;
                break;
            }
            // Code 99 shares bit 3 (mask 8) with KEY_NUM3, and keyReleased clears it in the same
            // case.
            case 99: {
                Util.pressedKeys |= 8;
                break;
            }
        }
        // Only presses copy the mask into Util.heldKeys; keyReleased updates pressedKeys alone.
        Util.heldKeys = Util.pressedKeys;
    }

    /**
     * Clears the key's bit by ANDing with its complement: -2049 is ~2048 and clears bit 11 for
     * code -1. Unknown codes leave the mask unchanged.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -1: {
                Util.pressedKeys &= -2049;
                return;
            }
            case -2: {
                Util.pressedKeys &= -8193;
                return;
            }
            case -3: {
                Util.pressedKeys &= -1025;
                return;
            }
            case -4: {
                Util.pressedKeys &= -4097;
                return;
            }
            case -5: {
                Util.pressedKeys &= -16385;
                return;
            }
            case KEY_POUND: {
                Util.pressedKeys &= -65537;
                return;
            }
            case KEY_STAR: {
                Util.pressedKeys &= -32769;
                return;
            }
            case -6: {
                Util.pressedKeys &= -131073;
                return;
            }
            case -7: {
                Util.pressedKeys &= -262145;
                return;
            }
            case KEY_NUM0: {
                Util.pressedKeys &= -2;
                return;
            }
            case KEY_NUM1: {
                Util.pressedKeys &= -3;
                return;
            }
            case KEY_NUM2: {
                Util.pressedKeys &= -5;
                return;
            }
            case KEY_NUM3:
            case 99: {
                Util.pressedKeys &= -9;
                return;
            }
            case KEY_NUM4: {
                Util.pressedKeys &= -17;
                return;
            }
            case KEY_NUM5: {
                Util.pressedKeys &= -33;
                return;
            }
            case KEY_NUM6: {
                Util.pressedKeys &= -65;
                return;
            }
            case KEY_NUM7: {
                Util.pressedKeys &= -129;
                return;
            }
            case KEY_NUM8: {
                Util.pressedKeys &= -257;
                return;
            }
            case KEY_NUM9: {
                Util.pressedKeys &= -513;
                return;
            }
        }
    }

    /**
     * Returns true whenever the "rank" record exists, even if reading stops early; entries not
     * read, including the sixth slot, stay null with score 0.
     */
    private static boolean loadRank() {
        byte[] record;
        if ((record = Util.accessRecord(true, null, "rank")) != null) {
            rankNames = new String[6];
            rankScores = new int[6];
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // Only the first five entries are stored; the last slot is left free
                for (int i = 0; i < rankNames.length - 1; i++) {
                    rankNames[i] = dataInputStream.readUTF();
                    rankScores[i] = dataInputStream.readInt();
                }
                byteArrayInputStream.close();
                dataInputStream.close();
            } catch (Exception exception) {
            }
            return true;
        }
        return false;
    }

    /**
     * Sorts all six entries by descending score, then stores only the first five, so the
     * lowest-scoring entry after sorting is left out of the record. Each entry is a UTF name
     * followed by an int, the layout loadRank reads back.
     */
    public static void saveRank() {
        sortRank(0, rankNames.length - 1);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < rankNames.length - 1; i++) {
                dataOutputStream.writeUTF(rankNames[i]);
                dataOutputStream.writeInt(rankScores[i]);
            }
            // The record is written from the finished byte array before the streams are closed;
            // any exception ends the save with nothing reported.
            Util.accessRecord(false, byteArrayOutputStream.toByteArray(), "rank");
            dataOutputStream.close();
            byteArrayOutputStream.close();
            return;
        } catch (Exception exception) {
            return;
        }
    }
    
    // Quicksort of the ranking by descending score
    private static void sortRank(int low, int high) {
        int left = low;
        int right = high;
        // The pivot is the first score of the range; left skips scores above it and right skips
        // scores below it, so larger scores gather at the low end. For example, {3, 7, 5} becomes
        // {5, 7, 3} after the first swap, and the call on indices 0..1 then gives {7, 5, 3}.
        int pivot = rankScores[left];
        while (left < right) {
            while (rankScores[left] > pivot) {
                ++left;
            }
            while (rankScores[right] < pivot) {
                --right;
            }
            if (left <= right) {
                int swap = rankScores[left];
                rankScores[left] = rankScores[right];
                rankScores[right] = swap;

                // Names are swapped along with their scores, so each name stays with its own
                // score.
                String name = rankNames[left];
                rankNames[left] = rankNames[right];
                rankNames[right] = name;

                ++left;
                --right;
            }
        }
        // The two recursive ranges come from where the pointers crossed; each side is sorted only
        // if it holds more than one element.
        if (right > low) sortRank(low, right);
        if (left < high) sortRank(left, high);
    }

    /**
     * When the canvas is shown again, whichever of the menu, game or level screen is current gets
     * state 5.
     */
    public final void showNotify() {
        if (screen == MenuScreen.peekInstance()) {
            MenuScreen.setState((byte)5);
        }
        if (screen == GameScreen.currentInstance()) {
            GameScreen.setState((byte)5);
        }
        if (screen == LevelScreen.peekInstance()) {
            LevelScreen.setState((byte)5);
        }
    }

    public final void hideNotify() {
        // On hide, key state is cleared and music is stopped; the current screen then gets state
        // 5, as in showNotify.
        Util.clearKeys();
        if (GameState.music != null) {
            GameState.music.stop();
        }
        if (screen == MenuScreen.peekInstance()) {
            MenuScreen.setState((byte)5);
        }
        if (screen == GameScreen.currentInstance()) {
            GameScreen.setState((byte)5);
        }
        if (screen == LevelScreen.peekInstance()) {
            LevelScreen.setState((byte)5);
        }
    }
}
