package calviro.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * <p>
 * This plays a vector of signals that are summed prior to being output to the
 * audio device
 * </p>
 */
public class AudioStreamer implements Runnable {

	/** how large the buffer is, before it's redrawn */
	private static int bufferThresholdMillis = 50;

	/** the line for writing to the audio device */
	private SourceDataLine line = null;

	/** the original size of the line's buffer */
	private int bufferSize;

	/** the size of the buffer, before redrawing */
	private int bufferThresholdBytes;

	/** the number of bytes per sample */
	private int bytesPerSample;

	/** the mixed samples of one buffer */
	private long[] longSamples;

	/** the mixed samples of one buffer, converted to bytes */
	private byte[] byteSamples;

	/** the streams currently being mixed */
	private long[][] inputStreams;

	/** the current read position in each stream */
	private int[] streamIndex;

	/**
	 * adds a stream to be mixed into the output
	 * 
	 * @param samples
	 */
	public synchronized void addStream(long[] samples) {
		// This is synchronized with calculateOutput, so adding a stream from another thread never
		// interleaves with mixing. A new stream is read from its first sample.
		if (inputStreams == null) {
			// create it, starting with samples
			inputStreams = new long[1][];
			inputStreams[0] = samples;

			streamIndex = new int[1];
			streamIndex[0] = 0;
		} else {
			// keep track of old streams
			long[][] oldStreams = inputStreams;
			int[] oldIndices = streamIndex;

			// create new ones, one longer than the ones before
			inputStreams = new long[oldStreams.length + 1][];

			// copy the streams to the new array
			for (int i = 0; i < oldStreams.length; i++) {
				inputStreams[i] = oldStreams[i];
			}

			// do the same for the streamindex
			streamIndex = new int[inputStreams.length];
			for (int i = 0; i < oldIndices.length; i++) {
				streamIndex[i] = oldIndices[i];
			}

			// set the new item
			inputStreams[oldStreams.length] = samples;
			streamIndex[oldStreams.length] = 0;
		}
	}

	/**
	 * Calculates the next output samples. It iterates over all streams and
	 * takes the mean of their samples
	 * 
	 * @param output
	 * @param size
	 */
	private synchronized void calculateOutput(long[] output, int size) {
		// numStreams is taken before any stream is dropped, so a sample is averaged over every
		// stream that fed it. With no streams, every output sample is 0.
		for (int i = 0; i < size; i++) {

			// runs over all input streams
			int numStreams = inputStreams == null ? 0 : inputStreams.length;

			// this collects the sum of the mixed input streams
			long mixedSample = 0;

			// Iterating from the last stream down means removing stream j only shifts streams
			// already summed for this sample, so none is skipped or read twice.
			for (int j = numStreams - 1; j >= 0; j--) {
				// sum into the mixed sample.
				mixedSample += inputStreams[j][streamIndex[j]];

				// advance the streamIndex here
				streamIndex[j]++;
				// A stream is dropped right after its last sample is used. The arrays shrink by
				// one and keep the remaining streams in order.
				if (streamIndex[j] >= inputStreams[j].length) {
					// drop stream
					if (inputStreams.length == 1) {
						// delete if this is the last
						inputStreams = null;
						streamIndex = null;
					} else {
						// so there is an element before
						// remove the current stream
						long[][] oldStreams = inputStreams;
						int[] oldIndices = streamIndex;

						// create new ones, one shorter than the ones before
						inputStreams = new long[oldStreams.length - 1][];
						streamIndex = new int[inputStreams.length];

						// copy all elements before
						for (int k = 0; k < j; k++) {
							inputStreams[k] = oldStreams[k];
							streamIndex[k] = oldIndices[k];
						}

						// copy the elements after
						for (int k = j + 1; k < oldStreams.length; k++) {
							inputStreams[k - 1] = oldStreams[k];
							streamIndex[k - 1] = oldIndices[k];
						}
					}
				}
			}

			// compute the new mean value
			mixedSample = numStreams > 1 ? mixedSample / numStreams : mixedSample;

			// return the current sample value
			output[i] = mixedSample;
		}
	}

	/**
	 * Opens a line for the given format and starts streaming
	 * 
	 * @param format
	 */
	public AudioStreamer(AudioFormat format) throws LineUnavailableException {
		line = null;
		DataLine.Info lineInfo = new DataLine.Info(SourceDataLine.class, format);
		// get a line to play the thing on
		line = (SourceDataLine) AudioSystem.getLine(lineInfo);
		line.open(format);
		bufferSize = line.getBufferSize();
		bytesPerSample = format.getSampleSizeInBits() / 8;
		// This is the number of samples in one chunk of bufferThresholdMillis. At 44100 Hz it is
		// 44100 * 50 / 1000 = 2205 samples, and with 16-bit samples 4410 bytes. A fractional
		// sample rate is truncated before the multiply.
		int samplecount = (int) format.getSampleRate() * bufferThresholdMillis / 1000;
		longSamples = new long[samplecount];
		bufferThresholdBytes = samplecount * bytesPerSample;
		byteSamples = new byte[bufferThresholdBytes];
		// The mixing thread loops until the line is closed, so stop() ends it within one sleep.
		line.start();
		(new Thread(this)).start();
	}

	/**
	 * stops the streamer
	 */
	public void stop() {
		line.stop();
		line.close();
	}

	// ///////////////// runnable implementation ////////////////

	/**
	 * the streams are already open, so all we have to do here is filling the
	 * buffers and setting them free
	 */
	public void run() {
		// bufferSize - available() is the number of bytes still queued. A new chunk is mixed and
		// written only when less than one chunk is queued.
		while (line.isOpen()) {
			// check if the buffer is below the threshold
			if (bufferSize - line.available() < bufferThresholdBytes) {
				// fill the current buffer
				calculateOutput(longSamples, longSamples.length);

				// transfer to byte array
				for (int j = 0; j < longSamples.length; j++) {
					long value = longSamples[j];
					for (int i = 0; i < bytesPerSample; i++) {
						byteSamples[j * bytesPerSample + i] = (byte) ((value >> (bytesPerSample - 1 - i) * 8) & 0xff);
					}
				}

				// write it
				line.write(byteSamples, 0, bufferThresholdBytes);
			}

			// wait for 2/5th the time the buffer is large. makes sure we won't
			// spin too much
			try {
				// 50 * 2 / 5 = 20 ms, shorter than the 50 ms one chunk plays, so the queue is
				// refilled before it drains.
				Thread.sleep(bufferThresholdMillis * 2 / 5);
			} catch (Exception e) {
			}
		}
	}
}
