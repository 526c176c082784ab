/*
 * Drives the menu screens through the Host runner: each test resets the game with fresh(),
 * installs a screen with show(), then feeds key codes through press() and checks which screen is
 * current. press() runs one full update and paint per key, so each key takes effect exactly one
 * frame after it is pressed.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Host.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.garrevel.game.GameMIDlet;

/** The menus: splash and title, main menu and its mode sub-menu, rank, options, help, about, quit. */
@RunWith(Host.class)
public class MenuTest {
    @Test
    public void splashAndTitleLeadToMainMenu() throws Exception {
        Host.fresh();
        Host.show(new SplashScreen());
        // Clears the player that fresh() ensures, so the splash and title frames below run with no
        // music player.
        GameState.music = null;
        // The splash lasts twenty frames: after 19 it is still showing, and the 20th frame
        // switches to the title.
        Host.tick(19);
        assertTrue(Host.screen() instanceof SplashScreen);
        Host.tick(1);
        assertTrue(Host.screen() instanceof TitleScreen);
        Host.tick(3);
        assertTrue(Host.screen() instanceof TitleScreen);
        // The digit key is sent as its character code; RulesTest maps '5' to key bit 5.
        Host.press('5');
        assertTrue(Host.screen() instanceof MainMenu);
    }

    @Test
    public void modeSubMenuSetsTheModeAndOpensRoleChoice() throws Exception {
        Host.fresh();
        Host.show(MainMenu.create());
        // FIRE opens the mode sub-menu, SOFT_RIGHT backs out of it to the main menu, and FIRE
        // opens the sub-menu again.
        Host.press(FIRE, SOFT_RIGHT, FIRE);
        assertTrue("back leads to the main menu, then again to the sub-menu", Host.screen() instanceof MainMenu);
        // Two steps down and FIRE pick the third mode, which is stored as mode 2 and is not the
        // tutorial.
        Host.press(DOWN, DOWN, FIRE);
        assertTrue(Host.screen() instanceof RoleSelect);
        assertEquals(2, GameState.mode);
        assertFalse(GameState.tutorialMode);
    }

    @Test
    public void rankShowsTheTopFiveOfTheRecordStore() throws Exception {
        MainCanvas.rankNames = new String[] {"AAA", "BBB", "CCC", "DDD", "EEE", "FFF"};
        MainCanvas.rankScores = new int[] {10, 60, 30, 50, 20, 40};
        MainCanvas.saveRank();
        // Cleared so that only loadRank, reading the in-memory record store, can fill the arrays
        // again.
        MainCanvas.rankNames = null;
        java.lang.reflect.Method loadRank = MainCanvas.class.getDeclaredMethod("loadRank");
        loadRank.setAccessible(true);
        assertEquals(Boolean.TRUE, loadRank.invoke(null));
        // The six entries come back sorted by score, highest first, and only five are kept: AAA
        // with 10 is dropped, and the sixth slot stays null with a score of 0.
        assertArrayEquals(new String[] {"BBB", "DDD", "FFF", "CCC", "EEE", null}, MainCanvas.rankNames);
        assertArrayEquals(new int[] {60, 50, 40, 30, 20, 0}, MainCanvas.rankScores);

        Host.fresh();
        Host.show(MainMenu.create());
        Host.press(DOWN, FIRE);
        assertTrue(Host.screen() instanceof RankScreen);
        Host.press(SOFT_RIGHT);
        assertTrue(Host.screen() instanceof MainMenu);
    }

    @Test
    public void optionsChangeTheVolumeWhileTheKeyIsHeld() throws Exception {
        Host.fresh();
        Host.show(OptionsMenu.getInstance());
        // Starts one below the cap so that a held RIGHT shows the clamp at 100.
        MusicPlayer.volume = 99;
        Host.canvas.keyPressed(RIGHT);
        Host.tick(3);
        Host.canvas.keyReleased(RIGHT);
        Host.tick(1);
        assertEquals("held right raises the volume up to 100", 100, MusicPlayer.volume);
        Host.canvas.keyPressed(LEFT);
        // LEFT held across four frames lowers the volume by one per frame: 100 - 4 = 96.
        Host.tick(4);
        Host.canvas.keyReleased(LEFT);
        assertEquals(96, MusicPlayer.volume);
        Host.press(SOFT_RIGHT);
        assertTrue(Host.screen() instanceof MainMenu);
    }

    @Test
    public void helpAndAboutPageThroughTheirText() throws Exception {
        Host.fresh();
        HelpScreen help = (HelpScreen) Host.show(HelpScreen.getInstance());
        int presses = 0;
        // The 20-press cap ends the loop even if the text never reports finished.
        while (!help.textBox.finished && presses < 20) {
            Host.press(FIRE);
            presses++;
        }
        assertTrue("help fills two pages or more", presses >= 3);
        Host.press(SOFT_RIGHT);
        assertTrue(Host.screen() instanceof MainMenu);

        Host.fresh();
        AboutScreen about = (AboutScreen) Host.show(AboutScreen.getInstance());
        // SOFT_LEFT finishes the about text in one press.
        Host.press(SOFT_LEFT);
        assertTrue(about.textBox.finished);
        Host.press(SOFT_RIGHT);
        assertTrue(Host.screen() instanceof MainMenu);
    }

    @Test
    public void quitEndsTheMidlet() throws Exception {
        Host.fresh();
        Host.show(MainMenu.create());
        assertNotNull(GameMIDlet.instance);
        // One step up from where the main menu starts reaches quit.
        Host.press(UP, FIRE);
        assertNull(GameMIDlet.instance);
        GameState.music = null;
    }
}
