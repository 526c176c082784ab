/*
 * Shows the title menu over a scrolling background and turns key presses into screen changes. Each
 * update scrolls the shared scrollX, moves the cursor or acts on confirm, then clears the keys.
 * render starts or stops the music and draws the list for the current state. State 0 is the
 * six-entry main list. State 1 is a three-entry list that sets GameState.mode before opening
 * RoleSelect, and back returns from it to state 0.
 */
package unnamed;

import com.garrevel.game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu implements Screen {
    /**
     * 0 shows the main list and 1 the mode list; drawing and confirm handling both branch on it.
     */
    private int state;
    private int cursor;
    private Image bottomImage;
    private Image topImage;
    private Image textDownImage;
    private Image yinImage;
    private Image titleImage;
    private Image ziDaImage;
    private Image xianImage;

    /**
     * The highest cursor index, not a count: 5 allows cursor 0..5 and 2 allows 0..2.
     */
    private int itemCount;
    private int scrollSpeed;
    /**
     * Static and shared with OptionsMenu, so the background keeps its scroll position across the
     * two screens.
     */
    public static int scrollX;
    private static MainMenu instance;

    public MainMenu() {
        this.itemCount = 5;
        this.scrollSpeed = 1;
        System.gc();
        loadImages();
        this.state = 0;
        this.cursor = 0;
        Util.clearKeys();
    }

    /**
     * Always builds a new menu, so every return to it starts at state 0 with the cursor on the
     * first entry.
     */
    public static MainMenu create() {
        instance = new MainMenu();
        return instance;
    }

    public final void render(Graphics graphics) {
        try {
            // Music is started or stopped on every render, following GameFlags.musicOn.
            if (GameFlags.musicOn) {
                GameState.music.play(true);
            } else {
                GameState.music.stop();
            }
            drawTopScroll(graphics);
            switch (this.state) {
                case 0: {
                    drawMainMenu(graphics);
                    break;
                }
                case 1: {
                    drawSubMenu(graphics);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawTopScroll(Graphics graphics) {
        // With scrollX between -239 and 0, the copy drawn 240 pixels further right covers the rest
        // of the 240-pixel-wide screen; at -100, for example, the copies start at x -100 and 140.
        graphics.drawImage(this.topImage, scrollX, 0, 20);
        if (scrollX != 0) {
            graphics.drawImage(this.topImage, scrollX + 240, 0, 20);
        }
        // Anchor 36 (BOTTOM | LEFT) pins the image's bottom edge to the screen bottom at y 320.
        graphics.drawImage(this.bottomImage, 0, 320, 36);
    }

    private void drawSubMenu(Graphics graphics) {
        graphics.drawImage(this.yinImage, 45, 80, 20);
        // Only the cursor's 30-pixel row is left open, so the second image shows over the first
        // just there; cursor 1, for example, opens y 140 to 170.
        graphics.setClip(71, 110 + this.cursor * 30, 100, 30);
        graphics.drawImage(this.xianImage, 45, 80, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    private void drawMainMenu(Graphics graphics) {
        graphics.drawImage(this.textDownImage, 45, 20, 20);
        // Rows are 46 pixels high starting at y 37, so cursor 2 clips to y 129–175 and only that
        // row shows the second image; the full-screen clip is restored afterwards so later drawing
        // is not cut.
        graphics.setClip(78, 37 + this.cursor * 46, 100, 46);
        graphics.drawImage(this.ziDaImage, 45, 20, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    public final void update() {
        scrollBackground();
        // Up, down and confirm form one else-if chain, so only one of them acts per pass. Moving
        // past either end wraps, so up from 0 goes to itemCount.
        if (Util.consumeAny(Key.up)) {
            this.cursor--;
            if (this.cursor < 0) {
                this.cursor = this.itemCount;
            }
        } else if (Util.consumeAny(Key.down)) {
            this.cursor++;
            if (this.cursor > this.itemCount) {
                this.cursor = 0;
            }
        } else if (Util.consumeAny(Key.confirm)) {
            switch (this.state) {
                case 0: {
                    switch (this.cursor) {
                        case 0: {
                            this.state = 1;
                            this.itemCount = 2;
                            this.cursor = 0;
                            break;
                        }
                        case 1: {
                            instance = null;
                            MainCanvas.setScreen(RankScreen.getInstance());
                            break;
                        }
                        case 2: {
                            instance = null;
                            MainCanvas.setScreen(OptionsMenu.getInstance());
                            break;
                        }
                        case 3: {
                            instance = null;
                            MainCanvas.setScreen(HelpScreen.getInstance());
                            break;
                        }
                        case 4: {
                            instance = null;
                            MainCanvas.setScreen(AboutScreen.getInstance());
                            break;
                        }
                        case 5: {
                            GameMIDlet.quitApp();
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    switch (this.cursor) {
                        // Mode 0 is the only entry that sets tutorialMode true; in updateTick,
                        // mode 0 counts time up while modes 1 and 2 count it down.
                        case 0: {
                            GameState.mode = 0;
                            instance = null;
                            MainCanvas.setScreen(RoleSelect.getInstance());
                            GameState.tutorialMode = true;
                            break;
                        }
                        case 1: {
                            GameState.mode = 1;
                            instance = null;
                            MainCanvas.setScreen(RoleSelect.getInstance());
                            GameState.tutorialMode = false;
                            break;
                        }
                        case 2: {
                            GameState.mode = 2;
                            instance = null;
                            MainCanvas.setScreen(RoleSelect.getInstance());
                            GameState.tutorialMode = false;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Back is checked outside the chain and acts only in the mode list, where it restores the
        // six-entry main list.
        if (Util.consumeAny(Key.back) && this.state == 1) {
            this.state = 0;
            this.cursor = 0;
            this.itemCount = 5;
        }
        // Keys are cleared at the end of every pass, whether or not they were consumed.
        Util.clearKeys();
    }

    private void scrollBackground() {
        // Moves one pixel left per pass and wraps from -240 to 0, keeping scrollX within -239..0.
        scrollX -= this.scrollSpeed;
        if (scrollX <= -240) {
            scrollX = 0;
        }
    }

    private void loadImages() {
        // On a new menu every field is still null, so each image is loaded here.
        if (this.bottomImage == null) {
            this.bottomImage = Util.loadImage("/back_bottom.png");
        }
        if (this.topImage == null) {
            this.topImage = Util.loadImage("/back_top.png");
        }
        if (this.ziDaImage == null) {
            this.ziDaImage = Util.loadImage("/ziDa.png");
        }
        if (this.textDownImage == null) {
            this.textDownImage = Util.loadImage("/ziXia.png");
        }
        if (this.xianImage == null) {
            this.xianImage = Util.loadImage("/sub_words_xian.png");
        }
        if (this.yinImage == null) {
            this.yinImage = Util.loadImage("/sub_words_yin.png");
        }
        if (this.titleImage == null) {
            this.titleImage = Util.loadImage("/title.png");
        }
    }
}
