/*
 * Checks MiscUtils.loadImage: a class-path image keeps its own 16-pixel width instead of the asked
 * 64, while a missing one yields a blank image of the asked size, transparent where sampled.
 */
package calviro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MiscUtilsTest {

	@Test
	void loadsAnImageFromTheClassPath() {
		BufferedImage image = MiscUtils.loadImage("app.png", 64, 64);

		assertEquals(16, image.getWidth());
		assertEquals(0xffff0000, image.getRGB(8, 8));
	}

	@Test
	void missingImageIsBlankAndTransparentOfTheAskedSize() {
		BufferedImage image = MiscUtils.loadImage("missing.png", 7, 5);

		assertEquals(7, image.getWidth());
		assertEquals(5, image.getHeight());
		assertEquals(0, image.getRGB(3, 2));
	}
}
