/*
 * Runs one fishing session for mode 0 as a singleton state machine over the static byte state: 0
 * loads, 1 plays, 2 tutorial dialog, 3 catch, 4 loss message, 5 pause menu, 6 volume, 7 time up.
 * update dispatches on the state, then forces state 7 once GameState.time reaches 5400 and moves
 * the rain ripples. render draws the matching scene and starts or stops the music. setState is
 * static so Hook2 can switch states, and rollOutcome, showCatch and loseBait record the result of
 * a fish fight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends GameView {
	 /**
	  * Fixed end points of the tutorial pointer lines, one row each for steps 1, 2, 3, 5, 6 and
	  * 13.
	  */
	 private int[][] pointerEnds = { { 115, 95 }, { 115, 95 }, { 119, 226 }, { 119, 226 }, { 209, 160 }, { 209, 160 } };

	 public String[] introTexts;
   private static MenuScreen instance;
   /**
    * Static so Hook2 and the static helpers can change state without the instance; leaveMenu
    * resets it to 0.
    */
   private static byte state;
   public DialogPanel dialog;
   /**
    * Null until the first confirm after a loss message chooses the follow-up text; the next
    * confirm then returns to the menu.
    */
   public String pendingText;
   private int timer;
   public Image soundBar;
   public Image soundKnob;
   /**
    * Loss kind: 1 costs a rod, 2 a line and 3 a bait, matching which tackleCounts entry
    * rollOutcome decrements; drawLoss picks the screen from it.
    */
   public static int outcome;

   private MenuScreen() {
     setState((byte)0);
     introTexts = Util.loadTextLines("/introGame.txt");
     dialog = new DialogPanel();
     dialog.setText(introTexts[0]);
     if (loadingSprite == null) {
       loadingSprite = new AnimSprite("/choose.png", 4, 0, 0);
     }
     GameState.levelStarted = true;
   }

   public static GameView getInstance() {
     if (instance == null) {
       instance = new MenuScreen();
     }
     return instance;
   }

   public static GameView peekInstance() {
     return instance;
   }

   public final void render(Graphics g) {
     // Checked every frame: the music is silent while loading or when music is off.
     if (state == 0 || !GameFlags.musicOn) {
       GameState.music.stop();
     } else {
       GameState.music.play(true);
     }

     switch (getState()) {
       case 0:
         drawLoading(g);
         return;
       case 1:
         drawGameScene(g);
         return;
       case 2:
         drawTutorial(g);
         return;
       case 3:
         drawCatch(g);
         return;
       case 4:
         drawLoss(g);
         return;
       case 5:
         drawMenu(g);
         return;
       case 6:
         drawVolume(g);
         return;
       case 7:
         drawTimeUp(g);
         return;
     }
   }

   private void drawTimeUp(Graphics g) {
     g.setColor(0);
     g.fillRect(0, 0, 240, 320);
     dialog.paintBackground(g);
     g.setColor(16711680);
     g.drawString("游戏时间到，请你选", 120, 72, 17);
     g.drawString("其它模式进行游戏", 120, 92, 17);
   }

   private void drawVolume(Graphics g) {
     drawGameScene(g);
     dialog.paintBackground(g);
     Util.drawOutlinedString(g, "音量控制", 120, 120, 17, 65520, 0);
     g.drawImage(soundBar, 120, 160, 3);
     // Knob x is 120 + (volume - 50) * 50 / 100: volume 0 gives 95, 50 gives 120 and 100 gives
     // 145.
     g.drawImage(soundKnob, 120 + (MusicPlayer.volume - 50) * 50 / 100, 160, 3);
   }

   private void drawLoss(Graphics g) {
     switch (outcome) {
       case 1:
         drawBrokenScreen(g);
         return;
       case 2:
         drawBreakScreen(g);
         return;
       case 3:
         drawLoseScreen(g);
         return;
     }
   }

   private void drawTutorial(Graphics g) {
     drawGameScene(g);
     if (GameState.tutorialTalking) {
       drawTutorialPointer(g);
     }
   }

   private void drawTutorialPointer(Graphics g) {
     g.setColor(16760832);
     switch (GameState.tutorialStep) {
       case 1:
         g.drawLine(weatherX + 12, weatherY + 18, pointerEnds[0][0], pointerEnds[0][1]);
			break;
		case 2:
			g.drawLine(markerX, markerY + 18, pointerEnds[1][0], pointerEnds[1][1]);
			break;
		case 3:
			g.drawLine(targetX + 13, targetY + 2, pointerEnds[2][0], pointerEnds[2][1]);
			break;
		case 5:
			g.drawLine(pointerEnds[3][0], pointerEnds[3][1], frameX + 10, frameY);
			break;
		case 6:
			g.drawLine(pointerEnds[4][0], pointerEnds[4][1], gaugeRightX, gaugeRightY + 30);
			break;
		case 13:
			g.drawLine(gaugeFillX, gaugeFillY + 3, pointerEnds[5][0], pointerEnds[5][1]);
			break;
     }
     dialog.paintContent(g);
   }

   public final void update() {
     switch (getState()) {
       case 0:
         updateLoading();
         break;
       case 1:
         updatePlay();
         break;
       case 2:
         updateStory();
         break;
       case 3:
         updateCatch();
         break;
       case 4:
         updateLossMessage();
         break;
       case 5:
         updateMenu();
         break;
       case 6:
         updateVolume();
         break;
       case 7:
         updateTimeUp();
         break;
     }

     // Checked after the dispatch, so time up overrides any state set this tick.
     if (GameState.time >= 5400) {
       setState((byte)7);
     }

     if (GameState.raining) {
       updateRipples();
     }
   }

   private void updateTimeUp() {
     timer++;
     // After more than 50 ticks, resets the session, drops the instance so the next getInstance
     // builds a fresh one, restores the main music and returns to the main menu.
     if (timer > 50) {
       leaveMenu();
       GameState.resetAll();
       instance = null;
       if (GameState.music != null) {
         GameState.music.release();
         GameState.music = null;
       }

       if (GameState.music == null) {
         GameState.music = new MusicPlayer("/main.mid");
       }

       MainCanvas.setScreen(MainMenu.create());
     }
   }

   /**
    * Returns the shared state to loading and puts the float hook back at launch.
    */
   private void leaveMenu() {
     setState((byte)0);
     GameState.floatHook.resetHook(map);
   }

   /**
    * Holding left or right changes the volume by 1 per tick within 0..100.
    */
   private static void updateVolume() {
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

     if (Util.consumeAny(Key.confirm)) {
       Util.clearKeys();
       setState((byte) 5);
     }
   }

   private void updateMenu() {
     if (Util.consumeAny(Key.up)) {
       menuIndex--;
       if (menuIndex < 0) {
         menuIndex = menuItems.length - 1;
       }
     }

     if (Util.consumeAny(Key.down)) {
       menuIndex++;
       if (menuIndex > menuItems.length - 1) {
         menuIndex = 0;
       }
     }

     // Item 0 resumes only when tackleChosen agrees. Items 1 and 2 leave for prop select and the
     // shop with the main music restored, 3 opens the volume screen, and 4 leaves for the loading
     // screen with the current music kept.
     if (Util.consumeAny(Key.confirm)) {
       switch (menuIndex) {
         case 0:
           if (tackleChosen()) {
              setState((byte) 2);
           }
           break;
         case 1:
           leaveMenu();
           instance = null;
           if (GameState.music != null) {
             GameState.music.release();
             GameState.music = null;
           }

           if (GameState.music == null) {
             GameState.music = new MusicPlayer("/main.mid");
           }

           MainCanvas.setScreen(PropSelectScreen.create());
           break;
         case 2:
           leaveMenu();
           instance = null;
           if (GameState.music != null) {
             GameState.music.release();
             GameState.music = null;
           }

           if (GameState.music == null) {
             GameState.music = new MusicPlayer("/main.mid");
           }

           MainCanvas.setScreen(ShopScreen.getInstance());
           break;
         case 3:
            setState((byte) 6);
           break;
         case 4:
           leaveMenu();
           instance = null;
           MainCanvas.setScreen(LoadingScreen.getInstance());
           break;
       }
     }

     Util.clearKeys();
   }

   private void updateLossMessage() {
     Object unused = null;
     if (GameView.checkGuard0()) {
       return;
     }

     // While the message is still printing, confirm advances it. After that, the first confirm
     // shows message 4 if allSlotsFilled and message 3 otherwise, and the second goes to the menu.
     if (Util.isAnyHeld(Key.confirm)) {
       if (GameState.messageBox.finished) {
         if (pendingText == null) {
           if (allSlotsFilled()) {
              pendingText = GameState.messages[4];
              GameState.messageBox.setText(pendingText);
           } else {
              pendingText = GameState.messages[3];
              GameState.messageBox.setText(pendingText);
           }
         } else {
            setState((byte) 5);
           pendingText = null;
         }
       } else {
         GameState.messageBox.advance();
       }
     }

     Util.clearKeys();
   }

   private void updateCatch() {
     catchTicks++;
     // Shows the catch for 51 ticks, then scores it; at tutorial step 14 the tutorial dialog
     // resumes instead of play.
     if (catchTicks > 50) {
       catchTicks = 0;
       if (GameState.tutorialStep == 14) {
         GameState.tutorialTalking = true;
          setState((byte) 2);
         GameState.setTutorialStep(GameState.getTutorialStep() + 1);
         addScore();
       } else {
          setState((byte) 1);
         addScore();
       }
     }

     Util.clearKeys();
   }

   /**
    * Picks the weight slot by image identity: slot 0 carp, 1 catfish, 2 dragon fish. Since
    * showCatch maps kind 0 to the dragon fish image, a kind 0 fish of weight 3 adds 3 to
    * fishWeights[2] and to catchWeight.
    */
   private static void addScore() {
     if (GameState.caughtFishImage == GameState.carpImage) {
       GameState.hook.fishWeights[0] += GameState.fishWeight;
       GameState.catchWeight += GameState.fishWeight;
     }

     if (GameState.caughtFishImage == GameState.catfishImage) {
       GameState.hook.fishWeights[1] += GameState.fishWeight;
       GameState.catchWeight += GameState.fishWeight;
     }

     if (GameState.caughtFishImage == GameState.dragonFishImage) {
       GameState.hook.fishWeights[2] += GameState.fishWeight;
       GameState.catchWeight += GameState.fishWeight;
     }
   }

   private void updateLoading() {
     loadStep();
   }

   /**
    * Runs one case per tick while loadProgress climbs, and unlisted values are idle ticks. Loading
    * therefore takes 13 ticks (0 to 12) before state 2 starts the tutorial dialog.
    */
   private void loadStep() {
     switch (loadProgress) {
       case 0:
         System.gc();
         setupLevel(GameState.level);
         resetHookPosition();
         loadMapObjects();
         break;
       case 1:
         loadMessages();
         if (soundBar == null) {
            soundBar = Util.loadImage("/sound_bar.png");
         }
         if (soundKnob == null) {
            soundKnob = Util.loadImage("/sound_dian.png");
         }
         break;
       case 2:
         loadFloatHook(GameState.hook.baitIndex);
         break;
       case 3:
         setCallback(hook);
         break;
       case 5:
          loadImages();
         break;
       case 8:
          loadFishes("/fish.anu");
         break;
       case 12:
         loadDone = true;
         break;
     }

     if (loadDone) {
       loadDone = false;
       loadProgress = 0;
       setState((byte) 2);
       Util.clearKeys();
     } else {
       loadProgress++;
     }
   }

   private void updateStory() {
     if (Util.consumeAny(Key.confirm)) {
       if (GameState.tutorialTalking) {
         if (dialog.finished) {
           GameState.tutorialLine++;
           dialog.setText(introTexts[GameState.tutorialLine]);
           Util.clearKeys();
           GameState.tutorialStep++;
         } else {
           dialog.advance();
         }
       }

       // Runs after any step increase, so a step of 4, 7, 9, 11, 14 or 16 ends the talk at once
       // and the check below switches to play.
       resetStory();
     }

     if (!GameState.tutorialTalking) {
       setState((byte)1);
     }

     Util.clearKeys();
   }

   private static void resetStory() {
     switch (GameState.tutorialStep) {
       case 4:
       case 7:
       case 9:
       case 11:
       case 14:
       case 16:
         GameState.tutorialTalking = false;
         break;
     }
   }

   /**
    * Fixed per-tick order: the active control moves the hook first, then objects, the float hook
    * and the hook positions are updated before the map's pixel position. After 30 strain ticks the
    * hook resets and a loss is rolled.
    */
   private void updatePlay() {
     applyControl();
     linkObjects();
     GameState.floatHook.place(map);
     hook.moveTo(map);
     linkNpcs();
     map.updatePixelPos();
     if (Util.consumeAndRelease(Key.select) || Util.consumeAndRelease(Key.softRight)) {
       setState((byte) 5);
     }

     if (strainTicks >= 30) {
       GameState.lineStrained = false;
       strainTicks = 0;
       GameState.floatHook.resetHook(map);
       rollOutcome();
     }
   }

   /**
    * Six ripple slots: a finished slot restarts at a random screen point when randomRange(1, 10)
    * exceeds 5. The point is stored relative to the map offset so the ripple stays fixed on the
    * map while it scrolls.
    */
   private void updateRipples() {
     for (int i = 0; i < 6; i++) {
       if (rippleDone[i] && Util.randomRange(1, 10) > 5) {
         rippleDone[i] = false;
         rippleX[i] = Util.randomRange(0, 240);
         rippleY[i] = Util.randomRange(0, 320);
         rippleOffX[i] = -map.offsetX + rippleX[i];
         rippleOffY[i] = -map.offsetY + rippleY[i];
         rippleFrame[i] = 0;
       }

       if (!rippleDone[i]) {
         rippleX[i] = rippleOffX[i] + map.offsetX;
         rippleY[i] = rippleOffY[i] + map.offsetY;
       }
     }
   }

   private void applyControl() {
     GameState.activeControl.apply(map, this);
   }

   private static byte getState() {
     return state;
   }

   /**
    * Only state 1 sets GameState.playing.
    */
   public static void setState(byte newState) {
     state = newState;
     switch (state) {
       case 1:
         GameState.playing = true;
         break;
      default:
         GameState.playing = false;
         break;
     }
   }

   /**
    * A roll above 95 loses the rod, above 85 the line, and otherwise the bait; a roll of 90
    * decrements tackleCounts[lineIndex + 3] and sets lineIndex to -1. Every branch ends in state
    * 4.
    */
   public static void rollOutcome() {
      int roll = Util.randomRange(0, 100);
      System.out.println(roll);
		if (roll > 95) {
			outcome = 1;
			GameState.messageBox.setText(GameState.messages[0]);
			GameState.hook.tackleCounts[GameState.hook.rodIndex]--;
			GameState.hook.rodIndex = -1;
			setState((byte) 4);
		} else if (roll > 85) {
			outcome = 2;
			GameState.messageBox.setText(GameState.messages[1]);
			GameState.hook.tackleCounts[GameState.hook.lineIndex + 3]--;
			GameState.hook.lineIndex = -1;
			setState((byte) 4);
      } else {
			outcome = 3;
			GameState.messageBox.setText(GameState.messages[2]);
			GameState.hook.tackleCounts[GameState.hook.baitIndex + 6]--;
			GameState.hook.baitIndex = -1;
			setState((byte) 4);
      }
   }

   /**
    * Kinds other than 0, 1 and 2 leave the previous image and weight in place.
    */
   public static void showCatch() {
     switch (GameState.hookedFish.kind) {
       case 0:
         GameState.caughtFishImage = GameState.dragonFishImage;
         GameState.fishWeight = GameState.hookedFish.weight;
         break;
       case 1:
         GameState.caughtFishImage = GameState.catfishImage;
         GameState.fishWeight = GameState.hookedFish.weight;
         break;
       case 2:
         GameState.caughtFishImage = GameState.carpImage;
         GameState.fishWeight = GameState.hookedFish.weight;
         break;
     }
   }

   public static void loseBait() {
     // outcome is set to 3 just before the switch, so only the bait branch runs.
     outcome = 3;
     switch (outcome) {
       case 1:
         GameState.messageBox.setText(GameState.messages[0]);
         GameState.hook.tackleCounts[GameState.hook.rodIndex]--;
         GameState.hook.rodIndex = -1;
         setState((byte)4);
         break;
       case 2:
         GameState.messageBox.setText(GameState.messages[1]);
         GameState.hook.tackleCounts[GameState.hook.lineIndex + 3]--;
         GameState.hook.lineIndex = -1;
         setState((byte)4);
         break;
       case 3:
         GameState.messageBox.setText(GameState.messages[2]);
         GameState.hook.tackleCounts[GameState.hook.baitIndex + 6]--;
         GameState.hook.baitIndex = -1;
         setState((byte)4);
         break;
       default:
         break;
     }
   }
 }
