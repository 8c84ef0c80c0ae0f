// Stand-in for CameraX's Timebase (not served): the clock an encoder's input timestamps use.
package camera;

public enum Timebase {
  UPTIME,
  REALTIME
}
