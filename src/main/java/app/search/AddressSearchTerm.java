/*
 * Abstract StringSearchTerm subclass that adds no members of its own.
 */
package app.search;

public abstract class AddressSearchTerm extends StringSearchTerm {
}
