// Stand-in for CameraX's AudioEncoderConfig (not served): the value the audio builder produces.
package i0;

public final class b_2 {
  public final String mimeType;
  public final int profile;
  public final K.b1 inputTimebase;
  public final int bitrate;
  public final int captureSampleRate;
  public final int encodeSampleRate;
  public final int channelCount;

  public b_2(String mimeType, int profile, K.b1 inputTimebase, int bitrate, int captureSampleRate,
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
