package errors;

/**
 * CSR status codes that Validator turns into a codec exception.
 */
public enum StatusCode {
    /** The reply's command class is not the request's. */
    UNSUP_CLASS,
    /** The reply's command byte is not the request's. */
    UNSUP_CMD
}
