// Stand-in for CameraX's Timebase (not served): the clock an encoder's input timestamps use.
package K;

public enum b1 {
  UPTIME,
  REALTIME
}
