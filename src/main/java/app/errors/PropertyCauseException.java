package app.errors;

/**
 * Exception (wrapper) thrown when an SDK property check fails. Also
 * preserve exception chain.
 */
public class PropertyCauseException extends PropertyException {

    /**
     * Constructs a {@code PropertyCauseException} with the specified property and cause.
     *
     * @param property  the name of the property that caused exception
     * @param throwable the cause (A {@code null} value is permitted,
     *                  and indicates that the cause is nonexistent or unknown)
     */
    public PropertyCauseException(String property, Throwable throwable) {
        // Passes a null message, so a non-null property and cause give "property: '<name>' -
        // cause: <cause>".
        super(property, throwable);
    }
}
