/*
 * Draws a sell-fish confirmation box on the lower screen: a shared background at y 174, then
 * either the parent's text or a fixed question with yes and no labels in the bottom corners.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SellConfirmDialog extends TextBox {
   /**
    * Shared by all instances and set by each constructor, so paintBackground needs a dialog built
    * first.
    */
   private static Image backgroundImage = null;

   public SellConfirmDialog() {
      super(230, 111, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      backgroundImage = Util.loadImage("/textboxbg.png");
   }

   public final void paintFrame(Graphics graphics) {
      graphics.drawImage(backgroundImage, 0, 174, 20);
      graphics.setColor(0);
      super.draw(graphics, 5, 206);
   }

   public final void paintConfirmText(Graphics graphics) {
      graphics.drawImage(backgroundImage, 0, 174, 20);
      graphics.setFont(super.font);
      graphics.setColor(0);
      graphics.drawString("是否卖掉你收获的鱼?", 120, 216, 17);
      // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT.
      graphics.drawString("是", 3, 317, 36);
      graphics.drawString("否", 237, 317, 40);
   }

   public static void paintBackground(Graphics graphics) {
      graphics.drawImage(backgroundImage, 0, 174, 20);
   }
}
