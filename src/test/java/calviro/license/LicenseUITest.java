package calviro.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The license dialog as a caller builds it; runs under Xvfb with the stand-in browser of stubs/ */
@Timeout(20)
class LicenseUITest {

	/** an address with characters that the shell would take as its own */
	static final String HOME_PAGE = "https://example.org/home?a=1&b=$HOME";

	/** the parameters a caller hands in, with the test resources */
	static class Parameters implements LicenseParameters {
		/**
		 * Only the license path varies, so one test can name a resource that does not exist.
		 */
		private final String licensePath;

		Parameters(String licensePath) {
			this.licensePath = licensePath;
		}

		public String getAppName() { return "Test App"; }
		public String getAppVersion() { return "1.2"; }
		public String getAppIconPath() { return "app.png"; }
		public String getCopyrightPath() { return "copyright.html"; }
		public String getOKIconPath() { return "ok.png"; }
		public String getWebsiteIconPath() { return "website.png"; }
		public String getLicensePath() { return licensePath; }
		public String getHomePage() { return HOME_PAGE; }
	}

	/** the text of a pane once its page has loaded, or as it is after a few seconds */
	private static String loadedText(JTextPane pane, String expected) throws Exception {
		String text = "";
		// Polls every 50 ms up to 100 times, about five seconds, then returns whatever text is
		// there, so a missing page fails the caller's assertion rather than this loop.
		for (int i = 0; i < 100 && !text.contains(expected); i++) {
			Thread.sleep(50);
			text = pane.getDocument().getText(0, pane.getDocument().getLength());
		}
		return text;
	}

	private static int width(Image image) {
		// A null observer gives the width only if the image is already loaded, and -1 otherwise.
		return image.getWidth(null);
	}

	private static JButton button(JDialog dialog, int index) {
		// The cast holds only while indexes 1 and 3 are buttons; reordering the dialog's
		// components breaks every caller.
		return (JButton) dialog.getContentPane().getComponent(index);
	}

	@Test
	void buildsTheDialogFromTheParameters() throws Exception {
		JDialog dialog = LicenseUI.getLicenseDialog(new Parameters("license.html"), null);

		assertEquals("Test App 1.2", dialog.getTitle());
		assertTrue(dialog.isModal());
		// Each icon is checked by width, so a swapped resource or scaling shows up as a different
		// number.
		assertEquals(16, width(dialog.getIconImages().get(0)));
		JTextPane copyright = (JTextPane) dialog.getContentPane().getComponent(0);
		assertTrue(loadedText(copyright, "Copyright 2026 Test").contains("Copyright 2026 Test"));
		// The tooltip must carry the address unaltered, with its ?, & and $HOME intact.
		assertEquals("visit " + HOME_PAGE, button(dialog, 1).getToolTipText());
		assertEquals(20, width(((ImageIcon) button(dialog, 1).getIcon()).getImage()));
		JScrollPane scroller = (JScrollPane) dialog.getContentPane().getComponent(2);
		JTextPane license = (JTextPane) scroller.getViewport().getView();
		assertTrue(loadedText(license, "Test license terms").contains("Test license terms"));
		assertEquals(24, width(((ImageIcon) button(dialog, 3).getIcon()).getImage()));
	}

	@Test
	void okHidesTheDialogAndEndsTheCallersWait() throws Exception {
		JDialog dialog = LicenseUI.getLicenseDialog(new Parameters("license.html"), null);
		dialog.pack();
		// setVisible blocks on a modal dialog, so it runs off the test thread, and the click waits
		// until the dialog is showing.
		Thread caller = new Thread(() -> dialog.setVisible(true));
		caller.start();
		while (!dialog.isShowing()) {
			Thread.sleep(20);
		}

		SwingUtilities.invokeAndWait(() -> button(dialog, 3).doClick());
		// The join returns only once OK has ended the modal wait; otherwise the class timeout
		// fails the test.
		caller.join();

		assertFalse(dialog.isVisible());
		dialog.dispose();
	}

	@Test
	void websiteButtonOpensTheHomePage() throws Exception {
		Path log = Paths.get(System.getenv("BROWSER_LOG"));
		// Clearing an earlier log keeps a stale line from satisfying the wait below.
		Files.deleteIfExists(log);
		JDialog dialog = LicenseUI.getLicenseDialog(new Parameters("license.html"), null);

		SwingUtilities.invokeAndWait(() -> button(dialog, 1).doClick());
		while (!Files.exists(log) || Files.readAllLines(log).isEmpty()) {
			Thread.sleep(20);
		}

		// Exactly one line, equal to the full address, shows it was passed whole and unexpanded.
		assertEquals(List.of(HOME_PAGE), Files.readAllLines(log));
	}

	@Test
	void missingLicenseLeavesItsPaneEmpty() throws Exception {
		JDialog dialog = LicenseUI.getLicenseDialog(new Parameters("missing.html"), null);

		JTextPane copyright = (JTextPane) dialog.getContentPane().getComponent(0);
		assertTrue(loadedText(copyright, "Copyright 2026 Test").contains("Copyright 2026 Test"));
		JScrollPane scroller = (JScrollPane) dialog.getContentPane().getComponent(2);
		assertEquals(0, ((JTextPane) scroller.getViewport().getView()).getDocument().getLength());
	}
}
