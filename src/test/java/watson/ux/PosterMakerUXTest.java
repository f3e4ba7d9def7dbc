/*
 * Exercises the poster window end to end by queueing button clicks on the event thread and then
 * polling the visible window tree for the chooser, option pane or label that appears. find keeps
 * retrying, so each helper blocks until the next dialog shows. choose and answer then act on it
 * through invokeAndWait. open points updtr.url at the per-test temp folder, so the version.txt and
 * jar a test writes there drive the update prompt the tests expect at startup.
 */
package watson.ux;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import watson.updtr.VersionSystem;

/**
 * Drives the real window under a display (Xvfb), as a user does; the update site is a local folder.
 */
class PosterMakerUXTest {

	/**
	 * A fresh folder per test acts both as the update site and as the place for artwork and saved
	 * posters.
	 */
	@TempDir
	File dir;

	/**
	 * Disposing every window stops frames or dialogs left by one test from being matched by find
	 * in the next.
	 */
	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	void startShowsWindowAndSavesOfferedUpdate() throws Exception {
		Files.writeString(dir.toPath().resolve("version.txt"), "9.9.9\n");
		Files.write(dir.toPath().resolve("PlexPosterer.jar"), new byte[] {1, 2, 3});
		// The download lands in the working directory, not the temp folder, so the test builds
		// that path itself and deletes it in finally.
		Path saved = Paths.get("PlexPosterer-9.9.9.jar").toAbsolutePath();
		try {
			open();
			assertTrue(find(JFrame.class, f -> "Plex Poster-er".equals(f.getTitle())).isShowing());
			// The first answer confirms the prompt naming 9.9.9; the second dismisses the message
			// naming the saved path.
			assertTrue(answer(JOptionPane.YES_OPTION).contains("9.9.9"));
			assertTrue(answer(JOptionPane.OK_OPTION).contains(saved.toString()));
			assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved));
		} finally {
			Files.deleteIfExists(saved);
		}
	}

	@Test
	void failedUpdateDownloadShowsError() throws Exception {
		// No jar is written, so opening its URL fails and the download takes the error branch.
		Files.writeString(dir.toPath().resolve("version.txt"), "9.9.9\n");
		open();
		answer(JOptionPane.YES_OPTION);
		assertEquals(JOptionPane.ERROR_MESSAGE, find(JOptionPane.class, p -> true).getMessageType());
		answer(JOptionPane.OK_OPTION);
		assertFalse(Files.exists(Paths.get("PlexPosterer-9.9.9.jar")));
	}

	@Test
	void needsUpdateOnlyForAnotherReadableVersion() throws Exception {
		// With no version.txt the read fails and gives false; the same version gives false; any
		// other string gives true.
		System.setProperty("updtr.url", dir.toURI().toString());
		assertFalse(VersionSystem.needsUpdate());
		Files.writeString(dir.toPath().resolve("version.txt"), VersionSystem.VERSION + "\n");
		assertFalse(VersionSystem.needsUpdate());
		Files.writeString(dir.toPath().resolve("version.txt"), "2.0\n");
		assertTrue(VersionSystem.needsUpdate());
	}

	@Test
	void loadArtworkShowsPreview() throws Exception {
		open();
		load(art("poster.jpg", 1000, 1500, Color.RED));
		ImageIcon icon = (ImageIcon) previewLabel().getIcon();
		// A 1000x1500 artwork is expected in the preview at one fifth size, 200x300.
		assertEquals(200, icon.getIconWidth());
		assertEquals(300, icon.getIconHeight());
	}

	@Test
	void headerStyleSetsBandColour() throws Exception {
		open();
		load(art("poster.png", 1000, 1500, Color.RED));
		select("4K (White)");
		// In preview coordinates, (100,10) lies in the header band and (100,150) in the artwork
		// below it.
		assertEquals(Color.WHITE.getRGB(), preview(100, 10));
		select("Blu-Ray (Blue)");
		assertEquals(new Color(0, 149, 213).getRGB(), preview(100, 10));
		select("4K (Black)");
		assertEquals(Color.BLACK.getRGB(), preview(100, 10));
		assertEquals(Color.RED.getRGB(), preview(100, 150));
	}

	@Test
	void placeOverPosterDrawsArtworkUnderTheBand() throws Exception {
		open();
		load(art("poster.png", 1000, 1500, Color.RED));
		select("4K (Transp.)");
		// The shift keeps only the alpha byte, so 0 means the band pixel is fully transparent.
		assertEquals(0, preview(100, 10) >>> 24);
		assertEquals(Color.RED.getRGB(), preview(100, 30));
		SwingUtilities.invokeAndWait(button("Place Over Poster")::doClick);
		assertEquals(Color.RED.getRGB(), preview(100, 10));
	}

	@Test
	void savePosterWritesPngKeepsExistingFileOnNoAndReportsFailure() throws Exception {
		open();
		// Saving before any artwork is loaded must fail without creating a file.
		assertSaveFails(new File(dir, "early.png"));
		load(art("poster.png", 1000, 1500, Color.RED));
		BufferedImage saved = save(new File(dir, "out.png"));
		assertEquals(1000, saved.getWidth());
		assertEquals(Color.RED.getRGB(), saved.getRGB(500, 700));

		File existing = new File(dir, "keep.png");
		Files.writeString(existing.toPath(), "old");
		click("Save Poster");
		choose(existing);
		// Declining the overwrite question leads to a cancellation message and leaves the old
		// content in place.
		answer(JOptionPane.NO_OPTION);
		assertEquals("Save Operation Cancelled.", answer(JOptionPane.OK_OPTION));
		assertEquals("old", Files.readString(existing.toPath()));

		// A .jpg holding text can't be decoded, so the save after loading it is expected to fail.
		Files.writeString(dir.toPath().resolve("bad.jpg"), "not an image");
		load(new File(dir, "bad.jpg"));
		assertSaveFails(new File(dir, "bad.png"));
	}

	private void assertSaveFails(File file) throws Exception {
		click("Save Poster");
		choose(file);
		assertEquals("Poster could not be saved.", answer(JOptionPane.OK_OPTION));
		assertFalse(file.exists());
	}

	@Test
	void scaleDownFitsWideArtworkTo1000Pixels() throws Exception {
		open();
		// 2500x3750 is expected to save at 1000x1500 (divided by 2.5) until Scale Down is clicked,
		// after which the full size is saved.
		load(art("big.png", 2500, 3750, Color.RED));
		BufferedImage scaled = save(new File(dir, "scaled.png"));
		assertEquals(1000, scaled.getWidth());
		assertEquals(1500, scaled.getHeight());
		SwingUtilities.invokeAndWait(button("Scale Down")::doClick);
		BufferedImage full = save(new File(dir, "full.png"));
		assertEquals(2500, full.getWidth());
		assertEquals(3750, full.getHeight());
	}

	@Test
	void bulkPostersConvertEveryImageInFolder() throws Exception {
		open();
		File folder = new File(dir, "artwork");
		folder.mkdir();
		art("artwork/a.png", 1000, 1500, Color.RED);
		art("artwork/b.jpg", 600, 900, Color.BLUE);
		// The text file must be skipped: the summary reads 2/2, and NewPosters holds only a.png
		// and b.png.
		Files.writeString(folder.toPath().resolve("notes.txt"), "not an image");
		click("Make Bulk Posters");
		answer("Load Folder");
		choose(folder);
		assertTrue(answer(JOptionPane.OK_OPTION).contains("Success:2/2"));
		String[] made = new File(folder, "NewPosters").list();
		Arrays.sort(made);
		assertArrayEquals(new String[] {"a.png", "b.png"}, made);
	}

	@Test
	void howToOpensGuide() throws Exception {
		open();
		click("How-To");
		assertTrue(find(JDialog.class, d -> d.getTitle().equals("How-To Use Plex Poster-er")).isShowing());
		answer(JOptionPane.OK_OPTION);
	}

	private void open() throws Exception {
		System.setProperty("updtr.url", dir.toURI().toString());
		// invokeLater returns at once, so a modal dialog opened while the window is built can't
		// block the test thread; find then waits for the frame.
		SwingUtilities.invokeLater(() -> new PosterMakerUX());
		find(JFrame.class, f -> "Plex Poster-er".equals(f.getTitle()));
	}

	private File art(String name, int width, int height, Color color) throws Exception {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		File file = new File(dir, name);
		// The format name is taken from the extension, e.g. "png" for poster.png.
		ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), file);
		return file;
	}

	private void load(File artwork) throws Exception {
		click("Load Artwork");
		choose(artwork);
		// An empty invokeAndWait returns only after events queued before it on the event thread
		// have run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private BufferedImage save(File file) throws Exception {
		click("Save Poster");
		choose(file);
		SwingUtilities.invokeAndWait(() -> {});
		return ImageIO.read(file);
	}

	@SuppressWarnings("unchecked")
	private void select(String style) throws Exception {
		JComboBox<String> combo = find(JComboBox.class, c -> true);
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(style));
	}

	private JLabel previewLabel() throws Exception {
		// The preview is recognised as the label with an icon and empty text.
		return find(JLabel.class, l -> l.getText().isEmpty() && l.getIcon() != null);
	}

	private int preview(int x, int y) throws Exception {
		return PosterMakerUX.toBufferedImage(((ImageIcon) previewLabel().getIcon()).getImage()).getRGB(x, y);
	}

	private AbstractButton button(String text) throws Exception {
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	private void click(String text) throws Exception {
		// invokeLater keeps the test thread free, since the click may open a modal chooser or
		// dialog that only this thread can answer.
		SwingUtilities.invokeLater(button(text)::doClick);
	}

	private void choose(File file) throws Exception {
		JFileChooser chooser = find(JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			// approveSelection closes the chooser as if the user had confirmed that file.
			chooser.approveSelection();
		});
	}

	/** Answers the option dialog on screen and returns its message. */
	private String answer(Object value) throws Exception {
		JOptionPane pane = find(JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		// The value may be an option constant or a button label such as "Load Folder"; the dialog
		// treats it as the user's choice.
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		return message;
	}

	private static <T> T find(Class<T> type, Predicate<T> match) throws Exception {
		// 100 tries with 100 ms pauses give each lookup about ten seconds before it fails.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				// Windows that are not showing, such as disposed ones, are skipped.
				T found = w.isShowing() ? find(w, type, match) : null;
				if (found != null)
					return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nothing on screen: " + type.getSimpleName());
	}

	/**
	 * Depth-first: the component itself is tested, then each child in order, and the first match
	 * wins.
	 */
	private static <T> T find(Component c, Class<T> type, Predicate<T> match) {
		if (type.isInstance(c) && match.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, match);
				if (found != null)
					return found;
			}
		return null;
	}
}
