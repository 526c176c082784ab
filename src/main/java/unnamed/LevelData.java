package unnamed;

import java.util.Vector;

public final class LevelData {
  public short[] xPositions;
  public short[] yPositions;
  public short[] widths;
  public short[] heights;
  public int[] colorsA;
  public int[] colorsB;
  public int[] colorsC;
  public int[] colorsD;
  public short[] speeds;
  public short[] durations;
  public short[] flags;
  public boolean looping;
  public Vector entries = new Vector<>();

  public LevelData(boolean looping) {
    this.looping = looping;
  }
}
