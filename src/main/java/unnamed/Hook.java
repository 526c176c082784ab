/*
 * Controls the player's rod through a small state machine that apply drives once per tick. In
 * state 2 the line swings side to side until fire is released. In state 3 a power meter charges
 * until fire is pressed; that sets GameState.floatHook's speed from the power and the swing and
 * passes it to GameView.setCallback. drawSwingLine must run while swinging, because it computes
 * the strength the launch uses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Hook extends MapAction
  implements Cursor
{
  public int x = 120;
  public int y = 320;
  public int offsetX;
  public int offsetY;
  public int castPower;
  public int swing;
  public int strength;
  public Sprite view;
  public boolean swingRight;
  public boolean flashing;
  public boolean casting;
  public int[] tackleCounts = { 1, 0, 0, 1, 0, 0, 1, 0, 0 };
  public int[] fishWeights = new int[3];
  public int rodIndex = -1;
  public int lineIndex = -1;
  public int baitIndex = -1;
  private int state;

  public Hook(LevelData world)
  {
    this.view = new EntityProxy(world, this);
    setState(2);
  }

  /**
   * Each state from 0 to 3 selects the view sequence of the same number. Only state 0 sets
   * loopFrame to -1; the others reset it to 0.
   */
  public final void setState(int newState)
  {
    switch (newState)
    {
    case 1:
      this.view.setSequence(1);
      this.view.loopFrame = 0;
      break;
    case 2:
      this.view.setSequence(2);
      this.view.loopFrame = 0;
      break;
    case 3:
      this.view.setSequence(3);
      this.view.loopFrame = 0;
      break;
    case 0:
      this.view.setSequence(0);
      this.view.loopFrame = -1;
    }

    this.state = newState;
  }

  public final void apply(TileMap p, GameView gv)
  {
    switch (this.state)
    {
    case 2:
      updateSwing();
      break;
    case 3:
      updateCharge();
    }
  }

  /**
   * Power grows by 5 per tick and flashes from 100. Past 200, after 41 ticks, the charge is
   * dropped and the swing resumes.
   */
  private void updateCharge()
  {
    if (this.casting)
    {
      this.castPower += 5;
      if (this.castPower >= 100) this.flashing = true;
      if (this.castPower > 200)
      {
        this.flashing = false;
        this.castPower = 0;
        this.casting = false;
        setState(2);
        Util.clearKeys();
      }
    }

    if ((Util.consumePressed(5)) || (Util.consumePressed(14)))
    {
      if ((GameState.tutorialMode) && (GameState.tutorialStep == 7))
      {
        GameState.tutorialTalking = true;
        MenuScreen.setState((byte)2);
        GameState.setTutorialStep(GameState.getTutorialStep() + 1);
      }

      this.flashing = false;
      this.casting = false;
      setState(0);
      // With power 100 and swing 0, strength is 30, so speedY is 30*30/30 = 30 and speedX is 0. A
      // wider swing raises speedX and lowers strength, and with it speedY.
      GameState.floatHook.speedY = ((10 + this.castPower * 20 / 100) * this.strength / 30);
      GameState.floatHook.speedX = ((10 + this.castPower * 20 / 100) * (this.swing >= 0 ? this.swing : -this.swing) / 30);
      this.castPower = 0;
      GameView.setCallback(GameState.floatHook);
      Util.clearKeys();
    }
  }

  private void updateSwing()
  {
    // swing moves one step per tick and turns at 12 and -12, so it stays within -12..12.
    if (this.swingRight) this.swing += 1; else this.swing -= 1;
    if (this.swing > 11) this.swingRight = false;
    if (this.swing < -11) this.swingRight = true;

    if ((Util.consumeAndRelease(5)) || (Util.consumeAndRelease(14)))
    {
      if ((GameState.tutorialMode) && (GameState.tutorialStep == 4))
      {
        GameState.tutorialTalking = true;
        MenuScreen.setState((byte)2);
        GameState.setTutorialStep(GameState.getTutorialStep() + 1);
      }

      this.casting = true;
      setState(3);
      Util.clearKeys();
    }
  }

  public final void draw(Graphics g)
  {
    this.view.drawAll(g);
  }

  public final void drawLine(Graphics g, int lineX, int lineY)
  {
    int length = 4;
    // The bar grows to 28 pixels at power 100. While flashing it is drawn at full height,
    // alternating red and white on odd and even frames.
    int height = this.castPower * 28 / 100;
    g.setColor(16711680);

    if (this.flashing)
    {
      if (GameFlags.frameCounter % 2 > 0)
      {
        g.fillRect(lineX, lineY, length, 28);
      }
      else
      {
        g.setColor(16777215);
        g.fillRect(lineX, lineY, length, 28);
      }
    }
    else
      g.fillRect(lineX, lineY, length, height);
  }

  public final int getX()
  {
    return this.x;
  }

  public final byte getFlipMode()
  {
    return 0;
  }

  public final void moveTo(TileMap p)
  {
    this.x = (p.offsetX + this.offsetX);
    this.y = (p.offsetY + this.offsetY);
    this.view.nextFrame();
  }

  public final void drawSwingLine(Graphics g, int hookX, int hookY)
  {
    g.setColor(16711680);
    // vertical extent of a line of length 30 tilted by the current swing
    this.strength = Util.isqrt(900 - this.swing * this.swing);
    g.drawLine(hookX + this.swing, hookY - this.strength, hookX, hookY);
  }

  public final int getY()
  {
    return this.y;
  }

  public final boolean isOnScreen()
  {
    // Counts as visible within a 60-pixel margin around the 240 by 320 area.
    return (this.x + 60 > 0) && (this.x - 60 < 240) && (this.y + 60 > 0) && (this.y - 60 < 320);
  }
}
