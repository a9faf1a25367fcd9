// Stand-in for the JDK-internal sun.audio.AudioStream, which Java 17 no longer has: only what
// Board calls. It reads the WAV header through javax.sound.sampled and hands the sound on as an
// AudioInputStream.
package sun.audio;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioStream extends AudioInputStream {

	public AudioStream(InputStream in) throws IOException, UnsupportedAudioFileException {
		this(AudioSystem.getAudioInputStream(new BufferedInputStream(in)));
	}

	private AudioStream(AudioInputStream audio) {
		super(audio, audio.getFormat(), audio.getFrameLength());
	}
}
