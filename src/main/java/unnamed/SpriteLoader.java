package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteLoader
{
  public static LevelData load(String filename, boolean looping, AssetLoader loader)
    throws Exception
  {
    if (loader == null) {
      throw new IllegalArgumentException("Image Loader cannot be null");
    }
    LevelData data = new LevelData(looping);
    DataInputStream stream = new DataInputStream(new String().getClass().getResourceAsStream(filename));
    short[] var_xPositions;
    short[] var_yPositions;
    short[] var_flags;
    short[] var_widths;
    short[] var_heights;
    short[] var_durations;
    int[] var_colorsA;
    int[] var_colorsB;
    int[] var_colorsC;
    int[] var_colorsD;
    short[] var_speeds;
    try
    {
      // header values are read and skipped
      stream.readShort();
      stream.readUTF();
      int xPosCount = stream.readByte();
      var_xPositions = new short[xPosCount << 1];
      int i = 0;
      int j = 0;
      while (i < xPosCount)
      {
        var_xPositions[(j++)] = stream.readShort();
        var_xPositions[(j++)] = stream.readShort();i++;
      }
      int yPosCount = stream.readShort();
      var_yPositions = new short[yPosCount * 4];
      i = 0;
      j = 0;
      while (i < yPosCount)
      {
        var_yPositions[(j++)] = stream.readShort();
        var_yPositions[(j++)] = ((short)stream.readByte());
        var_yPositions[(j++)] = stream.readShort();
        var_yPositions[(j++)] = stream.readShort();i++;
      }
      int totalParts = stream.readShort();
      var_widths = new short[totalParts << 2];
      int flagsCount = stream.readShort();
      var_flags = new short[flagsCount << 1];
      i = 0;
      j = 0;
      int index = 0;
      while (i < flagsCount)
      {
        var_flags[(j++)] = ((short)index);
        int partsInFlag = stream.readShort();
        for (int k = 0; k < partsInFlag; k++)
        {
          var_widths[(index++)] = stream.readShort();
          var_widths[(index++)] = stream.readShort();
          var_widths[(index++)] = stream.readShort();
          var_widths[(index++)] = ((short)stream.readByte());
        }
        var_flags[(j++)] = ((short)(index - 1));i++;
      }
      totalParts = stream.readShort();
      int glyphCount = stream.readByte();
      var_heights = new short[totalParts << 2];
      i = 0;
      j = 0;
      index = 0;
      var_durations = new short[glyphCount];
      int totalCharacters = 0;
      while (i < glyphCount)
      {
        var_durations[(i++)] = ((short)totalCharacters);
        int glyphParts = stream.readShort();
        Image[][] arr = new Image[glyphParts][];
        for (int k = 0; k < glyphParts; k++)
        {
          var_heights[(index++)] = stream.readShort();
          var_heights[(index++)] = stream.readShort();
          var_heights[(index++)] = stream.readShort();
          var_heights[(index++)] = stream.readShort();
          if (looping) {
            arr[k] = loader.emptyFrames();
          }
        }
        totalCharacters += glyphParts;
        if (looping) {
          data.entries.addElement(arr);
        } else {
          data.entries.addElement(loader.loadFrames(filename, i - 1));
        }
      }
      int shapeCount = stream.readShort();
      var_colorsA = new int[shapeCount * 5];
      i = 0;j = 0;
      while (i < shapeCount)
      {
        var_colorsA[(j++)] = stream.readShort();
        var_colorsA[(j++)] = stream.readShort();
        var_colorsA[(j++)] = stream.readShort();
        var_colorsA[(j++)] = stream.readShort();
        var_colorsA[(j++)] = stream.readInt();i++;
      }
      shapeCount = stream.readShort();
      var_colorsB = new int[shapeCount * 3];
      i = 0;j = 0;
      while (i < shapeCount)
      {
        var_colorsB[(j++)] = stream.readShort();
        var_colorsB[(j++)] = stream.readShort();
        var_colorsB[(j++)] = stream.readInt();i++;
      }
      shapeCount = stream.readShort();
      var_colorsC = new int[shapeCount * 3];
      i = 0;j = 0;
      while (i < shapeCount)
      {
        var_colorsC[(j++)] = stream.readShort();
        var_colorsC[(j++)] = stream.readShort();
        var_colorsC[(j++)] = stream.readInt();i++;
      }
      shapeCount = stream.readShort();
      var_colorsD = new int[shapeCount * 5];
      i = 0;j = 0;
      while (i < shapeCount)
      {
        var_colorsD[(j++)] = stream.readShort();
        var_colorsD[(j++)] = stream.readShort();
        var_colorsD[(j++)] = stream.readShort();
        var_colorsD[(j++)] = stream.readShort();
        var_colorsD[(j++)] = stream.readInt();i++;
      }
      int positionCount = stream.readShort();
      var_speeds = new short[positionCount << 1];
      i = 0;j = 0;
      while (i < positionCount)
      {
        var_speeds[(j++)] = stream.readShort();
        var_speeds[(j++)] = stream.readShort();i++;
      }
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      stream.close();
    }
    data.xPositions = var_xPositions;
    data.yPositions = var_yPositions;
    data.flags = var_flags;
    data.widths = var_widths;
    data.heights = var_heights;
    data.colorsA = var_colorsA;
    data.colorsB = var_colorsB;
    data.colorsC = var_colorsC;
    data.colorsD = var_colorsD;
    data.speeds = var_speeds;
    data.durations = var_durations;
    return data;
  }
}
