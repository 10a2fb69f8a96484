/*
 * Writes a Java array to the serializer's output as JSON, choosing the format from the runtime
 * array type. Primitive arrays become JSON arrays, byte[] becomes a quoted Base64 string, char[]
 * becomes a string, and object arrays are written element by element. An element whose class
 * equals componentClass goes to the stored elementSerializer; other elements go to a serializer
 * looked up in the config by their class. Feature bits on the writer control null output and the
 * quote character.
 */
package serializer;

import java.lang.reflect.Type;

public final class ArraySerializer implements ObjectSerializer {

    public final Class componentClass;
    public final ObjectSerializer elementSerializer;

    public ArraySerializer(Class componentType, ObjectSerializer componentObjectSerializer) {
        this.componentClass = componentType;
        this.elementSerializer = componentObjectSerializer;
    }

    @Override
    public final void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) {
        final SerializeWriter out = serializer.out;

        if (object == null) {
            // A null array is written as [] when WriteNullListAsEmpty is set, and as null
            // otherwise.
            if ((out.features & AccountDeleteConsumer.WriteNullListAsEmpty.mask) != 0) {
                out.write("[]");
            } else {
                out.writeNull();
            }

            return;
        }

        if (object instanceof boolean[]) {
            boolean[] array = (boolean[]) object;

            out.write('[');

            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.write(array[i] ? "true" : "false");
            }

            out.write(']');
        } else if (object instanceof byte []) {
            byte[] bytes = (byte[]) object;

            int iCompare = bytes.length;
            boolean singleQuotesMarked = (out.features & AccountDeleteConsumer.UseSingleQuotes.mask) != 0;
            // UseSingleQuotes picks ' (39) over " (34) for both delimiters.
            int singleQuotes = singleQuotesMarked ? 39 : 34;
            if (iCompare == 0) {
                out.write(singleQuotesMarked ? "''" : "\"\"");
                return;
            }
            // base64-encode straight into the writer's buffer, wrapped in quotes
            char[] CA = parser.Base64Table.CHARS;
            // eLen counts the bytes in whole 3-byte groups, and dLen is the padded Base64 length:
            // 5 bytes give eLen 3 and dLen ((4 / 3) + 1) * 4 = 8.
            int eLen = (iCompare / 3) * 3;
            int leftOver = iCompare - 1;
            int dLen = ((leftOver / 3) + 1) << 2;
            int  d =  out.count;
            // Room for the text plus two quotes is reserved, and count is moved past it before
            // chars are written straight into buf.
            int ctrLen = d + dLen + 2;
            char[] chars;
            if (ctrLen > out.buf.length) {
                out.expandCapacity(ctrLen);
            }
            out.count = ctrLen;
            chars = out.buf;
            // ctrLen now indexes the last encoded char. With count 0 and 5 bytes, the opening
            // quote sits at 0, the text at 1..8 and the closing quote at 9.
            ctrLen -= 2;
            int charsPos_value = 0, position = 0, next2 = 0;
            chars[d++] = (char) singleQuotes;
            while (charsPos_value < eLen) {
                // Each full group packs three bytes into 24 bits and emits four 6-bit table
                // lookups.
                next2 = ((bytes[charsPos_value++] & 0xff) << 16) | ((bytes[charsPos_value++] & 0xff) << 8) | (bytes[charsPos_value++] & 0xff);
                chars[d++] = CA[(next2 >>> 18) & 0x3f];
                chars[d++] = CA[(next2 >>> 12) & 0x3f];
                chars[d++] = CA[(next2 >>> 6) & 0x3f];
                chars[d++] = CA[next2 & 0x3f];
            }
            position = iCompare - charsPos_value;
            // The one or two leftover bytes are shifted so that bit slices 12, 6 and 0 give the
            // last chars; one byte gets two '=' pads and two bytes get one.
            if (position > 0) {
                next2 = (((bytes[eLen] & 0xff) << 10)|(position == 2 ? ((bytes[leftOver] & 0xff) << 2) : 0));
                chars[ctrLen - 3] = CA[next2 >> 12];
                chars[ctrLen - 2] = CA[(next2 >>> 6) & 0x3f];
                chars[ctrLen - 1] = (position == 2 ? CA[next2 & 0x3f] : '=');
                chars[ctrLen] = '=';
            }
            chars[ctrLen + 1] = (char) singleQuotes;
        } else if (object instanceof char []) {
            out.writeString(new String((char[]) object));
        } else if (object instanceof double []) {
            double[] array = (double[]) object;
            int i_value = array.length - 1;

            // i_value is the last index, so -1 means an empty array.
            if (i_value == -1) {
                out.writeRaw("[]");
                return;
            }

            out.write('[');
            int i = 0;

            while (i < i_value) {
                double item = array[i];

                // NaN has no JSON form and is written as null.
                if (Double.isNaN(item)) {
                    out.writeNull();
                } else {
                    out.writeRaw(Double.toString(item));
                }

                out.write(',');
                ++i;
            }

            // The last element is written after the loop so that no trailing comma appears.
            double item = array[i_value];

            if (Double.isNaN(item)) {
                out.writeNull();
            } else {
                out.writeRaw(Double.toString(item));
            }

            out.write(']');
        } else if (object instanceof float[]) {
            float[] array = (float[]) object;
            // Same layout as the double[] branch, using the float methods.
            int i_value = array.length - 1;

            if (i_value == -1) {
                out.writeRaw("[]");
                return;
            }

            out.write('[');
            int i = 0;

            while (i < i_value) {
                float item = array[i];

                if (Float.isNaN(item)) {
                    out.writeNull();
                } else {
                    out.writeRaw(Float.toString(item));
                }

                out.write(',');
                ++i;
            }

            float item = array[i_value];

            if (Float.isNaN(item)) {
                out.writeNull();
            } else {
                out.writeRaw(Float.toString(item));
            }

            out.write(']');
        } else if (object instanceof int[]) {
            int[] array = (int[]) object;

            out.write('[');

            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }

                int val = array[i];

                out.writeInt(val);

            }

            out.write(']');
        } else if (object instanceof long[]) {
            long[] array = (long[]) object;

            out.write('[');

            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }

                long val = array[i];

                out.writeLong(val);

            }

            out.write(']');
        } else if (object instanceof short[]) {
            short[] array = (short[]) object;

            out.write('[');

            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }

                short val = array[i];

                // A short widens to int without change.
                out.writeInt(val);

            }

            out.write(']');
        } else {
            Object[] array = (Object[]) object;
            final int array_length = array.length;
            SerialContext context = serializer.context;
            // The current context is saved and the array is set as the new context under
            // fieldName; the finally block restores it even if an element serializer throws.
            serializer.setContext(context, object, fieldName);

            try {
                out.write('[');
                for (int i = 0; i < array_length; i++) {

                    if (i != 0) {
                        out.write(',');
                    }

                    Object item = array[i];

                    if (item == null) {
                        AccountDeleteConsumer feature = AccountDeleteConsumer.WriteNullStringAsEmpty;
                        // Only a String[] with WriteNullStringAsEmpty turns a null element into an
                        // empty string.
                        if ((out.features & feature.mask) != 0 && object instanceof String[]) {
                            out.writeString("");
                        } else {
                            out.writeRaw("null");
                        }
                    } else if (item.getClass() == this.componentClass) {
                        this.elementSerializer.write(serializer, item, i, null);
                    } else {
                        serializer.config.getSerializer(item.getClass()).write(serializer, item, i, null);
                    }
                }
                out.write(']');
            } finally {
                serializer.context = context;
            }
        }
    }

}
