import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Screen extends Canvas {
	/**
	 * The canvas's size, read by TextRenderer.resetClip.
	 */
	public static int width;
	public static int height;

	public Screen() {
		// The game draws on the whole screen, so the size is taken after leaving normal mode.
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
	}

	protected void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		// String 0 is the copyright splash.
		TextRenderer.drawTextById(graphics, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
	}
}
