/*
 * Reveals text one character per draw into a fixed number of rows, wrapping by pixel width, and
 * paints the rows so far. Rows fill until the box is full; advance either completes the current
 * page at once or, when it is full, clears it for the next page, dropping the text once all of it
 * has been shown.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBox
{
  private String[] lines = null;
  private int lineIndex = 0;
  private int charIndex = 0;
  private short maxWidth;
  private short lineHeight;
  private short maxRows;
  public Font font;
  /**
   * Character fetched but not yet placed; 0 means none, and '\n' ends a row.
   */
  private char pendingChar;
  private String[] rows;
  private int rowIndex = 0;
  private boolean full;
  public boolean finished;

  public TextBox(int width, int height, Font font)
  {
    this.maxWidth = (short)width;
    this.font = font;
    this.lineHeight = (short)this.font.getHeight();
    // Only rows that fit entirely are kept; leftover height stays blank.
    this.maxRows = (short)(height / this.lineHeight);
    this.rows = new String[this.maxRows];
    this.full = false;
    this.finished = true;
  }

  public final void setText(String text)
  {
    this.lines = new String[] { text };
    this.pendingChar = '\000';
    for (int i = 0; i < this.maxRows; i++) {
      this.rows[i] = null;
    }
    this.rowIndex = 0;
    this.full = false;
    this.finished = false;
    this.lineIndex = 0;
    this.charIndex = 0;
  }

  public final void setLines(String[] lines)
  {
    this.lines = lines;
    this.pendingChar = '\000';
    for (int i = 0; i < this.maxRows; i++) {
      this.rows[i] = null;
    }
    this.rowIndex = 0;
    this.full = false;
    this.finished = false;
    this.lineIndex = 0;
    this.charIndex = 0;
  }

  public final void draw(Graphics g, int x, int y)
  {
    layoutChar();
    g.setFont(this.font);
    for (int i = 0; i < this.maxRows; i++) {
      try
      {
        // Unfilled rows are null, so drawString throws at the first one and drawing stops there.
        g.drawString(this.rows[i], x, y + i * this.lineHeight, 0x14);
      }
      catch (Exception e)
      {
        return;
      }
    }
  }

  private void layoutChar()
  {
    if (this.lines == null)
    {
      System.out.println("[TextBox.step]:Null Pointer - text");
      return;
    }
    if ((this.pendingChar == 0) && (this.lineIndex < this.lines.length)) {
      // The end of each source line yields a '\n' so the next line starts a new row.
      if (this.charIndex >= this.lines[this.lineIndex].length())
      {
        this.lineIndex += 1;
        this.charIndex = 0;
        this.pendingChar = '\n';
      }
      else
      {
        this.pendingChar = this.lines[this.lineIndex].charAt(this.charIndex);
        this.charIndex += 1;
      }
    }
    if (this.full) {
      return;
    }
    if (this.rows[this.rowIndex] == null) {
      this.rows[this.rowIndex] = "";
    }
    if (this.pendingChar == '\n')
    {
      this.rowIndex += 1;
      if (this.rowIndex == this.maxRows) {
        this.full = true;
      }
      // After the final line's newline all text has been placed, so the box is both finished and
      // full.
      if (this.lineIndex >= this.lines.length)
      {
        this.finished = true;
        this.full = true;
      }
      this.pendingChar = '\000';
      return;
    }
    // A character that would push the row past maxWidth starts the next row instead of being
    // appended.
    if (this.font.stringWidth(this.rows[this.rowIndex]) + this.font.charWidth(this.pendingChar) > this.maxWidth)
    {
      this.rowIndex += 1;
      if (this.rowIndex == this.maxRows)
      {
        this.full = true;
        // pendingChar is kept, so after advance clears the page this character opens it.
        return;
      }
      this.rows[this.rowIndex] = String.valueOf(this.pendingChar);
      this.pendingChar = '\000';
      return;
    }
    this.rows[this.rowIndex] = new StringBuffer().append(this.rows[this.rowIndex]).append(this.pendingChar).toString();
    this.pendingChar = '\000';
  }

  public final void advance()
  {
    if (this.full)
    {
      for (int i = 0; i < this.maxRows; i++) {
        this.rows[i] = null;
      }
      this.rowIndex = 0;
      this.full = false;
      if (this.finished)
      {
        // With the text finished, clearing drops it, and later draws show nothing.
        this.lines = null;
        this.lineIndex = 0;
        this.charIndex = 0;
      }
    }
    else
    {
      // Not full yet: lay out the rest of this page at once.
      while ((!this.full) && (this.lines != null)) {
        layoutChar();
      }
    }
  }
}
