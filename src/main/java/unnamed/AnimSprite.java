/*
 * Draws one frame of a vertically stacked sprite sheet, either as it is or mirrored. The
 * constructor derives the frame size from the sheet, and drawFrame clips that frame's strip and
 * shifts it by the stored offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimSprite {
    private Image image;
    private byte offsetX;
    private byte offsetY;
    private byte originX;
    public short frameWidth;
    public short frameHeight;

    public AnimSprite(String imagePath, int frameCount, int offsetX, int offsetY) {
        this.load(imagePath, frameCount, offsetX, offsetY);
        this.frameWidth = (short) this.image.getWidth();
        // Frames stack from top to bottom, so a 128-pixel sheet with 4 frames gives 32-pixel
        // frames, and frame 2 starts at y 64. A frameCount of 0 throws ArithmeticException.
        this.frameHeight = (short) (this.image.getHeight() / frameCount);
        this.originX = this.offsetX;
    }

    private void load(String imagePath, int frameCount, int offsetX, int offsetY) {
        this.image = Util.loadImage(imagePath);
        Image.createImage(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 2);
        // Offsets are kept as bytes, so values outside -128..127 wrap.
        this.offsetX = (byte) offsetX;
        this.offsetY = (byte) offsetY;
    }

    public final void drawFrame(int frameIndex, Graphics graphics, int x, int y, boolean mirrored) {
        if (mirrored) {
            // Transform 2 is Sprite.TRANS_MIRROR. The mirrored draw shifts by originX, which the
            // constructor copies from offsetX.
            graphics.drawRegion(this.image, 0, frameIndex * this.frameHeight, this.frameWidth, this.frameHeight, 2,
                    x - this.originX, y - this.offsetY, 20);
        } else {
            graphics.drawRegion(this.image, 0, frameIndex * this.frameHeight, this.frameWidth, this.frameHeight, 0,
                    x - this.offsetX, y - this.offsetY, 20);
        }
    }
}
