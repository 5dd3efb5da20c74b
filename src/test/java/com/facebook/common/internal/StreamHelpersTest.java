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
import java.nio.file.Files;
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
        assertEquals(10000L, a.a(new ByteArrayInputStream(bytes(10000)), out));
        assertArrayEquals(bytes(10000), out.toByteArray());
        assertArrayEquals(bytes(5000), a.c(new ByteArrayInputStream(bytes(5000))));
        byte[] into = new byte[8];
        assertEquals(3, a.b(new ByteArrayInputStream(bytes(3)), into, 2, 6));
        assertArrayEquals(new byte[] {0, 0, 0, 1, 2, 0, 0, 0}, into);
        assertThrows(IndexOutOfBoundsException.class, () -> a.b(new ByteArrayInputStream(bytes(3)), into, 0, -1));
        assertThrows(NullPointerException.class, () -> a.a(null, out));
    }

    @Test
    public void readWithAnExpectedLength() throws IOException {
        assertArrayEquals(bytes(6), a.d(new ByteArrayInputStream(bytes(6)), 10));
        assertArrayEquals(bytes(10), a.d(new ByteArrayInputStream(bytes(10)), 10));
        assertArrayEquals(bytes(15), a.d(new ByteArrayInputStream(bytes(15)), 10));
        assertArrayEquals(bytes(4), a.d(new ByteArrayInputStream(bytes(4)), 0));
    }

    @Test
    public void readAFile() throws IOException {
        File file = File.createTempFile("helper", ".bin");
        Files.write(file.toPath(), bytes(300));
        assertArrayEquals(bytes(300), d_2.b(file));
        assertArrayEquals(bytes(7), d_2.a(new ByteArrayInputStream(bytes(7)), 0));
        assertThrows(OutOfMemoryError.class, () -> d_2.a(new ByteArrayInputStream(bytes(1)), Integer.MAX_VALUE + 1L));
    }

    @Test
    public void equalHashAndToString() {
        assertTrue(f_2.a(null, null));
        assertFalse(f_2.a(null, "x"));
        assertTrue(f_2.a(new String("x"), "x"));
        assertEquals(Arrays.hashCode(new Object[] {1, "a"}), f_2.b(1, "a"));
        assertNotEquals(f_2.b(1, "a"), f_2.b("a", 1));
        assertEquals("StreamHelpersTest{n=1, o=null, b=true}",
                f_2.d(this).a("n", 1).b("o", null).c("b", true).toString());
        Object anonymous = new Object() {};
        assertEquals("{}", f_2.d(anonymous).toString());
    }
}
