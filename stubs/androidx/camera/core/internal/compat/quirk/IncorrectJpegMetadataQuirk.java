// Stand-in for CameraX's IncorrectJpegMetadataQuirk (not served): a quirk found by its class.
package androidx.camera.core.internal.compat.quirk;

public final class IncorrectJpegMetadataQuirk {
}
