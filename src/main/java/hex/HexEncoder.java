package hex;

import kotlin.jvm.functions.Function1;

/** joinToString transform; kind 8 writes one byte as two lowercase hex digits. */
public final class HexEncoder implements Function1<Byte, CharSequence> {
    public final int kind;

    public HexEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Byte value) {
        return String.format("%02x", value & 0xff);
    }
}
