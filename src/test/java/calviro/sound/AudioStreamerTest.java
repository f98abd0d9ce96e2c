package calviro.sound;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.Test;

/** Streams through a real Java Sound line: the ALSA stand-in of stubs/ writes what it plays to target/audio.raw */
class AudioStreamerTest {

	@Test
	void mixesStreamsOntoTheLine() throws Exception {
		long[] longer = new long[1000];
		long[] shorter = new long[300];
		long[] expected = new long[longer.length];
		for (int i = 0; i < longer.length; i++) {
			longer[i] = 0x1234 + i;
			expected[i] = longer[i];
		}
		for (int i = 0; i < shorter.length; i++) {
			shorter[i] = 0x0200 + 2 * i;
			expected[i] = (longer[i] + shorter[i]) / 2;
		}

		AudioStreamer streamer = new AudioStreamer(new AudioFormat(8000, 16, 1, true, true));
		Thread.sleep(200);
		// one lock, so that both streams start at the same sample
		synchronized (streamer) {
			streamer.addStream(longer);
			streamer.addStream(shorter);
		}
		Thread.sleep(500);
		streamer.stop();

		// Java Sound hands the big-endian samples to ALSA in the machine's own order, little-endian here
		ShortBuffer raw = ByteBuffer.wrap(Files.readAllBytes(Paths.get("target/audio.raw")))
				.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		long[] played = new long[raw.remaining()];
		for (int i = 0; i < played.length; i++) {
			played[i] = raw.get(i);
		}
		int start = 0;
		while (start < played.length && played[start] == 0) {
			start++;
		}
		assertTrue(start > 0, "silence before the streams");
		assertTrue(played.length > start + longer.length, "silence after the streams");
		assertArrayEquals(expected, Arrays.copyOfRange(played, start, start + longer.length));
		assertArrayEquals(new long[played.length - start - longer.length],
				Arrays.copyOfRange(played, start + longer.length, played.length));
	}
}
