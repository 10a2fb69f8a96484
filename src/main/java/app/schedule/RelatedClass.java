/*
 * Kept at runtime, so code that reads annotations by reflection can find the class named in value.
 */
package app.schedule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field that holds another class's object; CursorHelper does not fill it from a column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RelatedClass {
    Class<?> value();
}
