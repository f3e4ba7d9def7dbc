/*
 * A single-window Swing tool that puts a header banner on top of poster artwork, shows a preview,
 * and writes the result as PNG. Loading artwork stores the image in posterImage and calls
 * createPoster(), which reads the current checkbox and combo-box settings, builds a 2:3 canvas,
 * draws the header from generateHeader and the artwork, then keeps the result in generatedImage
 * for the preview and the Save button. Changing any option re-runs the same pipeline. Bulk mode
 * sends every PNG or JPEG in one folder through the same two-argument createPoster and saves each
 * result into a "NewPosters" subfolder. The three file choosers share lastDir, so each opens where
 * the last one left off.
 */
package watson.ux;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import watson.updtr.VersionSystem;

public class PosterMakerUX {

	private JFrame frmPlexPosterer;
	/**
	 * Folder of the last chosen file or bulk folder; all three file choosers start here once it is
	 * set.
	 */
	private File lastDir;
	/**
	 * Base name of the last loaded artwork, without its extension; the Save dialog proposes it as
	 * the default file name.
	 */
	private String oldName;
	private JLabel lblImagePreview;
	/**
	 * Artwork as decoded from disk, kept unscaled so every option change rebuilds the poster from
	 * the original pixels.
	 */
	private BufferedImage posterImage;
	/**
	 * Most recently composed poster, or null when no artwork has produced one; this is the image
	 * Save Poster writes.
	 */
	private BufferedImage generatedImage;
	private JCheckBox chckbxPlaceOverPoster;
	private JComboBox<String> cmbPosterTop;
	private JCheckBox chckbxScaleImg;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the window on the Swing event thread, as Swing components require.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new PosterMakerUX();
			}
		});
	}

	/**
	 * Create the application.
	 */
	public PosterMakerUX() {
		// The frame is built and shown before the update check, so downloadUpdate receives a frame
		// that already exists on screen.
		initialize();
		frmPlexPosterer.setVisible(true);
		if (VersionSystem.needsUpdate()) {
			VersionSystem.downloadUpdate(frmPlexPosterer);
		}
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmPlexPosterer = new JFrame();
		frmPlexPosterer.setIconImage(Toolkit.getDefaultToolkit().getImage(PosterMakerUX.class.getResource("/img/Icon.png")));
		frmPlexPosterer.setResizable(false);
		frmPlexPosterer.setTitle("Plex Poster-er");
		frmPlexPosterer.setBounds(100, 100, 370, 400);
		frmPlexPosterer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Null layout means every component below is placed only by its setBounds values, and the
		// frame is not resizable to match.
		frmPlexPosterer.getContentPane().setLayout(null);
		
		lblImagePreview = new JLabel("");
		// The 200x300 preview has the same 2:3 shape that createPoster forces on posters, so the
		// preview is not distorted.
		lblImagePreview.setBounds(6, 23, 200, 300);
		frmPlexPosterer.getContentPane().add(lblImagePreview);
		
		JLabel lblPreviewNotice = new JLabel("Image Preview");
		lblPreviewNotice.setHorizontalAlignment(SwingConstants.CENTER);
		lblPreviewNotice.setBounds(6, 2, 200, 16);
		frmPlexPosterer.getContentPane().add(lblPreviewNotice);
		
		JButton btnCreatePoster = new JButton("Save Poster");
		btnCreatePoster.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/*
				 * Poster Export Design
				 */
				JFileChooser imageSaver = new JFileChooser();
				if (lastDir != null)
					imageSaver.setCurrentDirectory(lastDir);
				FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG Images", "png");
				imageSaver.addChoosableFileFilter(filter);
				// Proposes the loaded artwork's base name plus ".png", or "Poster.png" when
				// nothing has been loaded yet.
				imageSaver.setSelectedFile(new File(((oldName == null || oldName.length() <= 0) ? "Poster" : oldName) 
						+ ".png"));
				int filePicked = imageSaver.showDialog(frmPlexPosterer, "Save Image");
				if (filePicked != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File imageFile = imageSaver.getSelectedFile();
				if (imageFile == null) {
					return;
				}
				// The directory is remembered even if the write below fails or is declined.
				lastDir = imageFile.getParentFile();
				if (!imageFile.exists()) {
					try {
						// If no poster has been generated, generatedImage is null and
						// ImageIO.write throws, so the error dialog below is shown instead.
						ImageIO.write(generatedImage, "PNG", imageFile);
					} catch (Exception er) {
						er.printStackTrace();
						JOptionPane.showMessageDialog(frmPlexPosterer, "Poster could not be saved.", "Error: Can't Save!", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					// The write happens only after a Yes; any other answer, including closing the
					// dialog, ends with the cancel notice.
					boolean override = JOptionPane.showConfirmDialog(frmPlexPosterer, "Image File already exists. Overwrite?", "Error: Can't Save!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
					if (override) {
						try {
							ImageIO.write(generatedImage, "PNG", imageFile);
						} catch (Exception er) {
							er.printStackTrace();
							JOptionPane.showMessageDialog(frmPlexPosterer, "Poster could not be saved.", "Error: Can't Save!", JOptionPane.ERROR_MESSAGE);
						}
					} else {
						JOptionPane.showMessageDialog(frmPlexPosterer, "Save Operation Cancelled.", "Save Aborted.", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		});
		btnCreatePoster.setBounds(218, 168, 132, 28);
		frmPlexPosterer.getContentPane().add(btnCreatePoster);
		
		cmbPosterTop = new JComboBox<String>();
		cmbPosterTop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each new header choice rebuilds the poster, because generateHeader reads the
				// combo box at build time.
				createPoster();
			}
		});
		// The order of these entries is the index mapping that generateHeader switches on, so
		// reordering or inserting here changes which image each label produces.
		cmbPosterTop.setModel(new DefaultComboBoxModel<String>(new String[] {"4K (Black)", "4K (White)", "4K (Transp.)", "4k (Transp. w/ black)", "4k (Transp. w/ white)", "Blu-Ray (Blue)", "Blu-Ray (Transp. White)", "Blu-Ray (Transp. Blue)"}));
		cmbPosterTop.setBounds(218, 70, 132, 26);
		frmPlexPosterer.getContentPane().add(cmbPosterTop);
		
		chckbxPlaceOverPoster = new JCheckBox("Place Over Poster");
		chckbxPlaceOverPoster.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				createPoster();
			}
		});
		chckbxPlaceOverPoster.setToolTipText("<html>Disabled by default, when Enabled this option<br>will make it so the header covers a portion<br>of the movie artwork, instead of moving it down.</html>");
		chckbxPlaceOverPoster.setBounds(218, 108, 132, 18);
		frmPlexPosterer.getContentPane().add(chckbxPlaceOverPoster);
		
		JButton btnLoadArtwork = new JButton("Load Artwork");
		btnLoadArtwork.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser imageLoader = new JFileChooser();
				if (lastDir != null)
					imageLoader.setCurrentDirectory(lastDir);
				
				FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG and JPG images", "png", "jpg", "jpeg");
				imageLoader.addChoosableFileFilter(filter);
				
				int filePicked = imageLoader.showDialog(frmPlexPosterer, "Select Image");
				if (filePicked != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File imageFile = imageLoader.getSelectedFile();
				if (imageFile == null) {
					return;
				}
				lastDir = imageFile.getParentFile();
				// Strips only the last extension, e.g. "Movie.poster.jpg" becomes "Movie.poster";
				// a name with no dot is kept whole.
				oldName = imageFile.getName().contains(".") ? 	imageFile.getName()
																	.substring(0, 
																				imageFile.getName()
																				.lastIndexOf('.')) 
															: imageFile.getName();
				try {
					// ImageIO.read returns null for a file it cannot decode, and createPoster then
					// clears the preview and generatedImage.
					posterImage = ImageIO.read(imageFile);
					createPoster();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnLoadArtwork.setToolTipText("");
		btnLoadArtwork.setBounds(218, 30, 132, 28);
		frmPlexPosterer.getContentPane().add(btnLoadArtwork);
		
		JLabel lblOptions = new JLabel("Poster Options");
		lblOptions.setHorizontalAlignment(SwingConstants.CENTER);
		lblOptions.setBounds(218, 2, 130, 16);
		frmPlexPosterer.getContentPane().add(lblOptions);
		
		JButton btnBulkPosters = new JButton("Make Bulk Posters");
		btnBulkPosters.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] options = new String[] {"Load Folder", "Cancel"};
				// With two custom options, "Load Folder" is index 0, which equals YES_OPTION;
				// "Cancel" or closing the dialog returns early.
				int reply = JOptionPane.showOptionDialog(frmPlexPosterer, "<html>Making Bulk Posters will load all images in a given folder<br>and format them into Posters using your selected options.<br>To Make Bulk Posters, Simply:<br>1. Change the poster options to your desired settings<br>(you will have to close this box to make changes)<br>2. Click \"Load Folder\" and navigate to your desired folder.<br>Note: This tool will NOT read sub folders.<br>3. Wait for the tool to process your images.<br><b>The tool may \"Freeze\" during this time. This is because<br>it is waiting on your images to process before it can update.<br>Please wait for the \"Operation Complete!\" box to appear.<br></b>4. Open the \"NewPosters\" folder within your image folder<br>and enjoy your new stylish Posters :)</html>", 
						"Bulk Posters Guide", 
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE, 
						null, 
						options, 
						null);
				if (reply != JOptionPane.YES_OPTION)
					return;
				JFileChooser bulkChooser = new JFileChooser();
				if (lastDir != null)
					bulkChooser.setCurrentDirectory(lastDir);
				
				bulkChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int filePicked = bulkChooser.showDialog(frmPlexPosterer, "Load Folder");
				if (filePicked != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File bulkFolder = bulkChooser.getSelectedFile();
				if (bulkFolder == null || !bulkFolder.isDirectory()) {
					return;
				}
				lastDir = bulkFolder;
				ArrayList<File> validImgFiles = new ArrayList<File>();
				// Only the folder's direct entries are scanned, so images in subfolders are
				// ignored.
				for (File f : bulkFolder.listFiles()) {
					if (f == null || f.isDirectory() || !f.getName().contains(".")) {
						continue;
					}
					// Extensions are matched case-insensitively, so "A.JPG" is accepted; names
					// without a dot were already skipped, which guarantees saveImage finds one.
					if (f.getName().toLowerCase().endsWith(".png") || f.getName().toLowerCase().endsWith(".jpg") || f.getName().toLowerCase().endsWith(".jpeg")) {
						validImgFiles.add(f);
					}
				}
				try {
					// A "/" is added unless the absolute path already ends with one, e.g.
					// "/home/pics" gives "/home/pics/NewPosters".
					File saveDir = new File(bulkFolder.getAbsolutePath() + ((bulkFolder.getAbsolutePath().endsWith("/")) ? "" : "/") + "NewPosters");
					if (!saveDir.exists()) {
						saveDir.mkdirs();
					}
					// This runs inside the event handler on the Swing event thread, so the window
					// does not repaint until every file is processed. With no matching files
					// createBulkPosters returns null, the index below throws, and the catch prints
					// it with no dialog.
					int[] successFail = createBulkPosters(validImgFiles, saveDir);
					JOptionPane.showMessageDialog(frmPlexPosterer, 
							"Posters have been made.\nSuccess:" + successFail[0] + "/" + validImgFiles.size()  + " Fail:" + successFail[1] + "/" + validImgFiles.size(), 
							"Operation Complete!",
							JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
		});
		btnBulkPosters.setBounds(218, 295, 132, 28);
		frmPlexPosterer.getContentPane().add(btnBulkPosters);
		
		chckbxScaleImg = new JCheckBox("Scale Down");
		chckbxScaleImg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createPoster();
			}
		});
		// Scaling starts enabled, so posters wider than 1000 pixels are shrunk to 1000 by default.
		chckbxScaleImg.setSelected(true);
		chckbxScaleImg.setToolTipText("<html>Enabled by default, when Enabled this option<br>will scale any image over 1000px wide<br>down to fit the header image.<br>When Disabled, the image will not be scaled<br>resulting in a smaller-looking header.</html>");
		chckbxScaleImg.setBounds(218, 138, 132, 18);
		frmPlexPosterer.getContentPane().add(chckbxScaleImg);
		
		JMenuBar menuBar = new JMenuBar();
		frmPlexPosterer.setJMenuBar(menuBar);
		
		JButton btnHowTo = new JButton("How-To");
		btnHowTo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JOptionPane.showMessageDialog(
						frmPlexPosterer, 
						"<html>This tool is designed for placing headers on-top of poster images<br>"
						+ "for movies, tv shows, and the like. To use this tool, simply:<br><br>"
						+ "1. Click the \"Load Poster\" button, and navigate to an<br>"
						+ "existing poster image (i.e one from google images or imdb).<br>"
						+ "2. Use the drop-down to select which type of header you want<br>"
						+ "2A. If DO NOT want the tool to \"nudge\" the poster down, click the<br>"
						+ "\"Place Over Poster\" checkbox so it's checked;<br>otherwise, leave it unchecked.<br>"
						+ "3. Verify the image preview is to your liking, and then click \"Save Poster\"<br>"
						+ "4. Select a save location and name, then click \"Save Image\"<br>"
						+ "5. Upload your new poster to Plex (or other media service).<br>"
						+ "6. Enjoy cleaner looking library.<br></html>", 
						"How-To Use Plex Poster-er", 
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
		menuBar.add(btnHowTo);
		
		JSeparator separator = new JSeparator();
		separator.setForeground(Color.WHITE);
		separator.setBackground(Color.WHITE);
		menuBar.add(separator);
		
		JButton btnSupport = new JButton("Support");
		btnSupport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] options = new String[] {"Join Discord", "Socials", "Cancel"};
				int reply = JOptionPane.showOptionDialog(frmPlexPosterer, "<html>If you'd like to suggest a feature, report a bug<br>"
						+ "or just hang out, feel free to join my discord below.<br>(It's primarly for my discord bot but don't mind that)<br>You can also find my socials/websites linked on my site below.</html>", 
						"Support", 
						JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, 
						null, 
						options, 
						null);
				try {
					// Index 0 opens the chat invite, index 1 the site; Cancel (2) or a closed
					// dialog (-1) matches no case and does nothing.
					switch(reply) {
						case 0: {
							if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
								Desktop.getDesktop().browse(new URI("https://chat-invite.example/join"));
							break;
						}
						case 1: {
							if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
								Desktop.getDesktop().browse(new URI("https://maker-site.example/"));
							break;
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		});
		menuBar.add(btnSupport);
		
		JSeparator separator_1 = new JSeparator();
		separator_1.setForeground(Color.WHITE);
		separator_1.setBackground(Color.WHITE);
		menuBar.add(separator_1);
		
		JButton btnDonate = new JButton("Donate");
		btnDonate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The browser is opened only where the platform supports the BROWSE action;
					// otherwise the click does nothing.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
						Desktop.getDesktop().browse(new URI("https://bot-site.example/donate.php"));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		});
		menuBar.add(btnDonate);
	}
	
	/**
	 * Rounds half-up through BigDecimal.valueOf, which uses the double's decimal string, so 1.45
	 * becomes 1.5 rather than falling just below it; a negative place count throws.
	 */
	private double round(double value, int places) {
	    if (places < 0)
	    	throw new IllegalArgumentException();
	    BigDecimal bd = BigDecimal.valueOf(value);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}
	
	/**
	 * Returns {successes, failures}. A file that cannot be decoded, yields no poster, or throws is
	 * skipped without counting in either slot, so the two counts can add up to less than the file
	 * count. A null or empty list returns null instead of the pair.
	 */
	private int[] createBulkPosters(ArrayList<File> imageFiles, File saveDir) {
		int[] successFail = new int[] {0, 0};
		if (imageFiles == null || imageFiles.size() < 1)
			return null;
		BufferedImage img = null;
		for (File f : imageFiles) {
			try {
				img = ImageIO.read(f);
				if (img == null)
					continue;
				// Uses the live checkbox and combo-box settings, so every file in the batch gets
				// the options chosen before the folder was loaded.
				img = createPoster(img, chckbxPlaceOverPoster.isSelected());
				if (img == null)
					continue;
				// Only the write outcome is counted: true increments successes, false increments
				// failures.
				if (saveImage(img, f.getName(), saveDir)) {
					successFail[0]++;
				} else {
					successFail[1]++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		return successFail;
	}
	
	private boolean saveImage(BufferedImage img, String fileName, File saveDir) {
		try {
			// Replaces the last extension with ".png", e.g. "Movie.poster.jpg" becomes
			// "Movie.poster.png"; callers pass names that contain a dot.
			fileName = fileName.substring(0, fileName.lastIndexOf('.')) + ".png";
			// Joins directory and name with "/" unless the directory path already ends in one; an
			// existing file of that name is overwritten without a prompt.
			ImageIO.write(img, "PNG", new File(saveDir.getAbsolutePath() + ((saveDir.getAbsolutePath().endsWith("/")) ? "" : "/") + fileName));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Rebuilds generatedImage and the preview from posterImage with the current options; with no
	 * artwork loaded it just clears both.
	 */
	protected void createPoster() {
		BufferedImage poster = createPoster(posterImage, chckbxPlaceOverPoster.isSelected());
		if (poster == null) {
			generatedImage = null;
			lblImagePreview.setIcon(null);
			return;
		}
		generatedImage = poster;
		// The poster is scaled to the label's current 200x300 bounds for display only;
		// generatedImage stays full size for saving.
		ImageIcon i = new ImageIcon(generatedImage.getScaledInstance(lblImagePreview.getWidth(), lblImagePreview.getHeight(), Image.SCALE_SMOOTH));
		lblImagePreview.setIcon(i);
	}
	
	/**
	 * Builds a 2:3 canvas at the artwork's height and draws the header and artwork onto it
	 * according to drawOver. Returns null only when poster is null.
	 */
	protected BufferedImage createPoster(BufferedImage poster, boolean drawOver) {
		if (poster == null)
			return null;
		// Width is capped at 1000 while keeping proportions, e.g. 2000x3000 becomes 1000x1500.
		if (chckbxScaleImg.isSelected() && poster.getWidth() > 1000)
			poster = toBufferedImage(poster.getScaledInstance(1000, poster.getHeight() * 1000 / poster.getWidth(), Image.SCALE_SMOOTH));
		int width = poster.getWidth();
		double height = poster.getHeight();
		double ratio = (height / width);
		// The height/width ratio is rounded to one decimal, so anything from 1.45 up to below 1.55
		// counts as 2:3 and keeps its width. Otherwise the width is recomputed from the height,
		// e.g. 1000x1400 has ratio 1.4 and becomes 933 wide, which stretches the artwork
		// horizontally when drawn.
		ratio = round(ratio, 1);
		if (ratio != 1.5) {
			width = (int) (height / 1.5);
		}
		BufferedImage generated = new BufferedImage(width, (int) height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = generated.createGraphics();
		BufferedImage header = generateHeader(generated.getWidth());
		// generateHeader is given the canvas width, so the header is exactly as wide as the
		// canvas, neither comparison holds, and the header's own height of 100 pixels is used.
		int headerHeight = (width > header.getWidth()) ? (int) (generated.getHeight() * 11.9) : ((width < header.getWidth()) ? (int) (generated.getHeight() / 11.9) : header.getHeight());
		// Drawn over, the artwork fills the whole canvas and the header covers its top 100 pixels.
		// Otherwise the header takes the top band and the artwork is squeezed into the remaining
		// height below it, e.g. 1400 - 100 = 1300 pixels starting at y = 100.
		if (drawOver) {
			graphics.drawImage(poster.getScaledInstance(width, (int) height, Image.SCALE_SMOOTH), 0, 0, null);
			graphics.drawImage(header.getScaledInstance(width, headerHeight, Image.SCALE_SMOOTH), 0, 0, null);
		} else {
			graphics.drawImage(header.getScaledInstance(width, headerHeight, Image.SCALE_SMOOTH), 0, 0, null);
			graphics.drawImage(poster.getScaledInstance(width, (int) height - headerHeight, Image.SCALE_SMOOTH), 0, headerHeight, null);
		}
		
		graphics.dispose();
		return generated;
	}
	
	/**
	 * Returns the argument unchanged when it is already a BufferedImage; otherwise it copies the
	 * image onto a new ARGB image of the size the image reports.
	 */
	public static BufferedImage toBufferedImage(Image img)
	{
	    if (img instanceof BufferedImage)
	    {
	        return (BufferedImage) img;
	    }

	    // Create a buffered image with transparency
	    BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

	    // Draw the image on to the buffered image
	    Graphics2D bGr = bimage.createGraphics();
	    bGr.drawImage(img, 0, 0, null);
	    bGr.dispose();

	    // Return the buffered image
	    return bimage;
	}
	
	/**
	 * Builds a 100-pixel-tall header at the given width for the current combo-box index. Indexes
	 * 0, 1 and 5 fill the band with black, white or blue before the logo; the others leave it
	 * transparent, so the artwork shows through behind the logo. Returns null if the logo cannot
	 * be loaded.
	 */
	private BufferedImage generateHeader(int width) {
		BufferedImage generated = new BufferedImage(width, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = generated.createGraphics();
		BufferedImage loadedImg = null;
		try {
			// Index -1, when nothing is selected, falls to the default branch, the same as index
			// 0.
			switch (cmbPosterTop.getSelectedIndex()) {
			case 1:
				graphics.setColor(Color.WHITE);
				graphics.fillRect(0, 0, width, 100);
				loadedImg = ImageIO.read(PosterMakerUX.class.getResource("/img/4K_V2.png"));
				break;
			case 2:
				loadedImg = ImageIO.read(PosterMakerUX.class.getResource("/img/4K_V3.png"));
				break;
			case 3:
				loadedImg = ImageIO.read(PosterMakerUX.class.getResource("/img/4K_V4.png"));
				break;
			case 4:
				loadedImg = ImageIO.read(PosterMakerUX.class.getResource("/img/4K_V5.png"));
				break;
			case 5:
				graphics.setColor(new Color(0, 149, 213));
				graphics.fillRect(0, 0, width, 100);
				loadedImg = ImageIO.read(PosterMakerUX.class.getResource("/img/BluRay_V1.png"));
				break;
			case 6:
				loadedImg = ImageIO.read(PosterMakerUX.class.getResource("/img/BluRay_V2.png"));
				break;
			case 7:
				loadedImg = ImageIO.read(PosterMakerUX.class.getResource("/img/BluRay_V3.png"));
				break;
			default:
				graphics.setColor(Color.BLACK);
				graphics.fillRect(0, 0, width, 100);
				loadedImg = ImageIO.read(PosterMakerUX.class.getResource("/img/4K_V1.png"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (loadedImg == null)
			return null;
		// Centres the logo horizontally at the top, e.g. a 600-pixel logo on a 1000-pixel band
		// starts at x = 200; a logo wider than the band gets a negative x and its sides are cut
		// off.
		graphics.drawImage(loadedImg, (width / 2) - (loadedImg.getWidth() / 2), 0, chckbxPlaceOverPoster);
		graphics.dispose();
		return generated;
	}
}
