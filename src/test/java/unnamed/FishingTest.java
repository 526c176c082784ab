/*
 * Drives the three game modes through the Host test runner: each test builds a mode's screen with
 * load, steps it with updates and key hits, and checks static fields of the screen classes and
 * GameState. Tests cover the bait handed to the float, the rod's swing, cast and reel, which
 * tackle a lost catch removes, and the in-game menu. Others cover how story, contest and tutorial
 * rounds end on time or target weight. Screen states are read by field name through
 * Host.getStatic.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Host.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The three fishing modes after their loading steps. A portal guard stops the fish (and the
 * drawing of the fishing scene), so a scene runs here without its fish and is updated, not drawn.
 */
@RunWith(Host.class)
public class FishingTest {
    /** Loads the fishing screen of a mode with the rod, line and bait chosen, and takes its fish out. */
    static GameView load(int mode, int level, int bait) throws Exception {
        // Resets shared statics first, so each test starts from the same game state.
        Host.fresh();
        GameState.mode = mode;
        GameState.level = level;
        GameState.hook = Host.rod();
        GameState.hook.rodIndex = 0;
        GameState.hook.lineIndex = 0;
        GameState.hook.baitIndex = bait;
        // Clearing the three singletons makes getInstance build a fresh screen for this mode
        // instead of one left over from an earlier test.
        Host.setStatic(MenuScreen.class, "instance", null);
        Host.setStatic(GameScreen.class, "instance", null);
        Host.setStatic(LevelScreen.class, "instance", null);
        GameScreen.setState((byte) 0);
        // Mode 0 uses MenuScreen, 1 GameScreen and 2 LevelScreen.
        GameView view = mode == 0 ? MenuScreen.getInstance() : mode == 1 ? GameScreen.getInstance() : LevelScreen.getInstance();
        Host.show(view);
        // Twelve ticks and one update run the loading steps, after which the scene is expected to
        // hold six fish.
        Host.tick(12);
        Host.update(1);
        assertEquals(6, view.fishes.length);
        // An empty fish array leaves no fish to act while the test runs.
        view.fishes = new Fish[0];
        return view;
    }

    static byte state(Class<?> screen) throws Exception {
        return ((Byte) Host.getStatic(screen, "state")).byteValue();
    }

    @Test
    public void loadingHandsTheChosenBaitToTheFloat() throws Exception {
        GameView view = load(2, 1, 2);
        assertEquals(2, GameState.floatHook.baitType);
        assertSame(GameState.hook, GameState.activeControl);
        assertEquals(10, state(LevelScreen.class));
    }

    @Test
    public void rodSwingsCastsAndReelsThenThePlayGoesToTheFloat() throws Exception {
        load(1, 1, 0);
        GameScreen.setState((byte) 1);
        Hook hook = GameState.hook;
        Host.update(3);
        assertEquals(-3, hook.swing);
        Host.hit('5');
        assertTrue(hook.casting);
        Host.update(4);
        assertEquals(20, hook.castPower);
        hook.drawSwingLine(Host.screenGraphics, 0, 0);
        Host.hit('5');
        assertFalse(hook.casting);
        // With castPower 20, (10 + 25 * 20 / 100) is 15, so the float's vertical speed is 15 *
        // strength / 30 and its horizontal speed 15 * 4 / 30 = 2 in integer division.
        assertEquals((10 + 25 * 20 / 100) * hook.strength / 30, GameState.floatHook.speedY);
        assertEquals((10 + 25 * 20 / 100) * 4 / 30, GameState.floatHook.speedX);
        assertSame("the float takes the play", GameState.floatHook, GameState.activeControl);
        Host.update(22);
        assertEquals("the float sinks after its flight", Hook2.S_SINK, GameState.floatHook.state);
    }

    @Test
    public void aLostCatchTakesTheRodTheLineOrTheBait() throws Exception {
        load(0, 1, 0);
        boolean[] seen = new boolean[4];
        // Repeats up to 5000 rolls and stops once outcomes 1, 2 and 3 have each occurred; every
        // roll starts from one of each item and all three indices at 1.
        for (int i = 0; i < 5000 && !(seen[1] && seen[2] && seen[3]); i++) {
            Hook hook = GameState.hook;
            hook.tackleCounts = new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1};
            hook.rodIndex = 1;
            hook.lineIndex = 1;
            hook.baitIndex = 1;
            MenuScreen.rollOutcome();
            int lost = MenuScreen.outcome;
            seen[lost] = true;
            int[] expected = {1, 1, 1, 1, 1, 1, 1, 1, 1};
            // Outcome n empties slot (n - 1) * 3 + 1 of the nine counts (1 gives slot 1, 2 slot 4,
            // 3 slot 7) and sets the matching rod, line or bait index to -1.
            expected[(lost - 1) * 3 + 1] = 0;
            assertArrayEquals(expected, hook.tackleCounts);
            assertEquals(lost == 1 ? -1 : 1, hook.rodIndex);
            assertEquals(lost == 2 ? -1 : 1, hook.lineIndex);
            assertEquals(lost == 3 ? -1 : 1, hook.baitIndex);
            assertEquals(4, state(MenuScreen.class));
        }
        assertTrue(seen[1] && seen[2] && seen[3]);
    }

    @Test
    public void inGameMenuSetsTheVolumeRefusesPlayWithoutTackleAndOpensTackleChoice() throws Exception {
        load(1, 1, 0);
        GameScreen.setState((byte) 1);
        Host.hit(SOFT_LEFT);
        assertEquals(5, state(GameScreen.class));
        Host.hit(DOWN, DOWN, DOWN, SOFT_LEFT);
        assertEquals(6, state(GameScreen.class));
        MusicPlayer.volume = 50;
        // RIGHT is held across two updates, and the volume is expected to go from 50 to 52.
        Host.canvas.keyPressed(RIGHT);
        Host.update(2);
        Host.canvas.keyReleased(RIGHT);
        assertEquals(52, MusicPlayer.volume);
        Host.hit(SOFT_LEFT);
        assertEquals(5, state(GameScreen.class));

        // With no bait chosen, the back-to-game entry must leave the menu in state 5.
        GameState.hook.baitIndex = -1;
        Host.hit(UP, UP, UP, SOFT_LEFT);
        assertEquals("no bait: back to the game is refused", 5, state(GameScreen.class));
        Host.hit(DOWN, SOFT_LEFT);
        assertTrue(Host.screen() instanceof PropSelectScreen);
        assertNull(GameScreen.currentInstance());
    }

    /** Story mode: talk until the '~' line starts the play. */
    static void talkToPlay() throws Exception {
        // Story levels open in state 9, and four SOFT_LEFT presses are expected to reach play
        // state 1.
        assertEquals(9, state(GameScreen.class));
        for (int i = 0; i < 4; i++) {
            Host.hit(SOFT_LEFT);
        }
        assertEquals(1, state(GameScreen.class));
    }

    @Test
    public void storyLevelEndsWithTheTimeAndGoesOnToTheNextLevel() throws Exception {
        load(1, 1, 0);
        talkToPlay();
        // A negative time ends the round on the next update.
        GameState.time = -1;
        Host.update(1);
        assertEquals(7, state(GameScreen.class));
        for (int i = 0; i < 4; i++) {
            Host.hit(SOFT_LEFT);
        }
        assertTrue(Host.screen() instanceof MapScreen);
        assertEquals(2, GameState.level);
        assertNull(GameScreen.currentInstance());
    }

    @Test
    public void storyEndsWithTheHighScoreNameSavedToTheRank() throws Exception {
        load(1, 5, 0);
        MainCanvas.rankNames = new String[] {"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"};
        MainCanvas.rankScores = new int[6];
        talkToPlay();
        GameState.catchWeight = 42;
        GameState.time = -1;
        Host.update(1);
        for (int i = 0; i < 4; i++) {
            Host.hit(SOFT_LEFT);
        }
        assertEquals(8, state(GameScreen.class));
        // These name-entry keys are expected to produce "BI_"; the rank record is then read back
        // as a UTF string followed by an int.
        Host.hit(RIGHT, SOFT_LEFT, DOWN, SOFT_LEFT, SOFT_RIGHT);
        assertTrue(Host.screen() instanceof RankScreen);
        assertEquals("BI_", MainCanvas.rankNames[0]);
        assertEquals(42, MainCanvas.rankScores[0]);
        java.io.DataInputStream saved = new java.io.DataInputStream(
                new java.io.ByteArrayInputStream(Util.accessRecord(true, null, "rank")));
        assertEquals("BI_", saved.readUTF());
        assertEquals(42, saved.readInt());
    }

    @Test
    public void contestLevelIsWonByItsTargetWeight() throws Exception {
        load(2, 1, 0);
        // The contest starts with catchWeight 30; a catch of weight 30 shown in state 3 brings it
        // to 0 and the won state 7.
        assertEquals(30, GameState.catchWeight);
        Host.hit(FIRE, FIRE);
        assertEquals(1, state(LevelScreen.class));
        GameState.caughtFishImage = GameState.carpImage;
        GameState.fishWeight = 30;
        LevelScreen.setState((byte) 3);
        Host.update(30);
        assertEquals(3, state(LevelScreen.class));
        Host.update(1);
        assertEquals(0, GameState.catchWeight);
        assertEquals(7, state(LevelScreen.class));
        Host.hit(FIRE, FIRE);
        assertTrue(Host.screen() instanceof MapScreen);
        assertEquals(2, GameState.level);
    }

    /** The contest's play itself is guarded: here the time runs out while a catch is shown. */
    @Test
    public void contestTimeOutEndsTheGame() throws Exception {
        load(2, 1, 0);
        Host.hit(FIRE, FIRE);
        GameState.fishWeight = 0;
        LevelScreen.setState((byte) 3);
        GameState.time = -1;
        Host.update(1);
        assertEquals(8, state(LevelScreen.class));
        // The lose state keeps LevelScreen for 31 updates, and the next update returns to the main
        // menu with the level still 1.
        Host.update(31);
        assertTrue(Host.screen() instanceof LevelScreen);
        Host.update(1);
        assertTrue(Host.screen() instanceof MainMenu);
        assertEquals(1, GameState.level);
    }

    @Test
    public void tutorialTimeOutReturnsToTheMainMenu() throws Exception {
        load(0, 1, 0);
        assertEquals(2, state(MenuScreen.class));
        // A time of 5400 ends the tutorial round on the next update. After 50 more updates the
        // screen is still shown, and one more returns to the main menu and drops MenuScreen's
        // instance.
        GameState.time = 5400;
        Host.update(1);
        assertEquals(7, state(MenuScreen.class));
        Host.update(50);
        assertTrue(Host.screen() instanceof MenuScreen);
        Host.update(1);
        assertTrue(Host.screen() instanceof MainMenu);
        assertNull(MenuScreen.peekInstance());
    }
}
