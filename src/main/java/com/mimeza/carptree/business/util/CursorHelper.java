/*
 * Turns database Cursor rows into objects by reflection. For each class, cursorToObjList builds a
 * map from column name to field and caches it in fieldMapCache; the name comes from the
 * @ColumnName value, or else the field name. For each row it creates an instance and calls
 * setFieldFromColumn for every mapped column the cursor has, which reads the value as the field's
 * type through readColumnValue. Fields marked @RelatedClass are never filled, and the WeakHashMap
 * caches belong to each helper object and are not synchronized.
 */
package com.mimeza.carptree.business.util;

import app.schedule.ColumnName;
import app.schedule.RelatedClass;

import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CursorHelper {

  /**
   * Keyed weakly by class, so a cached column-to-field map can be dropped once its class is no
   * longer reachable.
   */
  public final WeakHashMap<Class, Map<String, Field>> fieldMapCache = new WeakHashMap<>();
  
  public final WeakHashMap<Class, Object> visitedClasses = new WeakHashMap<>();

  /**
   * Get value of the specified column as the given class
   */
  public static Serializable readColumnValue(Cursor cursor, int index, Class targetClass) {
    // Picks the Cursor getter from the requested type and boxes the result. char and byte are read
    // as int and then narrowed, so a stored 300 read as a byte becomes 44. Any type not listed,
    // such as a Date, returns null.
    Serializable value = null;

    if (targetClass == String.class) {
      value = cursor.getString(index);
    } else if (targetClass == int.class || targetClass == Integer.class) {
      value = cursor.getInt(index);
    } else if (targetClass == char.class || targetClass == Character.class) {
      value = (char) cursor.getInt(index);
    } else if (targetClass == byte.class || targetClass == Byte.class) {
      value = (byte) cursor.getInt(index);
    } else if (targetClass == long.class || targetClass == Long.class) {
      value = cursor.getLong(index);
    } else if (targetClass == short.class || targetClass == Short.class) {
      value = cursor.getShort(index);
    } else if (targetClass == float.class || targetClass == Float.class) {
      value = cursor.getFloat(index);
    } else if (targetClass == double.class || targetClass == Double.class) {
      value = cursor.getDouble(index);
    } else if (targetClass == boolean.class || targetClass == Boolean.class) {
      // Only a stored 1 counts as true; 0, 2 and -1 all read as false.
      value = cursor.getShort(index) == 1;
    } else if (targetClass == byte[].class) {
      value = cursor.getBlob(index);
    }

    return value;
  }

  /**
   * Parse a cursor into list of objects of specified class.
   * The cursor won't be closed after it returned.
   *
   * @param cursor The Cursor with input data rows.
   * @param targetClass The class of output objects.
   */
  @SuppressWarnings("unchecked")
  public final <T> List<T> cursorToObjList(Cursor cursor, Class<T> targetClass) {
    // A null cursor gives an empty immutable list. Otherwise rows are read from the cursor's
    // current position onward, so a cursor already moved past its last row yields an empty list.
    if (cursor != null) {
      Map<String, Field> fieldMap = fieldMapCache.get(targetClass);

      // Builds the map on the first call for this class. Only fields declared on the class itself
      // are scanned, not inherited ones, and if two fields resolve to the same column name, the
      // later put replaces the earlier one.
      if (fieldMap == null) {
        fieldMap = new HashMap<>();
        Field[] fields = targetClass.getDeclaredFields();

        for (Field field: fields) {
          ColumnName anno = field.getAnnotation(ColumnName.class);
          String columnName = field.getName();

          if (anno != null) {
            columnName = anno.value();
          }

          // Lets private fields be written later without IllegalAccessException.
          field.setAccessible(true);
          fieldMap.put(columnName, field);
          // The cache write sits inside the loop, so a class with no declared fields is never
          // cached and is rescanned on every call.
          fieldMapCache.put(targetClass, fieldMap);
        }
      }

      List<Object> list = new ArrayList<>();

      while(cursor.moveToNext()) {
        try {
          // Needs an accessible no-argument constructor. If creating the instance throws, that row
          // is left out of the list and reading goes on with the next row.
          Object object = targetClass.newInstance();

          for(Map.Entry<String, Field> entry: fieldMap.entrySet()) {
            int columnIndex = cursor.getColumnIndex(entry.getKey());

            // A mapped field whose column is not in the result set keeps the value the constructor
            // gave it.
            if (columnIndex < 0) {
              continue;
            }

            Field field = entry.getValue();

            setFieldFromColumn(cursor, columnIndex, object, field);
          }

          list.add(object);
        } catch (IllegalAccessException | InstantiationException e) {
          e.printStackTrace();
        }
      }

      // The unchecked cast holds because every element was created from targetClass.
      return (List<T>) list;
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Writes one column into one field. A null field, or a null value read from the column, leaves
   * the object unchanged, and IllegalAccessException or InstantiationException is printed rather
   * than thrown.
   */
  public final void setFieldFromColumn(Cursor cursor, int index, Object object, Field field) {
    if (field == null) {
      return;
    }

    try {
      Class<?> cls = field.getType();
      Serializable columnValue;

      // check if the field has @RelatedClass annotation
      RelatedClass anno = field.getAnnotation(RelatedClass.class);

      if (anno != null) {
        // This branch can construct the related class through its no-argument constructor and then
        // discards the instance. A failure there is printed by the catches below, and the field
        // stays untouched either way.
        Class relatedClass = anno.value();

        // an annotated field is never filled from the column
        if (visitedClasses.get(relatedClass) != null) {
          return;
        } else if (relatedClass.newInstance() != null) {
          return;
        } else {
          visitedClasses.put(relatedClass, null);
        }

        return;
      }

      // the field has no @RelatedClass annotation
      columnValue = readColumnValue(cursor, index, cls);

      // A null read, for example from a field type readColumnValue does not handle, skips the
      // write, so the field keeps its current value.
      if(columnValue != null) {
        field.set(object, columnValue);
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
  }

}
