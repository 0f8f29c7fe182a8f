/*
 * Unchecked exception whose constructors pass their arguments straight to RuntimeException.
 */
package de.renmevio.nyssr.exception;

public class CRuntimeError extends RuntimeException {
    private static final long serialVersionUID = 7089973415701314352L;

    public CRuntimeError() {
        super();
    }

    public CRuntimeError(String message) {
        super(message);
    }

    public CRuntimeError(String message, Throwable cause) {
        super(message, cause);
    }

    public CRuntimeError(Throwable cause) {
        super(cause);
    }

    /**
     * Lets subclasses turn off suppression or stack-trace capture.
     */
    protected CRuntimeError(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
