import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
	/**
	 * Opens a resource of the game's jar, as a phone reads it. A missing resource throws an
	 * IOException that names it, before the caller has changed anything.
	 */
	public static final DataInputStream open(String name) throws IOException {
		InputStream stream = ResourceLoader.class.getResourceAsStream("/" + name);
		if (stream == null) {
			throw new IOException("Missing resource: " + name);
		}
		return new DataInputStream(stream);
	}
}
