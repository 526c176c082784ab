/*
 * Runs the tackle shop as one shared screen whose byte state decides what update and render do
 * each frame. It covers a five-entry main menu, scrolling buy and sell lists over nine tackle
 * items, a fish-selling panel, yes/no confirmations and short error messages. update reads keys,
 * moves the cursor and changes state, along with the money and the tackle or fish counts in
 * GameState. render draws the scrolling top bar and then the panel for the current state. The two
 * error states are left only from render, which counts frames and then returns to the list they
 * came from. Leaving for play or for the main menu drops the shared instance, so the next visit
 * builds a fresh shop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen implements Screen {
    /**
     * render draws the shop picture with the bottom-left anchor, so this y is the picture's lower
     * edge.
     */
    private int shopY = 220;
    private int panelX = 104;
    private int panelY = 5;
    /**
     * The off-screen fish panel is created at this size, and its white outline is drawn one pixel
     * inside it.
     */
    private int panelWidth = 130;
    private int panelHeight = 180;
    private int headerOffset = 30;
    /**
     * Width of the pulsing selector box behind the main-menu entry at the cursor.
     */
    private int selectWidth = 100;
    private int arrowX = 215;
    private int arrowTopY = 60;
    private int arrowBottomY = 120;
    /**
     * Vertical step between rows of the buy and sell lists; rowSpacing is the separate step used
     * on the fish panel.
     */
    private int rowHeight = 25;
    private int itemColumnX = 115;
    private int countColumnX = 165;
    private int iconSize = 12;
    private int rowSpacing = 20;
    /**
     * Horizontal offsets inside the fish panel: sellOffsetX for the second tile group on rows 1–3,
     * buyOffsetX for the one on rows 5–7.
     */
    private int sellOffsetX = 50;
    private int buyOffsetX = 50;
    private Image fishPanelImage;
    private BitmapTiles fontRenderer;
    private short[][] wordIndices;
    /**
     * Three colours passed to every drawTiles call on the fish panel; fillColor also paints the
     * panel's edge strips.
     */
    private int shadowColor = 1702916;
    private int highlightColor = 13302788;
    private int fillColor = 3809239;
    private Image dialogBackground;
    private Image boardImage;
    private Image shopImage;
    private Image moneyIcon;
    private Image topBarImage;
    private Image bottomBarImage;
    private AnimSprite arrowSprite;
    private AnimSprite digitSprite;
    /**
     * Scrolling description text for the main-menu entry under the cursor; its finished flag
     * decides whether confirm acts or only advances the text.
     */
    private SellConfirmDialog shopTypeText;
    private String[] shopTypeNames;
    /**
     * Description text for the tackle item under the cursor in the buy and sell lists.
     */
    private SellConfirmDialog shopPropText;
    private String[] shopPropNames;
    /**
     * State codes: 0 main menu, 1 buy list, 2 sell list, 3 fish sale, 6 confirm buy, 7 confirm
     * sell, 8 not-enough-money message, 9 out-of-stock message; 4 and 5 do nothing in update or
     * render.
     */
    private byte state = 0;
    /**
     * Buy price for each tackle index 0–8; selling returns half, so index 2 buys for 150 and sells
     * for 75, while indices 0, 3 and 6 cost and return 0.
     */
    private int[] prices = {0, 100, 150, 0, 100, 150, 0, 100, 150};
    /**
     * Entries in order: start game, sell tackle, sell fish, buy tackle, back to main menu;
     * updateMainMenu switches on this position.
     */
    private String[] mainMenuItems = {"开始游戏", "卖出渔具", "卖鱼", "购买渔具", "返回主菜单"};
    private int mainMenuIndex;
    /**
     * Cursor row within the four visible list rows (0–3); the item index is selectedRow +
     * topIndex.
     */
    public int selectedRow;
    /**
     * First visible item of the buy and sell lists (0–5), which keeps selectedRow + topIndex
     * within 0–8.
     */
    public int topIndex;
    private static ShopScreen instance;
    /**
     * Frames an error message has been shown; states 8 and 9 share it, and it is reset when either
     * ends.
     */
    private int messageTimer;
    /**
     * Counter that bounces between 0 and twice the palette length minus one; halved, it picks the
     * colour of the main-menu selector frame.
     */
    public int pulsePos;
    public boolean pulseForward;

    /**
     * Lazily builds the shared shop; callers that leave the shop set instance to null, so the next
     * call starts again in state 0 with fresh cursors.
     */
    public static Screen getInstance() {
        if (instance == null) {
            instance = new ShopScreen();
        }

        return instance;
    }

    /**
     * Loads the shop images, the two description text lists and the digit and arrow sprites. It
     * then paints the fixed part of the fish panel once into an off-screen image, so drawSellFish
     * only has to add the numbers.
     */
    public ShopScreen() {
        if (dialogBackground == null) {
            dialogBackground = Util.loadImage("/dialogbg.png");
        }

        if (boardImage == null) {
            boardImage = Util.loadImage("/shopboard.png");
        }

        if (shopImage == null) {
            shopImage = Util.loadImage("/shop.png");
        }

        if (topBarImage == null) {
            topBarImage = Util.loadImage("/back_top.png");
        }

        if (bottomBarImage == null) {
            bottomBarImage = Util.loadImage("/back_bottom.png");
        }

        if (shopTypeText == null) {
            shopTypeText = new SellConfirmDialog();
        }

        if (shopTypeNames == null) {
            shopTypeNames = Util.loadTextLines("/shop_type.txt");
        }

        // Shows the first main-menu entry's description, matching mainMenuIndex 0 at start.
        shopTypeText.setText(shopTypeNames[0]);
        if (shopPropText == null) {
            shopPropText = new SellConfirmDialog();
        }

        if (shopPropNames == null) {
            shopPropNames = Util.loadTextLines("/shop_props.txt");
        }

        shopPropText.setText(shopPropNames[0]);
        if (moneyIcon == null) {
            moneyIcon = Util.loadImage("/money.png");
        }

        if (digitSprite == null) {
            // drawNumber and drawLongNumber pick this sprite's frames directly by digit value.
            digitSprite = new AnimSprite("/num.png", 11, 0, 0);
        }

        if (arrowSprite == null) {
            arrowSprite = new AnimSprite("/jiantou.png", 4, 0, 0);
        }

        this.fishPanelImage = Image.createImage(this.panelWidth, this.panelHeight);
        this.fontRenderer = new BitmapTiles("/dot12.fonts");
        this.wordIndices = BitmapTiles.loadSegments("/words_main.txt");
        // fontRenderer and wordIndices must be set before this call, because drawPanelBackground
        // draws word tiles with them.
        this.drawPanelBackground(this.fishPanelImage);
    }

    /**
     * Turns music on or off from the flag each frame, then draws the backdrop, the shop picture
     * and the panel of the current state; states 4 and 5 draw only the backdrop.
     */
    public final void render(Graphics graphics) {
        if (GameFlags.musicOn) {
            GameState.music.play(true);
        } else {
            GameState.music.stop();
        }

        this.drawTopBar(graphics);
        // Anchor 36 is BOTTOM|LEFT in MIDP Graphics, so shopY is the picture's bottom edge.
        graphics.drawImage(this.shopImage, 0, this.shopY, 36);
        switch (this.state) {
            case 0:
                this.drawMainMenu(graphics);
                return;
            case 1:
                this.drawBuyMenu(graphics);
                return;
            case 2:
                this.drawSellMenu(graphics);
                return;
            case 3:
                this.drawSellFish(graphics);
                return;
            case 4:
            default:
                return;
            case 5:
                return;
            case 6:
                this.drawConfirmBuy(graphics);
                return;
            case 7:
                this.drawConfirmSell(graphics);
                return;
            case 8:
                this.drawNoMoney(graphics);
                return;
            case 9:
                this.drawNoStock(graphics);
        }
    }

    /**
     * Paints the fixed layout of the fish-sale panel: the face colour, edge strips (20 px top, 5
     * left, 4 bottom, 3 right) and a white outline. It adds header word tiles on rows 0 and 4,
     * item tiles on rows 1–3 and 5–7, and a second tile group beside each item row. drawSellFish
     * later places numbers on the same rows.
     */
    private void drawPanelBackground(Image image) {
        Graphics graphics = image.getGraphics();
        graphics.setColor(3809239);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(this.fillColor);
        graphics.fillRect(0, 0, image.getWidth(), 20);
        graphics.fillRect(0, 0, 5, image.getHeight());
        graphics.fillRect(0, image.getHeight() - 4, image.getWidth(), 4);
        graphics.fillRect(image.getWidth() - 3, 0, 3, image.getHeight());
        graphics.setColor(16777215);
        graphics.drawRect(0, 0, this.panelWidth - 1, this.panelHeight - 1);
        // Row k of tiles sits at y = 2 + rowSpacing * k; with a spacing of 20 that gives 2, 22, 42
        // up to 142, inside the 180-pixel-high panel.
        this.fontRenderer
                .drawTiles(graphics, this.wordIndices[2], this.shadowColor, this.highlightColor, this.fillColor, -10,
                        2, this.iconSize, this.iconSize, 10);
        this.fontRenderer
                .drawTiles(graphics, this.wordIndices[3], this.shadowColor, this.highlightColor, this.fillColor, -10,
                        2 + this.rowSpacing, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[4], this.shadowColor, this.highlightColor,
                this.fillColor, -10, 2 + this.rowSpacing * 2, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[5], this.shadowColor, this.highlightColor,
                this.fillColor, -10, 2 + this.rowSpacing * 3, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[0], this.shadowColor, this.highlightColor,
                this.fillColor, this.sellOffsetX, 2 + this.rowSpacing, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[0], this.shadowColor, this.highlightColor,
                this.fillColor, this.sellOffsetX, 2 + this.rowSpacing * 2, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[0], this.shadowColor, this.highlightColor,
                this.fillColor, this.sellOffsetX, 2 + this.rowSpacing * 3, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[6], this.shadowColor, this.highlightColor,
                this.fillColor, -10, 2 + this.rowSpacing * 4, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[3], this.shadowColor, this.highlightColor,
                this.fillColor, -10, 2 + this.rowSpacing * 5, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[4], this.shadowColor, this.highlightColor,
                this.fillColor, -10, 2 + this.rowSpacing * 6, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[5], this.shadowColor, this.highlightColor,
                this.fillColor, -10, 2 + this.rowSpacing * 7, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[1], this.shadowColor, this.highlightColor,
                this.fillColor, this.buyOffsetX, 2 + this.rowSpacing * 5, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[1], this.shadowColor, this.highlightColor,
                this.fillColor, this.buyOffsetX, 2 + this.rowSpacing * 6, this.iconSize, this.iconSize, 10);
        this.fontRenderer.drawTiles(graphics, this.wordIndices[1], this.shadowColor, this.highlightColor,
                this.fillColor, this.buyOffsetX, 2 + this.rowSpacing * 7, this.iconSize, this.iconSize, 10);
    }

    /**
     * Draws the top bar at MainMenu.scrollX and, while it is shifted, a second copy 240 pixels to
     * its right to fill the gap. scrollBackground wraps scrollX at -240 so the copies join; at
     * scrollX -100 they start at -100 and 140. Nothing is drawn when GameView.checkGuard0 returns
     * true.
     */
    private void drawTopBar(Graphics graphics) {
        if (GameView.checkGuard0()) {
            return;
        }

        graphics.drawImage(this.topBarImage, MainMenu.scrollX, 0, 20);
        if (MainMenu.scrollX != 0) {
            graphics.drawImage(this.topBarImage, MainMenu.scrollX + 240, 0, 20);
        }

        // Anchor 36 puts the bottom bar's lower edge at y 320.
        graphics.drawImage(this.bottomBarImage, 0, 320, 36);
    }

    /**
     * Shows the out-of-stock message. The post-increment test keeps it up for twelve frames (timer
     * values 0 through 11) before returning to the sell list. update has no case for state 9, so
     * this countdown is the only way out.
     */
    private void drawNoStock(Graphics graphics) {
        graphics.drawImage(this.dialogBackground, 120, 180, 3);
        graphics.setColor(16711680);
        graphics.drawString("渔具已无!", 120, 160, 17);
        if (this.messageTimer++ > 10) {
            this.state = 2;
            this.messageTimer = 0;
        }
    }

    /**
     * Same twelve-frame timing as drawNoStock, but it returns to the buy list.
     */
    private void drawNoMoney(Graphics graphics) {
        graphics.drawImage(this.dialogBackground, 120, 180, 3);
        graphics.setColor(16711680);
        graphics.drawString("钱不足!", 120, 160, 17);
        if (this.messageTimer++ > 10) {
            this.state = 1;
            this.messageTimer = 0;
        }
    }

    /**
     * The yes label is anchored bottom-left and the no label bottom-right; updateConfirmSell reads
     * Key.select for yes and Key.softRight for no.
     */
    private void drawConfirmSell(Graphics graphics) {
        graphics.drawImage(this.dialogBackground, 120, 180, 3);
        graphics.setColor(16763904);
        graphics.drawString("确定卖出？", 120, 160, 17);
        graphics.setColor(16711680);
        graphics.drawString("是", 70, 210, 36);
        graphics.drawString("否", 170, 210, 40);
    }

    /**
     * Draws four rows of the sell list starting at topIndex, with each item's owned count from the
     * hook's tackleCounts. A pulsing frame marks the cursor row, and the player's money appears in
     * the corner.
     */
    private void drawSellMenu(Graphics graphics) {
        this.shopPropText.paintFrame(graphics);
        graphics.drawImage(this.boardImage, this.panelX, this.panelY, 20);
        graphics.drawImage(this.moneyIcon, 5, 5, 20);
        graphics.setColor(16720896);
        graphics.drawString("渔具", this.itemColumnX, this.panelY + this.headerOffset, 20);
        graphics.drawString("数量", this.countColumnX, this.panelY + this.headerOffset, 20);
        this.drawArrows(graphics);
        graphics.setColor(16777215);

        // Visible slot s is drawn at y = panelY + headerOffset + 22 + s * rowHeight, so slots 0–3
        // sit at 57, 82, 107 and 132; the highlight starts two pixels higher.
        int row = this.topIndex;
        while (row < this.topIndex + 4) {
            if (this.selectedRow == row - this.topIndex) {
                Util.pulseFrame(graphics, this.panelX + 5,
                        this.panelY + this.headerOffset + 20 + (row - this.topIndex) * this.rowHeight, 78,
                        this.rowHeight);
            }

            graphics.setColor(16777215);
            Util.drawOutlinedString(graphics, GameState.tackleNames[row], this.itemColumnX,
                    this.panelY + this.headerOffset + 22 + (row - this.topIndex) * this.rowHeight, 20, 65448, 0);
            this.drawNumber(graphics, GameState.hook.tackleCounts[row], this.countColumnX,
                    this.panelY + this.headerOffset + 22 + (row - this.topIndex) * this.rowHeight);
            ++row;
        }

        graphics.drawImage(this.moneyIcon, 5, 5, 20);
        this.drawLongNumber(graphics, GameState.money, 20, 5);
        graphics.setColor(16711680);
        // Anchor 40 is BOTTOM|RIGHT, so the back label hugs the lower right corner at (238, 318).
        Util.drawOutlinedString(graphics, "返回", 238, 318, 40, 16711680, 0);
    }

    /**
     * Pairs with updateConfirmBuy, which reads Key.select for the left label and Key.softRight for
     * the right one.
     */
    private void drawConfirmBuy(Graphics graphics) {
        graphics.drawImage(this.dialogBackground, 120, 180, 3);
        graphics.setColor(16763904);
        graphics.drawString("确定购买？", 120, 160, 17);
        graphics.setColor(16711680);
        graphics.drawString("是", 70, 210, 36);
        graphics.drawString("否", 170, 210, 40);
    }

    /**
     * Same layout as drawSellMenu, but the second column shows the buy price from prices; nothing
     * is drawn when GameView.checkGuard0 returns true.
     */
    private void drawBuyMenu(Graphics graphics) {
        if (GameView.checkGuard0()) {
            return;
        }

        this.shopPropText.paintFrame(graphics);
        graphics.drawImage(this.boardImage, this.panelX, this.panelY, 20);
        graphics.drawImage(this.moneyIcon, 5, 5, 20);
        graphics.setColor(16720896);
        graphics.drawString("渔具", this.itemColumnX, this.panelY + this.headerOffset, 20);
        graphics.drawString("价钱", this.countColumnX, this.panelY + this.headerOffset, 20);
        this.drawArrows(graphics);

        int row = this.topIndex;
        while (row < this.topIndex + 4) {
            if (this.selectedRow == row - this.topIndex) {
                Util.pulseFrame(graphics, this.panelX + 5,
                        this.panelY + this.headerOffset + 20 + (row - this.topIndex) * this.rowHeight, 78,
                        this.rowHeight);
            }

            Util.drawOutlinedString(graphics, GameState.tackleNames[row], this.itemColumnX,
                    this.panelY + this.headerOffset + 22 + (row - this.topIndex) * this.rowHeight, 20, 65448, 0);
            this.drawNumber(graphics, this.prices[row], this.countColumnX,
                    this.panelY + this.headerOffset + 22 + (row - this.topIndex) * this.rowHeight);
            ++row;
        }

        this.drawLongNumber(graphics, GameState.money, 20, 5);
        graphics.setColor(16711680);
        Util.drawOutlinedString(graphics, "返回", 238, 318, 40, 16711680, 0);
    }

    /**
     * Right-aligns a value below 1000 in three 7-pixel columns. For example, 42 draws '4' at x+7
     * and '2' at x+14, and 7 draws only at x+14.
     */
    private void drawNumber(Graphics graphics, int value, int x, int y) {
        if (value >= 100) {
            this.digitSprite.drawFrame(value / 100, graphics, x, y, false);
            this.digitSprite.drawFrame(value % 100 / 10, graphics, x + 7, y, false);
            this.digitSprite.drawFrame(value % 10, graphics, x + 14, y, false);
        } else if (value >= 10) {
            this.digitSprite.drawFrame(value / 10, graphics, x + 7, y, false);
            this.digitSprite.drawFrame(value % 10, graphics, x + 14, y, false);
        } else {
            this.digitSprite.drawFrame(value, graphics, x + 14, y, false);
        }

    }

    /**
     * Left-aligns money from startX at 7 pixels per digit, choosing the branch by digit count. For
     * example, 12345 takes the 10000 branch and draws 1, 2, 3, 4, 5 at startX through startX+28.
     */
    private void drawLongNumber(Graphics graphics, int value, int startX, int y) {
        if (value >= 100000) {
            this.digitSprite.drawFrame(value / 100000, graphics, startX, y, false);
            this.digitSprite.drawFrame(value % 100000 / 10000, graphics, startX + 7, y, false);
            this.digitSprite.drawFrame(value % 10000 / 1000, graphics, startX + 14, y, false);
            this.digitSprite.drawFrame(value % 1000 / 100, graphics, startX + 21, y, false);
            this.digitSprite.drawFrame(value % 100 / 10, graphics, startX + 28, y, false);
            this.digitSprite.drawFrame(value % 10, graphics, startX + 35, y, false);
        } else if (value >= 10000) {
            this.digitSprite.drawFrame(value / 10000, graphics, startX, y, false);
            this.digitSprite.drawFrame(value % 10000 / 1000, graphics, startX + 7, y, false);
            this.digitSprite.drawFrame(value % 1000 / 100, graphics, startX + 14, y, false);
            this.digitSprite.drawFrame(value % 100 / 10, graphics, startX + 21, y, false);
            this.digitSprite.drawFrame(value % 10, graphics, startX + 28, y, false);
        } else if (value >= 1000) {
            this.digitSprite.drawFrame(value / 1000, graphics, startX, y, false);
            this.digitSprite.drawFrame(value % 1000 / 100, graphics, startX + 7, y, false);
            this.digitSprite.drawFrame(value % 100 / 10, graphics, startX + 14, y, false);
            this.digitSprite.drawFrame(value % 10, graphics, startX + 21, y, false);
        } else if (value >= 100) {
            this.digitSprite.drawFrame(value / 100, graphics, startX, y, false);
            this.digitSprite.drawFrame(value % 100 / 10, graphics, startX + 7, y, false);
            this.digitSprite.drawFrame(value % 10, graphics, startX + 14, y, false);
        } else if (value >= 10) {
            this.digitSprite.drawFrame(value / 10, graphics, startX, y, false);
            this.digitSprite.drawFrame(value % 10, graphics, startX + 7, y, false);
        } else {
            this.digitSprite.drawFrame(value, graphics, startX, y, false);
        }

    }

    /**
     * Shows the prebuilt fish panel with the three current prices on rows 1–3 and the held amount
     * of each fish kind from fishWeights on rows 5–7. All numbers are at x panelX + 36 (iconSize
     * 12 times 3), one pixel below their row's tiles.
     */
    private void drawSellFish(Graphics graphics) {
        this.shopTypeText.paintConfirmText(graphics);
        graphics.drawImage(this.fishPanelImage, this.panelX, this.panelY, 20);
        graphics.setColor(16777215);
        graphics.drawImage(this.moneyIcon, 5, 5, 20);
        this.drawLongNumber(graphics, GameState.money, 20, 5);
        this.drawNumber(graphics, GameState.carpPrice, this.panelX + this.iconSize * 3,
                this.panelY + 3 + this.rowSpacing);
        this.drawNumber(graphics, GameState.catfishPrice, this.panelX + this.iconSize * 3,
                this.panelY + 3 + this.rowSpacing * 2);
        this.drawNumber(graphics, GameState.dragonFishPrice, this.panelX + this.iconSize * 3,
                this.panelY + 3 + this.rowSpacing * 3);
        this.drawNumber(graphics, GameState.hook.fishWeights[0], this.panelX + this.iconSize * 3,
                this.panelY + 3 + this.rowSpacing * 5);
        this.drawNumber(graphics, GameState.hook.fishWeights[1], this.panelX + this.iconSize * 3,
                this.panelY + 3 + this.rowSpacing * 6);
        this.drawNumber(graphics, GameState.hook.fishWeights[2], this.panelX + this.iconSize * 3,
                this.panelY + 3 + this.rowSpacing * 7);
    }

    /**
     * Draws the five entries 23 pixels apart, the pulsing frame two pixels above the entry at
     * mainMenuIndex, and the blinking arrows.
     */
    private void drawMainMenu(Graphics graphics) {
        this.shopTypeText.paintFrame(graphics);
        graphics.drawImage(this.boardImage, this.panelX, this.panelY, 20);
        this.drawPulsingSelector(graphics, this.panelX + 6, this.panelY + 8 + this.mainMenuIndex * 23, this.selectWidth,
                23);
        this.drawArrows(graphics);

        for (int i = 0; i < this.mainMenuItems.length; ++i) {
            Util.drawOutlinedString(graphics, this.mainMenuItems[i], this.panelX + 10, this.panelY + 10 + i * 23, 20,
                    65448, 0);
        }

        graphics.setColor(0);
    }

    /**
     * Blinks the arrows on a six-frame cycle: frames 1 and 2 while the counter modulo 6 is 0–3,
     * frames 0 and 3 while it is 4–5.
     */
    private void drawArrows(Graphics graphics) {
        if (GameFlags.frameCounter % 6 < 4) {
            this.arrowSprite.drawFrame(1, graphics, this.arrowX, this.arrowTopY, false);
            this.arrowSprite.drawFrame(2, graphics, this.arrowX, this.arrowBottomY, false);
        } else {
            this.arrowSprite.drawFrame(0, graphics, this.arrowX, this.arrowTopY, false);
            this.arrowSprite.drawFrame(3, graphics, this.arrowX, this.arrowBottomY, false);
        }

    }

    /**
     * Steps pulsePos by one per call and reverses at the ends, so the colour index pulsePos / 2
     * sweeps up and down the palette, each colour lasting two frames. With pulsePos starting at 0
     * and pulseForward false, the first call goes to -1, flips direction and still yields index 0
     * through integer division.
     */
    private void drawPulsingSelector(Graphics graphics, int x, int y, int width, int height) {
        if (this.pulseForward) {
            ++this.pulsePos;
            if (this.pulsePos >= Util.palette.length * 2 - 1) {
                this.pulseForward = !this.pulseForward;
            }
        } else {
            --this.pulsePos;
            if (this.pulsePos <= 0) {
                this.pulseForward = !this.pulseForward;
            }
        }

        Util.drawFrame(graphics, x, y, width, height, this.pulsePos / 2);
    }

    /**
     * Scrolls the top bar, then handles input for the current state; states 4, 5, 8 and 9 read no
     * keys here.
     */
    public final void update() {
        scrollBackground();
        switch (this.state) {
            case 0:
                this.updateMainMenu();
                return;
            case 1:
                this.updateBuyMenu();
                return;
            case 2:
                this.updateSellMenu();
                return;
            case 3:
                this.updateSellFish();
                return;
            case 4:
            default:
                return;
            case 5:
                return;
            case 6:
                this.updateConfirmBuy();
                return;
            case 7:
                this.updateConfirmSell();
        }
    }

    /**
     * Moves the top bar one pixel left per update and wraps at -240, the same offset drawTopBar
     * uses for its second copy.
     */
    private static void scrollBackground() {
        --MainMenu.scrollX;
        if (MainMenu.scrollX <= -240) {
            MainMenu.scrollX = 0;
        }

    }

    /**
     * On confirm, adds each fish kind's amount times its rolled price to the money and empties the
     * catch. For example, amounts 2, 0, 1 at prices 4, 9, 18 add 8 + 0 + 18 = 26. Back leaves
     * without selling, and both return to the main menu.
     */
    private void updateSellFish() {
        if (Util.isAnyHeld(Key.confirm)) {
            GameState.money += GameState.hook.fishWeights[0] * GameState.carpPrice;
            GameState.money += GameState.hook.fishWeights[1] * GameState.catfishPrice;
            GameState.money += GameState.hook.fishWeights[2] * GameState.dragonFishPrice;
            int[] counts = GameState.hook.fishWeights;
            counts[1] = counts[2] = counts[0] = 0;
            this.state = 0;
        }

        if (Util.isAnyHeld(Key.back)) {
            this.state = 0;
        }

        Util.clearKeys();
    }

    /**
     * Yes sells the item under the cursor for half its price, but only when at least one is owned
     * (price 100 gives 50); otherwise the out-of-stock message follows. A sale and a no both
     * return to the sell list with the cursor on the first item.
     */
    private void updateConfirmSell() {
        if (Util.consumePressed(Key.select)) {
            if (GameState.hook.tackleCounts[this.selectedRow + this.topIndex] > 0) {
                GameState.money += this.prices[this.selectedRow + this.topIndex] / 2;
                GameState.hook.tackleCounts[this.selectedRow + this.topIndex]--;
                this.state = 2;
                this.topIndex = 0;
                this.selectedRow = 0;
            } else {
                this.state = 9;
            }
        }

        if (Util.consumePressed(Key.softRight)) {
            this.state = 2;
            this.topIndex = 0;
            this.selectedRow = 0;
        }

        Util.clearKeys();
    }

    /**
     * Yes buys the item under the cursor when the money covers its price and adds one to its
     * count; otherwise it shows the not-enough-money message. With money 120 and price 150 it goes
     * to state 8. Unlike selling, the cursor keeps its position.
     */
    private void updateConfirmBuy() {
        if (Util.consumePressed(Key.select)) {
            if (GameState.money >= this.prices[this.selectedRow + this.topIndex]) {
                GameState.money -= this.prices[this.selectedRow + this.topIndex];
                GameState.hook.tackleCounts[this.selectedRow + this.topIndex]++;
                this.state = 1;
            } else {
                this.state = 8;
            }
        }

        if (Util.consumePressed(Key.softRight)) {
            this.state = 1;
        }

        Util.clearKeys();
    }

    /**
     * Moves the cursor within the four visible rows and scrolls topIndex once it passes an edge.
     * It wraps from item 0 up to item 8 (topIndex 5, row 3) and from item 8 down to item 0, and
     * the description text follows the cursor.
     */
    private void updateSellMenu() {
        if (Util.isAnyHeld(Key.up)) {
            --this.selectedRow;
            if (this.selectedRow < 0) {
                this.selectedRow = 0;
                --this.topIndex;
                if (this.topIndex < 0) {
                    this.topIndex = 5;
                    this.selectedRow = 3;
                }
            }

            this.shopPropText.setText(this.shopPropNames[this.selectedRow + this.topIndex]);
        }

        if (Util.isAnyHeld(Key.down)) {
            ++this.selectedRow;
            if (this.selectedRow > 3) {
                this.selectedRow = 3;
                ++this.topIndex;
                if (this.topIndex > 5) {
                    this.topIndex = 0;
                    this.selectedRow = 0;
                }
            }

            this.shopPropText.setText(this.shopPropNames[this.selectedRow + this.topIndex]);
        }

        // The first confirm presses step the description text until it is finished; only then does
        // confirm open the sale dialog.
        if (Util.isAnyHeld(Key.confirm)) {
            if (this.shopPropText.finished) {
                this.state = 7;
            } else {
                this.shopPropText.advance();
            }
        }

        // Back resets the list position, so the next list opens at the first item.
        if (Util.isAnyHeld(Key.back)) {
            this.state = 0;
            this.topIndex = 0;
            this.selectedRow = 0;
        }

        Util.clearKeys();
    }

    /**
     * Same cursor and scrolling rules as updateSellMenu, but confirm opens the purchase dialog.
     */
    private void updateBuyMenu() {
        if (Util.isAnyHeld(Key.up)) {
            --this.selectedRow;
            if (this.selectedRow < 0) {
                this.selectedRow = 0;
                --this.topIndex;
                if (this.topIndex < 0) {
                    this.topIndex = 5;
                    this.selectedRow = 3;
                }
            }

            this.shopPropText.setText(this.shopPropNames[this.selectedRow + this.topIndex]);
        }

        if (Util.isAnyHeld(Key.down)) {
            ++this.selectedRow;
            if (this.selectedRow > 3) {
                this.selectedRow = 3;
                ++this.topIndex;
                if (this.topIndex > 5) {
                    this.topIndex = 0;
                    this.selectedRow = 0;
                }
            }

            this.shopPropText.setText(this.shopPropNames[this.selectedRow + this.topIndex]);
        }

        if (Util.isAnyHeld(Key.confirm)) {
            if (this.shopPropText.finished) {
                this.state = 6;
            } else {
                this.shopPropText.advance();
            }
        }

        if (Util.isAnyHeld(Key.back)) {
            this.state = 0;
            this.topIndex = 0;
            this.selectedRow = 0;
        }

        Util.clearKeys();
    }

    /**
     * Moves the cursor around the five entries with wraparound and shows each entry's description.
     * Confirm first runs that text to its end, then acts on the entry.
     */
    private void updateMainMenu() {
        if (Util.isAnyHeld(Key.up)) {
            --this.mainMenuIndex;
            if (this.mainMenuIndex < 0) {
                this.mainMenuIndex = this.mainMenuItems.length - 1;
            }

            this.shopTypeText.setText(this.shopTypeNames[this.mainMenuIndex]);
        }

        if (Util.isAnyHeld(Key.down)) {
            ++this.mainMenuIndex;
            if (this.mainMenuIndex > this.mainMenuItems.length - 1) {
                this.mainMenuIndex = 0;
            }

            this.shopTypeText.setText(this.shopTypeNames[this.mainMenuIndex]);
        }

        if (Util.isAnyHeld(Key.confirm)) {
            if (this.shopTypeText.finished) {
                switch (this.mainMenuIndex) {
                    case 0:
                        // Dropping the shared instance makes the next visit start a new shop
                        // instead of resuming this one.
                        instance = null;
                        MainCanvas.setScreen(PropSelectScreen.create());
                        break;
                    case 1:
                        this.state = 2;
                        // Lists open on the first item's description; topIndex and selectedRow are
                        // already 0, since the lists reset them when left with back.
                        this.shopPropText.setText(this.shopPropNames[0]);
                        break;
                    case 2:
                        this.state = 3;
                        // New fish prices are rolled on each entry to the fish sale, before the
                        // panel first shows them.
                        rollFishPrices();
                        break;
                    case 3:
                        this.state = 1;
                        this.shopPropText.setText(this.shopPropNames[0]);
                        break;
                    case 4:
                        instance = null;
                        // Game state is reset before the main menu is shown.
                        GameState.resetAll();
                        MainCanvas.setScreen(MainMenu.create());
                }
            } else {
                this.shopTypeText.advance();
            }
        }

        Util.clearKeys();
    }

    /**
     * Rolls the three fish prices by passing the ranges 3 to 5, 7 to 12 and 15 to 20 to
     * Util.randomRange.
     */
    private static void rollFishPrices() {
        GameState.carpPrice = Util.randomRange(3, 5);
        GameState.catfishPrice = Util.randomRange(7, 12);
        GameState.dragonFishPrice = Util.randomRange(15, 20);
    }
}
