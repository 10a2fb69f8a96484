/*
 * Base for per-field JSON deserializers. Subclasses implement deserialize, and setValue stores a
 * parsed value into the target object through the reflected field or method held in fieldInfo.
 * When the field's type is an enum, the constructor hashes each constant's name with 64-bit FNV-1a
 * and sorts the hashes. It then builds enumsByHash as a parallel array, so a hash found at index i
 * of sortedHashes maps to the constant at enumsByHash[i].
 */
package deserializer;

import parser.DefaultJSONParser;

import util.FieldInfo;

import com.alibaba.fastjson.JSONException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class FieldDeserializer {

    public final Class objectType;

    public final FieldInfo fieldInfo;

    public long[] sortedHashes;

    public Enum[] enumsByHash;

    public abstract void deserialize(DefaultJSONParser parser, Object object, Type type, HashMap<String, Object> extraFields);

    public FieldDeserializer(Class clazz, FieldInfo fieldInfo) {
        this.objectType = clazz;
        this.fieldInfo = fieldInfo;

        // With no fieldInfo, sortedHashes and enumsByHash stay null.
        if (fieldInfo == null) {
            return;
        }

        Class fieldCLass = fieldInfo.fieldClass;

        if (fieldCLass.isEnum()) { // sort enum constants by name hash
            Enum[] enums = ((Class<Enum>) fieldCLass).getEnumConstants();

            long[] original = new long[enums.length];
            sortedHashes = new long[enums.length];
            for (int i = 0; i < enums.length; i++) {
                String name = enums[i].name();

                // FNV-1a over the name's UTF-16 chars: each char is XORed in, then the hash is
                // multiplied by the 64-bit prime, with overflow wrapping modulo 2^64.
                long hash = 0xcbf29ce484222325L;
                for (int j = 0; j < name.length(); j++) {
                    char ch = name.charAt(j);
                    hash ^= ch;
                    hash *= 0x100000001b3L;
                }

                original[i] = hash;
                sortedHashes[i] = hash;
            }
            // original keeps declaration order, so the loop below can find the constant that each
            // sorted hash came from.
            Arrays.sort(sortedHashes);

            enumsByHash = new Enum[sortedHashes.length];
            for (int i = 0; i < sortedHashes.length; ++i) {
                // If two names share a hash, the break picks the first declared constant for both
                // sorted slots.
                for (int j = 0; j < original.length; ++j) {
                    if (sortedHashes[i] == original[j]) {
                        enumsByHash[i] = enums[j];
                        break;
                    }
                }
            }
        }
    }

    public void setValue(Object object, Object value) {
        FieldInfo fieldInfo = this.fieldInfo;

        // A null value for a primitive field is ignored, and the field keeps its current value.
        if (value == null && fieldInfo.fieldClass.isPrimitive()) {
            return;
        }

        Field field = fieldInfo.field;
        Method method = fieldInfo.method;

        try {
            if (fieldInfo.fieldAccess) {
                // Map and Collection fields are filled in place: the current instance is read and
                // the parsed entries are merged into it, and if that instance is null the value is
                // dropped.
                if (fieldInfo.isCollection) {
                    if (Map.class.isAssignableFrom(fieldInfo.fieldClass)) {
                        Map map = (Map) field.get(object);
                        if (map != null) {
                            map.putAll((Map) value);
                        }
                    } else {
                        Collection collection = (Collection) field.get(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    field.set(object, value);
                }
            } else {
                // Without field access, method is called with no argument for collection fields
                // and with the value otherwise.
                if (fieldInfo.isCollection) {
                    if (Map.class.isAssignableFrom(fieldInfo.fieldClass)) {
                        Map map = (Map) method.invoke(object);
                        if (map != null) {
                            map.putAll((Map) value);
                        }
                    } else {
                        Collection collection = (Collection) method.invoke(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    method.invoke(object, value);
                }
            }
        } catch (Exception e) {
            // Any reflection or cast failure is rethrown as JSONException carrying the field name.
            throw new JSONException("set property error, " + fieldInfo.name, e);
        }
    }
}
