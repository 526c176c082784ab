/*
 * Public holder of short and int arrays plus an image Vector, all filled outside this class; the
 * constructor sets only splitImages, and Hook2 hands one to EntityProxy.
 */
package unnamed;

import java.util.Vector;

public final class LevelData {
  public short[] sequences;
  public short[] frames;
  public short[] parts;
  public short[] imageParts;
  public int[] arcs;
  public int[] lines;
  public int[] rects;
  public int[] roundRects;
  public short[] markerSizes;
  public short[] imagePartStarts;
  public short[] partLists;
  public boolean splitImages;
  public Vector images = new Vector<>();

  public LevelData(boolean splitImages) {
    this.splitImages = splitImages;
  }
}
