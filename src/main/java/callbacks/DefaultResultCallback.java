package callbacks;

import app.scan.callback.ResultSupplier;

import bytes.d_2;

/**
 * Fixes ResultSupplier's type parameter to d_2 and declares nothing of its own.
 */
public interface DefaultResultCallback extends ResultSupplier<d_2> {}
