/*
 * Combines search terms with logical OR. match tries each term in array order and stops at the
 * first that matches, so an empty array never matches. terms has no constructor and must be
 * assigned before use, or every method throws NullPointerException.
 */
package app.search;

import jakarta.mail.Message;

public final class OrSearchTerm extends SearchTerm {
    public SearchTerm[] terms;

    /**
     * Equality is positional, so the same terms in another order are unequal. The summed hashCode
     * ignores order, which still keeps equal objects hashing alike.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof OrSearchTerm)) {
            return false;
        }
        OrSearchTerm orSearchTerm = (OrSearchTerm) other;
        if (orSearchTerm.terms.length != this.terms.length) {
            return false;
        }
        int i = 0;
        while (true) {
            SearchTerm[] searchTermArr = this.terms;
            if (i >= searchTermArr.length) {
                return true;
            }
            if (!searchTermArr[i].equals(orSearchTerm.terms[i])) {
                return false;
            }
            i++;
        }
    }

    @Override
    public final int hashCode() {
        int i = 0;
        int hash = 0;
        while (true) {
            SearchTerm[] searchTermArr = this.terms;
            if (i >= searchTermArr.length) {
                return hash;
            }
            hash += searchTermArr[i].hashCode();
            i++;
        }
    }

    @Override
    public final boolean match(Message message) {
        int i = 0;
        while (true) {
            SearchTerm[] searchTermArr = this.terms;
            if (i >= searchTermArr.length) {
                return false;
            }
            if (searchTermArr[i].match(message)) {
                return true;
            }
            i++;
        }
    }
}
