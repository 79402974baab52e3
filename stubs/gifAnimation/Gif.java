// Stand-in for the GifAnimation library, which no registry serves: only the members the sketch
// calls. The GIF is a still PImage loaded through the sketch.
package gifAnimation;

import processing.core.PApplet;
import processing.core.PImage;

public class Gif extends PImage {
  public Gif(PApplet parent, String filename) {
    super((java.awt.Image) parent.loadImage(filename).getNative());
  }

  // A still image has no playback to start or stop.
  public void loop() {
  }

  public void stop() {
  }
}
