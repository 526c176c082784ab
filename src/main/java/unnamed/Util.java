/*
 * Shared helpers for the screens: key-state bit masks with consuming reads, a table-driven sine,
 * image loading from packed resources, random ranges, record store save and load, an integer
 * square root, outlined text, palette frames and text resources split into line arrays. The key
 * masks are global: the consume methods clear bits as they report them, and clearKeys wipes both
 * masks, which the screens shown call at the end of an update. pulseFrame's counters are static,
 * so every caller advances the same cycle.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Util {

   /**
    * Bit n of each mask stands for key number n. consumePressed clears only heldKeys;
    * consumeAndRelease and consumeAny clear both.
    */
   public static int pressedKeys = 0;
   public static int heldKeys = 0;

   /**
    * Folds the angle into the first quadrant by symmetry, so the table is read only at 0 to 90 and
    * negated for the lower half. For example, 100 reads entry 80, 200 gives minus entry 20, and
    * -90 becomes 270, giving minus entry 90. 360 is not reduced and reads minus entry 0.
    */
   public static final short sin(int angle) {
      if(angle > 360) {
         angle %= 360;
      } else if(angle < 0) {
         angle = 360 - -angle % 360;
      }

      return angle < 180?(angle < 90?SIN_TABLE[angle]:SIN_TABLE[180 - angle]):(angle < 270?(short)(-SIN_TABLE[angle - 180]):(short)(-SIN_TABLE[360 - angle]));
   }

   /**
    * True if the key is held or pressed. A held bit is cleared, so the next call sees only the
    * pressed bit, which stays set until clearKeys.
    */
   public static boolean consumePressed(int key) {
      if((heldKeys >>> key & 1) == 1) {
         heldKeys &= ~(1 << key);
         return true;
      } else {
         if((pressedKeys >>> key & 1) == 1) {
            return true;
         }

         return false;
      }
   }

   /**
    * Unlike consumePressed, a pressedKeys bit set on its own returns false here.
    */
   public static boolean consumeAndRelease(int key) {
      if((heldKeys >>> key & 1) == 1) {
         heldKeys &= ~(1 << key);
         pressedKeys &= ~(1 << key);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Reports the first key in the array whose held bit is set and clears only that key's two bits,
    * leaving other keys set. An empty held mask returns false without scanning.
    */
   public static boolean consumeAny(byte[] keys) {
      if(heldKeys == 0) {
         return false;
      } else {
         for(int index = 0; index < keys.length; ++index) {
            if((heldKeys >>> keys[index] & 1) == 1) {
               heldKeys &= ~(1 << keys[index]);
               pressedKeys &= ~(1 << keys[index]);
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Reads pressedKeys, not heldKeys, and clears nothing.
    */
   public static boolean isAnyHeld(byte[] keys) {
      for(int index = 0; index < keys.length; ++index) {
         if((pressedKeys >>> keys[index] & 1) == 1) {
            return true;
         }
      }

      return false;
   }

   public static final void clearKeys() {
      heldKeys = 0;
      pressedKeys = 0;
   }

  /**
   * Colours cycled by pulseFrame and chosen by index in drawFrame; the array's length sets the
   * pulse range.
   */
  public static int[] palette = new int[]{260523, 260581, 250873, 236025};
   public static final short[] SIN_TABLE;
   private static Random random = new Random();
   public static int pulseTick = 0;
   public static boolean pulseUp;

   public Util() {}

   /**
    * Draws the text in outlineColor at the eight one-pixel neighbours, then in textColor on top,
    * and finally restores the caller's colour.
    */
   public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor, int textColor, int outlineColor) {
      int previousColor = graphics.getColor();
      graphics.setColor(outlineColor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.drawString(text, x + 1, y + 1, anchor);
      graphics.drawString(text, x - 1, y - 1, anchor);
      graphics.drawString(text, x - 1, y + 1, anchor);
      graphics.drawString(text, x + 1, y - 1, anchor);
      graphics.setColor(textColor);
      graphics.drawString(text, x, y, anchor);
      graphics.setColor(previousColor);
   }

   // Rebuilds a PNG whose signature and chunk markers were stripped; four header bytes are XOR-ed with the key
   public static Image loadImage(String path) {
      String key = "abcd";
      Image img = null;
      try {
         byte[] pngData = null;
         DataInputStream dis = new DataInputStream(new Object().getClass().getResourceAsStream(path));
         int dataSize = 0;
         // The two-byte length is read as a signed short; adding 65536 turns, say, -1 into 65535.
         if((dataSize = dis.readShort()) < 0) {
            dataSize += 65536;
         }
         // The output is the packed body plus 36 bytes. The four keyed bytes go to offsets 18, 19,
         // 22 and 23, fixed values fill the start and the last eight positions, and the body is
         // copied in from offset 24.
         pngData = new byte[dataSize + 36];
         pngData[18] = (byte)(dis.readByte() ^ key.charAt(0));
         pngData[19] = (byte)(dis.readByte() ^ key.charAt(1));
         pngData[22] = (byte)(dis.readByte() ^ key.charAt(2));
         pngData[23] = (byte)(dis.readByte() ^ key.charAt(3));
         pngData[0] = -119;
         pngData[1] = 80;
         pngData[2] = 78;
         pngData[3] = 71;
         pngData[11] = 13;
         pngData[4] = 13;
         pngData[7] = 10;
         pngData[5] = 10;
         pngData[6] = 26;
         pngData[13] = 72;
         pngData[15] = 82;
         pngData[12] = 73;
         pngData[pngData.length - 8] = 73;
         pngData[pngData.length - 7] = 69;
         pngData[pngData.length - 6] = 78;
         pngData[14] = 68;
         pngData[pngData.length - 5] = 68;
         pngData[pngData.length - 4] = -82;
         pngData[pngData.length - 3] = 66;
         pngData[pngData.length - 2] = 96;
         pngData[pngData.length - 1] = -126;
         dis.readFully(pngData, 24, dataSize);
         dis.close();
         img = Image.createImage(pngData, 0, pngData.length);
      } catch(Exception ex) {
         // Any failure, including a missing resource, prints the path and leaves null as the
         // result.
         System.out.println(new StringBuffer().append("File :").append(path).append(" Password or Path is false.").toString());
      }
      return img;
   }

   private static int nextPositiveInt() {
      // Shifting left and then unsigned right clears the sign bit, so the value lies in 0 to
      // 2^31-1.
      return random.nextInt() << 1 >>> 1;
   }

   /**
    * Inclusive at both ends: randomRange(3, 5) takes the value modulo 3 and adds 3, giving 3, 4 or
    * 5.
    */
   public static int randomRange(int min, int max) {
      return nextPositiveInt() % (max - min + 1) + min;
   }

   /**
    * With load true it returns record 1, or null. With load false it saves data as record 1: the
    * store is deleted first, so the reopened store is empty and the data is added. setRecord is
    * reached only if the delete left the old records in place. Every exception is swallowed, and
    * the result is then null.
    */
   public static final byte[] accessRecord(boolean load, byte[] data, String storeName) {
      byte[] result = null;
      RecordStore store = null;
      if(data == null && !load) {
         return null;
      } else {
         if(!load) {
            try {
               RecordStore.deleteRecordStore(storeName);
            } catch (Exception e) {}
         }

         try {
            store = RecordStore.openRecordStore(storeName, true);
            // On load an empty store returns null; opening with create set to true leaves that
            // empty store behind.
            if(store.getNumRecords() == 0) {
               if(!load) {
                  store.addRecord(data, 0, data.length);
               }
            } else if(load) {
               result = store.getRecord(1);
            } else {
               store.setRecord(1, data, 0, data.length);
            }

            store.closeRecordStore();
         } catch (Exception e) {}

         return result;
      }
   }

   /**
    * Bit-by-bit floor square root: the trial bit starts at 2^28 and moves down two places each
    * pass. For 10, only the passes at 4 and 1 succeed, giving 3. Negative input returns 0.
    */
   public static int isqrt(int value) {
      int root = 0;

      for(int bit = 268435456; bit != 0; bit >>= 2) {
         int trial = root + bit;
         root >>= 1;
         if(trial <= value) {
            value -= trial;
            root += bit;
         }
      }

      return root;
   }

   public static void drawFrame(Graphics graphics, int x, int y, int width, int height, int colorIndex) {
      // colorIndex must lie in 0 to palette.length - 1.
      graphics.setColor(palette[colorIndex]);
      graphics.drawRect(x, y, width, height);
   }

   // Reads one line of UTF-16 text; "\e" marks the end of file, "\n" a line break and "//" starts a comment
   private static String readLine(DataInputStream stream, boolean[] endOfFile, boolean keepSlashes) {
      String line = null;

      try {
         line = "";
         boolean readNext = true;

         char ch;
         char nextChar = ' ';
         do {
            if(readNext) {
               ch = stream.readChar();
            } else {
               ch = nextChar;
               readNext = true;
            }

            // A backslash followed by any other character is kept, and that character is handled
            // on the next pass instead of being read again.
            if(ch == 92) {
               nextChar = stream.readChar();
               switch(nextChar) {
               case 101:
                  endOfFile[0] = true;
                  return line;
               case 110:
                  line = new StringBuffer().append(line).append('\n').toString();
                  readNext = true;
                  break;
               default:
                  line = new StringBuffer().append(line).append(ch).toString();
                  readNext = false;
               }
            } else if(ch == 47 && !keepSlashes) {
               nextChar = stream.readChar();
               switch(nextChar) {
               case 47:
                  
                  try {
                     while(stream.readChar() != 13) {}

                     stream.readChar();
                     return line;
                  } catch (Exception e) {
                     endOfFile[0] = true;
                     return line;
                  }
               default:
                  line = new StringBuffer().append(line).append(ch).toString();
                  readNext = false;
               }
            } else if(ch != 13) {
               line = new StringBuffer().append(line).append(ch).toString();
            }
         } while(ch != 13);

         stream.readChar();
      } catch (Exception e) {
         // Any read error, including reaching the end of the stream, sets the flag and returns
         // what was read.
         endOfFile[0] = true;
      }

      return line;
   }

   /**
    * Skips the first character, then appends every readLine result, including the one that sets
    * the end flag, so the last segment is kept even if it is empty. Returns null if the first read
    * throws an IOException.
    */
   public static String[] loadTextLines(String path) {
      String[] lines = null;
      DataInputStream dis = new DataInputStream(new Object().getClass().getResourceAsStream(path));
      try {
         dis.readChar();
         boolean[] eofFlag = new boolean[] { false };
         for(String line = null; !eofFlag[0]; lines = appendLine(lines, line)) {
            line = readLine(dis, eofFlag, false);
         }
         dis.close();
      } catch(IOException ioe) {
      }
      return lines;
   }

   private static String[] appendLine(String[] lines, String newLine) {
      // Each call copies into an array one longer, so loading n lines takes time quadratic in n. A
      // null array starts a new one-element array.
      if(lines == null) {
         return new String[] { newLine };
      }
      String[] result = new String[lines.length + 1];
      for(int i = 0; i < result.length - 1; i++) {
         result[i] = lines[i];
      }
      result[result.length - 1] = newLine;
      return result;
   }

   // Frame whose color cycles back and forth through the palette
   public static void pulseFrame(Graphics graphics, int x, int y, int width, int height) {
      // pulseTick climbs to palette.length*2-1 (7 for four colours), then falls back to 0, and
      // repeats; dividing by 2 holds each colour for two calls. From the initial 0 and false, the
      // first call goes to -1, which divides to index 0, and then turns upward.
      if(pulseUp) {
         ++pulseTick;
         if(pulseTick >= Util.palette.length * 2 - 1) {
            pulseUp = !pulseUp;
         }
      } else {
         --pulseTick;
         if(pulseTick <= 0) {
            pulseUp = !pulseUp;
         }
      }

      int paletteIndex = pulseTick / 2;
      drawFrame(graphics, x, y, width, height, paletteIndex);
   }

   static {
      // sin reads only indexes 0 to 90 of this table.
      SIN_TABLE = new short[]{0, 286, 571, 858, 1143, 1428, 1712, 1997, 2280, 2562, 2844, 3126, 3406, 3684, 3963, 4240, 4515, 4790, 5062, 5332, 5603, 5872, 6137, 6401, 6663, 6923, 7182, 7438, 7692, 7942, 8192, 8437, 8681, 8922, 9161, 9397, 9630, 9859, 10085, 10310, 10531, 10749, 10962, 11173, 11381, 11585, 11785, 11983, 12174, 12365, 12550, 12732, 12910, 13084, 13254, 13421, 13582, 13741, 13893, 14044, 14188, 14329, 14465, 14598, 14725, 14848, 14966, 15081, 15191, 15296, 15396, 15491, 15582, 15668, 15748, 15825, 15897, 15964, 16025, 16082, 16134, 16182, 16223, 16261, 16293, 16321, 16344, 16361, 16374, 16380, 16384};
   }
}
