/*
 * Contract for a screen that the game draws with render and advances with update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen
{
	public abstract void render(Graphics g);

	public abstract void update();
}
