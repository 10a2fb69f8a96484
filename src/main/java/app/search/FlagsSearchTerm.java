/*
 * Matches a mail message by its flags. With set true, the message must carry every given flag.
 * With set false, it must carry none of the given system or user flags. A MessagingException or
 * runtime exception while reading flags counts as no match.
 */
package app.search;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

public final class FlagsSearchTerm extends SearchTerm {
    public final Flags flags;
    public final boolean set;

    public FlagsSearchTerm(Flags flags, boolean set) {
        this.flags = flags;
        this.set = set;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof FlagsSearchTerm)) {
            return false;
        }
        FlagsSearchTerm term = (FlagsSearchTerm) other;
        return term.set == this.set && term.flags.equals(this.flags);
    }

    @Override
    public final int hashCode() {
        // Complementing the hash when set is false keeps terms with equal flags but opposite sense
        // apart, e.g. hash 5 becomes -6.
        return this.set ? this.flags.hashCode() : ~this.flags.hashCode();
    }

    @Override
    public final boolean match(Message message) {
        try {
            Flags messageFlags = message.getFlags();
            boolean set = this.set;
            Flags flags = this.flags;
            if (set) {
                return messageFlags.contains(flags);
            }
            // Any one forbidden system or user flag present on the message rejects it at once.
            for (Flags.Flag systemFlag : flags.getSystemFlags()) {
                if (messageFlags.contains(systemFlag)) {
                    return false;
                }
            }
            for (String str : flags.getUserFlags()) {
                if (messageFlags.contains(str)) {
                    return false;
                }
            }
            return true;
        } catch (MessagingException | RuntimeException e) {
            return false;
        }
    }
}
