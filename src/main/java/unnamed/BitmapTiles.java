/*
 * Draws rows of monochrome tiles from a packed one-bit-per-pixel file and colors each tile with a
 * vertical gradient. The constructor reads the file and takes the square tile size from its name.
 * drawTiles builds the row colors once; then, for each tile id, renderBitmap unpacks that tile
 * into the shared pixel buffer and the reusable image, which is drawn before the next tile
 * overwrites it. loadSegments separately splits a file of shorts at -2 markers into id arrays.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapTiles
{
  public BitmapTiles(String imagePath)
  {
    this.bitmapData = loadBitmap(imagePath);
  }

  /**
   * Reads the whole resource as big-endian shorts, then copies each run before a -2 into its own
   * array, without the marker. Example: 5,7,-2,3,-2 gives {5,7}, {3} and a third slot left null.
   * The array has one slot more than there are markers, and values after the last marker are not
   * copied.
   */
  public static short[][] loadSegments(String path)
  {
    short[][] segments = null;
    int segmentCount = 0;
    int currentSegmentIndex = 0;
    int segmentStart = 0;
    int segmentEnd = 0;
    try {
      InputStream inputStream = new Object().getClass().getResourceAsStream(path);
      DataInputStream dinput = new DataInputStream(inputStream);
      short[] data = new short[dinput.available() / 2];
      for (int i = 0; i < data.length; i++)
      {
        data[i] = dinput.readShort();
        // -2 terminates a segment
        if (data[i] == -2) segmentCount++;
      }
      dinput.close();

      System.out.println(segmentCount);

      segments = new short[segmentCount + 1][];

      for (int i = 0; i < data.length; i++)
      {
        // segmentEnd counts values read so far, including the marker, hence the -1 in the copied
        // length.
        segmentEnd++;

        if (data[i] == -2)
        {
          segments[currentSegmentIndex] = new short[segmentEnd - segmentStart - 1];
          System.arraycopy(data, segmentStart, segments[currentSegmentIndex], 0, segments[currentSegmentIndex].length);

          segmentStart = segmentEnd;
          currentSegmentIndex++;
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return segments;
  }

  /**
   * A -2 id starts a new row without drawing. The column is advanced before the draw, so a row's
   * first tile lands at originX + tileWidth, and the tile that reaches maxTilesPerRow is drawn at
   * column 0 of the next row. Anchor 20 is top-left.
   */
  public final void drawTiles(Graphics g, short[] tileIds, int startColor, int endColor, int transparentColor, int originX, int originY, int tileWidth, int tileHeight, int maxTilesPerRow)
  {
    int currentRow = 0;
    int currentCol = 0;

    buildGradient(startColor, endColor);

    for (int i = 0; i < tileIds.length; i++)
    {
      if (tileIds[i] == -2)
      {
        currentRow++;
        currentCol = 0;
      }
      else
      {
        renderBitmap(tileIds[i], transparentColor);
        currentCol++;
        if (currentCol >= maxTilesPerRow)
        {
          currentRow++;
          currentCol = 0;
        }

        g.drawImage(this.image, originX + currentCol * tileWidth, originY + currentRow * tileHeight, 20);
      }
    }
  }

  private static int[] bitMasks = { 128, 64, 32, 16, 8, 4, 2, 1 };

  private int bytesPerRow;

  private int bytesPerFrame;

  private byte[] bitmapData;
  private int size;
  private int[] rowColors;
  private int[] pixels;
  public Image image;

  private byte[] loadBitmap(String fileName)
  {
    // The tile edge in pixels is the integer between index 4 of the name and its first dot. Each
    // row takes ceil(size/8) bytes, so a 12-pixel tile uses 2 bytes per row and 24 per tile.
    this.size = Integer.parseInt(fileName.substring(4, fileName.indexOf(".")));
    this.rowColors = new int[this.size];
    this.pixels = new int[this.size * this.size];
    this.bytesPerRow = (this.size / 8 + (this.size % 8 > 0 ? 1 : 0));
    this.bytesPerFrame = (this.bytesPerRow * this.size);
    this.image = Image.createImage(this.size, this.size);

    byte[] data = null;
    try
    {
      InputStream istream = GameView.openResource(new Object().getClass(), fileName);
      DataInputStream din = new DataInputStream(istream);
      data = new byte[din.available()];
      for (int i = 0; i < data.length; i++) {
        data[i] = din.readByte();
      }
      din.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return data;
  }

  /**
   * Row y gets start + step*y for each channel, where step is the integer difference divided by
   * size. Red from 0 to 255 over 16 rows gives a step of 15, and row 15 is red 225. Alpha is
   * dropped.
   */
  private void buildGradient(int startColor, int endColor)
  {
    int[] startComponents = unpackColor(startColor);
    int startRed = startComponents[1];
    int startGreen = startComponents[2];
    int startBlue = startComponents[3];

    int[] endComponents = unpackColor(endColor);
    int endRed = endComponents[1];
    int endGreen = endComponents[2];
    int endBlue = endComponents[3];

    int redStep = (endRed - startRed) / this.size;
    int greenStep = (endGreen - startGreen) / this.size;
    int blueStep = (endBlue - startBlue) / this.size;

    for (int y = 0; y < this.rowColors.length; y++)
    {
      int r = startRed + redStep * y;
      int g = startGreen + greenStep * y;
      int b = startBlue + blueStep * y;
      this.rowColors[y] = ((r << 16) + (g << 8) + b);
    }
  }

  private static int[] unpackColor(int packedColor)
  {
    int[] components = new int[4];
    components[0] = ((packedColor & 0xFF000000) >> 24);
    components[1] = ((packedColor & 0xFF0000) >> 16);
    components[2] = ((packedColor & 0xFF00) >> 8);
    components[3] = (packedColor & 0xFF);
    return components;
  }

  // tiles are stored as 1 bit per pixel, most significant bit first
  private void renderBitmap(int tileIndex, int transparentColor)
  {
    int dataOffset = tileIndex * this.bytesPerFrame;
    int segmentCount = 0;

    for (int i = 0; i < this.size; i++)
    {
      segmentCount = 0;
      byte currentByte = this.bitmapData[(dataOffset++)];

      // Each row begins on a fresh byte. Whole bytes are unpacked while more than 8 pixels remain,
      // then the leading bits of the last byte fill the rest. For size 12 that is 8 pixels from
      // the first byte and 4 from the second; for size 16 it is 8 and 8.
      for (; this.size - segmentCount * 8 > 8; currentByte = this.bitmapData[(dataOffset++)])
      {
        for (int j = 0; j < 8; j++)
        {
          if ((currentByte & bitMasks[j]) == bitMasks[j])
            this.pixels[(i * this.size + segmentCount * 8 + j)] = this.rowColors[i];
          else
            this.pixels[(i * this.size + segmentCount * 8 + j)] = transparentColor;
        }
        segmentCount++;
      }

      for (int j = 0; j < this.size - segmentCount * 8; j++)
      {
        if ((currentByte & bitMasks[j]) == bitMasks[j])
          this.pixels[(i * this.size + segmentCount * 8 + j)] = this.rowColors[i];
        else
          this.pixels[(i * this.size + segmentCount * 8 + j)] = transparentColor;
      }
    }

    Graphics g = this.image.getGraphics();
    g.drawRGB(this.pixels, 0, this.size, 0, 0, this.size, this.size, false);
  }
}
