package com.facebook.common.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stream helpers. None of them closes the streams passed in.
 */
public final class ByteStreams {

    /**
     * Copies all bytes from the given {@link InputStream} to the given {@link OutputStream}.
     *
     * @param from inputStream to copy bytes from, must not be null
     * @param to   outputStream to copy bytes to, must not be null
     * @return the number of bytes copied
     * @throws IOException if an I/O error occurs
     */
    public static long copy(InputStream from, OutputStream to) throws IOException {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        // Copies in 4 KB chunks; the total is a long so that copies over 2 GB are still counted
        // correctly.
        byte[] buf = new byte[4096];
        long total = 0L;
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            // Writes only the r bytes that this read actually filled.
            to.write(buf, 0, r);
            total += r;
        }
        return total;
    }

    /**
     * Reads bytes from an input stream into a byte array.
     * Reads at most <code>maxLen</code> bytes.
     *
     * @param inputStream the input stream to read from
     * @param b           the byte array to read into
     * @param off         the offset to start at in the byte array
     * @param maxLen      the maximum number of bytes to read
     * @return the number of bytes read; less than maxLen only if the end of the stream is reached
     * @throws IOException
     */
    public static int read(InputStream inputStream, byte[] b, int off, int maxLen)
            throws IOException {
        Preconditions.checkNotNull(inputStream);
        Preconditions.checkNotNull(b);
        // A maxLen of 0 returns 0 without reading. off and b.length are not checked here; the
        // stream's read enforces them.
        if (maxLen < 0) {
            throw new IndexOutOfBoundsException("len is negative");
        }
        int total = 0;
        while (total < maxLen) {
            // A single read may return fewer bytes than asked, so this loops until maxLen bytes
            // are read or the stream ends.
            int result = inputStream.read(b, off + total, maxLen - total);
            if (result == -1) {
                break;
            }
            total += result;
        }
        return total;
    }

    /**
     * Read a complete byte array from an input stream.
     *
     * @param inputStream the input stream to read from
     * @return the byte array
     * @throws IOException
     */
    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copy(inputStream, baos);
        return baos.toByteArray();
    }

    /**
     * Reads an input stream whose expected length is known.
     * <p>
     * <p>If the stream's length turns out to be less than the expected length, the buffer will be
     * resized (using {@link java.util.Arrays#copyOf}) to avoid wasting memory. If the stream is
     * longer, the remaining bytes are read as well.
     *
     * @param ins    the input stream to read from
     * @param expectedSize the expected number of bytes
     * @return a byte array
     * @throws IOException
     */
    public static byte[] toByteArray(final InputStream ins, final int expectedSize)
            throws IOException {

        // First try to read expectedSize bytes without using the expandable output
        // stream
        byte[] buffer = new byte[expectedSize];
        // A negative expectedSize already failed above with NegativeArraySizeException. An
        // expectedSize of 0 skips the loop and goes straight to the end-of-stream probe.
        int remainingLen = expectedSize;
        while (remainingLen > 0) {
            int bytesOffset = expectedSize - remainingLen;
            int bytesRead = ins.read(buffer, bytesOffset, remainingLen);
            if (bytesRead == -1) {
                // The stream was shorter than expected, so the buffer is trimmed to the bytes
                // read; for example, expectedSize 10 with EOF after 6 gives a 6-byte array.
                byte[] bytes = Arrays.copyOf(buffer, bytesOffset);
                return bytes;
            }
            remainingLen -= bytesRead;
        }

        // See whether the last byte is actually the end of the stream
        int lastByte = ins.read();
        if (lastByte == -1) {
            // The stream held exactly expectedSize bytes, so the buffer is returned without a copy.
            return buffer;
        }

        // We do have an extra byte: allocate a derivative buffer, write the
        // initial bytes and the last byte we've already read, and copy the rest
        // of the stream to this buffer
        FastByteArrayOutputStream rest = new FastByteArrayOutputStream();
        // The probe byte has already been consumed, so it must be written first to keep the byte
        // order.
        rest.write(lastByte);
        copy(ins, rest);
        // For example, expectedSize 10 on a 15-byte stream: rest holds 5 bytes (the probe plus 4),
        // giving a 15-byte result.
        byte[] bytes = new byte[buffer.length + rest.size()];
        System.arraycopy(buffer, 0, bytes, 0, expectedSize);
        rest.writeTo(bytes, expectedSize);
        return bytes;
    }

    /**
     * A ByteArrayOutputStream with a direct reference to its byte array.
     */
    private static final class FastByteArrayOutputStream extends ByteArrayOutputStream {

        /**
         * Copies the buffered bytes into dest, starting at destOffset.
         */
        void writeTo(byte[] dest, int destOffset) {
            // Reads the protected buf and count directly, avoiding the extra array that
            // toByteArray would allocate.
            System.arraycopy(buf, 0, dest, destOffset, count);
        }
    }
}
