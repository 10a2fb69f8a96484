/*
 * Holds a static single-element array of theme attribute ids.
 */
package app.theme;

public abstract class ThemeAttributes {
    public static final int[] attrs = {2130969053};
}
