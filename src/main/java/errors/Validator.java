/*
 * Turns a CSR status code into an exception; it always throws and never returns normally.
 */
package errors;

/**
 * Throws the codec exception that matches a CSR status code.
 */
public final class Validator {

    private Validator() {
    }

    public static void check(StatusCode code) throws ClassMismatchException, IdException {
        switch (code) {
            case UNSUP_CLASS:
                throw new ClassMismatchException("unsupported command class");
            // Every code other than UNSUP_CLASS, UNSUP_CMD included, ends in IdException; a null
            // code makes the switch throw NullPointerException.
            default:
                throw new IdException("unsupported command");
        }
    }
}
