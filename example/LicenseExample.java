import calviro.license.LicenseParameters;
import calviro.license.LicenseUI;
import calviro.sound.AudioStreamer;

import javax.sound.sampled.AudioFormat;
import javax.swing.JDialog;

/**
 * An example caller: shows the license dialog, waits for OK, then plays two
 * tones mixed for about a second. Its resources lie beside it, on the class path.
 */
public class LicenseExample implements LicenseParameters {

	public String getAppName() { return "Example App"; }
	public String getAppVersion() { return "1.0"; }
	public String getAppIconPath() { return "app.png"; }
	public String getCopyrightPath() { return "copyright.html"; }
	public String getOKIconPath() { return "ok.png"; }
	public String getWebsiteIconPath() { return "website.png"; }
	public String getLicensePath() { return "license.html"; }
	public String getHomePage() { return "https://example.org/"; }

	/** one second of a sine tone */
	private static long[] tone(double frequency, float sampleRate) {
		long[] samples = new long[(int) sampleRate];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = Math.round(8000 * Math.sin(2 * Math.PI * frequency * i / sampleRate));
		}
		return samples;
	}

	public static void main(String[] args) throws Exception {
		JDialog dialog = LicenseUI.getLicenseDialog(new LicenseExample(), null);
		dialog.pack();
		// modal: returns once OK is pressed
		dialog.setVisible(true);
		dialog.dispose();

		AudioFormat format = new AudioFormat(8000, 16, 1, true, true);
		AudioStreamer streamer = new AudioStreamer(format);
		streamer.addStream(tone(440, format.getSampleRate()));
		streamer.addStream(tone(660, format.getSampleRate()));
		Thread.sleep(1200);
		streamer.stop();
		System.exit(0);
	}
}
