/*
 * Abstract StringSearchTerm subclass that adds nothing beyond its parent.
 */
package app.search;

public abstract class SizeSearchTerm extends StringSearchTerm {
}
