/*
 * Abstract StringSearchTerm subclass that declares no members of its own.
 */
package app.search;

public abstract class HeaderSearchTerm extends StringSearchTerm {
}
