// Stand-in for Volley's PoolingByteArrayOutputStream, on the pool that AppActions.createBuffer makes
// with no size limit given (Volley's own ByteArrayPool needs one).
package streams;

import buffers.BufferPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A growable byte buffer whose arrays come from a BufferPool: growing takes a larger array and
 * gives the old one back, and close() gives the last one back.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private final BufferPool pool;

    public PoolingByteArrayOutputStream(BufferPool pool, int capacity) {
        this.pool = pool;
        // The capacity is taken as given, while Volley's raises it to at least 256 bytes.
        buf = pool.getBuf(capacity);
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    private void expand(int extra) {
        if (count + extra <= buf.length) {
            return;
        }
        byte[] bigger = pool.getBuf((count + extra) * 2);
        System.arraycopy(buf, 0, bigger, 0, count);
        pool.returnBuf(buf);
        buf = bigger;
    }

    @Override
    public synchronized void write(byte[] bytes, int offset, int len) {
        expand(len);
        super.write(bytes, offset, len);
    }

    @Override
    public synchronized void write(int b) {
        expand(1);
        super.write(b);
    }
}
