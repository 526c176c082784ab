/*
 * Draws a five-row ranking of MainCanvas.rankNames and rankScores over the main menu's background,
 * scrolled through the shared MainMenu.scrollX. The back key drops the singleton and returns to
 * the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RankScreen implements Screen {
  private int _rankX = 60;
  private int _nameX = 105;
  private int _weightX = 150;
  private int _topY = 85;

  private static RankScreen _instance;

  public Image backTopImage;
  public Image backBottomImage;
  public Image dabanImage;
  public Image frameImage;

  public RankScreen() {
    if (backTopImage == null) backTopImage = Util.loadImage("/back_top.png");
    if (backBottomImage == null) backBottomImage = Util.loadImage("/back_bottom.png");
    if (dabanImage == null) dabanImage = Util.loadImage("/daban.png");
    if (frameImage == null) frameImage = Util.loadImage("/kuangFrame.png");
  }

  public static RankScreen getInstance() {
    if (_instance == null) _instance = new RankScreen();
    return _instance;
  }

  public final void render(Graphics g) {
    if (GameFlags.musicOn) GameState.music.play(true);
    else GameState.music.stop();
    drawBackground(g);
    g.drawImage(frameImage, 120, 160, 3);
    g.setColor(16711680);
    g.drawString("排名", _rankX, _topY, 20);
    g.drawString("姓名", _nameX, _topY, 20);
    g.drawString("重量", _weightX, _topY, 20);
    for (int i = 0; i < 5; i++) {
      // Rows sit 20 pixels apart starting at _topY + 20, so y runs from 105 to 185.
      Util.drawOutlinedString(g, (i + 1) + "", _rankX + 5, _topY + 20 + i * 20, 20, 255, 16777215);
      Util.drawOutlinedString(g, MainCanvas.rankNames[i], _nameX + 5, _topY + 20 + i * 20, 20, 255, 16777215);
      Util.drawOutlinedString(g, MainCanvas.rankScores[i] + "", _weightX, _topY + 20 + i * 20, 20, 255, 16777215);
    }
    Util.drawOutlinedString(g, "返回", 238, 318, 40, 16711680, 0);
  }

  private void drawBackground(Graphics g) {
    g.drawImage(backTopImage, MainMenu.scrollX, 0, 20);
    // When scrolled, a second copy 240 pixels to the right fills the gap left by the first.
    if (MainMenu.scrollX != 0) g.drawImage(backTopImage, MainMenu.scrollX + 240, 0, 20);
    g.drawImage(backBottomImage, 0, 320, 36);
  }

  public final void update() {
    scrollBackground();
    if (Util.consumeAny(Key.back)) {
      _instance = null;
      MainCanvas.setScreen(MainMenu.create());
    }
    Util.clearKeys();
  }

  private static void scrollBackground() {
    MainMenu.scrollX--;
    // Scrolls 1 pixel per tick and wraps from -240 to 0, so the pattern repeats every 240 ticks.
    if (MainMenu.scrollX <= -240) MainMenu.scrollX = 0;
  }
}
