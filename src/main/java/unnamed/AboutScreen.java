/*
 * Shows the about screen. A background strip slides left one pixel per update, using an offset
 * shared with the main menu, above a framed text box filled from about.txt and a back label.
 * `update` pages the text on select. On the right soft key it drops the cached instance and
 * switches to a new main menu, so the next `getInstance` builds a fresh screen. `render` also
 * starts or stops the shared music every frame according to the music flag.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen implements Screen {
    private int w = 105;
    private int h = 145;
    private int posX = 65;
    private int posY = 90;
    private static AboutScreen instance;
    public Image backTop;
    public Image backBottom;
    public Image frame;
    public TextBox textBox;
    public String[] aboutLines;

    public AboutScreen() {
        if (backTop == null) backTop = Util.loadImage("/back_top.png");
        if (backBottom == null) backBottom = Util.loadImage("/back_bottom.png");
        if (frame == null) frame = Util.loadImage("/kuangFrame.png");
        if (textBox == null) {
            textBox = new TextBox(w, h, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        }
        if (aboutLines == null) aboutLines = Util.loadTextLines("/about.txt");
        textBox.setLines(aboutLines);
    }

    public static AboutScreen getInstance() {
        if (instance == null) {
            instance = new AboutScreen();
        }
        return instance;
    }

    public final void render(Graphics g) {
        if (GameFlags.musicOn) {
            GameState.music.play(true);
        } else {
            GameState.music.stop();
        }

        drawBackground(g);
        g.drawImage(frame, 120, 160, 3);
        g.setColor(0);
        textBox.draw(g, posX, posY);
        Util.drawOutlinedString(g, "返回", 238, 318, 40, 0xFF0000, 0);
    }

    private void drawBackground(Graphics g) {
        g.drawImage(backTop, MainMenu.scrollX, 0, 20);
        // When the strip is shifted, a second copy 240 pixels to its right fills the gap. At
        // `scrollX` -100 the two copies sit at -100 and 140.
        if (MainMenu.scrollX != 0) g.drawImage(backTop, MainMenu.scrollX + 240, 0, 20);
        g.drawImage(backBottom, 0, 320, 36);
    }

    public final void update() {
        scrollBackground();

        if (Util.consumePressed(Key.select)) {
            if (!textBox.finished) textBox.advance();
        }
        if (Util.consumePressed(Key.softRight)) {
            instance = null;
            MainCanvas.setScreen(MainMenu.create());
        }
        // Key state is cleared after every update, so presses not consumed above are dropped.
        Util.clearKeys();
    }
    private static void scrollBackground() {
        MainMenu.scrollX--;
        // Wrapping at -240 restarts the loop after exactly one screen width, which keeps the two
        // copies seamless.
        if (MainMenu.scrollX <= -240) MainMenu.scrollX = 0;
    }
}
