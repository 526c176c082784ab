/*
 * Shows the volume screen over the same scrolling background as MainMenu, sharing its scrollX.
 * Each update scrolls one pixel, changes MusicPlayer.volume by one per pass while left or right is
 * held, clamped to 0..100, and on back drops its own instance, clears keys and returns to a newly
 * created MainMenu. render follows GameFlags.musicOn, then draws the frame, the bar and a dot
 * placed from the volume.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsMenu implements Screen {
    private static OptionsMenu instance;
    public Image topImage;
    public Image bottomImage;
    public Image dabanImage;
    public Image frameImage;
    public Image soundBarImage;
    public Image soundDotImage;

    public OptionsMenu() {
        if (this.topImage == null) {
            this.topImage = Util.loadImage("/back_top.png");
        }
        if (this.bottomImage == null) {
            this.bottomImage = Util.loadImage("/back_bottom.png");
        }
        if (this.dabanImage == null) {
            this.dabanImage = Util.loadImage("/daban.png");
        }
        if (this.frameImage == null) {
            this.frameImage = Util.loadImage("/kuangFrame.png");
        }
        if (this.soundBarImage == null) {
            this.soundBarImage = Util.loadImage("/sound_bar.png");
        }
        if (this.soundDotImage == null) {
            this.soundDotImage = Util.loadImage("/sound_dian.png");
        }
    }

    public static OptionsMenu getInstance() {
        if (instance == null) {
            instance = new OptionsMenu();
        }
        return instance;
    }

    public final void render(final Graphics graphics) {
        if (GameFlags.musicOn) {
            GameState.music.play(true);
        } else {
            GameState.music.stop();
        }
        this.drawBackground(graphics);
        graphics.drawImage(this.frameImage, 120, 160, 3);
        Util.drawOutlinedString(graphics, "音量控制", 120, 80, 17, 65520, 0);
        graphics.drawImage(this.soundBarImage, 120, 160, 3);
        // The dot spans 50 pixels across the full range: volume 0 puts it at x 95, 50 at 120 and
        // 100 at 145.
        graphics.drawImage(this.soundDotImage, 120 + (MusicPlayer.volume - 50) * 50 / 100, 160, 3);
        Util.drawOutlinedString(graphics, "返回", 238, 318, 40, 16711680, 0);
    }

    private void drawBackground(final Graphics graphics) {
        graphics.drawImage(this.topImage, MainMenu.scrollX, 0, 20);
        if (MainMenu.scrollX != 0) {
            graphics.drawImage(this.topImage, MainMenu.scrollX + 240, 0, 20);
        }
        graphics.drawImage(this.bottomImage, 0, 320, 36);
    }

    public final void update() {
        scrollBackground();
        // Each pass on which the check succeeds changes the volume by exactly one, so going from
        // 50 to 100 takes 50 such passes.
        if (Util.isAnyHeld(Key.left)) {
            MusicPlayer.volume--;
            if (MusicPlayer.volume < 0) {
                MusicPlayer.volume = 0;
            }
        }
        if (Util.isAnyHeld(Key.right)) {
            MusicPlayer.volume++;
            if (MusicPlayer.volume > 100) {
                MusicPlayer.volume = 100;
            }
        }
        if (Util.consumeAny(Key.back)) {
            // Dropping the instance makes the next getInstance build a new screen and reload its
            // images.
            OptionsMenu.instance = null;
            Util.clearKeys();
            MainCanvas.setScreen(MainMenu.create());
        }
    }

    private static void scrollBackground() {
        MainMenu.scrollX--;
        if (MainMenu.scrollX <= -240) {
            MainMenu.scrollX = 0;
        }
    }
}
