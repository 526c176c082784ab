/*
 * Paints a dialog: the background image with its top-left at (30, 93), then the inherited draw
 * output in black at (35, 103); paintBackground repaints the image alone. The superclass gets 169,
 * 114 and the small plain system font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogPanel extends TextBox {
    private Image background = Util.loadImage("/dialogbg.png");

    public DialogPanel() {
        super(169, 114, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    public final void paintContent(Graphics graphics) {
        graphics.drawImage(this.background, 30, 93, 20);
        graphics.setColor(0);
        draw(graphics, 35, 103);
    }

    public final void paintBackground(Graphics graphics) {
        graphics.drawImage(this.background, 30, 93, 20);
    }
}
