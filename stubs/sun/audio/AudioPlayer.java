// Stand-in for the JDK-internal sun.audio.AudioPlayer, which Java 17 no longer has: only what
// Board calls. It plays the stream on a javax.sound.sampled Clip, which is closed once it stops.
// Failures reach the caller.
package sun.audio;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;

public class AudioPlayer {

	public static final AudioPlayer player = new AudioPlayer();

	public void start(InputStream in) throws IOException, LineUnavailableException {
		Clip clip = AudioSystem.getClip();
		clip.addLineListener(event -> {
			if (event.getType() == LineEvent.Type.STOP)
				clip.close();
		});
		clip.open((AudioInputStream) in);
		clip.start();
	}
}
