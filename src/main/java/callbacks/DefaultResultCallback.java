package callbacks;

import app.scan.callback.ResultSupplier;

import bytes.ByteString;

/**
 * Fixes ResultSupplier's type parameter to ByteString and declares nothing of its own.
 */
public interface DefaultResultCallback extends ResultSupplier<ByteString> {}
