/*
 * The closed set of SDK failure categories; renaming a constant changes the code string that Dart
 * sees.
 */
package error;

/**
 * The one set of SDK error codes. Their names reach Dart as the error code of a failed method call.
 */
public enum ErrorCode {
    GENERIC_ERROR,
    SDK_CONTEXT_ERROR,
    SDK_INTERNAL_ERROR,
    MOBILE_SCAN_ERROR,
    BT_DEVICE_CONNECTION_FAIL,
    BT_CMD_FAILED,
    FW_VERSION_NOT_VALID_ERROR
}
