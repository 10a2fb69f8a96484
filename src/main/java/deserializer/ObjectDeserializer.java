/*
 * Single-method contract that turns parser input into an object of the requested type.
 */
package deserializer;

import parser.DefaultJSONParser;

import java.lang.reflect.Type;

public interface ObjectDeserializer {
    Object deserialze(DefaultJSONParser defaultJSONParser, Type type, Object fieldName);
}
