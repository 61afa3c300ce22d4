import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class TextRendererTest {
	/**
	 * Records what the renderer draws: each glyph's position and cell, and each fill.
	 */
	static final class Recorder extends Graphics {
		final List<String> glyphs = new ArrayList<String>();
		final List<String> cells = new ArrayList<String>();
		final List<String> fills = new ArrayList<String>();
		private int color;

		public void setColor(int color) {
			this.color = color;
		}

		public void fillRect(int x, int y, int width, int height) {
			fills.add(Integer.toHexString(color) + " " + x + " " + y + " " + width + " " + height);
		}

		public void drawRegion(Image image, int cellX, int cellY, int width, int height, int transform, int x, int y, int anchor) {
			glyphs.add(x + "," + y);
			cells.add(cellX + "," + cellY + " " + width + "x" + height + " " + transform + " " + anchor);
		}
	}

	private static Screen screen;

	@BeforeClass
	public static void startGame() throws InterruptedException {
		// The host starts the game as a phone would; Game loads font.fnt into slot 0.
		Headless.main(new String[] {"--appclassloader", "system", "Game"});
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// The host shows the screen from its own event thread.
		for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
			Thread.sleep(50);
		}
		screen = (Screen) display.getCurrent();
	}

	private static Recorder draw(int x, int y, int flags, String s) {
		Recorder graphics = new Recorder();
		TextRenderer.drawText(graphics, x, y, flags, s);
		return graphics;
	}

	@Test
	public void startShowsTheSplashCentred() {
		Recorder graphics = new Recorder();
		screen.paint(graphics);
		assertEquals("0 0 0 " + Screen.width + " " + Screen.height, graphics.fills.get(0));
		assertEquals(TextRenderer.getString(0).replace("~", "").length(), graphics.glyphs.size());
		int left = Integer.MAX_VALUE, right = 0, top = Integer.MAX_VALUE, bottom = 0;
		for (String glyph : graphics.glyphs) {
			String[] position = glyph.split(",");
			int x = Integer.parseInt(position[0]);
			int y = Integer.parseInt(position[1]);
			left = Math.min(left, x);
			right = Math.max(right, x + 5);
			top = Math.min(top, y);
			bottom = Math.max(bottom, y + 8);
		}
		assertEquals(Screen.width / 2.0, (left + right) / 2.0, 1);
		assertEquals(Screen.height / 2.0, (top + bottom) / 2.0, 1);
	}

	@Test
	public void fontSlots() throws Exception {
		// A missing font throws and leaves its slot free, so the next two loads take slots 1 and 2.
		try {
			TextRenderer.loadFont("missing");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().indexOf("missing.fnt") >= 0);
		}
		TextRenderer.loadFont("font");
		TextRenderer.loadFont("font");
		TextRenderer.unloadFont("font");
		TextRenderer.unloadFont("font");
		TextRenderer.selectFont("font");
		TextRenderer.selectFont("missing");
		// Slot 2 stays selected and draws on a background in the text colour.
		TextRenderer.setTextColor(0xFF0000);
		assertEquals(Arrays.asList("ff0000 10 21 12 6"), draw(10, 20, 0, "Hi").fills);
		// The freed slot 0 is reused, and selecting the name now picks it, with no background.
		TextRenderer.loadFont("font");
		TextRenderer.selectFont("font");
		assertEquals(0, draw(10, 20, 0, "Hi").fills.size());
		TextRenderer.unloadFont("font");
		TextRenderer.unloadFont("font");
		assertEquals(0, draw(10, 20, 0, "Hi").glyphs.size());
		TextRenderer.loadFont("font");
	}

	@Test
	public void measuring() {
		assertEquals(5, TextRenderer.getCharWidth('A'));
		assertEquals(8, TextRenderer.getFontHeight());
		assertEquals(12, TextRenderer.getTextWidth("AB"));
		assertEquals(18, TextRenderer.getTextHeight("A~B"));
		assertEquals(9, TextRenderer.getTextHeight("A~"));
		assertEquals(0, TextRenderer.getTextHeight(""));
	}

	@Test
	public void drawText() {
		Recorder graphics = draw(10, 20, 0, "Hi");
		assertEquals(Arrays.asList("10,20", "16,20"), graphics.glyphs);
		// Glyphs stand in the font's image in the order of the characters 32 to 126.
		assertEquals(Arrays.asList("200,0 5x8 0 0", "365,0 5x8 0 0"), graphics.cells);
		TextRenderer.setCharSpacing(3);
		assertEquals(Arrays.asList("10,20", "18,20"), draw(10, 20, 0, "Hi").glyphs);
		TextRenderer.setCharSpacing(1);
	}

	@Test
	public void drawTextById() {
		Recorder graphics = new Recorder();
		TextRenderer.drawTextById(graphics, 10, 20, 0, 1);
		assertEquals(Arrays.asList("10,20", "16,20", "22,20", "28,20"), graphics.glyphs);
	}

	@Test
	public void lineBreaksAndAnchors() {
		assertEquals(Arrays.asList("10,10", "10,28"), draw(10, 10, 0, "A~~B").glyphs);
		assertEquals(Arrays.asList("47,41", "44,50", "50,50"), draw(50, 50, Graphics.HCENTER | Graphics.VCENTER, "A~BC").glyphs);
		assertEquals(Arrays.asList("44,32", "38,41", "44,41"), draw(50, 50, Graphics.RIGHT | Graphics.BOTTOM, "A~BC").glyphs);
	}

	@Test
	public void clipStopsLinesAndGlyphs() {
		TextRenderer.setClip(10, 10, 100, 18);
		// The line above the clip is skipped, and the one whose bottom passes the clip ends the text.
		assertEquals(Arrays.asList("20,10", "20,19"), draw(20, 1, 0, "A~B~C~D").glyphs);
		assertEquals(Arrays.asList("100,10"), draw(100, 10, 0, "ABC").glyphs);
		// A line at the clip's left edge draws all of its glyphs; one starting left of it loses the first.
		assertEquals(Arrays.asList("10,10", "16,10"), draw(10, 10, 0, "AB").glyphs);
		assertEquals(Arrays.asList("15,10"), draw(9, 10, 0, "AB").glyphs);
		TextRenderer.resetClip();
	}
}
