/*
 * Checked MessagingException subtype carrying only a message string.
 */
package app.search;

import jakarta.mail.MessagingException;

public final class SearchTermException extends MessagingException {

    public SearchTermException(String str) {
        super(str);
    }
}
