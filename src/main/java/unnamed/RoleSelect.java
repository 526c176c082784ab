/*
 * Shows the character choice: two portraits over a scrolling top bar, a bobbing cursor above the
 * chosen one and a text box describing it. update moves the choice with left and right, wrapping
 * between 0 and 1. Fire advances the text; once the text is finished, it loads the role's rod
 * sprite into a new GameState.hook and switches to the map screen. Back clears the hook and
 * returns to the main menu. Each exit nulls instance, so the next getInstance builds a fresh
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoleSelect
  implements Screen
{
  private static RoleSelect instance;
  private LevelData rodData;
  private Image manImage;
  private Image womanImage;
  private Image cursorImage;
  private Image topBarImage;
  private Image bottomBarImage;
  private SellConfirmDialog roleText;
  private String[] roleLines;
  public int cursorOffset;
  public boolean cursorDown;
  private int roleY = 50;
  private int cursorBaseY = 30;
  private int bottomY = 174;
  public int selectedRole;

  public static RoleSelect getInstance()
  {
    if (instance == null) instance = new RoleSelect();
    return instance;
  }

  public RoleSelect()
  {
    if (manImage == null) manImage = Util.loadImage("/roleMan.png");
    if (womanImage == null) womanImage = Util.loadImage("/roleWoman.png");
    if (cursorImage == null) cursorImage = Util.loadImage("/role_choose.png");
    if (topBarImage == null) topBarImage = Util.loadImage("/back_top.png");
    if (bottomBarImage == null) bottomBarImage = Util.loadImage("/back_bottom.png");
    if (roleText == null) roleText = new SellConfirmDialog();
    if (roleLines == null) roleLines = Util.loadTextLines("/role.txt");
    roleText.setText(roleLines[0]);
  }

  public final void render(Graphics g) {
    // Music is started or stopped on every frame to follow the setting.
    if (GameFlags.musicOn) GameState.music.play(true); else {
      GameState.music.stop();
    }
    drawBackground(g);

    g.drawImage(manImage, 60, roleY, 17);
    g.drawImage(womanImage, 180, roleY, 17);

    drawCursor(g);
    roleText.paintFrame(g);
  }

  private void drawBackground(Graphics g)
  {
    g.drawImage(topBarImage, MainMenu.scrollX, 0, 20);
    // A second copy 240 pixels to the right fills the gap as the bar scrolls left.
    if (MainMenu.scrollX != 0) g.drawImage(topBarImage, MainMenu.scrollX + 240, 0, 20);
    // Anchor 36 is bottom-left, so the bar's lower edge sits at y 320.
    g.drawImage(bottomBarImage, 0, 320, 36);
  }

  /**
   * cursorOffset climbs to 6, falls to -1 and turns again, so the cursor bobs between those
   * offsets. x is 60 for role 0 and 180 for role 1, centred over each portrait by anchor 17.
   */
  private void drawCursor(Graphics g)
  {
    if (this.cursorDown)
    {
      this.cursorOffset -= 1;
      if (this.cursorOffset < 0) this.cursorDown = (!this.cursorDown);
    }
    else
    {
      this.cursorOffset += 1;
      if (this.cursorOffset > 5) this.cursorDown = (!this.cursorDown);
    }
    g.drawImage(cursorImage, 60 + this.selectedRole * 240 / 2, this.cursorBaseY + this.cursorOffset, 17);
  }

  public final void update()
  {
    scrollBackground();

    if (Util.consumeAny(Key.left))
    {
      this.selectedRole -= 1;
      if (this.selectedRole < 0) this.selectedRole = 1;
      roleText.setText(roleLines[this.selectedRole]); }
    if (Util.consumeAny(Key.right))
    {
      this.selectedRole += 1;
      if (this.selectedRole > 1) this.selectedRole = 0;
      roleText.setText(roleLines[this.selectedRole]); }
    if (Util.consumeAny(Key.fire)) {
      if (roleText.finished)
      {
        instance = null;
        // A hook that already exists is kept, and with it the role stored earlier.
        if (GameState.hook == null)
          if (this.selectedRole == 0)
          {
            loadRod("/Pnan.anu");
            GameState.selectedRole = 0;
          }
          else {
            loadRod("/Pnv.anu");
            GameState.selectedRole = 1;
          }
        switch (GameState.mode)
        {
        case 0:
          instance = null;
          MainCanvas.setScreen(MapScreen.getInstance());
          break;
        case 1:
          instance = null;
          MainCanvas.setScreen(MapScreen.getInstance());
          break;
        case 2:
          instance = null;
          MainCanvas.setScreen(MapScreen.getInstance());
        }

      }
      else
      {
        roleText.advance();
      }

    }

    if (Util.consumeAny(Key.back))
    {
      instance = null;
      GameState.resetHook();
      MainCanvas.setScreen(MainMenu.create());
    }
    Util.clearKeys();
  }

  /**
   * On failure the stack trace is printed and GameState.hook is left unchanged.
   */
  private void loadRod(String spriteFile)
  {
    try
    {
      this.rodData = SpriteLoader.load(spriteFile, false, AssetLoader.getInstance());
      GameState.hook = new Hook(this.rodData);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void scrollBackground()
  {
    MainMenu.scrollX -= 1;
    if (MainMenu.scrollX <= -240) MainMenu.scrollX = 0;
  }
}
