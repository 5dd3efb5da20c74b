package com.facebook.common.internal;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

/**
 * Standard object utility methods like equals and hashCode.
 */
public final class f_2 {
    /**
     * Determines whether two possibly-null objects are equal.
     *
     * @param a one object
     * @param b the other object
     * @return {@code true} if {@code a} and {@code b} are both null or are both non-null and equal,
     * otherwise {@code false}.  Note that more than one invocations of this method with the
     * same parameters may return different results if the underlying objects do (i.e. this
     * method is as good-behaved as the underlying objects).
     */
    @CheckReturnValue
    public static boolean a(@Nullable Object a, @Nullable Object b) {
        // a == b covers both nulls and the same instance; equals is called only on a non-null a.
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Generates a hash code for multiple values. See {@link Arrays#hashCode(Object[])}.
     *
     * @param values hashable fields
     * @return hash code
     */
    public static int b(@Nullable Object... values) {
        // Order matters, and a null array hashes to 0.
        return Arrays.hashCode(values);
    }

    /**
     * Examples: "com.x.Foo" gives "Foo", "com.x.Outer$Inner" gives "Inner", "com.x.Outer$1$Inner"
     * gives "Inner", and "com.x.Outer$1" gives an empty string.
     */
    private static String c(Class<?> cls) {
        // numbered parts of anonymous classes (e.g. SomeClass$1) are reduced to a bare $
        String className = cls.getName().replaceAll("\\$[0-9]+", "\\$");
        // take the part after the last $, or else after the last .
        int lastIndex = className.lastIndexOf('$');
        if (lastIndex == -1) {
            lastIndex = className.lastIndexOf('.');
        }
        return className.substring(lastIndex + 1);
    }

    /**
     * Returns a helper that generates a toString starting with the class simple name
     * of the given object
     */
    public static b d(Object object) {
        return new b(c(object.getClass()));
    }

    /**
     * Helper class for generating toString output.
     *
     * Added fields are printed between braces as name1=value1, name2=value2, etc
     */
    public static final class b {
        /** Head of the name/value list; holds no value itself. */
        private a b = new a();
        /**
         * Tail of the list. It starts at the head, so the first holder added is linked directly
         * from the head.
         */
        private a c = b;
        /** Defaulted to false */
        private boolean d = false;
        private final String a;

        /**
         * Use {@link f_2#d(Object)} to create an instance.
         */
        private b(String className) {
            Preconditions.checkNotNull(className);
            this.a = className;
        }

        /**
         * Appends an empty holder to the end of the list.
         */
        private a d() {
            a valueHolder = new a();
            // Links the old tail to the new holder, then moves the tail, which keeps fields in
            // insertion order.
            c = c.c = valueHolder;
            return valueHolder;
        }

        /**
         * Adds a named value.
         */
        private b e(String name, @Nullable Object value) {
            a valueHolder = d();
            valueHolder.b = value;
            Preconditions.checkNotNull(name);
            valueHolder.a = name;
            return this;
        }

        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         */
        public b a(String name, int value) {
            // Primitives are stored as their string form, so they are never null.
            return e(name, String.valueOf(value));
        }

        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         */
        public b b(String name, @Nullable Object value) {
            return e(name, value);
        }

        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         */
        public b c(String name, boolean value) {
            return e(name, String.valueOf(value));
        }

        /**
         * Returns a string in the format className{name1=value1, name2=value2}.
         */
        @Override
        public String toString() {
            // create a copy to keep it consistent in case value changes
            boolean omitNullValuesSnapshot = d;
            String nextSeparator = "";
            StringBuilder builder = new StringBuilder(32);
            builder.append(a).append('{');
            // Starts after the head holder, which never carries a name or value.
            for (a valueHolder = b.c;
                    valueHolder != null; valueHolder = valueHolder.c) {
                // When null values are not omitted, a null value prints as "null", so the output
                // might read Foo{x=1, y=null}.
                if (!omitNullValuesSnapshot || valueHolder.b != null) {
                    builder.append(nextSeparator);
                    nextSeparator = ", ";

                    // name is guaranteed not to be null
                    if (valueHolder.a != null) {
                        builder.append(valueHolder.a).append('=');
                    }
                    builder.append(valueHolder.b);
                }
            }
            return builder.append('}').toString();
        }

        /**
         * Holds a name/value pair.
         */
        private static final class a {
            @Nullable
            String a;
            @Nullable
            Object b;
            a c;
        }
    }
}
