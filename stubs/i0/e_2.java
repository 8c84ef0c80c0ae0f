// Stand-in for CameraX's VideoEncoderDataSpace (not served): MediaFormat colour standard, transfer
// and range of encoded video, 0 meaning unspecified.
package i0;

import android.media.MediaFormat;

public final class e_2 {
  public static final e_2 UNSPECIFIED = new e_2(0, 0, 0);
  public static final e_2 BT2020_HLG = new e_2(MediaFormat.COLOR_STANDARD_BT2020,
      MediaFormat.COLOR_TRANSFER_HLG, MediaFormat.COLOR_RANGE_LIMITED);
  public static final e_2 BT2020_PQ = new e_2(MediaFormat.COLOR_STANDARD_BT2020,
      MediaFormat.COLOR_TRANSFER_ST2084, MediaFormat.COLOR_RANGE_LIMITED);

  public final int standard;
  public final int transfer;
  public final int range;

  private e_2(int standard, int transfer, int range) {
    this.standard = standard;
    this.transfer = transfer;
    this.range = range;
  }
}
