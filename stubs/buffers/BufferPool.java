// Stand-in for Volley's ByteArrayPool, made with no size limit given (see PoolingByteArrayOutputStream).
package buffers;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of byte arrays to reuse. Arrays given back are kept, oldest dropped first, while the pool
 * holds at most SIZE_LIMIT bytes.
 */
public class BufferPool {

    public static final int SIZE_LIMIT = 1 << 20;

    private final List<byte[]> buffers = new ArrayList<>();
    private int currentSize;

    /** A pooled array of at least len bytes, or a new one when none fits. */
    public synchronized byte[] getBuf(int len) {
        // Takes the oldest fitting array rather than the smallest one, which Volley's
        // ByteArrayPool returns by keeping its arrays sorted by size.
        for (int i = 0; i < buffers.size(); i++) {
            byte[] buf = buffers.get(i);
            if (buf.length >= len) {
                buffers.remove(i);
                currentSize -= buf.length;
                return buf;
            }
        }
        return new byte[len];
    }

    /** Gives an array back to the pool. */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > SIZE_LIMIT) {
            return;
        }
        buffers.add(buf);
        currentSize += buf.length;
        while (currentSize > SIZE_LIMIT) {
            currentSize -= buffers.remove(0).length;
        }
    }
}
