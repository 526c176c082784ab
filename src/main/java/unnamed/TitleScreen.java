/*
 * Shows the title over a background strip that scrolls left, blinks a prompt, and moves to the
 * main menu on any key. The scroll position is MainMenu.scrollX, shared with the main menu, so the
 * strip keeps its place across screens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen implements Screen {
    private int promptY = 220;
    private int titleX = 120;
    private int titleY = 270;
    private Image backBottomImage;
    private Image backTopImage;
    private Image titleImage;
    private Image coverImage;
    private static TitleScreen instance;
    private int scrollSpeed = 1;

    private TitleScreen() {
        if (backBottomImage == null) {
            backBottomImage = Util.loadImage("/back_bottom.png");
        }

        if (backTopImage == null) {
            backTopImage = Util.loadImage("/back_top.png");
        }

        if (coverImage == null) {
            coverImage = Util.loadImage("/cover_nv.png");
        }

        if (titleImage == null) {
            titleImage = Util.loadImage("/title.png");
        }

        if (GameState.music == null) {
            GameState.music = new MusicPlayer("/main.mid");
        }

    }

    public static TitleScreen getInstance() {
        if (instance == null) {
            instance = new TitleScreen();
        }

        return instance;
    }

    public final void render(Graphics graphics) {
        if (GameFlags.musicOn) {
            GameState.music.play(true);
        } else {
            GameState.music.stop();
        }

        this.drawBackground(graphics);
        graphics.drawImage(this.titleImage, this.titleX, this.titleY, 3);
        // The prompt shows on 3 of every 5 frames.
        if (GameFlags.frameCounter % 5 < 3) {
            Util.drawOutlinedString(graphics, "请按任意键继续", 120, this.promptY, 17, 16711680, 0);
        }

    }

    private void drawBackground(Graphics graphics) {
        graphics.drawImage(this.backTopImage, MainMenu.scrollX, 0, 20);
        // Once the strip has scrolled, a second copy 240 pixels to the right fills the gap at the
        // right edge.
        if (MainMenu.scrollX != 0) {
            graphics.drawImage(this.backTopImage, MainMenu.scrollX + 240, 0, 20);
        }

        // Anchor 36 is BOTTOM|LEFT, so this image sits on the bottom edge at y 320.
        graphics.drawImage(this.backBottomImage, 0, 320, 36);
        graphics.drawImage(this.coverImage, 0, 0, 20);
    }

    public final void update() {
        this.scrollBackground();
        // Any held key leaves this screen, and dropping the instance makes a later visit load its
        // images again.
        if (Util.heldKeys != 0) {
            instance = null;
            MainCanvas.setScreen(MainMenu.create());
        }

    }

    private void scrollBackground() {
        MainMenu.scrollX -= this.scrollSpeed;
        // Wrapping after one full 240-pixel width keeps the position within -239..0 at speed 1.
        if (MainMenu.scrollX <= -240) {
            MainMenu.scrollX = 0;
        }
    }
}
