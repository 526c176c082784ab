/*
 * Builds a LevelData from one binary resource read strictly in order: sequence pairs, frame
 * records, part lists with their entries, image part rectangles per image, then arc, line,
 * rectangle and rounded-rectangle tables and marker sizes. Each table is a flat array with a fixed
 * stride that Sprite indexes directly. The AssetLoader supplies images, either one frame set per
 * image or, with splitImages, a slot array per part from emptyFrames. The arrays are attached to
 * the result only after the whole stream has been read.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteLoader
{
  public static LevelData load(String filename, boolean splitImages, AssetLoader loader)
    throws Exception
  {
    // Checked before the stream is opened, so a null loader fails without reading anything.
    if (loader == null) {
      throw new IllegalArgumentException("Image Loader cannot be null");
    }
    LevelData data = new LevelData(splitImages);
    DataInputStream stream = new DataInputStream(new String().getClass().getResourceAsStream(filename));
    short[] sequences;
    short[] frames;
    short[] partLists;
    short[] parts;
    short[] imageParts;
    short[] imagePartStarts;
    int[] arcs;
    int[] lines;
    int[] rects;
    int[] roundRects;
    short[] markerSizes;
    try
    {
      // header values are read and skipped
      stream.readShort();
      stream.readUTF();
      int sequenceCount = stream.readByte();
      sequences = new short[sequenceCount << 1];
      int i = 0;
      int j = 0;
      while (i < sequenceCount)
      {
        sequences[(j++)] = stream.readShort();
        sequences[(j++)] = stream.readShort();i++;
      }
      int frameCount = stream.readShort();
      frames = new short[frameCount * 4];
      i = 0;
      j = 0;
      while (i < frameCount)
      {
        frames[(j++)] = stream.readShort();
        // Frame record: part list index, a byte tick count, then two shorts, matching Sprite's
        // stride of 4.
        frames[(j++)] = stream.readByte();
        frames[(j++)] = stream.readShort();
        frames[(j++)] = stream.readShort();i++;
      }
      int totalParts = stream.readShort();
      // Every list's entries are packed back to back into this one shared array.
      parts = new short[totalParts << 2];
      int partListCount = stream.readShort();
      partLists = new short[partListCount << 1];
      i = 0;
      j = 0;
      int index = 0;
      while (i < partListCount)
      {
        partLists[(j++)] = ((short)index);
        int partsInList = stream.readShort();
        for (int k = 0; k < partsInList; k++)
        {
          parts[(index++)] = stream.readShort();
          parts[(index++)] = stream.readShort();
          parts[(index++)] = stream.readShort();
          parts[(index++)] = stream.readByte();
        }
        // Stores index - 1, the list's last slot, so two parts starting at 0 are recorded as 0, 7.
        partLists[(j++)] = ((short)(index - 1));i++;
      }
      totalParts = stream.readShort();
      int imageCount = stream.readByte();
      imageParts = new short[totalParts << 2];
      i = 0;
      j = 0;
      index = 0;
      // Holds the global index of each image's first part, letting Sprite turn a global part index
      // into one local to its image.
      imagePartStarts = new short[imageCount];
      int imagePartStart = 0;
      while (i < imageCount)
      {
        // i is incremented here, so the current image's index below is i - 1.
        imagePartStarts[(i++)] = ((short)imagePartStart);
        int partsInImage = stream.readShort();
        Image[][] partImages = new Image[partsInImage][];
        for (int k = 0; k < partsInImage; k++)
        {
          imageParts[(index++)] = stream.readShort();
          imageParts[(index++)] = stream.readShort();
          imageParts[(index++)] = stream.readShort();
          imageParts[(index++)] = stream.readShort();
          if (splitImages) {
            partImages[k] = loader.emptyFrames();
          }
        }
        imagePartStart += partsInImage;
        if (splitImages) {
          data.images.addElement(partImages);
        } else {
          // Without splitting, the loader supplies this image's frames from the same file name and
          // the image index.
          data.images.addElement(loader.loadFrames(filename, i - 1));
        }
      }
      int shapeCount = stream.readShort();
      arcs = new int[shapeCount * 5];
      i = 0;j = 0;
      while (i < shapeCount)
      {
        arcs[(j++)] = stream.readShort();
        arcs[(j++)] = stream.readShort();
        arcs[(j++)] = stream.readShort();
        arcs[(j++)] = stream.readShort();
        // Arcs: width, height, start angle, arc angle, then a 32-bit color.
        arcs[(j++)] = stream.readInt();i++;
      }
      shapeCount = stream.readShort();
      lines = new int[shapeCount * 3];
      i = 0;j = 0;
      while (i < shapeCount)
      {
        lines[(j++)] = stream.readShort();
        lines[(j++)] = stream.readShort();
        // Lines: end point x, y and color; the start comes from the part position.
        lines[(j++)] = stream.readInt();i++;
      }
      shapeCount = stream.readShort();
      rects = new int[shapeCount * 3];
      i = 0;j = 0;
      while (i < shapeCount)
      {
        rects[(j++)] = stream.readShort();
        rects[(j++)] = stream.readShort();
        // Rectangles: width, height, color.
        rects[(j++)] = stream.readInt();i++;
      }
      shapeCount = stream.readShort();
      roundRects = new int[shapeCount * 5];
      i = 0;j = 0;
      while (i < shapeCount)
      {
        roundRects[(j++)] = stream.readShort();
        roundRects[(j++)] = stream.readShort();
        roundRects[(j++)] = stream.readShort();
        roundRects[(j++)] = stream.readShort();
        // Rounded rectangles: width, height, arc width, arc height, color.
        roundRects[(j++)] = stream.readInt();i++;
      }
      int markerCount = stream.readShort();
      markerSizes = new short[markerCount << 1];
      i = 0;j = 0;
      while (i < markerCount)
      {
        markerSizes[(j++)] = stream.readShort();
        // Marker sizes: width and height pairs, indexed by a marker part's first value.
        markerSizes[(j++)] = stream.readShort();i++;
      }
    }
    catch (Exception e)
    {
      // Failures propagate unchanged; finally closes the stream either way, and no arrays are set
      // on the result.
      throw e;
    }
    finally
    {
      stream.close();
    }
    data.sequences = sequences;
    data.frames = frames;
    data.partLists = partLists;
    data.parts = parts;
    data.imageParts = imageParts;
    data.arcs = arcs;
    data.lines = lines;
    data.rects = rects;
    data.roundRects = roundRects;
    data.markerSizes = markerSizes;
    data.imagePartStarts = imagePartStarts;
    return data;
  }
}
