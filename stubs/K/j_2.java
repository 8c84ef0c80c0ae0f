// Stand-in for CameraX's VideoProfileProxy (not served): one video profile of the encoder profiles.
package K;

/** c bitrate (bps), d frame rate, e width, f height, g codec profile, h bit depth. */
public final class j_2 {
  public final int c;
  public final int d;
  public final int e;
  public final int f;
  public final int g;
  public final int h;

  public j_2(int bitrate, int frameRate, int width, int height, int profile, int bitDepth) {
    c = bitrate;
    d = frameRate;
    e = width;
    f = height;
    g = profile;
    h = bitDepth;
  }
}
