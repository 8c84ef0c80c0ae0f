// Stand-in for CameraX's VideoEncoderDataSpace (not served): MediaFormat colour standard, transfer
// and range of encoded video, 0 meaning unspecified.
package camera;

import android.media.MediaFormat;

public final class VideoEncoderDataSpace {
  public static final VideoEncoderDataSpace UNSPECIFIED = new VideoEncoderDataSpace(0, 0, 0);
  public static final VideoEncoderDataSpace BT2020_HLG = new VideoEncoderDataSpace(MediaFormat.COLOR_STANDARD_BT2020,
      MediaFormat.COLOR_TRANSFER_HLG, MediaFormat.COLOR_RANGE_LIMITED);
  public static final VideoEncoderDataSpace BT2020_PQ = new VideoEncoderDataSpace(MediaFormat.COLOR_STANDARD_BT2020,
      MediaFormat.COLOR_TRANSFER_ST2084, MediaFormat.COLOR_RANGE_LIMITED);

  public final int standard;
  public final int transfer;
  public final int range;

  /**
   * Private, so only these three exist; CameraX's class has a public create for any triple.
   */
  private VideoEncoderDataSpace(int standard, int transfer, int range) {
    this.standard = standard;
    this.transfer = transfer;
    this.range = range;
  }
}
