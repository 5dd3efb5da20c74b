package com.facebook.common.internal;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

/**
 * Standard object utility methods like equals and hashCode.
 */
public final class Objects {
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
    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        // a == b covers both nulls and the same instance; equals is called only on a non-null a.
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Generates a hash code for multiple values. See {@link Arrays#hashCode(Object[])}.
     *
     * @param values hashable fields
     * @return hash code
     */
    public static int hashCode(@Nullable Object... values) {
        // Order matters, and a null array hashes to 0.
        return Arrays.hashCode(values);
    }

    /**
     * Examples: "com.x.Foo" gives "Foo", "com.x.Outer$Inner" gives "Inner", "com.x.Outer$1$Inner"
     * gives "Inner", and "com.x.Outer$1" gives an empty string.
     */
    private static String simpleName(Class<?> cls) {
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
    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(simpleName(object.getClass()));
    }

    /**
     * Helper class for generating toString output.
     *
     * Added fields are printed between braces as name1=value1, name2=value2, etc
     */
    public static final class ToStringHelper {
        /** Head of the name/value list; holds no value itself. */
        private ValueHolder holderHead = new ValueHolder();
        /**
         * Tail of the list. It starts at the head, so the first holder added is linked directly
         * from the head.
         */
        private ValueHolder holderTail = holderHead;
        /** Defaulted to false */
        private boolean omitNullValues = false;
        private final String className;

        /**
         * Use {@link Objects#toStringHelper(Object)} to create an instance.
         */
        private ToStringHelper(String className) {
            Preconditions.checkNotNull(className);
            this.className = className;
        }

        /**
         * Appends an empty holder to the end of the list.
         */
        private ValueHolder addHolder() {
            ValueHolder valueHolder = new ValueHolder();
            // Links the old tail to the new holder, then moves the tail, which keeps fields in
            // insertion order.
            holderTail = holderTail.next = valueHolder;
            return valueHolder;
        }

        /**
         * Adds a named value.
         */
        private ToStringHelper addHolder(String name, @Nullable Object value) {
            ValueHolder valueHolder = addHolder();
            valueHolder.value = value;
            Preconditions.checkNotNull(name);
            valueHolder.name = name;
            return this;
        }

        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         */
        public ToStringHelper add(String name, int value) {
            // Primitives are stored as their string form, so they are never null.
            return addHolder(name, String.valueOf(value));
        }

        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         */
        public ToStringHelper add(String name, @Nullable Object value) {
            return addHolder(name, value);
        }

        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         */
        public ToStringHelper add(String name, boolean value) {
            return addHolder(name, String.valueOf(value));
        }

        /**
         * Returns a string in the format className{name1=value1, name2=value2}.
         */
        @Override
        public String toString() {
            // create a copy to keep it consistent in case value changes
            boolean omitNullValuesSnapshot = omitNullValues;
            String nextSeparator = "";
            StringBuilder builder = new StringBuilder(32);
            builder.append(className).append('{');
            // Starts after the head holder, which never carries a name or value.
            for (ValueHolder valueHolder = holderHead.next;
                    valueHolder != null; valueHolder = valueHolder.next) {
                // When null values are not omitted, a null value prints as "null", so the output
                // might read Foo{x=1, y=null}.
                if (!omitNullValuesSnapshot || valueHolder.value != null) {
                    builder.append(nextSeparator);
                    nextSeparator = ", ";

                    // name is guaranteed not to be null
                    if (valueHolder.name != null) {
                        builder.append(valueHolder.name).append('=');
                    }
                    builder.append(valueHolder.value);
                }
            }
            return builder.append('}').toString();
        }

        /**
         * Holds a name/value pair.
         */
        private static final class ValueHolder {
            @Nullable
            String name;
            @Nullable
            Object value;
            ValueHolder next;
        }
    }
}
