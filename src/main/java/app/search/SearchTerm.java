/*
 * Serializable base for mail search terms; each subclass decides whether a Message matches.
 */
package app.search;

import jakarta.mail.Message;

import java.io.Serializable;

public abstract class SearchTerm implements Serializable {
    private static final long serialVersionUID = -6652358452205992789L;

    public abstract boolean match(Message message);
}
