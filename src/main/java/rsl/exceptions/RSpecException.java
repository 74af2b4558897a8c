package rsl.exceptions;

/**
 * Unchecked wrapper for any failure while reading or checking a specification. The cause holds
 * the failure, and the message is the cause's text.
 */
public class RSpecException extends RuntimeException {
    private static final long serialVersionUID = 3093164871298350414L;

    public RSpecException(Throwable cause) {
        super(cause);
    }
}
