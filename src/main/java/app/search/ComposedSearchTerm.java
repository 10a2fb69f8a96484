/*
 * Abstract SearchTerm subclass that declares no fields or methods itself.
 */
package app.search;

public abstract class ComposedSearchTerm extends SearchTerm {
}
