/*
 * Holds one tile map read from a resource file, cuts a vertical strip image into 16x16 tiles, and
 * draws the part of the map that a 240x320 view can see. Scrolling keeps two values per axis: a
 * pixel offset that is zero or negative, and the first visible tile index, kept at the offset's
 * magnitude divided by the tile size. computeViewSize must run before scrolling because the edge
 * clamps use visibleCols and visibleRows. updatePixelPos must run after scrolling because render
 * draws from pixelX and pixelY.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    public String path;
    public int visibleCols;
    public int visibleRows;
    public int tileWidth;
    public int tileHeight;
    public int pixelX;
    public int pixelY;
    public Image[] tileImages;
    public short[][] tiles;
    public int tileStartX;
    public int tileStartY;
    public int offsetX;
    public int offsetY;
    public int mapCols;
    public int mapRows;

    /**
     * The default path is replaced by the argument at once; tiles are 16 by 16 pixels.
     */
    public TileMap(String path) {
        this.path = "/tile1.mlm";
        this.tileWidth = 16;
        this.tileHeight = 16;
        this.tileImages = null;
        this.path = path;
    }

    public final int getPixelWidth() {
        return this.mapCols * this.tileWidth;
    }

    public final int getPixelHeight() {
        return this.mapRows * this.tileHeight;
    }

    /**
     * Each section in the file is a UTF name, an int row count, an int column count and rows ×
     * cols shorts. Non-matching sections are skipped until "Map" plus the number, or a section
     * named "Sequence", is reached; in the latter case nothing is loaded and tiles keeps its
     * earlier value.
     */
    public final void loadMap(int mapNumber) {
        InputStream inputStream = GameView.openResource(new Object().getClass(), this.path);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            String name = dataInputStream.readUTF();
            // Skip the maps stored before the requested one
            while (!name.equals("Map" + mapNumber)) {
                final int rows = dataInputStream.readInt();
                // The column count is read inside this expression and each tile takes 2 bytes, so
                // 20 rows × 15 columns skips 600 bytes.
                dataInputStream.skipBytes(2 * dataInputStream.readInt() * rows);
                name = dataInputStream.readUTF();
                if (name.equals("Sequence")) {
                    System.out.println("OK");
                    break;
                }
            }
            if (name.equals("Map" + mapNumber)) {
                this.mapRows = dataInputStream.readInt();
                this.mapCols = dataInputStream.readInt();
                this.tiles = new short[this.mapRows][this.mapCols];
                for (int i = 0; i < this.mapRows; ++i) {
                    for (int j = 0; j < this.mapCols; ++j) {
                        // Stored values are shifted down by one, so a stored 0 becomes -1.
                        this.tiles[i][j] = (short) (dataInputStream.readShort() - 1);
                        System.out.print(String.valueOf(this.tiles[i][j]) + " ");
                    }
                    System.out.println();
                }
                // One more UTF string follows the grid; it is read and printed.
                System.out.println(dataInputStream.readUTF());
            }
            dataInputStream.close();
        } catch (EOFException ex) {
            ex.printStackTrace();
        } catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * The strip's height divided by tileHeight gives the tile count, so a 64-pixel strip makes 4
     * tiles. Tile i is a new 16x16 image with the strip drawn shifted up by i × 16, so only its
     * i-th square lands inside.
     */
    public final void loadTiles(String path) {
        final Image image = Util.loadImage(path);
        this.tileImages = new Image[image.getHeight() / this.tileHeight];
        for (int i = 0; i < image.getHeight() / this.tileHeight; ++i) {
            this.tileImages[i] = Image.createImage(16, 16);
            this.tileImages[i].getGraphics().drawImage(image, 0, -i * 16, 20);
        }
    }

    public final void scrollRight(final int dx) {
        this.offsetX -= dx;
        // Clamps how far the map can move left: with 40 columns and 16 visible, -offsetX stops at
        // (40 − 16 + 1) × 16 = 400.
        if (-this.offsetX > (this.mapCols - this.visibleCols + 1) * this.tileWidth) {
            this.offsetX = -(this.mapCols - this.visibleCols + 1) * this.tileWidth;
        }
        // Advances tileStartX to -offsetX / tileWidth, so offsetX -40 gives tile 2; this method
        // never moves it back.
        final int steps = -this.offsetX / this.tileWidth - this.tileStartX;
        if (steps > 0) {
            this.tileStartX += steps;
        }
    }

    public final void scrollLeft(final int dx) {
        this.offsetX += dx;
        if (this.offsetX > 0) {
            this.offsetX = 0;
        }
        // Moves tileStartX back to -offsetX / tileWidth; offsetX going from -40 to -20 lowers it
        // from 2 to 1.
        final int steps = this.tileStartX - -this.offsetX / this.tileWidth;
        if (steps > 0) {
            this.tileStartX -= steps;
        }
    }

    public final void scrollDown(final int dy) {
        this.offsetY -= dy;
        if (-this.offsetY > (this.mapRows - this.visibleRows + 1) * this.tileHeight) {
            this.offsetY = -(this.mapRows - this.visibleRows + 1) * this.tileHeight;
        }
        final int steps = -this.offsetY / this.tileHeight - this.tileStartY;
        if (steps > 0) {
            this.tileStartY += steps;
        }
    }

    public final void scrollUp(final int dy) {
        this.offsetY += dy;
        if (this.offsetY > 0) {
            this.offsetY = 0;
        }
        final int steps = this.tileStartY - -this.offsetY / this.tileHeight;
        if (steps > 0) {
            this.tileStartY -= steps;
        }
    }

    public final void updatePixelPos() {
        // The leftover sub-tile shift: offsetX -40 with tileStartX 2 gives pixelX -8, so tiles are
        // drawn starting 8 pixels left of the screen edge.
        this.pixelX = this.offsetX + this.tileStartX * this.tileWidth;
        this.pixelY = this.offsetY + this.tileStartY * this.tileHeight;
    }

    public final boolean atRightEdge() {
        return -this.offsetX >= (this.mapCols - this.visibleCols + 1) * this.tileWidth;
    }

    public final boolean atLeftEdge() {
        return this.offsetX >= 0;
    }

    public final boolean atTopEdge() {
        return this.offsetY >= 0;
    }

    public final boolean atBottomEdge() {
        return -this.offsetY >= (this.mapRows - this.visibleRows + 1) * this.tileHeight;
    }

    public final void computeViewSize() {
        // One tile more than fits in 240 × 320, that is 16 columns and 21 rows at 16 pixels,
        // covers the partial tile shown while scrolled mid-tile.
        this.visibleCols = 240 / this.tileWidth + 1;
        this.visibleRows = 320 / this.tileHeight + 1;
    }

    public final void centerOn(final int x, final int y) {
        // Scrolls relative to the current offset, so from a reset map the point (x, y) lands at
        // screen centre (120, 160) unless the far-edge clamp stops it.
        this.scrollRight(x - 120);
        this.scrollDown(y - 160);
    }

    public final void render(final Graphics graphics) {
        graphics.setColor(3164352);
        graphics.fillRect(0, 0, 240, 320);
        // The inner loop condition skips rows and columns past the map's end. Only tiles with an
        // index above 0 are drawn, so stored values 0 and 1 both leave the background colour
        // showing.
        for (int i = this.tileStartY; i < this.visibleRows + this.tileStartY; ++i) {
            for (int j = this.tileStartX; j < this.visibleCols + this.tileStartX && j < this.mapCols && i < this.mapRows; ++j) {
                if (this.tiles[i][j] > 0) {
                    graphics.drawImage(this.tileImages[this.tiles[i][j]], this.pixelX + (j - this.tileStartX) * 16, this.pixelY + (i - this.tileStartY) * 16, 20);
                }
            }
        }
    }

    /**
     * Returns the view to the top-left corner; the loaded tiles and images are kept.
     */
    public final void reset() {
        this.tileStartY = 0;
        this.tileStartX = 0;
        this.offsetY = 0;
        this.offsetX = 0;
        this.pixelY = 0;
        this.pixelX = 0;
    }
}
