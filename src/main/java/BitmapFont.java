import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	private Image image;
	private int height;
	private int[] widths;
	// The glyphs stand side by side in glyph order, so each one's cell starts where the last ended.
	private int[] cellX;

	/**
	 * Reads the font's part of a .fnt file: the glyph count, the glyph height, one width per glyph,
	 * then a PNG holding the glyphs.
	 */
	public BitmapFont(DataInputStream stream) throws IOException {
		int count = stream.readUnsignedByte();
		height = stream.readUnsignedByte();
		widths = new int[count];
		cellX = new int[count];
		int x = 0;
		for (int i = 0; i < count; i++) {
			cellX[i] = x;
			widths[i] = stream.readUnsignedByte();
			x += widths[i];
		}
		image = Image.createImage(stream);
	}

	public int getCharWidth(int glyph) {
		return widths[glyph];
	}

	/**
	 * All glyphs share one height.
	 */
	public int getHeight(int glyph) {
		return height;
	}

	public void draw(Graphics graphics, int glyph, int x, int y, int transform, int anchor) {
		graphics.drawRegion(image, cellX[glyph], 0, widths[glyph], height, transform, x, y, anchor);
	}

	public void dispose() {
		image = null;
	}
}
