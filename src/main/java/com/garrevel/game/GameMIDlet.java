/*
 * The MIDlet entry point. The first `startApp` call starts a new `GameView` thread, and later
 * calls show the shared `MainCanvas`. `pauseApp` stops any playing music. `onCreate` stores the
 * instance in the static field, and `quitApp` uses it to destroy and end the MIDlet, so
 * registration must come first.
 */
package com.garrevel.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;
import unnamed.MainCanvas;
import unnamed.GameView;

public class GameMIDlet extends MIDlet {
    public static GameMIDlet instance;
    public MainCanvas mainCanvas;
    // 首次启动时为 0
    public static int appStart = 0;

    public void startApp() {
        if (appStart == 0) {
            new GameView(this).startThread();
            ++appStart;
        } else {
            showCanvas();
        }
    }

    public void pauseApp() {
        if (GameState.music != null) GameState.music.stop();
    }

    public void destroyApp(boolean unconditional) {}

    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void registerInstance() {
        instance = this;
    }

    public void showCanvas() {
        // The canvas is fetched and set on the display only once. While `mainCanvas` is kept,
        // later calls do nothing.
        if (mainCanvas == null) {
            mainCanvas = MainCanvas.getInstance();
            Display.getDisplay(this).setCurrent(mainCanvas);
        }
    }

    public void onCreate() {
        registerInstance();
    }

    public void onResume() {
        showCanvas();
    }
}
