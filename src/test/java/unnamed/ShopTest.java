/*
 * Tests the path from role choice through the level map and shop to the tackle choice. The shop's
 * drawing is stopped by a portal guard, so shop tests advance it with hit(), which only updates,
 * and read its private state byte by reflection. shopAt() clears the shop singleton, resets the
 * game, gives the player the man's rod and confirms one main shop item, so each shop test starts
 * from a known sub-menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Host.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Role choice, the level map, the shop (whose drawing a portal guard stops) and the tackle choice. */
@RunWith(Host.class)
public class ShopTest {
    @Test
    public void roleChoiceLoadsTheRodOfTheChosenRole() throws Exception {
        Host.fresh();
        Host.show(new RoleSelect());
        // RIGHT moves to the second role, which is saved as selectedRole 1.
        Host.press(RIGHT, FIRE);
        assertNull("the first press shows the whole role text", GameState.hook);
        Host.press(FIRE);
        assertTrue(Host.screen() instanceof MapScreen);
        assertEquals(1, GameState.selectedRole);
        assertNotNull(GameState.hook.view);
        // The new rod starts with one item at index 0, 3 and 6 of tackleCounts and none anywhere
        // else.
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 0, 1, 0, 0}, GameState.hook.tackleCounts);
    }

    @Test
    public void levelMapLeadsToTheShop() throws Exception {
        // The map screen is a singleton, so it is cleared first to start from a new instance.
        Host.setStatic(MapScreen.class, "instance", null);
        Host.fresh();
        Host.show(MapScreen.getInstance());
        // Sent with press(), the key leaves the map screen in place; sent with hit(), it opens the
        // shop.
        Host.press(SOFT_LEFT);
        assertTrue(Host.screen() instanceof MapScreen);
        Host.hit(SOFT_LEFT);
        assertTrue(Host.screen() instanceof ShopScreen);
    }

    /** Opens the shop with a rod and moves to the main menu item, then confirms it. */
    static ShopScreen shopAt(int item) throws Exception {
        Host.setStatic(ShopScreen.class, "instance", null);
        Host.fresh();
        ShopScreen shop = (ShopScreen) Host.show(ShopScreen.getInstance());
        GameState.hook = Host.rod();
        for (int i = 0; i < item; i++) {
            Host.hit(DOWN);
        }
        // The first FIRE confirms the item chosen by the DOWN presses.
        Host.hit(FIRE, FIRE);
        return shop;
    }

    static byte state(ShopScreen shop) throws Exception {
        java.lang.reflect.Field state = ShopScreen.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.getByte(shop);
    }

    @Test
    public void buyingTackleCostsItsPrice() throws Exception {
        ShopScreen shop = shopAt(3);
        GameState.money = 120;
        // The purchase takes 100: money goes from 120 to 20, tackle 1 goes to 1, and the shop
        // reports state 1.
        Host.hit(DOWN, FIRE, FIRE, SOFT_LEFT);
        assertEquals(20, GameState.money);
        assertEquals(1, GameState.hook.tackleCounts[1]);
        assertEquals(1, state(shop));

        Host.hit(FIRE, SOFT_LEFT);
        assertEquals("no money: nothing bought", 20, GameState.money);
        assertEquals(1, GameState.hook.tackleCounts[1]);
        // With only 20 left, the same purchase is refused and the shop reports state 8.
        assertEquals(8, state(shop));
    }

    @Test
    public void sellingTackleFetchesHalfItsPrice() throws Exception {
        ShopScreen shop = shopAt(1);
        GameState.hook.tackleCounts[2] = 1;
        Host.hit(DOWN, DOWN, FIRE, FIRE, SOFT_LEFT);
        // The sale leaves money at 75, the tackle count at 0, and the shop in state 2.
        assertEquals(75, GameState.money);
        assertEquals(0, GameState.hook.tackleCounts[2]);
        assertEquals(2, state(shop));

        Host.hit(DOWN, FIRE, FIRE, SOFT_LEFT);
        assertEquals("none to sell: nothing paid", 75, GameState.money);
        // Selling again with nothing left pays nothing and gives state 9.
        assertEquals(9, state(shop));
    }

    @Test
    public void sellingFishPaysEachKindAtItsOwnPrice() throws Exception {
        ShopScreen shop = shopAt(2);
        // Confirming the fish item goes straight to state 3.
        assertEquals(3, state(shop));
        assertTrue(GameState.carpPrice >= 3 && GameState.carpPrice <= 5);
        assertTrue(GameState.catfishPrice >= 7 && GameState.catfishPrice <= 12);
        assertTrue(GameState.dragonFishPrice >= 15 && GameState.dragonFishPrice <= 20);
        GameState.hook.fishWeights = new int[] {2, 3, 4};
        Host.hit(FIRE);
        // Each weight is paid at its kind's price: with prices of 4, 10 and 18, the total would be
        // 2*4 + 3*10 + 4*18 = 110.
        assertEquals(2 * GameState.carpPrice + 3 * GameState.catfishPrice + 4 * GameState.dragonFishPrice, GameState.money);
        // Every weight is zeroed after the sale.
        assertArrayEquals(new int[3], GameState.hook.fishWeights);
        assertEquals(0, state(shop));
    }

    @Test
    public void tackleChoiceTakesOwnedRodAndLineAndRefusesOthers() throws Exception {
        Host.fresh();
        Host.show(PropSelectScreen.create());
        GameState.hook = Host.rod();
        // One frame is run before any key is sent.
        Host.tick(1);
        Host.press(DOWN, SOFT_LEFT, SOFT_LEFT);
        // DOWN selects a rod the player does not own, so rodIndex stays at -1.
        assertEquals("a rod you do not own is refused", -1, GameState.hook.rodIndex);
        // 32 frames pass before the next input.
        Host.tick(32);
        Host.press(UP, SOFT_LEFT, SOFT_LEFT);
        assertEquals(0, GameState.hook.rodIndex);
        Host.press(SOFT_LEFT, SOFT_LEFT);
        assertEquals(0, GameState.hook.lineIndex);
        assertEquals("the bait is left to its guarded choice", -1, GameState.hook.baitIndex);
    }

    @Test
    public void tackleChoiceSendsYouToTheShopWhenAGroupIsEmpty() throws Exception {
        Host.fresh();
        Host.show(PropSelectScreen.create());
        GameState.hook = Host.rod();
        // Empties the group at index 6, one of the three that role choice stocks.
        GameState.hook.tackleCounts[6] = 0;
        Host.tick(31);
        // After 31 frames the tackle choice is still showing, and the 32nd update moves to the
        // shop; update is used because the shop's drawing is stopped.
        assertTrue(Host.screen() instanceof PropSelectScreen);
        Host.update(1);
        assertTrue(Host.screen() instanceof ShopScreen);
    }
}
