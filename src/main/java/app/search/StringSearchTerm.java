/*
 * Abstract SearchTerm subclass that adds no members of its own.
 */
package app.search;

public abstract class StringSearchTerm extends SearchTerm {
}
