/*
 * Runs one fishing level as a state machine held in the static state byte: 0 loading, 10 intro
 * dialog, 1 play, 3 catch display, 4 tackle-loss message, 5 pause menu, 6 volume, 7 level-clear
 * dialog, 8 failure and 9 final success. Each tick, update advances the current state and then
 * checks the quota and timer in GameState, and render draws what that state shows. Time, quota,
 * tackle and catch weights live in GameState, so they outlive this singleton, which is dropped by
 * nulling instance whenever play leaves the level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//关卡内的钓鱼界面
public final class LevelScreen
        extends GameView {
    /**
     * Clearing this makes getInstance construct a new screen, which starts again in state 0.
     */
    private static LevelScreen instance;
    /**
     * This is static so that the static helpers rollOutcome and loseBait can switch states. It
     * should only change through setState, which keeps GameState.playing in step.
     */
    private static byte state = 0;

    /**
     * Null while the first loss message is on screen; it holds the follow-up message once that has
     * been queued.
     */
    public String pendingText;
    private Image successImage;//钓鱼成功图片
    private Image failImage;//钓鱼失败图片
    private DialogPanel dialog;
    private String[] dialogTexts;

    /**
     * applyDifficulty runs before levelStarted is set, so only the first construction of a level
     * sets its time and quota. Later constructions, such as after the shop, keep the remaining
     * values.
     */
    private LevelScreen() {
        applyDifficulty();
        setState((byte) 0);
        GameState.levelStarted = true;
        if (loadingSprite == null) {
            loadingSprite = new AnimSprite("/choose.png", 4, 0, 0);
        }
    }

    /**
     * Counts ticks for the exit delay in states 8 and 9.
     */
    public int timer;
    public Image soundBar;
    public Image soundSlider;

    /**
     * Sets time to 300 and the weight quota to 30, 50, 80, 100 or 150 for levels 1 to 5. A started
     * level, or a level outside 1..5, leaves GameState unchanged.
     */
    private static void applyDifficulty() {
        if (!GameState.levelStarted) {
            switch (GameState.level) {
                case 1:
                    GameState.time = 300;
                    GameState.catchWeight = 30;
                    return;
                case 2:
                    GameState.time = 300;
                    GameState.catchWeight = 50;
                    return;
                case 3:
                    GameState.time = 300;
                    GameState.catchWeight = 80;
                    return;
                case 4:
                    GameState.time = 300;
                    GameState.catchWeight = 100;
                    return;
                case 5:
                    GameState.time = 300;
                    GameState.catchWeight = 150;
                    return;
            }
        }
        return;
    }


    public static GameView getInstance() {
        if (instance == null) {
            instance = new LevelScreen();
        }
        return instance;
    }

    public static GameView peekInstance() {
        return instance;
    }

    public final void render(Graphics g) {
        // Music is re-checked on every frame: it plays in every state except loading while music
        // is enabled, and is stopped otherwise.
        if (state != 0 && GameFlags.musicOn) {
            GameState.music.play(true);
        } else {
            GameState.music.stop();
        }
        switch (state) {
            case 0:
                drawLoading(g);
                break;

            case 1:
                drawGameScene(g);
                break;

            case 3:
                drawCatch(g);
                break;

            case 4:
                drawLoss(g);
                break;

            case 5:
                drawMenu(g);
                break;

            case 6:
                drawVolume(g);
                break;

            case 7:
                drawResult(g);
                break;

            case 8:
                drawFailure(g);
                break;

            case 9:
                drawSuccess(g);
                break;

            case 10:
                drawIntro(g);
                break;
        }


    }

    private void drawIntro(Graphics g) {
        drawGameScene(g);
        this.dialog.paintContent(g);
    }

    private void drawSuccess(Graphics g) {
        if (checkGuard0()) return;

        g.drawImage(this.successImage, 120, 160, 3);
    }

    private void drawResult(Graphics g) {
        this.dialog.paintContent(g);
    }

    private void drawFailure(Graphics g) {
        if (checkGuard9()) return;

        g.drawImage(this.failImage, 120, 160, 3);
    }

    private void drawVolume(Graphics g) {
        drawGameScene(g);
        this.dialog.paintBackground(g);
        Util.drawOutlinedString(g, "音量控制", 120, 80, 17, 65520, 0);
        g.drawImage(this.soundBar, 120, 160, 3);
        // The slider moves 1 pixel per 2 volume steps around the bar's centre: volume 0 gives x
        // 95, 50 gives 120 and 100 gives 145.
        g.drawImage(this.soundSlider, 120 + (((MusicPlayer.volume - 50) * 50) / 100), 160, 3);
    }

    /**
     * Records which tackle was lost (1 rod, 2 line, 3 bait), and drawLoss uses it to pick its
     * picture.
     */
    public static int outcome;

    private void drawLoss(Graphics g) {
        switch (outcome) {
            case 1:
                drawBrokenScreen(g);
                break;

            case 2:
                drawBreakScreen(g);
                break;

            case 3:
                drawLoseScreen(g);
                break;
        }

    }

    /**
     * A roll above 95 costs the rod, above 85 the line, and anything else the bait. Each branch
     * lowers that item's stock, clears its selection index to -1 and queues the loss message for
     * state 4. Rods start tackleCounts, lines begin at slot 3 and baits at slot 6. The selected
     * index must be 0 or more, or the decrement throws ArrayIndexOutOfBoundsException.
     */
    public static void rollOutcome() {
        int roll = Util.randomRange(0, 100);
        if (roll > 95) {
            outcome = 1;
            GameState.messageBox.setText(GameState.messages[0]);
            GameState.hook.tackleCounts[GameState.hook.rodIndex]--;
            GameState.hook.rodIndex = -1;
            setState((byte) 4);
            return;
        } else if (roll > 85) {
            outcome = 2;
            GameState.messageBox.setText(GameState.messages[1]);
            GameState.hook.tackleCounts[3 + GameState.hook.lineIndex]--;
            GameState.hook.lineIndex = -1;
            setState((byte) 4);
            return;
        } else {
            outcome = 3;
            GameState.messageBox.setText(GameState.messages[2]);
            GameState.hook.tackleCounts[6 + GameState.hook.baitIndex]--;
            GameState.hook.baitIndex = -1;
            setState((byte) 4);
            return;
        }
    }

    public final void update() {
        switch (state) {
            case 0:
                loadStep();
                break;

            case 1:
                updatePlay();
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
                advanceLevel();
                break;

            case 8:
                updateFailure();
                break;

            case 9:
                returnToMenu();
                break;

            case 10:
                updateIntro();
                break;
        }
        // Meeting the quota is checked before running out of time. States 7 and 9 are excluded so
        // the clear dialog isn't reset on every tick.
        if (state != 7 && state != 9 && GameState.catchWeight <= 0) {
            showDialogText();
            setState((byte) 7);
        } else if (GameState.time < 0) {
            setState((byte) 8);
        }
        if (GameState.raining) {
            updateRipples();
        }
    }

    /**
     * Manages six rain ripples. An idle slot restarts when randomRange(1, 10) exceeds 5, at a
     * random screen point. Its position is stored relative to the map (screen minus map offset),
     * so it stays on the same water while the map scrolls. For example, with a map offset of -100,
     * screen x 50 is stored as 150; when the offset becomes -120, the ripple is drawn at x 30.
     */
    private void updateRipples() {
        int index;
        for (index = 0; index < 6; index++) {
            if (rippleDone[index] && Util.randomRange(1, 10) > 5) {
                rippleDone[index] = false;
                rippleX[index] = Util.randomRange(0, 240);
                rippleY[index] = Util.randomRange(0, 320);
                rippleOffX[index] = -map.offsetX + rippleX[index];
                rippleOffY[index] = -map.offsetY + rippleY[index];
                rippleFrame[index] = 0;
            }
            if (!rippleDone[index]) {
                rippleX[index] = rippleOffX[index] + map.offsetX;
                rippleY[index] = rippleOffY[index] + map.offsetY;
            }
        }
    }

    /**
     * Confirm turns the dialog's pages, and once the last page is finished it starts play.
     */
    private void updateIntro() {
        if (Util.consumeAny(Key.confirm)) {
            if (this.dialog.finished) {
                setState((byte) 1);
            } else {
                this.dialog.advance();
            }
        }
    }

    /**
     * Once the counter passes 30, this clears the level, all game state and the singleton,
     * replaces the level's music with the main theme and shows the main menu.
     */
    private void returnToMenu() {
        if (this.timer++ > 30) {
            catchTicks = 0;
            resetLevel();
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
     * On confirm after the clear dialog has finished, levels 1 to 4 go to the map screen with
     * levelStarted cleared, so the next level gets its own quota. Level 5 goes to final success,
     * state 9. Before the dialog has finished, confirm only turns its page.
     */
    private void advanceLevel() {
        if (Util.consumeAny(Key.confirm)) {
            if (this.dialog.finished) {
                if (GameState.level < 5) {
                    resetLevel();
                    GameState.levelStarted = false;
                    GameState.level++;
                    //重新进入关卡
                    instance = null;
                    if (GameState.music != null) {
                        GameState.music.release();
                        GameState.music = null;
                    }
                    if (GameState.music == null) {
                        GameState.music = new MusicPlayer("/main.mid");
                    }
                    MainCanvas.setScreen(MapScreen.getInstance());
                    return;
                }
                setState((byte) 9);
                return;
            }
            this.dialog.advance();
        }
    }

    /**
     * The clear text for each level is dialogTexts[level - 1]; slot 5 holds the intro text. Any
     * other level leaves the dialog unchanged.
     */
    private void showDialogText() {
        if (GameState.level == 1) {
            this.dialog.setText(this.dialogTexts[0]);
        } else if (GameState.level == 2) {
            this.dialog.setText(this.dialogTexts[1]);
        } else if (GameState.level == 3) {
            this.dialog.setText(this.dialogTexts[2]);
        } else if (GameState.level == 4) {
            this.dialog.setText(this.dialogTexts[3]);
        } else if (GameState.level == 5) {
            this.dialog.setText(this.dialogTexts[4]);
        }
    }

    private void updateFailure() {
        if (this.timer++ > 30) {
            this.timer = 0;
            resetLevel();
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
     * Going back to state 0 makes the screen reload if it is shown again, and the float hook is
     * reset against the current map.
     */
    private void resetLevel() {
        setState((byte) 0);
        GameState.floatHook.resetHook(this.map);
    }

    /**
     * Held keys keep changing the volume by 1 per tick while left or right is down, clamped to
     * 0..100.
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

    /**
     * 0 ： 进入关卡
     * 1 ： 选道具界面
     * 2 ： 商店界面
     * 3 ： 声音设置
     * 4 ： 返回
     */
    private void updateMenu() {
        if (Util.consumeAny(Key.up)) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = menuItems.length - 1;
            }
        }
        if (Util.consumeAny(Key.down)) {
            menuIndex++;
            if (menuIndex > (menuItems.length - 1)) {
                menuIndex = 0;
            }
        }
        if (Util.consumeAny(Key.confirm)) {
            switch (menuIndex) {
                case 0:
                    if (tackleChosen()) {//如果没有足够的道具，不会退出页面，会停留在此页面，无任何操作!!!
                        setState((byte) 1);
                    }
                    break;

                // Leaving for the prop or shop screen drops this instance but keeps levelStarted
                // true, so the rebuilt level keeps its remaining time and quota.
                case 1:
                    resetLevel();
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
                    resetLevel();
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

                // Returns to the loading screen without resetting the level or swapping the music.
                case 4:
                    instance = null;
                    MainCanvas.setScreen(LoadingScreen.getInstance());
                    break;
            }
        }
        // Keys are cleared on every tick, so each press is acted on once.
        Util.clearKeys();
    }

    /**
     * Shows two messages in turn: first the loss message queued by rollOutcome or loseBait, then a
     * follow-up, messages[4] if allSlotsFilled and messages[3] if not. Confirm on the finished
     * follow-up returns to the menu and resets pendingText for the next loss.
     */
    private void updateLossMessage() {
        if (Util.isAnyHeld(Key.confirm)) {
            if (GameState.messageBox.finished) {
                if (this.pendingText == null) {
                    if (allSlotsFilled()) {
                        this.pendingText = GameState.messages[4];
                        GameState.messageBox.setText(this.pendingText);
                    } else {
                        this.pendingText = GameState.messages[3];
                        GameState.messageBox.setText(this.pendingText);
                    }
                } else {
                    setState((byte) 5);
                    this.pendingText = null;
                }
            } else {
                GameState.messageBox.advance();
            }
        }
        Util.clearKeys();
    }

    private void updateCatch() {
        // The catch stays on screen for 31 ticks, then play resumes and the fish is banked.
        if (++catchTicks > 30) {
            catchTicks = 0;
            setState((byte) 1);
            addScore();
            Util.clearKeys();
        }
    }

    /**
     * The species slot is found by comparing the image references set by showCatch. The quota
     * drops by the fish's weight and is floored at 0: 30 left minus a 45 fish gives 0, which
     * update turns into the clear dialog.
     */
    private static void addScore() {
        if (GameState.caughtFishImage == GameState.carpImage) {
            GameState.hook.fishWeights[0] += GameState.fishWeight;
        }
        if (GameState.caughtFishImage == GameState.catfishImage) {
            GameState.hook.fishWeights[1] += GameState.fishWeight;
        }
        if (GameState.caughtFishImage == GameState.dragonFishImage) {
            GameState.hook.fishWeights[2] += GameState.fishWeight;
        }
        GameState.catchWeight -= GameState.fishWeight;
        if (GameState.catchWeight < 0) {
            GameState.catchWeight = 0;
        }
    }

    private void updatePlay() {
        // One play tick: apply input, then position objects, the float hook, the hook and NPCs
        // against the map, and refresh the map's pixel position last.
        applyControl();
        linkObjects();
        GameState.floatHook.place(this.map);
        this.hook.moveTo(this.map);
        linkNpcs();
        this.map.updatePixelPos();
        if (Util.consumeAndRelease(Key.select) || Util.consumeAndRelease(Key.softRight)) {
            setState((byte) 5);
            Util.clearKeys();
        }
        // After 30 ticks of line strain the fight is lost: the strain flag and the hook are reset,
        // and rollOutcome picks the tackle to lose.
        if (strainTicks >= 30) {
            GameState.lineStrained = false;
            strainTicks = 0;
            GameState.floatHook.resetHook(this.map);
            rollOutcome();
        }
    }

    private void applyControl() {
        if (GameView.checkGuard0()) return;

        GameState.activeControl.apply(this.map, this);
    }


    /**
     * Loads one stage per call while the loading screen keeps drawing. Stages 0, 1, 2, 3, 5 and 8
     * do work, other values only count up, and stage 12 resets the counter and enters the intro,
     * so loading takes 13 updates. Null checks reuse resources already held.
     */
    private void loadStep() {
        switch (loadProgress) {
            case 0:
                System.gc();

                if (loadingSprite == null) {
                    loadingSprite = new AnimSprite("/choose.png", 4, 0, 0);
                }

                if (this.dialog == null) {
                    this.dialog = new DialogPanel();
                }
                if (this.dialogTexts == null) {
                    this.dialogTexts = Util.loadTextLines("/competion.txt");
                }
                this.dialog.setText(this.dialogTexts[5]);
                if (this.successImage == null) {
                    this.successImage = Util.loadImage("/chenggong.png");
                }
                if (this.failImage == null) {
                    this.failImage = Util.loadImage("/shibai.png");
                }

                setupLevel(GameState.level);
                resetHookPosition();
                loadMapObjects();
                break;

            case 1:
                loadMessages();
                if (this.soundBar == null) {
                    this.soundBar = Util.loadImage("/sound_bar.png");
                }
                if (this.soundSlider == null) {
                    this.soundSlider = Util.loadImage("/sound_dian.png");
                }
                break;

            case 2:
                loadFloatHook(GameState.hook.baitIndex);
                break;

            case 3:
                setCallback(this.hook);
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

            setState((byte) 10);
            Util.clearKeys();
            return;

        }

        loadProgress++;


    }

    public static void setState(byte examState) {
        state = examState;
        switch (examState) {
            case 1:
                GameState.playing = true;
                return;
            default:
                GameState.playing = false;
                return;
        }
    }

    /**
     * Maps the hooked fish's kind to its catch picture and weight: 0 dragon fish, 1 catfish, 2
     * carp. Any other kind leaves the previous picture and weight in place.
     */
    public static void showCatch() {
        // 改变背景
        switch (GameState.hookedFish.kind) {
            case 0:
                GameState.caughtFishImage = GameState.dragonFishImage;
                GameState.fishWeight = GameState.hookedFish.weight;
                break;
            case 1:
                GameState.caughtFishImage = GameState.catfishImage;
                GameState.fishWeight = GameState.hookedFish.weight;
                return;
            case 2:
                GameState.caughtFishImage = GameState.carpImage;
                GameState.fishWeight = GameState.hookedFish.weight;
                return;
            default:
                break;
        }
    }

    public static void loseBait() {

        // With outcome set to 3, the bait branch runs: it queues messages[2], removes one bait at
        // slot 6 + baitIndex, clears the bait selection and enters state 4.
        outcome = 3;
        switch (outcome) {
            case 1:
                GameState.messageBox.setText(GameState.messages[0]);
                GameState.hook.tackleCounts[GameState.hook.rodIndex]--;
                GameState.hook.rodIndex = -1;
                setState((byte) 4);
                return;
            case 2:
                GameState.messageBox.setText(GameState.messages[1]);
                GameState.hook.tackleCounts[3 + GameState.hook.lineIndex]--;
                GameState.hook.lineIndex = -1;
                setState((byte) 4);
                return;
            case 3:
                GameState.messageBox.setText(GameState.messages[2]);
                GameState.hook.tackleCounts[6 + GameState.hook.baitIndex]--;
                GameState.hook.baitIndex = -1;
                setState((byte) 4);
                return;
            default:
                return;
        }
    }

}
