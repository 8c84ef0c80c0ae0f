// Stand-in for CameraX's AudioEncoderConfig (not served): the value the audio builder produces.
package camera;

public final class AudioEncoderConfig {
  public final String mimeType;
  public final int profile;
  public final Timebase inputTimebase;
  public final int bitrate;
  public final int captureSampleRate;
  public final int encodeSampleRate;
  public final int channelCount;

  /**
   * Arguments are stored unchecked; CameraX builds this through an AutoValue builder that rejects
   * unset properties.
   */
  public AudioEncoderConfig(String mimeType, int profile, Timebase inputTimebase, int bitrate, int captureSampleRate,
      int encodeSampleRate, int channelCount) {
    this.mimeType = mimeType;
    this.profile = profile;
    this.inputTimebase = inputTimebase;
    this.bitrate = bitrate;
    this.captureSampleRate = captureSampleRate;
    this.encodeSampleRate = encodeSampleRate;
    this.channelCount = channelCount;
  }
}
