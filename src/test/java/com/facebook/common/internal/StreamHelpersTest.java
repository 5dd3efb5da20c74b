/*
 * Exercises the ByteStreams, Files and Objects helpers on in-memory streams and one temporary
 * file. bytes(n) gives the values 0, 1, 2 and onward, cast to byte.
 */
package com.facebook.common.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;

public class StreamHelpersTest {
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) i;
        return b;
    }

    @Test
    public void copyAndReadFully() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(10000L, ByteStreams.copy(new ByteArrayInputStream(bytes(10000)), out));
        assertArrayEquals(bytes(10000), out.toByteArray());
        assertArrayEquals(bytes(5000), ByteStreams.toByteArray(new ByteArrayInputStream(bytes(5000))));
        byte[] into = new byte[8];
        // Asking for 6 bytes at offset 2 from a 3-byte stream returns 3, the count actually read.
        // Positions 2 to 4 are filled and the rest stay 0.
        assertEquals(3, ByteStreams.read(new ByteArrayInputStream(bytes(3)), into, 2, 6));
        assertArrayEquals(new byte[] {0, 0, 0, 1, 2, 0, 0, 0}, into);
        assertThrows(IndexOutOfBoundsException.class, () -> ByteStreams.read(new ByteArrayInputStream(bytes(3)), into, 0, -1));
        assertThrows(NullPointerException.class, () -> ByteStreams.copy(null, out));
    }

    @Test
    public void readWithAnExpectedLength() throws IOException {
        // The expected length is only a hint: shorter, equal and longer streams, and an expected
        // 0, all come back whole.
        assertArrayEquals(bytes(6), ByteStreams.toByteArray(new ByteArrayInputStream(bytes(6)), 10));
        assertArrayEquals(bytes(10), ByteStreams.toByteArray(new ByteArrayInputStream(bytes(10)), 10));
        assertArrayEquals(bytes(15), ByteStreams.toByteArray(new ByteArrayInputStream(bytes(15)), 10));
        assertArrayEquals(bytes(4), ByteStreams.toByteArray(new ByteArrayInputStream(bytes(4)), 0));
    }

    @Test
    public void readAFile() throws IOException {
        File file = File.createTempFile("helper", ".bin");
        java.nio.file.Files.write(file.toPath(), bytes(300));
        assertArrayEquals(bytes(300), Files.toByteArray(file));
        assertArrayEquals(bytes(7), Files.readFile(new ByteArrayInputStream(bytes(7)), 0));
        // An expected size one past Integer.MAX_VALUE cannot fit in an array, and the helper
        // reports it as OutOfMemoryError.
        assertThrows(OutOfMemoryError.class, () -> Files.readFile(new ByteArrayInputStream(bytes(1)), Integer.MAX_VALUE + 1L));
    }

    @Test
    public void equalHashAndToString() {
        assertTrue(Objects.equal(null, null));
        assertFalse(Objects.equal(null, "x"));
        assertTrue(Objects.equal(new String("x"), "x"));
        assertEquals(Arrays.hashCode(new Object[] {1, "a"}), Objects.hashCode(1, "a"));
        // The hash follows the order of the arguments, as Arrays.hashCode does.
        assertNotEquals(Objects.hashCode(1, "a"), Objects.hashCode("a", 1));
        // The output is the simple class name with name=value pairs in call order, and a null
        // value is printed as null.
        assertEquals("StreamHelpersTest{n=1, o=null, b=true}",
                Objects.toStringHelper(this).add("n", 1).add("o", null).add("b", true).toString());
        Object anonymous = new Object() {};
        // An anonymous class has an empty simple name, which leaves only the braces.
        assertEquals("{}", Objects.toStringHelper(anonymous).toString());
    }
}
