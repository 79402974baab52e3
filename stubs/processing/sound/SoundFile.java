// Stand-in for Processing's sound library, which no registry serves: only the members the sketch
// calls. The MP3 is decoded with mp3spi into PCM and played through a javax.sound Clip.
package processing.sound;

import java.io.BufferedInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import processing.core.PApplet;

public class SoundFile {
  Clip clip;

  public SoundFile(PApplet parent, String path) {
    try {
      AudioInputStream mp3 = AudioSystem.getAudioInputStream(new BufferedInputStream(parent.createInput(path)));
      AudioFormat in = mp3.getFormat();
      AudioFormat pcm = new AudioFormat(in.getSampleRate(), 16, in.getChannels(), true, false);
      byte[] samples = AudioSystem.getAudioInputStream(pcm, mp3).readAllBytes();
      clip = AudioSystem.getClip();
      clip.open(pcm, samples, 0, samples.length);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // starts from the beginning, unless the file is still playing
  public void play() {
    if (!clip.isRunning()) {
      clip.setFramePosition(0);
      clip.start();
    }
  }

  public void stop() {
    clip.stop();
  }
}
