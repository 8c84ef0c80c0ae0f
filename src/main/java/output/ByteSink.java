/*
 * Receives encoded output, as either a range of a byte array or a ByteBuffer.
 */
package output;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Where encoded bytes are written. */
public interface ByteSink {
    void writeBytes(byte[] bytes, int offset, int length) throws IOException;

    void writeBuffer(ByteBuffer buffer) throws IOException;
}
