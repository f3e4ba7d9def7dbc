/*
 * Reads a one-line version string from an update base URL and, when it differs from VERSION, asks
 * the user whether to download the new jar into the working directory. needsUpdate stores the
 * fetched string in the shared static newVersion. downloadUpdate uses that value in its prompt and
 * in the saved file name, so needsUpdate must run first.
 */
package watson.updtr;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Checks the maker's update site for a newer Plex Poster-er and downloads it.
 */
public class VersionSystem {

	public static final String VERSION = "1.0";
	private static String newVersion;

	/**
	 * The property is read on each call, so it can be changed between checks; file names are
	 * appended directly, so the base needs a trailing slash.
	 */
	private static String siteUrl() {
		return System.getProperty("updtr.url", "https://maker-site.example/");
	}

	public static boolean needsUpdate() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(siteUrl() + "version.txt").openStream()))) {
			// Only the first line counts; an empty file makes readLine return null, and the
			// failing trim lands in the catch, giving false like any network error.
			newVersion = reader.readLine().trim();
			return !VERSION.equals(newVersion);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void downloadUpdate(JFrame frame) {
		int reply = JOptionPane.showConfirmDialog(frame, "Plex Poster-er " + newVersion + " is available (you have " + VERSION + ").\nDownload it now?", "Update Available", JOptionPane.YES_NO_OPTION);
		if (reply != JOptionPane.YES_OPTION)
			return;
		// The file is written relative to the working directory, e.g. PlexPosterer-2.0.jar, and
		// replaces any earlier download of the same version.
		Path jar = Paths.get("PlexPosterer-" + newVersion + ".jar").toAbsolutePath();
		try (InputStream in = new URL(siteUrl() + "PlexPosterer.jar").openStream()) {
			Files.copy(in, jar, StandardCopyOption.REPLACE_EXISTING);
			JOptionPane.showMessageDialog(frame, "The new version was saved to:\n" + jar, "Update Downloaded", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, "The update could not be downloaded:\n" + e, "Update Failed", JOptionPane.ERROR_MESSAGE);
		}
	}
}
