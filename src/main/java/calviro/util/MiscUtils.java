package calviro.util;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class MiscUtils {

	public static BufferedImage loadImage(String name, int defaultWidth, int defaultHeight) {
        BufferedImage pic = null;
    	try {
    		// Any failure, including a missing resource, yields a blank transparent image of the
    		// default size instead of an exception.
    		pic = ImageIO.read(Thread.currentThread().getContextClassLoader().getResource(name));
    	} catch (Exception e) {
    		pic = new BufferedImage(defaultWidth, defaultHeight, BufferedImage.TYPE_INT_ARGB);
    	}
		return pic;
	}
	

	/** opens a browser by calling an OS specific command */
	public static void openBrowser(String url) {
		String osName = System.getProperty("os.name").toLowerCase();
		Runtime runtime = Runtime.getRuntime();
		try {
			// Only the first matching branch runs. An OS matching none of these opens nothing.
			if (osName.indexOf("win") >= 0) {
				runtime.exec("rundll32 url.dll,FileProtocolHandler " + url);
			} else if (osName.indexOf("mac") >= 0) {
				runtime.exec("open " + url);
			} else if (osName.indexOf("nix") >= 0 || osName.indexOf("nux") >= 0) {
				/*
				 * Do a best guess on unix.
				 * Build a list of browsers to try, in this order.
				 */
				String[] browsers =
				{ "epiphany", "firefox", "mozilla", "konqueror", "netscape", "opera", "links", "lynx" };

				// Build a command string which looks like
				// "browser1 "$1" || browser2 "$1" ||..."
				// the url is passed as a positional argument, not spliced into the script
				StringBuffer cmd = new StringBuffer();
				for (int i = 0; i < browsers.length; i++)
					cmd.append((i == 0 ? "" : " || ") + browsers[i] + " \"$1\" ");

				// The shell stops at the first browser that exits successfully. A null url is
				// passed as the text "null".
				runtime.exec(new String[] { "sh", "-c", cmd.toString(), "sh", String.valueOf(url) });
			}
		} catch (Exception e) {
			// Failures are shown in a dialog rather than thrown to the caller.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Unable to open browser", JOptionPane.ERROR_MESSAGE);
		}
	}

}
