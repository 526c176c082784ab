package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.j2se.J2SEDevice;

import com.garrevel.game.GameMIDlet;

/**
 * Runs a test class the way MicroEmulator runs the game: loaded by its MIDletClassLoader (which
 * serves the game's getResourceAsStream calls) on a J2SE device with an in-memory record store,
 * as org.microemu.app.Headless sets one up. The game starts where GameView.startGame goes on,
 * with the splash over; the portal's splash data and its guards are left as they are.
 */
public class Host extends BlockJUnit4ClassRunner {
    /**
     * One loader for every test class, so all of them share the same game classes and their
     * statics.
     */
    private static MIDletClassLoader loader;

    public Host(Class<?> testClass) throws InitializationError {
        super(load(testClass));
    }

    /**
     * Synchronized because runners may be built from more than one thread; only the first call
     * sets up the emulator and the loader, and later calls reuse them.
     */
    private static synchronized Class<?> load(Class<?> testClass) throws InitializationError {
        try {
            if (loader == null) {
                Headless headless = new Headless();
                // The emulator is a private field of Headless, so it is reached by reflection to
                // call initParams.
                Field emulator = Headless.class.getDeclaredField("emulator");
                emulator.setAccessible(true);
                List<String> args = new ArrayList<String>();
                // "--rms memory" keeps the record store in memory, so rank data never outlives the
                // run.
                args.add("--rms");
                args.add("memory");
                ((Common) emulator.get(headless)).initParams(args,
                        new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                        J2SEDevice.class);
                // Parent is the runner's loader; JUnit and MicroEmulator classes come from it, so
                // annotations, runner types and emulator statics are the same on both sides.
                loader = new MIDletClassLoader(Host.class.getClassLoader()) {
                    // JUnit and the host itself stay with the runner
                    public boolean classLoadByParent(String name) {
                        return name.startsWith("org.junit.") || name.startsWith("org.microemu.")
                                || super.classLoadByParent(name);
                    }
                };
                // The game's resource reads go through this loader.
                MIDletResourceLoader.classLoader = loader;
                // Both the game and the test class are registered so this loader defines them
                // itself rather than handing them to the parent.
                loader.addClassURL(GameMIDlet.class.getName());
                loader.addClassURL(testClass.getName());
            }
            // The runner then runs the copy of the test class defined by the MIDlet loader.
            return loader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    // ---- helpers for the tests, run inside the MIDlet class loader

    /** MIDP key codes of the arrows, fire and the two soft keys. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static MainCanvas canvas;
    static Graphics screenGraphics;

    /** Starts the game where GameView.startGame goes on, and stops the canvas thread so that tests tick it. */
    static MainCanvas startGame() throws Exception {
        // Reset on every call, even when the canvas already exists.
        setStatic(GameView.class, "stageCount", Integer.valueOf(1));
        // The MIDlet is built once per loader; later calls reuse its canvas.
        if (canvas == null) {
            // A 240x320 off-screen target for the frames the tests paint.
            screenGraphics = Image.createImage(240, 320).getGraphics();
            GameMIDlet midlet = new GameMIDlet();
            midlet.onCreate();
            midlet.onResume();
            canvas = midlet.mainCanvas;
            Field threadField = MainCanvas.class.getDeclaredField("gameThread");
            threadField.setAccessible(true);
            Thread thread = (Thread) threadField.get(canvas);
            // The field is cleared before the join, and the join waits until the thread has ended,
            // so no frame runs alongside the tests' own ticks.
            threadField.set(canvas, null);
            thread.join();
        }
        return canvas;
    }

    /** The man's rod, as the role choice loads it, with its first tackle. */
    static Hook rod() throws Exception {
        return new Hook(SpriteLoader.load("/Pnan.anu", false, AssetLoader.getInstance()));
    }

    static Screen screen() throws Exception {
        return (Screen) getStatic(MainCanvas.class, "screen");
    }

    /** A fresh game state, as the loading screen leaves it. */
    static void fresh() throws Exception {
        startGame();
        GameState.resetAll();
        // A player is made only when none is set; a test that clears it gets a new one here.
        if (GameState.music == null) {
            GameState.music = new MusicPlayer("/main.mid");
        }
    }

    static Screen show(Screen screen) {
        // Keys left from an earlier test must not reach the new screen.
        Util.clearKeys();
        MainCanvas.setScreen(screen);
        return screen;
    }

    /** One frame: the screen's update, then its paint. */
    static void tick(int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            // The screen is looked up each frame, so after a switch the next frame runs the new
            // screen.
            screen().update();
            canvas.paint(screenGraphics);
        }
    }

    /** Updates only, for the screens whose drawing a portal guard stops. */
    static void update(int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            screen().update();
        }
    }

    /** Presses and releases each key around one frame. */
    static void press(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
            tick(1);
            // Released after the frame, so the key counts as down for exactly one frame.
            canvas.keyReleased(keyCode);
        }
    }

    /** Presses and releases each key around one update. */
    static void hit(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
            update(1);
            canvas.keyReleased(keyCode);
        }
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
