// Stand-in for CameraX's capture session (not served): just the state an open failure reads.
package capture;

public final class SessionController {
    /** Ordinals 4 to 6 (opening, closed, releasing) are the states a failed open closes from. */
    public enum State { UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENED, OPENING, CLOSED, RELEASING, RELEASED }

    /** Stops the pending open; a stopped opener opens nothing more. */
    public static final class Opener {
        public boolean stopped;

        public void stop() {
            stopped = true;
        }
    }

    public final Object lock = new Object();
    public final Opener opener = new Opener();
    public State state = State.UNINITIALIZED;

    public void finishClose() {
        synchronized (lock) {
            opener.stop();
            state = State.RELEASED;
        }
    }
}
