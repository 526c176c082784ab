/*
 * Draws one animated figure from shared LevelData tables: setSequence picks a frame range,
 * nextFrame steps through it by per-frame tick counts, and each frame points to a part list whose
 * four-value entries drawAll draws. A part's type byte selects an image region or a filled or
 * outlined arc, line, rectangle or rounded rectangle, while type 15 marks a box that
 * getMarkerPosition reports. Subclasses supply the origin and a flip mode, and the draw methods
 * mirror part coordinates around the origin before adding it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite
{
  private LevelData data;
  private int sequence;
  private int frame;
  private int frameCount;
  public int loopFrame;
  private int elapsed;
  /**
   * Index of the current frame's part list; partLists holds a start index and an inclusive
   * last-slot index per list.
   */
  private int partList;
  /**
   * Reused result buffer for getMarkerPosition: x, y, width, height.
   */
  private int[] output = new int[4];

  public Sprite(LevelData data)
  {
    this.data = data;
  }

  public final void setSequence(int index)
  {
    this.sequence = index;
    int base = this.sequence << 1;
    // sequences holds a first and last frame index per sequence, so the pair 4, 7 gives four
    // frames.
    this.frameCount = (this.data.sequences[base + 1] - this.data.sequences[base] + 1);
    setFrame(0);
  }

  public final void setFrame(int index)
  {
    this.frame = index;
    this.elapsed = 0;
    int frameIndex = this.data.sequences[(this.sequence << 1)] + this.frame;
    // Each frame has four slots; slot 0 names its part list and slot 1, read in nextFrame, its
    // tick count.
    this.partList = this.data.frames[(frameIndex << 2)];
  }

  public final int countMarkers()
  {
    int count = 0;
    int i = this.data.partLists[(this.partList << 1)];
    int end = this.data.partLists[((this.partList << 1) + 1)];
    // end is the list's last slot, not one past it, so i < end still visits every four-value
    // entry, and an empty list, whose end is below its start, visits none.
    while (i < end)
    {
      // each part entry is four values: id, x, y, type
      i += 3;
      if ((byte)this.data.parts[(i++)] == 15) {
        count++;
      }
    }
    return count;
  }

  public final int[] getMarkerPosition(int id)
  {
    // Markers are numbered from 0 in list order; count starts at -1 so the first one found matches
    // id 0.
    int count = -1;
    int i = this.data.partLists[(this.partList << 1)];
    int end = this.data.partLists[((this.partList << 1) + 1)];
    while (i < end)
    {
      int info = this.data.parts[(i++)];
      int offsetX = this.data.parts[(i++)];
      int offsetY = this.data.parts[(i++)];
      int marker = (byte)this.data.parts[(i++)];
      if (marker == 15)
      {
        count++;
        if (count == id)
        {
          // The part's first value indexes markerSizes for the box width and height.
          int speedIndex = info << 1;
          this.output[2] = this.data.markerSizes[speedIndex];
          this.output[3] = this.data.markerSizes[(speedIndex + 1)];
          byte flipMode = getFlipMode();
          if (flipMode == 1) {
            // Mirroring moves the far edge to the near side: x 5 with width 10 becomes -15,
            // covering -15 to -5.
            offsetX = -offsetX - this.output[2];
          } else if (flipMode == 2) {
            offsetY = -offsetY - this.output[3];
          }
          this.output[0] = offsetX;
          this.output[1] = offsetY;
          // The same array is returned on every hit, so the next call overwrites these values.
          return this.output;
        }
      }
    }
    // No marker with that id exists in the current frame.
    return null;
  }

  public final void nextFrame()
  {
    int frameIndex = this.data.sequences[(this.sequence << 1)] + this.frame;
    // The frame advances on the call where elapsed has reached the frame's tick value.
    if (this.elapsed < this.data.frames[((frameIndex << 2) + 1)])
    {
      this.elapsed += 1;
    }
    else
    {
      if (this.frame < this.frameCount - 1)
      {
        setFrame(this.frame + 1);
      }
      else
      {
        // A negative loopFrame holds the last frame, leaving elapsed unchanged.
        if (this.loopFrame < 0) {
          return;
        }
        // Setting frame to loopFrame - 1 and then stepping by one lands on loopFrame.
        this.frame = (this.loopFrame - 1);
        setFrame(this.frame + 1);
      }
      // setFrame reset elapsed to 0, so the advancing call counts as the new frame's first tick
      // and elapsed starts at 1.
      this.elapsed += 1;
    }
  }

  public final void drawAll(Graphics graphics)
  {
    int i = this.data.partLists[(this.partList << 1)];
    int end = this.data.partLists[((this.partList << 1) + 1)];
    while (i < end)
    {
      int id = this.data.parts[(i++)];
      int x = this.data.parts[(i++)];
      int y = this.data.parts[(i++)];
      // Type 15 matches no branch in drawTransformed, so markers draw nothing.
      int mode = (byte)this.data.parts[(i++)];
      drawTransformed(graphics, x, y, id, (byte)mode);
    }
  }

  public final void drawImagePart(Graphics graphics, int x, int y, byte imageIndex, int partIndex, byte mode)
  {
    int i = partIndex * 4;
    short ix = this.data.imageParts[(i++)];
    short iy = this.data.imageParts[(i++)];
    short iw = this.data.imageParts[(i++)];
    short ih = this.data.imageParts[i];
    byte flipMode = getFlipMode();
    byte flipSum;
    // Equal part and sprite flips cancel; otherwise one of them must be 0 and the other's flip is
    // used.
    if (mode == flipMode)
    {
      flipSum = 0;
    }
    else
    {
      if ((mode != 0) && (flipMode != 0))
      {
        System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
        return;
      }
      flipSum = (byte)(mode + flipMode);
    }
    if (flipMode == 1) {
      x = -x - iw;
    } else if (flipMode == 2) {
      y = -y - ih;
    }
    if (this.data.splitImages)
    {
      // Split images keep one Image per part and flip, indexed by the part's offset from its
      // image's first part.
      Image img = ((Image[][])this.data.images.elementAt(imageIndex))[(partIndex - this.data.imagePartStarts[imageIndex])][flipSum];
      graphics.drawImage(img, x + getOriginX(), y + getOriginY(), 20);
    }
    else
    {
      // Otherwise slot 0 holds the whole sheet, and the part's x, y, width and height cut a region
      // from it.
      Image img = ((Image[])this.data.images.elementAt(imageIndex))[0];
      x += getOriginX();
      y += getOriginY();
      int flipType = 0;
      // Maps flip values to MIDP Sprite transforms: 1 to TRANS_MIRROR, 2 to TRANS_MIRROR_ROT180, 3
      // to TRANS_ROT180.
      switch (flipSum)
      {
      case 0:
        flipType = 0;
        break;
      case 1:
        flipType = 2;
        break;
      case 2:
        flipType = 1;
        break;
      case 3:
        flipType = 3;
      }
      graphics.drawRegion(img, ix, iy, iw, ih, flipType, x, y, 20);
    }
  }

  public final void drawTransformed(Graphics graphics, int posX, int posY, int objectIndex, byte type)
  {
    // even types are image parts: bits 3-7 hold the image index, bits 1-2 the flip
    if ((type & 1) == 0)
    {
      int mode = (type & 0xF8) >> 3;
      byte flip = (byte)(type & 0x7);
      byte flipMode = (byte)(flip >> 1);
      drawImagePart(graphics, posX, posY, (byte)mode, objectIndex, flipMode);
      return;
    }
    // Odd types pick shapes, the higher of each pair filled: 1/3 arc, 5 line, 7/9 rectangle, 11/13
    // rounded rectangle.
    if ((type == 1) || (type == 3))
    {
      int base = objectIndex * 5;
      drawArc(graphics, posX, posY, this.data.arcs[base], this.data.arcs[(base + 1)], this.data.arcs[(base + 2)], this.data.arcs[(base + 3)], this.data.arcs[(base + 4)], type == 3);
      return;
    }
    if (type == 5)
    {
      int base = objectIndex * 3;
      // A line runs from the part position to the stored end point, in the stored color.
      drawLine(graphics, posX, posY, this.data.lines[base], this.data.lines[(base + 1)], this.data.lines[(base + 2)]);
      return;
    }
    if ((type == 7) || (type == 9))
    {
      int base = objectIndex * 3;
      drawRect(graphics, posX, posY, this.data.rects[base], this.data.rects[(base + 1)], this.data.rects[(base + 2)], type == 9);
    }
    else if ((type == 11) || (type == 13))
    {
      int base = objectIndex * 5;
      drawRoundRect(graphics, posX, posY, this.data.roundRects[base], this.data.roundRects[(base + 1)], this.data.roundRects[(base + 2)], this.data.roundRects[(base + 3)], this.data.roundRects[(base + 4)], type == 13);
    }
  }

  public final void drawArc(Graphics g, int dx, int dy, int w, int h, int sa, int ea, int color, boolean fill)
  {
    byte flipMode = getFlipMode();
    if (flipMode == 1) {
      dx = -dx - w;
    } else if (flipMode == 2) {
      dy = -dy - h;
    }
    dx += getOriginX();
    dy += getOriginY();
    g.setColor(color);
    if (fill) {
      g.fillArc(dx, dy, w, h, sa, ea);
    } else {
      g.drawArc(dx, dy, w, h, sa, ea);
    }
  }

  public final void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color)
  {
    byte flipMode = getFlipMode();
    // A line has no width, so flipping only negates both end points.
    if (flipMode == 1)
    {
      x1 = -x1;
      x2 = -x2;
    }
    else if (flipMode == 2)
    {
      y1 = -y1;
      y2 = -y2;
    }
    x1 += getOriginX();
    x2 += getOriginX();
    y1 += getOriginY();
    y2 += getOriginY();
    g.setColor(color);
    g.drawLine(x1, y1, x2, y2);
  }

  public final void drawRect(Graphics g, int x, int y, int w, int h, int color, boolean fill)
  {
    g.setColor(color);
    byte flipMode = getFlipMode();
    if (flipMode == 1) {
      x = -x - w;
    } else if (flipMode == 2) {
      y = -y - h;
    }
    x += getOriginX();
    y += getOriginY();
    if (fill) {
      g.fillRect(x, y, w, h);
    } else {
      g.drawRect(x, y, w, h);
    }
  }

  public final void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH, int color, boolean fill)
  {
    byte flipMode = getFlipMode();
    if (flipMode == 1) {
      x = -x - w;
    } else if (flipMode == 2) {
      y = -y - h;
    }
    x += getOriginX();
    y += getOriginY();
    g.setColor(color);
    if (fill) {
      g.fillRoundRect(x, y, w, h, arcW, arcH);
    } else {
      g.drawRoundRect(x, y, w, h, arcW, arcH);
    }
  }

  public abstract int getOriginX();

  public abstract int getOriginY();

  /**
   * 1 mirrors horizontally and 2 vertically; the draw methods mirror only for these two values.
   */
  public abstract byte getFlipMode();
}
