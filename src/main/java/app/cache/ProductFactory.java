/*
 * Creates a new CachedProduct for every key passed to create, each sharing the ProviderSet given
 * at construction. Instances are not reused, so each one decodes its key again on first use.
 */
package app.cache;

import bytes.ByteString;
import pipeline.FrameReaderFactory;
import protocol.settings.Descriptor;
import protocol.settings.ResponseCache;
import app.provider.ProviderSet;
import util.Preconditions;

public class ProductFactory implements FrameReaderFactory {

    protected final ProviderSet storage;

    protected final ResponseCache cache;

    public ProductFactory(ProviderSet storage) {
        Preconditions.checkNotNull(storage);

        this.storage = storage;
        this.cache = new DefaultResponseCache();
    }

    @Override
    public Descriptor create(ByteString key) {
        return new CachedProduct(key, this.storage);
    }
}
