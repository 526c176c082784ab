/*
 * Runs tackle selection before play. The player picks one owned item from each of three groups in
 * GameState.hook.tackleCounts: slots 0-2, then 3-5, then 6-8. The choices are stored as rodIndex,
 * lineIndex and baitIndex. One state field drives both update and render: -1 checks ownership and
 * shows a warning, 0 to 2 are the three groups, 3 is a timed "not owned" notice and 4 asks whether
 * to start. Soft-right steps back one group, or to the shop from the first group. Line
 * group*3+selection of shop_props.txt describes the highlighted slot in the SellConfirmDialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PropSelectScreen implements Screen {

   private int chooserY = 220;
   private int bgX = 25;
   private int bgY = 50;
   private int imageX = 130;
   /**
    * Layout in screen pixels. List rows start at wordsX 37, wordsY 78 and step rowSpacing 20
    * downward, so row 2 sits at y 118.
    */
   private int wordsX = this.bgX + 12;
   private int wordsY = this.bgY + 28;
   private int rowSpacing = 20;
   private Image chooseBg;
   private AnimSprite propWords;
   private Image dialogBg;
   private Image roleImage;
   private Image backTopImage;
   private Image backBottomImage;
   private AnimSprite selectorSprite;
   private static PropSelectScreen instance = null;
   /**
    * Starts at -1 so that the first frame runs checkProps before any list is shown.
    */
   private int state = -1;
   /**
    * State to go back to when the "not owned" notice (state 3) times out.
    */
   private int previousState;
   private boolean hasProps;
   /**
    * Frame count used both by the warning wait in checkProps and by the notice in
    * drawMissingDialog; each one resets it when it fires.
    */
   private int timer;
   /**
    * Row 0 to 2 within the current group; it wraps at both ends.
    */
   private int selection;
   private SellConfirmDialog propText;
   private String[] propLines;

   /**
    * Private: instances come only from create, which builds a fresh one on each call, so images
    * and text load again on every entry.
    */
   private PropSelectScreen() {
    if(this.chooseBg == null) {
        this.chooseBg = Util.loadImage("/choosePropsBg.png");
     }

     if(this.propWords == null) {
        this.propWords = new AnimSprite("/choosePropWords.png", 18, 0, 0);
     }

     if(this.dialogBg == null) {
        this.dialogBg = Util.loadImage("/dialogbg.png");
     }

     if(backTopImage == null) {
        backTopImage = Util.loadImage("/back_top.png");
     }

     if(backBottomImage == null) {
        backBottomImage = Util.loadImage("/back_bottom.png");
     }

     if(this.roleImage == null) {
        // Role 0 picks the man portrait; any other value picks the woman portrait.
        if(GameState.selectedRole == 0) {
           this.roleImage = Util.loadImage("/roleMan.png");
        } else {
           this.roleImage = Util.loadImage("/roleWoman.png");
        }
     }

     if(this.selectorSprite == null) {
        this.selectorSprite = new AnimSprite("/chooseProps.png", 1, 0, 0);
     }

     if(this.propText == null) {
        this.propText = new SellConfirmDialog();
     }

     if(this.propLines == null) {
        this.propLines = Util.loadTextLines("/shop_props.txt");
     }

     this.propText.setText(this.propLines[0]);
   }

   public static Screen create() {
      instance = new PropSelectScreen();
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
      this.drawPanel(graphics);
      // The panel is drawn for every state and the state's overlay goes on top. State 4 falls
      // through into the empty default after it draws.
      switch(this.state) {
      case -1:
         this.drawWarning(graphics);
         return;
      case 0:
         this.drawTopChoices(graphics);
         return;
      case 1:
         this.drawMiddleChoices(graphics);
         return;
      case 2:
         this.drawBottomChoices(graphics);
         return;
      case 3:
         this.drawMissingDialog(graphics);
         return;
      case 4:
         this.drawConfirmDialog(graphics);
      default:
      }
   }

   /**
    * Draws the role portrait bottom-anchored (anchor 36 is BOTTOM|LEFT), the description frame,
    * the list background and the two soft-key labels in the bottom corners.
    */
   private void drawPanel(Graphics graphics) {
      graphics.drawImage(this.roleImage, this.imageX + 2, this.chooserY, 36);
      this.propText.paintFrame(graphics);
      graphics.drawImage(this.chooseBg, this.bgX, this.bgY, 20);
      graphics.setColor(16711680);
      graphics.drawString("选择鱼线", 2, 310, 36);
      graphics.drawString("返回选竿", 238, 310, 40);
   }

   private void drawConfirmDialog(Graphics graphics) {
      graphics.drawImage(this.dialogBg, 120, 160, 3);
      graphics.setColor(16763904);
      // The anchors put the question 20 pixels below the dialog's top edge and the two answers 20
      // pixels above its bottom edge; a 100-pixel-high dialog gives y 130 and 190.
      graphics.drawString("开始游戏？", 120, 160 - (this.dialogBg.getHeight() >> 1) + 20, 17);
      graphics.setColor(16711680);
      graphics.drawString("是", 75, 160 + (this.dialogBg.getHeight() >> 1) - 20, 36);
      graphics.drawString("否", 165, 160 + (this.dialogBg.getHeight() >> 1) - 20, 40);
   }

   private void drawMissingDialog(Graphics graphics) {
      // Redraws the background over the panel, so only the notice shows.
      this.drawBackground(graphics);
      graphics.drawImage(this.dialogBg, 120, 160, 3);
      graphics.setColor(16711680);
      graphics.drawString("你没有这个渔具!", 120, 145, 17);
      graphics.drawString("请选择其它的。", 120, 175, 17);
      // This also times the notice, because update does nothing in state 3. timer++ > 30 is first
      // true on the 32nd frame, which resets the timer and restores previousState.
      if(this.timer++ > 30) {
         this.timer = 0;
         this.state = this.previousState;
      }

   }

   private void drawBackground(Graphics graphics) {
      graphics.drawImage(this.backTopImage, MainMenu.scrollX, 0, 20);
      if(MainMenu.scrollX != 0) {
         graphics.drawImage(this.backTopImage, MainMenu.scrollX + 240, 0, 20);
      }

      graphics.drawImage(this.backBottomImage, 0, 320, 36);
   }

   private void drawBottomChoices(Graphics graphics) {
      // Bottom group: slot 6+row uses frame 6+row when owned and frame 15+row when not, nine
      // frames further on.
      for(int row = 0; row < 3; ++row) {
         if(GameState.hook.tackleCounts[row + 6] > 0) {
            this.propWords.drawFrame(row + 6, graphics, this.wordsX, this.wordsY + row * this.rowSpacing, false);
         } else {
            this.propWords.drawFrame(row + 15, graphics, this.wordsX, this.wordsY + row * this.rowSpacing, false);
         }
      }

      // The marker sits 50 pixels right of the list, on the selected row.
      this.drawSelector(graphics, this.wordsX + 50, this.wordsY + this.selection * this.rowSpacing);
   }

   // Blinking selection marker
   private void drawSelector(Graphics graphics, int x, int y) {
      // Visible for 3 of every 5 values of the shared frame counter, which makes it blink.
      if(GameFlags.frameCounter % 5 < 3) {
         this.selectorSprite.drawFrame(0, graphics, x, y, false);
      }

   }

   private void drawMiddleChoices(Graphics graphics) {
      for(int row = 0; row < 3; ++row) {
         // Middle group: slots 3 to 5 use frames 3 to 5 when owned and frames 12 to 14 when not.
         if(GameState.hook.tackleCounts[row + 3] > 0) {
            this.propWords.drawFrame(row + 3, graphics, this.wordsX, this.wordsY + row * this.rowSpacing, false);
         } else {
            this.propWords.drawFrame(row + 12, graphics, this.wordsX, this.wordsY + row * this.rowSpacing, false);
         }
      }

      this.drawSelector(graphics, this.wordsX + 50, this.wordsY + this.selection * this.rowSpacing);
   }

   private void drawTopChoices(Graphics graphics) {
      for(int row = 0; row < 3; ++row) {
         // Top group: unowned slots 0 to 2 use frames 9 to 11.
         if(GameState.hook.tackleCounts[row] > 0) {
            this.propWords.drawFrame(row, graphics, this.wordsX, this.wordsY + row * this.rowSpacing, false);
         } else {
            this.propWords.drawFrame(row + 9, graphics, this.wordsX, this.wordsY + row * this.rowSpacing, false);
         }
      }

      this.drawSelector(graphics, this.wordsX + 50, this.wordsY + this.selection * this.rowSpacing);
   }

   private void drawWarning(Graphics graphics) {
      graphics.setColor(0);
      // Fills the whole 240 by 320 screen with black, hiding the background and panel drawn just
      // before.
      graphics.fillRect(0, 0, 240, 320);
      graphics.drawImage(this.dialogBg, 120, 160, 3);
      graphics.setColor(16711680);
      graphics.drawString("请确定渔具齐全,", 120, 145, 17);
      graphics.drawString("否则将无法钓鱼!", 120, 175, 17);
   }

   public final void update() {
      // The shared background keeps scrolling even while a dialog is shown.
      scrollBackground();
      switch(this.state) {
      case -1:
         this.checkProps();
         return;
      case 0:
         this.updateTopChoice();
         return;
      case 1:
         this.updateMiddleChoice();
         return;
      case 2:
         this.updateBottomChoice();
         return;
      // State 3 needs no input handling; its timeout runs in drawMissingDialog.
      case 3:
      default:
         break;
      case 4:
         this.updateConfirm();
      }

   }

   private static void scrollBackground() {
      --MainMenu.scrollX;
      if(MainMenu.scrollX <= -240) {
         MainMenu.scrollX = 0;
      }

   }

   private void updateConfirm() {
      // Starting swaps the menu music for the game MIDI before the screen changes. Modes 0, 1 and
      // 2 pick the next screen, and any other mode changes only the music.
      if(Util.consumePressed(Key.select)) {
         instance = null;
         if(GameState.music != null) {
            GameState.music.release();
            GameState.music = null;
         }

         if(GameState.music == null) {
            GameState.music = new MusicPlayer("/game.mid");
         }

         switch(GameState.mode) {
         case 0:
            MainCanvas.setScreen(MenuScreen.getInstance());
            break;
         case 1:
            MainCanvas.setScreen(GameScreen.getInstance());
            break;
         case 2:
            MainCanvas.setScreen(LevelScreen.getInstance());
         }
      }

      if(Util.consumePressed(Key.softRight)) {
         this.selection = 0;
         this.propText.setText(this.propLines[6 + this.selection]);
         this.state = 2;
      }

      Util.clearKeys();
   }

   private void updateBottomChoice() {
      Object unused = null;
      // While GameView.checkGuard0 is true, this frame's keys are neither read nor cleared, so
      // they remain set for the next update.
      if(GameView.checkGuard0()) {
         ;
      } else {
         if(Util.consumeAny(Key.up)) {
            --this.selection;
            if(this.selection < 0) {
               this.selection = 2;
            }

            this.propText.setText(this.propLines[this.selection + 6]);
         }

         if(Util.consumeAny(Key.down)) {
            ++this.selection;
            if(this.selection > 2) {
               this.selection = 0;
            }

            this.propText.setText(this.propLines[this.selection + 6]);
         }

         // Select first pages through the description. Only once the dialog reports finished does
         // it accept the item or, if the count is 0 or less, show the notice.
         if(Util.consumePressed(Key.select)) {
            if(this.propText.finished) {
               if(GameState.hook.tackleCounts[6 + this.selection] > 0) {
                  // baitIndex stores the row within the group (0 to 2), not the slot number.
                  GameState.hook.baitIndex = this.selection;
                  this.selection = 0;
                  this.state = 4;
               } else {
                  this.previousState = this.state;
                  this.state = 3;
               }
            } else {
               this.propText.advance();
            }
         }

         if(Util.consumePressed(Key.softRight)) {
            this.selection = 0;
            this.propText.setText(this.propLines[3 + this.selection]);
            this.state = 1;
         }

         Util.clearKeys();
      }
   }

   private void updateMiddleChoice() {
      if(Util.consumeAny(Key.up)) {
         --this.selection;
         if(this.selection < 0) {
            this.selection = 2;
         }

         this.propText.setText(this.propLines[this.selection + 3]);
      }

      if(Util.consumeAny(Key.down)) {
         ++this.selection;
         if(this.selection > 2) {
            this.selection = 0;
         }

         this.propText.setText(this.propLines[this.selection + 3]);
      }

      if(Util.consumePressed(Key.select)) {
         if(this.propText.finished) {
            if(GameState.hook.tackleCounts[3 + this.selection] > 0) {
               GameState.hook.lineIndex = this.selection;
               this.state = 2;
               this.selection = 0;
               this.propText.setText(this.propLines[6 + this.selection]);
            } else {
               this.previousState = this.state;
               this.state = 3;
            }
         } else {
            this.propText.advance();
         }
      }

      if(Util.consumePressed(Key.softRight)) {
         this.selection = 0;
         this.propText.setText(this.propLines[this.selection]);
         this.state = 0;
      }

      Util.clearKeys();
   }

   private void updateTopChoice() {
      if(Util.consumeAny(Key.up)) {
         --this.selection;
         if(this.selection < 0) {
            this.selection = 2;
         }

         this.propText.setText(this.propLines[this.selection]);
      }

      if(Util.consumeAny(Key.down)) {
         ++this.selection;
         if(this.selection > 2) {
            this.selection = 0;
         }

         this.propText.setText(this.propLines[this.selection]);
      }

      if(Util.consumePressed(Key.select)) {
         if(this.propText.finished) {
            if(GameState.hook.tackleCounts[this.selection] > 0) {
               GameState.hook.rodIndex = this.selection;
               this.state = 1;
               this.selection = 0;
               this.propText.setText(this.propLines[3 + this.selection]);
            } else {
               this.previousState = this.state;
               this.state = 3;
            }
         } else {
            this.propText.advance();
         }
      }

      // From the first group, soft-right leaves for the shop and drops this instance.
      if(Util.consumePressed(Key.softRight)) {
         instance = null;
         MainCanvas.setScreen(ShopScreen.getInstance());
      }

      Util.clearKeys();
   }

   // Each of the three slot groups needs at least one owned item, otherwise back to the shop
   private void checkProps() {
      // Prints every count to the console.
      for(int index = 0; index < GameState.hook.tackleCounts.length; ++index) {
         System.out.println(GameState.hook.tackleCounts[index]);
      }

      int slot;
      // Each group loop sets hasProps true at the first owned slot in its group and false
      // otherwise, so after the last loop the flag reflects only slots 6 to 8.
      for(slot = 0; slot < 3; ++slot) {
         if(GameState.hook.tackleCounts[slot] > 0) {
            this.hasProps = true;
            break;
         }

         this.hasProps = false;
      }

      // An empty first or second group asks for the shop screen at once, but the method carries on
      // running.
      if(!this.hasProps) {
         MainCanvas.setScreen(ShopScreen.getInstance());
      }

      for(slot = 3; slot < 6; ++slot) {
         if(GameState.hook.tackleCounts[slot] > 0) {
            this.hasProps = true;
            break;
         }

         this.hasProps = false;
      }

      if(!this.hasProps) {
         MainCanvas.setScreen(ShopScreen.getInstance());
      }

      for(slot = 6; slot < 9; ++slot) {
         if(GameState.hook.tackleCounts[slot] > 0) {
            this.hasProps = true;
            break;
         }

         this.hasProps = false;
      }

      // An owned item in slots 6 to 8 moves straight to state 0. Otherwise the warning stays up
      // until timer++ > 30 holds, on the 32nd frame, and then the shop opens.
      if(this.hasProps) {
         this.state = 0;
      }

      if(!this.hasProps) {
         if(this.timer++ > 30) {
            instance = null;
            this.timer = 0;
            MainCanvas.setScreen(ShopScreen.getInstance());
         }
      }

      Util.clearKeys();
   }

}
