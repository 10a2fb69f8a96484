/*
 * Abstract SearchTerm subclass that adds no members or behavior of its own.
 */
package app.search;

public abstract class BodySearchTerm extends SearchTerm {
}
