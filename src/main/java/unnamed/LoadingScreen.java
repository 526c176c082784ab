/*
 * Shows a loading screen as a singleton Screen: each update advances a step counter, resetting
 * game state at step 2 and reloading the music at step 4, then after step 10 it hands over to the
 * main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen
  implements Screen
{
  public int progress;
  public static LoadingScreen instance;

  public static Screen getInstance()
  {
    if (instance == null) {
      instance = new LoadingScreen();
    }
    return instance;
  }

  public final void render(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(16777215);
    g.drawString("请等待……", 120, 60, 17);
    // The bar is capped at 10 steps, so it grows 10 pixels per update up to 100.
    g.fillRect(70, 85, (this.progress >= 10 ? 10 : this.progress) * 10, 5);
  }

  public final void update()
  {
    switch (this.progress)
    {
    case 2: 
      GameState.resetAll();
      break;
    case 4: 
      if (GameState.music != null)
      {
        GameState.music.release();
        GameState.music = null;
      }
      if (GameState.music == null) {
        GameState.music = new MusicPlayer("/main.mid");
      }
      System.gc();
      break;
    default:
      break;
    }
    this.progress += 1;
    if (this.progress > 10)
    {
      // Clearing the singleton makes the next getInstance start again from step 0.
      instance = null;
      MainCanvas.setScreen(MainMenu.create());
    }
  }
}
