// Stand-in for CameraX's VideoEncoderConfig.Builder (not served): the caller sets the fields, a() builds.
package i0;

import android.util.Size;

/** a mime type, b profile, c input timebase, d resolution, f data space, g/h capture/encode fps, j bitrate. */
public final class c_2 {
  public String a;
  public int b;
  public K.b1 c;
  public Size d;
  public e_2 f;
  public int g;
  public int h;
  public int j;

  public d a() {
    return new d(a, b, c, d, f, g, h, j);
  }
}
