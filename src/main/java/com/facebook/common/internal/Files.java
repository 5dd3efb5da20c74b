package com.facebook.common.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities for dealing with files.
 */
public class Files {

    /**
     * Reads a whole input stream into a byte array.
     *
     * @param inputStream the input stream to read from
     * @param size        the size of array, or 0
     * @return a byte array
     * @throws IOException     if reading the input stream fails
     * @throws OutOfMemoryError if input stream is too large
     */
    static byte[] readFile(InputStream inputStream, long size) throws IOException {
        // A byte array cannot hold more than Integer.MAX_VALUE bytes, so this fails before any
        // reading, as an OutOfMemoryError rather than an IOException.
        if (size > Integer.MAX_VALUE) {
            // file is too large to fit in a byte array
            throw new OutOfMemoryError("file is too large to fit in a byte array: " + size + " bytes");
        }
        // a size of 0 means the length is unknown, so read to the end of the stream
        return (size == 0)
                ? ByteStreams.toByteArray(inputStream)
                : ByteStreams.toByteArray(inputStream, (int) size);
    }

    /**
     * Returns the byte array contents of a file.
     *
     * @param file file to be read
     * @return byte array contents of file
     */
    public static byte[] toByteArray(File file) throws IOException {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            // The size is taken when the file is opened. If the file then grows or shrinks,
            // ByteStreams.toByteArray still returns every byte actually read, and a reported size
            // of 0 reads to the end.
            return readFile(fin, fin.getChannel().size());
        } finally {
            // The stream is closed even when reading throws; an exception from close would replace
            // the original one.
            if (fin != null) {
                fin.close();
            }
        }
    }

}
