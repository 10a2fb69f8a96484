/*
 * Kept at runtime, so code that reads fields by reflection can find the column name given in
 * value.
 */
package app.schedule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The cursor column a bean field is read from (CursorHelper); without it the field name is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnName {
    String value();
}
