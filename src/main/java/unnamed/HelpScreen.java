/*
 * Shows paged help text over a horizontally scrolling background and goes back to the main menu on
 * the back key. getInstance builds one cached instance; its constructor loads the images and the
 * text lines and passes the lines to the TextBox. Each frame, update moves the shared
 * MainMenu.scrollX and reads input, then render draws from that state.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen implements Screen {

   private int boxWidth = 105;
   private int boxHeight = 145;
   private int textX = 65;
   private int textY = 90;
   private static HelpScreen instance;


   public Image backTopImage;


   public Image backBottomImage;


   public Image frameImage;


   public TextBox textBox;


   public String[] helpLines;

   public HelpScreen() {
      if(backTopImage == null) {
         backTopImage = Util.loadImage("/back_top.png");
      }

      if(backBottomImage == null) {
         backBottomImage = Util.loadImage("/back_bottom.png");
      }

      if(frameImage == null) {
         frameImage = Util.loadImage("/kuangFrame.png");
      }

      if(textBox == null) {
         textBox = new TextBox(this.boxWidth, this.boxHeight, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      }

      if(helpLines == null) {
         helpLines = Util.loadTextLines("/help.txt");
      }

      textBox.setLines(helpLines);
   }

   public static HelpScreen getInstance() {
      if(instance == null) {
         instance = new HelpScreen();
      }

      return instance;
   }

   public final void render(Graphics graphics) {
      // Music state is applied again on every frame, so a change to GameFlags.musicOn shows up on
      // the next draw.
      if(GameFlags.musicOn) {
         GameState.music.play(true);
      } else {
         GameState.music.stop();
      }

      this.drawBackground(graphics);
      graphics.drawImage(this.frameImage, 120, 160, 3);
      graphics.setColor(0);
      this.textBox.draw(graphics, this.textX, this.textY);
      Util.drawOutlinedString(graphics, "返回", 238, 318, 40, 16711680, 0);
   }

   private void drawBackground(Graphics graphics) {
      // Two copies of the top image cover the width: with scrollX -100 they sit at x -100 and 140.
      // Anchor 20 is TOP|LEFT and 36 is BOTTOM|LEFT.
      graphics.drawImage(this.backTopImage, MainMenu.scrollX, 0, 20);
      if(MainMenu.scrollX != 0) {
         graphics.drawImage(this.backTopImage, MainMenu.scrollX + 240, 0, 20);
      }

      graphics.drawImage(this.backBottomImage, 0, 320, 36);
   }

   public final void update() {
      scrollBackground();
      // Once the TextBox reports finished, further confirm presses are consumed and do nothing.
      if(Util.consumeAny(Key.confirm) && !this.textBox.finished) {
         this.textBox.advance();
      }

      if(Util.consumeAny(Key.back)) {
         // Clearing the instance makes the next getInstance rebuild the screen and load its
         // resources again.
         instance = null;
         MainCanvas.setScreen(MainMenu.create());
      }

      // Drops all key state left over this frame, so each press is handled once.
      Util.clearKeys();
   }

   private static void scrollBackground() {
      --MainMenu.scrollX;
      if(MainMenu.scrollX <= -240) {
         MainMenu.scrollX = 0;
      }

   }

}
