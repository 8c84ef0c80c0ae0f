package bidi;

import android.view.View;

/**
 * Several roles, picked by `kind`: 7 is a bidi run (text, its levels, base direction), 4 a Wi-Fi
 * network (ssid, password, encryption type), 0 the sensitive-content delegate over the Flutter
 * view held in `text`.
 */
public final class BidiRun {
    public final int kind;
    public final Object text;
    public final Object levels;
    public final int baseDirection;

    public BidiRun(Object text, Object levels, int baseDirection, int kind) {
        this.kind = kind;
        this.text = text;
        this.levels = levels;
        this.baseDirection = baseDirection;
    }

    public int getContentSensitivity() {
        return ((View) text).getContentSensitivity();
    }

    public void setContentSensitivity(int sensitivity) {
        ((View) text).setContentSensitivity(sensitivity);
    }
}
