package errors;

import protocol.error.DeviceException;

/**
 * A command reply rejected because of the version.
 */
public class VersionException extends DeviceException {

    public VersionException(String message) {
        super(message);
    }
}
