/*
 * Shows the stage map between levels. Stages already passed get a marker, and the current stage
 * (`GameState.level`) gets a marker that bobs up and down. A dialog box shows that stage's line
 * from map.txt. Select pages the text; once it is finished, levels 1 to 5 drop the cached instance
 * and open the shop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen implements Screen {
    /**
     * Both tables are indexed by level - 1 and hold five entries, so `GameState.level` must be in
     * 1..5 for the lookups here and in `drawStages`.
     */
    private short[][] stagePositions = {{58,34}, {138,14}, {124,76}, {40,133}, {167,146}};
    private short[][] cursorPositions = {{62,48}, {142,28}, {128,90}, {44,147}, {171,160}};
    public Image mapImage;
    public Image choiceImage;
    public Image selectedImage;
    private static MapScreen instance;
    public int blinkOffset;
    public boolean blinkingUp;
    public SellConfirmDialog dialogBox;
    public String[] mapLines;

    public static Screen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    private MapScreen() {
        if (mapImage == null) mapImage = Util.loadImage("/map.png");
        if (choiceImage == null) choiceImage = Util.loadImage("/map_choose.png");
        if (selectedImage == null) selectedImage = Util.loadImage("/map_Selected.png");
        if (dialogBox == null) dialogBox = new SellConfirmDialog();
        if (mapLines == null) mapLines = Util.loadTextLines("/map.txt");
        // Level 3 shows line index 2 of map.txt; the file needs at least as many lines as the
        // current level.
        dialogBox.setText(mapLines[GameState.level - 1]);
    }

    public final void render(Graphics g) {
        g.setColor(0x52C6);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(mapImage, 0, 0, 20);
        drawStages(g);
        dialogBox.paintFrame(g);
    }

    private void drawStages(Graphics g) {
        // Levels below the current one are drawn as done; at level 3 that is indices 0 and 1.
        for (int i = 0; i < GameState.level - 1; ++i) {
            g.drawImage(selectedImage, cursorPositions[i][0], cursorPositions[i][1], 20);
        }

        // 当前关卡标记上下浮动
        if (blinkingUp) {
            // Moves one pixel per render and reverses only after leaving 0..5. It runs 0 to 6,
            // then back down to -1, so the marker spans 8 pixel rows.
            --blinkOffset;
            if (blinkOffset < 0) blinkingUp = !blinkingUp;
        } else {
            ++blinkOffset;
            if (blinkOffset > 5) blinkingUp = !blinkingUp;
        }

        g.drawImage(choiceImage, stagePositions[GameState.level - 1][0], stagePositions[GameState.level - 1][1] + blinkOffset, 20);
    }

    public final void update() {
        if (Util.consumePressed(Key.select)) {
            if (dialogBox.finished) {
                // A level outside 1..5 leaves the map on screen.
                switch (GameState.level) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        instance = null;
                        MainCanvas.setScreen(ShopScreen.getInstance());
                        break;
                    default:
                        break;
                }
            } else {
                dialogBox.advance();
            }
        }
    }
}
