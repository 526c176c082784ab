/*
 * Tests the building blocks the screens use: the key bit masks and the consume calls in Util,
 * TextBox paging and wrapping, the text, image and sprite loaders, TileMap loading and scroll
 * clamping, and how Fish picks its kind and sets its speeds. Each test first calls startGame() so
 * that resources load through the MIDlet class loader.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Host.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the screens rest on: keys, text paging, the loaders, the map and the fish. */
@RunWith(Host.class)
public class RulesTest {

    @Test
    public void keysSetTheirBitsAndTheUtilCallsConsumeThem() throws Exception {
        MainCanvas canvas = Host.startGame();
        // Each pair is a key code and the bit index it sets in both Util.pressedKeys and
        // Util.heldKeys.
        int[][] bits = {{UP, 11}, {DOWN, 13}, {LEFT, 10}, {RIGHT, 12}, {FIRE, 14}, {SOFT_LEFT, 17}, {SOFT_RIGHT, 18},
                {'0', 0}, {'5', 5}, {'9', 9}, {'*', 15}, {'#', 16}};
        for (int[] key : bits) {
            Util.clearKeys();
            canvas.keyPressed(key[0]);
            assertEquals(1 << key[1], Util.pressedKeys);
            assertEquals(1 << key[1], Util.heldKeys);
            canvas.keyReleased(key[0]);
            assertEquals(0, Util.pressedKeys);
        }

        Util.clearKeys();
        canvas.keyPressed(SOFT_LEFT);
        // SOFT_LEFT belongs to the select group, and consumePressed keeps answering true while the
        // key stays down.
        assertTrue(Util.consumePressed(Key.select));
        assertTrue("still down", Util.consumePressed(Key.select));
        // consumeAndRelease returns false even though the key is still held, because
        // consumePressed has already taken the press.
        assertFalse("already taken", Util.consumeAndRelease(Key.select));
        // SOFT_LEFT is also in the confirm group.
        assertTrue(Util.isAnyHeld(Key.confirm));
        canvas.keyReleased(SOFT_LEFT);
        assertFalse(Util.consumePressed(Key.select));

        canvas.keyPressed(FIRE);
        // FIRE is not in the back group, so nothing is consumed here.
        assertFalse(Util.consumeAny(Key.back));
        assertTrue(Util.consumeAny(Key.fire));
        // FIRE counts as confirm, but consumeAny has already cleared its held bit.
        assertFalse("taken and let go", Util.isAnyHeld(Key.confirm));
        canvas.keyPressed('5');
        assertTrue(Util.consumeAndRelease(5));
        // consumeAndRelease takes a raw bit index and clears both the pressed and the held mask.
        assertEquals(0, Util.pressedKeys | Util.heldKeys);
    }

    static String[] rows(TextBox box) throws Exception {
        Field rows = TextBox.class.getDeclaredField("rows");
        rows.setAccessible(true);
        // Returns a copy, so the snapshot does not change when the box advances later.
        return ((String[]) rows.get(box)).clone();
    }

    @Test
    public void textBoxLaysOutPagesOfRowsAndWrapsLongLines() throws Exception {
        Host.startGame();
        Font font = Font.getFont(0, 0, 8);
        // The box is wide enough for any of the lines and two font rows tall.
        TextBox box = new TextBox(1000, font.getHeight() * 2, font);
        box.setLines(new String[] {"一", "二", "三"});
        // Drawing shows only the first row; each call to advance reveals one more row.
        box.draw(Host.screenGraphics, 0, 0);
        assertArrayEquals(new String[] {"一", null}, rows(box));
        box.advance();
        assertArrayEquals(new String[] {"一", "二"}, rows(box));
        assertFalse(box.finished);
        box.advance();
        // Once both rows are full, the next advance clears them to start a new page.
        assertArrayEquals(new String[] {null, null}, rows(box));
        box.advance();
        assertArrayEquals(new String[] {"三", null}, rows(box));
        // The box counts as finished as soon as the last line is shown.
        assertTrue(box.finished);

        // With room for two characters per row, "一二三四五" wraps to rows of 2, 2 and 1, and one
        // advance fills all three rows.
        TextBox narrow = new TextBox(font.charWidth('一') * 2, font.getHeight() * 3, font);
        narrow.setText("一二三四五");
        narrow.advance();
        assertArrayEquals(new String[] {"一二", "三四", "五"}, rows(narrow));
    }

    @Test
    public void textAndImageLoadersReadTheirFormats() throws Exception {
        Host.startGame();
        // The loader keeps the line break inside "乙\n丙", the trailing space in "x ", and the empty
        // last entry.
        assertArrayEquals(new String[] {"甲", "乙\n丙", "x ", ""}, Util.loadTextLines("/lines.txt"));
        assertEquals(5, Util.loadTextLines("/map.txt").length - 1);
        Image digits = Util.loadImage("/num.png");
        assertEquals(7, digits.getWidth());
        assertEquals(99, digits.getHeight());
        // A missing resource yields null rather than an exception.
        assertNull(Util.loadImage("/none.png"));
    }

    @Test
    public void spriteLoaderReadsSequencesAndCollisionMarkers() throws Exception {
        Host.startGame();
        LevelData fish = SpriteLoader.load("/fish.anu", false, AssetLoader.getInstance());
        // 36 * 2 = 72 sequences drawn from 3 images.
        assertEquals(36 * 2, fish.sequences.length);
        assertEquals(3, fish.images.size());
        Hook rod = new Hook(SpriteLoader.load("/Pnv.anu", false, AssetLoader.getInstance()));
        Sprite sprite = new EntityProxy(fish, rod);
        sprite.setSequence(13);
        assertEquals(1, sprite.countMarkers());
        // Sequence 13 has exactly one marker, and asking for index 1 returns null.
        assertArrayEquals(new int[] {-5, -5, 10, 10}, sprite.getMarkerPosition(0));
        assertNull(sprite.getMarkerPosition(1));
        // Drawing here and at the end only checks that painting completes without an exception.
        sprite.drawAll(Host.screenGraphics);

        assertEquals(0, rod.view.countMarkers());
        rod.setState(0);
        rod.view.nextFrame();
        rod.draw(Host.screenGraphics);
    }

    @Test
    public void tileMapLoadsTheChosenMapAndKeepsScrollingInBounds() throws Exception {
        Host.startGame();
        TileMap map = new TileMap("/lan.mlm");
        map.loadMap(2);
        map.loadTiles("/yan.png");
        map.computeViewSize();
        assertEquals(40, map.mapRows);
        assertEquals(30, map.mapCols);
        // 30 columns * 16 pixels per tile = 480 pixels.
        assertEquals(480, map.getPixelWidth());
        assertEquals(1, map.tiles[0][29]);
        assertEquals(0, map.tiles[0][0]);
        assertEquals(4, map.tileImages.length);

        map.scrollRight(1000);
        // The scroll is clamped: -(30 - 16 + 1) * 16 = -240 however far right it is asked to go.
        assertEquals(-(30 - 16 + 1) * 16, map.offsetX);
        assertTrue(map.atRightEdge());
        map.scrollLeft(1000);
        assertEquals(0, map.offsetX);
        assertTrue(map.atLeftEdge());
        map.centerOn(240, 640);
        // Centering x = 240 on the 240-pixel-wide screen gives 120 - 240 = -120.
        assertEquals(-120, map.offsetX);
        // y = 640 would scroll further down than the map allows, so the offset is clamped to -(40
        // - 21 + 1) * 16 = -320.
        assertEquals(-(40 - 21 + 1) * 16, map.offsetY);
        assertTrue(map.atBottomEdge());
        // The first visible tile row is 320 / 16 = 20.
        assertEquals(20, map.tileStartY);
        map.updatePixelPos();
        map.render(Host.screenGraphics);
        map.reset();
        assertTrue(map.atTopEdge());
    }

    @Test
    public void fishKindsAndTheirSpeeds() throws Exception {
        Host.startGame();
        for (int level = 0; level <= 4; level++) {
            boolean[] kinds = new boolean[3];
            // Two thousand rolls per level should turn up every kind that level can produce.
            for (int i = 0; i < 2000; i++) {
                kinds[Fish.rollKind(level)] = true;
            }
            assertTrue(kinds[0] && kinds[1] && kinds[2]);
        }
        // Level 5 is checked with a single roll, which gives kind 0.
        assertEquals(0, Fish.rollKind(5));

        Fish fish = new Fish(SpriteLoader.load("/fish.anu", false, AssetLoader.getInstance()));
        fish.setKind(0);
        assertEquals(2, fish.maxSpeed);
        assertEquals(1, fish.speed);
        assertEquals(50, fish.senseRange);
        // Kind 0 is slower, senses only 50 pixels away, and weighs between 10 and 18.
        assertTrue(fish.weight >= 10 && fish.weight <= 18);
        fish.setKind(2);
        assertEquals(4, fish.maxSpeed);
        assertEquals(2, fish.speed);
        assertEquals(150, fish.senseRange);
        assertTrue(fish.weight >= 1 && fish.weight <= 4);
    }
}
