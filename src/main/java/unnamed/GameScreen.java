/*
 * Runs one fishing level as a state machine on the static `state` byte. 0 loads over several
 * ticks, 9 plays the opening dialog, 1 is active play, 3 shows a catch, 4 a lost-tackle message, 5
 * the pause menu, 6 the volume slider, 7 the dialog after time runs out, and 8 name entry for the
 * rank list. `render` and `update` both switch on that byte, and `setState` keeps
 * `GameState.playing` true only in state 1. Marker lines in the level's dialog script drive
 * several state changes. Leaving the screen sets the static instance to null, so `getInstance`
 * then builds a new one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameView {

    /**
     * Distance from the bottom of the 320-pixel screen at which dialog text is drawn; with 115 the
     * text starts at y 205.
     */
    private int dialogOffset = 115;
    /**
     * The bottom-anchored speaker portrait ends at 320 minus this value, y 200.
     */
    private int footerOffset = 120;
    private static GameScreen instance;
    /**
     * Static, so a newly built screen starts from whatever value was last set. `resetScene` puts
     * it to 0 before several of the screen changes below.
     */
    private static byte state;
    /**
     * Follow-up text shown after a lost-tackle message; null means the follow-up has not been
     * shown yet for this loss.
     */
    public String pendingText;
    private Image dialogBackground;
    private SellConfirmDialog dialogBox;
    /**
     * Lines of this level's dialog script, read once per instance in `loadStep`.
     */
    private String dialogLines[];
    private String currentLine;
    private Image womanImage;
    private Image manImage;
    private Image speakerImage;
    /**
     * Index of the next script line that `advanceDialog` will read.
     */
    private int lineIndex;

    /**
     * Three-character name being entered; `setState(8)` fills it with '_' (code 95) in every slot.
     */
    public static char[] nameBuffer;
    /**
     * Slot 0..2 of `nameBuffer` that the next chosen character is written to.
     */
    public byte nameCursor;
    /**
     * Selected cell 0..27 of the 7-column on-screen keyboard: 0..25 draw 'A'..'Z', 26 '_' and 27
     * the back label.
     */
    public byte keyIndex;
    public Image soundBar;
    public Image soundKnob;
    /**
     * Set by `rollOutcome` or `loseBait`: 1 clears `rodIndex`, 2 clears `lineIndex`, 3 clears
     * `baitIndex`; `drawLoss` picks its picture from it.
     */
    public static int outcome;

    private GameScreen() {
        // `applyDefaults` runs before `levelStarted` is set, so the 180 time value is applied only
        // to the first screen built after `levelStarted` was cleared. A rebuilt screen within the
        // same level keeps the remaining time.
        applyDefaults();
        GameState.levelStarted = true;

        // `loadingSprite` is a `GameView` field and is created only if still null.
        if (loadingSprite == null) {
            loadingSprite = new AnimSprite("/choose.png",4,0,0);
        }
        if (dialogBackground == null)
            dialogBackground = Util.loadImage("/dialogbg.png");
    }

    private static void applyDefaults() {
        if (!GameState.levelStarted) {
            GameState.time = 180;
        }
    }

    public static GameView getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * Unlike `getInstance`, this returns null when no screen exists and never builds one.
     */
    public static GameView currentInstance() { return instance; }

    public final void render(Graphics g) {
        // Music plays in every state except loading (0), where it is stopped; with the music flag
        // off it is stopped everywhere.
        if (state != 0) {
            if (GameFlags.musicOn) {
                GameState.music.play(true);
            } else {
                GameState.music.stop();
            }
        } else {
            GameState.music.stop();
        }

        // State 2 and any unlisted value draw nothing.
        switch (state) {
            case 0:
                drawLoading(g);
                return;
            case 1:
                drawGameScene(g);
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
                drawDialog(g);
                return;
            case 8:
                drawNameEntry(g);
                return;
            case 9:
                drawSceneDialog(g);
                return;
            default:
                return;
        }
    }

    private void drawDialog(Graphics g) {
        // Used in state 7 over a plain background. `drawSceneDialog` draws the same box and
        // portrait over the live scene for state 9.
        SellConfirmDialog.paintBackground(g);
        g.setColor(16577280);
        dialogBox.draw(g, 3, 320 - dialogOffset);
        g.drawImage(speakerImage, 0, 320 - footerOffset, 36);
    }

    private void drawSceneDialog(Graphics g) {
        drawGameScene(g);
        SellConfirmDialog.paintBackground(g);
        g.setColor(16577280);
        dialogBox.draw(g, 3, 320 - dialogOffset);
        g.drawImage(speakerImage, 0, 320 - footerOffset, 36);
    }

    // 声音
    private void drawVolume(Graphics g) {
        drawGameScene(g);
        g.drawImage(dialogBackground, 120, 160, 3);
        Util.drawOutlinedString(g, "音量控制", 120, 80, 17, 65520, 0);
        g.drawImage(soundBar, 120, 160, 3);
        // Maps `volume` 0..100 to a knob offset of -25..+25 around x 120. Volume 50 centers it;
        // volume 100 gives 120 + 50*50/100 = 145.
        g.drawImage(soundKnob, 120 + (MusicPlayer.volume - 50) * 50 / 100, 160, 3);
    }

    private void drawLoss(Graphics g) {
        // Picture for the loss in state 4; `outcome` values other than 1..3 draw nothing.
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
            default:
                break;
        }
    }

    // 随机生成结果
    public static void rollOutcome() {
        // `updatePlay` calls this once `strainTicks` reaches 30. A roll above 95 takes the
        // `rodIndex` path, above 85 the `lineIndex` path, anything else the `baitIndex` path. Each
        // path shows its message and takes one from that slot in `tackleCounts` (offset 0, 3 or
        // 6). It then marks the index -1 and enters state 4. For example, a roll of 90 with
        // `lineIndex` 1 decrements `tackleCounts[4]`.
        int rand = Util.randomRange(0, 100);
        if (rand > 95) {
            outcome = 1;
            GameState.messageBox.setText(GameState.messages[0]);
            GameState.hook.tackleCounts[GameState.hook.rodIndex]--;
            GameState.hook.rodIndex = -1;
            setState((byte) 4);
        }
        else if (rand > 85) {
            outcome = 2;
            GameState.messageBox.setText(GameState.messages[1]);
            GameState.hook.tackleCounts[GameState.hook.lineIndex + 3]--;
            GameState.hook.lineIndex = -1;
            setState((byte) 4);
        }
        else {
            outcome = 3;
            GameState.messageBox.setText(GameState.messages[2]);
            GameState.hook.tackleCounts[GameState.hook.baitIndex + 6]--;
            GameState.hook.baitIndex = -1;
            setState((byte) 4);
        }
    }

    public final void update() {
        // Runs the current state's step, then two checks that apply in every state.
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
                updateDialog();
                break;
            case 8:
                updateNameEntry();
                break;
            case 9:
                updateDialogWait();
                break;
            default:
                break;
        }

        // When the timer drops below zero it is clamped to 0, and the script continues from the
        // line after '~' in state 7. Because the check is strictly below zero, a timer held at 0
        // does not fire again.
        if (GameState.time < 0) {
            GameState.time = 0;
            advanceDialog();
            setState((byte) 7);
        }

        // Ripples animate only while it is raining.
        if (GameState.raining) updateRipples();
    }

    private void updateRipples() {
        // Six ripple slots. A finished slot restarts when `randomRange(1,10)` exceeds 5, at a
        // random screen point, saving its map-relative position so later ticks follow map
        // scrolling. For example, spawning at x 100 with `offsetX` -20 saves 120; after `offsetX`
        // becomes -30 the ripple is at 90.
        for (int i = 0; i < 6; ++i) {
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

    private void updateDialog() {
        // Select calls `advance` on the box until it reports finished, and after that moves the
        // script on through `advanceDialog`.
        if (Util.consumePressed(Key.select)) {
            if (dialogBox.finished) {
                advanceDialog();
            } else {
                dialogBox.advance();
            }
        }
    }
    private void updateDialogWait() {
        // Same handling as `updateDialog`, here for the opening dialog in state 9.
        if (Util.consumePressed(Key.select)) {
            if (dialogBox.finished) {
                advanceDialog();
            } else {
                dialogBox.advance();
            }
        }
    }

    // 剧情：1/2 开头切换说话人，~ 开始游戏，# 结束本关
    private void advanceDialog() {
        // Acts on the next script line by its first character. '1' or '2' sets `speakerImage` to
        // `manImage` or `womanImage` and shows the rest, so "1Hi" shows "Hi". '~' starts play in
        // state 1, and '#' ends the level. Any other line, or the end of the script, changes
        // nothing and leaves `lineIndex` where it is.
        int index = lineIndex;
        if (index < dialogLines.length) {
            currentLine = dialogLines[index];

            if (currentLine.startsWith("1")) {
                speakerImage = manImage;
                dialogBox.setText(currentLine.substring(1, currentLine.length()));
                lineIndex = index + 1;
                return;
            }
            if (currentLine.startsWith("2")) {
                speakerImage = womanImage;
                dialogBox.setText(currentLine.substring(1, currentLine.length()));
                lineIndex = index + 1;
                return;
            }
            if (currentLine.startsWith("~")) {
                lineIndex = index + 1;
                setState((byte) 1);
                return;
            }
            if (currentLine.startsWith("#")) {
                // From level 5 on, a `catchWeight` above the fifth entry of `rankScores` opens
                // name entry. Otherwise all game state resets and the main menu returns.
                if (GameState.level >= 5) {
                    if (GameState.catchWeight > MainCanvas.rankScores[4]) {
                        setState((byte) 8);
                    } else {
                        GameState.resetAll();
                        instance = null;
                        // Closes the level's player before loading main.mid for the next screen.
                        if (GameState.music != null) {
                            GameState.music.release();
                            GameState.music = null;
                        }
                        if (GameState.music == null) {
                            GameState.music = new MusicPlayer("/main.mid");
                        }
                        MainCanvas.setScreen(MainMenu.create());
                    }
                } else {
                    // Below level 5, the script index and scene are reset. `levelStarted` is
                    // cleared so the next level gets a fresh time limit, and the level number is
                    // raised before the map is shown.
                    lineIndex = 0;
                    resetScene();
                    GameState.levelStarted = false;
                    GameState.level++;
                    instance = null;
                    if (GameState.music != null) {
                        GameState.music.release();
                        GameState.music = null;
                    }
                    if (GameState.music == null) {
                        GameState.music = new MusicPlayer("/main.mid");
                    }
                    MainCanvas.setScreen(MapScreen.getInstance());
                }
            }
        }
    }

    private static void updateVolume() {
        // Held left or right changes `volume` by 1 per update, clamped to 0..100. `render` calls
        // `play` every frame while music is on, and `play` applies this static value, so changes
        // are heard at once.
        if (Util.isAnyHeld(Key.left)) {
            MusicPlayer.volume = MusicPlayer.volume - 1;
            if (MusicPlayer.volume < 0) MusicPlayer.volume = 0;
        }
        if (Util.isAnyHeld(Key.right)) {
            MusicPlayer.volume = MusicPlayer.volume + 1;
            if (MusicPlayer.volume > 100) MusicPlayer.volume = 100;
        }
        // Keys are cleared before returning to the menu, so this select press does not also act
        // there.
        if (Util.consumePressed(Key.select)) {
            Util.clearKeys();
            setState((byte) 5);
        }
    }

    // 菜单选项
    private void updateMenu() {
        // Up and down wrap through `menuItems`; with n items, up from 0 goes to n - 1.
        if (Util.consumeAny(Key.up)) {
            menuIndex = menuIndex - 1;
            if (menuIndex < 0) menuIndex = menuItems.length - 1;
        }
        if (Util.consumeAny(Key.down)) {
            menuIndex = menuIndex + 1;
            if (menuIndex > menuItems.length - 1) menuIndex = 0;
        }
        if (Util.consumePressed(Key.select)) {
            // Item 0 resumes play only if `tackleChosen()` accepts. Items 1 and 2 go to the prop
            // select or shop screen with main.mid loaded. Item 3 opens volume. Item 4 opens name
            // entry when `catchWeight` beats the fifth rank score, otherwise the rank screen.
            switch (menuIndex) {
                case 0:
                    if (tackleChosen()) setState((byte) 1);
                    break;
                case 1:
                    resetScene();
                    if (GameState.music != null) {
                        GameState.music.release();
                        GameState.music = null;
                    }
                    if (GameState.music == null) {
                        GameState.music = new MusicPlayer("/main.mid");
                    }
                    instance = null;
                    MainCanvas.setScreen(PropSelectScreen.create());
                    break;
                case 2:
                    resetScene();
                    if (GameState.music != null) {
                        GameState.music.release();
                        GameState.music = null;
                    }
                    if (GameState.music == null) {
                        GameState.music = new MusicPlayer("/main.mid");
                    }
                    instance = null;
                    MainCanvas.setScreen(ShopScreen.getInstance());
                    break;
                case 3:
                    setState((byte) 6);
                    break;
                case 4:
                    if (GameState.catchWeight > MainCanvas.rankScores[4]) {
                        setState((byte) 8);
                    } else {
                        resetScene();
                        instance = null;
                        MainCanvas.setScreen(RankScreen.getInstance());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 重置到加载状态
    private void resetScene() {
        // Setting state 0 makes the next screen built reload from step 0; the float hook is reset
        // against the current map.
        setState((byte) 0);
        GameState.floatHook.resetHook(map);
    }

    private void updateLossMessage() {
        // Two pages. Select completes the loss message, then shows a follow-up stored in
        // `pendingText`: `messages[4]` if `allSlotsFilled()`, else `messages[3]`. The press after
        // the follow-up finishes returns to the menu and clears `pendingText` for the next loss.
        if (Util.consumeAndRelease(Key.select)) {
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
                    setState((byte)5);
                    pendingText = null;
                }
            } else {
                GameState.messageBox.advance();
            }
        }
        Util.clearKeys();
    }

    private void updateCatch() {
        // The catch picture stays for 30 updates. On the 31st the counter resets, play resumes and
        // the weight is added.
        ++catchTicks;
        if (catchTicks > 30) {
            catchTicks = 0;
            setState((byte) 1);
            addScore();
        }
        Util.clearKeys();
    }

    private static void addScore() {
        // Matches `caughtFishImage` by identity against the three fish images. It adds
        // `fishWeight` to that fish's slot in `fishWeights` and to `catchWeight`; an image
        // matching none adds nothing.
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

    private void updatePlay() {
        // Each tick applies control input, links objects, places the float hook and hook on the
        // map, links NPCs, and updates the map's pixel position last.
        applyControl();
        linkObjects();
        GameState.floatHook.place(map);
        hook.moveTo(map);
        linkNpcs();
        map.updatePixelPos();
        // Select or the right soft key pauses into the menu.
        if (Util.consumeAndRelease(Key.select) || Util.consumeAndRelease(Key.softRight)) {
            setState((byte) 5);
            Util.clearKeys();
        }
        // Once `strainTicks` reaches 30, the strain flag and counter clear, the float hook resets
        // and `rollOutcome` picks the lost tackle.
        if (strainTicks >= 30) {
            GameState.lineStrained = false;
            strainTicks = 0;
            GameState.floatHook.resetHook(map);
            rollOutcome();
        }
    }

    private void loadStep() {
        // Spreads loading over update calls, one step per value of `loadProgress`: 0 script,
        // portraits, level setup and map objects; 1 messages and volume images; 2 float hook; 3
        // hook callback; 5 images; 8 fish. Other values do nothing but count up. At 12 loading
        // ends, progress returns to 0 and state 9 begins.
        switch (loadProgress) {
            case 0:
                System.gc();

                if (dialogBox == null) dialogBox = new SellConfirmDialog();
                if (dialogLines == null) {
                    // The file name follows the level; level 2 reads /dialog2.txt.
                    dialogLines = Util.loadTextLines("/dialog" + GameState.level + ".txt");
                }
                if (womanImage == null) womanImage = Util.loadImage("/nv.png");
                if (manImage == null) manImage = Util.loadImage("/nan.png");
                // Shows the first script line now, so the box already has text when state 9
                // begins.
                advanceDialog();

                setupLevel(GameState.level);
                resetHookPosition();
                loadMapObjects();
                break;

            case 1:
                {
                    loadMessages();

                    if (soundBar == null) soundBar = Util.loadImage("/sound_bar.png");
                    if (soundKnob == null) soundKnob = Util.loadImage("/sound_dian.png");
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

            default:
                break;
        }

        if (loadDone) {
            loadDone = false;
            loadProgress = 0;
            setState((byte) 9);
            Util.clearKeys();
        } else {
            ++loadProgress;
        }
    }

    private void applyControl() {
        GameState.activeControl.apply(map, this);
    }

    public static void setState(byte newState) {
        // `GameState.playing` is true only after entering state 1. Every other state, including 8,
        // falls through to set it false.
        state = newState;

        switch (state) {
            case 1:
                GameState.playing = true;
                return;
            case 8:
                nameBuffer = new char[]{95, 95, 95}; break;
            default:
                break;
        }
        GameState.playing = false;
    }

    public static void showCatch() {
        // Kind 0, 1 and 2 map to `dragonFishImage`, `catfishImage` and `carpImage`, and the fish's
        // weight is copied. Any other kind leaves the previous catch values.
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
            default:
                break;
        }
    }

    // 排行
    private void drawNameEntry(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(255, 157, 17);
        g.drawString("排行榜", 15, 15, 20);

        // The slot under the cursor is skipped on odd `frameCounter` values, so it blinks.
        for (int i = 0; i < 3; ++i) { if (i != nameCursor || GameFlags.frameCounter % 2 == 0) g.drawChar(nameBuffer[i], i * 15 + 100, 15, 20); }

        // 28 cells in 7 columns: cell i sits at x 15 + (i%7)*22, y 50 + (i/7)*30. Cell 9 ('J') is
        // at 59, 80. The selected cell is drawn in a second color, then the first is restored.
        for (int i = 0; i < 28; ++i) {
            if (i == keyIndex) g.setColor(16777215);
            switch (i) {
                case 26:
                    g.drawChar('_', 15 + i % 7 * 22, 50 + i / 7 * 30, 20);
                    break;
                case 27:
                    // The back label starts 6 pixels left of the other cells' column position.
                    g.drawString("后退", 9 + i % 7 * 22, 50 + i / 7 * 30, 20);
                    break;
                default:
                    g.drawChar((char)(i + 65), 15 + i % 7 * 22, 50 + i / 7 * 30, 20);
                    break;
            }
            if (i == keyIndex) g.setColor(255, 157, 17);
        }

        g.setColor(16776960);
        g.drawString("选择", 12, 312, 36);
        g.drawString("确定", 228, 312, 40);
    }

    private boolean updateNameEntry() {
        // With no key held it returns at once and does not clear keys.
        if (Util.heldKeys == 0) return false;

        boolean done = false;

        // Select writes the chosen character at the cursor and moves right, stopping at slot 2.
        // Cell 27 only moves the cursor back.
        if (Util.consumePressed(Key.select)) {
            switch (keyIndex) {
                case 26:
                    nameBuffer[nameCursor] = '_';
                    if (nameCursor < 2) ++nameCursor;
                    break;
                case 27:
                    if (nameCursor > 0) --nameCursor;
                    break;
                default:
                    nameBuffer[nameCursor] = (char)(keyIndex + 65);
                    if (nameCursor < 2) ++nameCursor;
                    break;
            }
        } else if (Util.consumePressed(Key.softRight)) {
            // Overwrites the last entry of both rank arrays with this name and `catchWeight`, then
            // `saveRank` stores the table.
            MainCanvas.rankNames[MainCanvas.rankNames.length - 1] = String.valueOf(nameBuffer);
            MainCanvas.rankScores[MainCanvas.rankScores.length - 1] = GameState.catchWeight;
            MainCanvas.saveRank();
            resetScene();
            GameState.resetAll();
            instance = null;
            if (GameState.music != null) {
                GameState.music.release();
                GameState.music = null;
            }
            if (GameState.music == null) {
                GameState.music = new MusicPlayer("/main.mid");
            }
            MainCanvas.setScreen(RankScreen.getInstance());
            nameBuffer = null;
            done = true;
        }
        else if (Util.consumeAny(Key.left)) {
            --keyIndex;
            if (keyIndex < 0) keyIndex = 27;
        } else if (Util.consumeAny(Key.right)) {
            ++keyIndex;
            if (keyIndex >= 28) keyIndex = 0;
        } else if (Util.consumeAny(Key.up)) {
            // Up and down move a whole row of 7 and wrap within 28. Up from 3 gives -4 + 28 = 24,
            // the same column.
            keyIndex -= 7;
            if (keyIndex < 0) keyIndex += 28;
        } else if (Util.consumeAny(Key.down)) {
            keyIndex += 7;
            if (keyIndex >= 28) keyIndex += -28;
        }
        Util.clearKeys();
        return done;
    }

    public static void loseBait() {
        // Always takes the `baitIndex` path: outcome 3, its message, one fewer in
        // `tackleCounts[baitIndex + 6]`, `baitIndex` -1, then state 4.
        byte result = 3;
        outcome = result;
        switch (result) {
            case 1:
                GameState.messageBox.setText(GameState.messages[0]);
                GameState.hook.tackleCounts[GameState.hook.rodIndex]--;
                GameState.hook.rodIndex = -1;
                setState((byte) 4);
                break;
            case 2:
                GameState.messageBox.setText(GameState.messages[1]);
                GameState.hook.tackleCounts[GameState.hook.lineIndex + 3]--;
                GameState.hook.lineIndex = -1;
                setState((byte) 4);
                break;
            case 3:
                GameState.messageBox.setText(GameState.messages[2]);
                GameState.hook.tackleCounts[GameState.hook.baitIndex + 6]--;
                GameState.hook.baitIndex = -1;
                setState((byte) 4);
                break;
            default:
                break;
        }
    }

}
