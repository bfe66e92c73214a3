package callbacks;

import app.scan.callback.ResultSupplier;

import bytes.ByteString;

/**
 * Fixes ResultSupplier's type parameter to d_2 and declares nothing of its own.
 */
public interface DefaultResultCallback extends ResultSupplier<ByteString> {}
