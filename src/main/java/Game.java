import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Game extends MIDlet {
	/**
	 * The font is loaded here, once, because startApp runs again after every pause.
	 */
	public Game() throws Exception {
		TextRenderer.loadFont("font");
	}

	protected void startApp() {
		Display.getDisplay(this).setCurrent(new Screen());
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
