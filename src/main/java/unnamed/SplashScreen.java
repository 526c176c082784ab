/*
 * Plays a slideshow of the splash images listed in /splash/sp.txt, each for 20 update ticks, then
 * hands over to the title screen. The constructor parses the list and calls update once, so the
 * first image is loaded before any render.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements Screen {
    private int frameTick;
    private Image splashImage;
    private String splashPath = "/splash";
    private String[] splashFrames;
    private static SplashScreen instance;

    public SplashScreen() {
        String text = AssetLoader.getInstance().readText(this.splashPath + "/sp.txt");
        int lineEnd = text.indexOf("\n");
        // Lines are expected to end in CRLF: cutting one character before each newline drops the
        // carriage return, so "3\r\n" gives 3. Each later line is a path under /splash, and a last
        // line with no newline is taken whole.
        int count = Integer.parseInt(text.substring(0, lineEnd - 1));
        this.splashFrames = new String[count];

        for (int i = 0; i < count; ++i) {
            int start = lineEnd + 1;
            if ((lineEnd = text.indexOf("\n", start)) < 0) {
                this.splashFrames[i] = text.substring(start, text.length());
            } else {
                this.splashFrames[i] = text.substring(start, lineEnd - 1);
            }
        }

        this.update();
    }

    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
        }

        return instance;
    }

    public final void render(Graphics graphics) {
        graphics.drawImage(this.splashImage, 120, 160, 3);
    }

    public final void update() {
        // With 3 images, they load at ticks 0, 20 and 40, and the title screen follows at tick 60.
        if (this.frameTick % 20 == 0) {
            int index = this.frameTick / 20;
            if (index < this.splashFrames.length) {
                this.splashImage = Util.loadImage(this.splashPath + this.splashFrames[index]);
            } else {
                instance = null;
                MainCanvas.setScreen(TitleScreen.getInstance());
                Util.clearKeys();
            }
        }

        ++this.frameTick;
    }
}
