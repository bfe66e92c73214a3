/*
 * Stores a required DeadlineFactory as this ServerSource and rejects null through
 * Preconditions.checkNotNull before assigning it.
 */
package bluetooth2;

import util.Preconditions;
import context.ServerSource;

import timeout.DeadlineFactory;

public class ServiceHolder implements ServerSource
{
    protected final DeadlineFactory service;

    public ServiceHolder(DeadlineFactory service)
    {
        Preconditions.checkNotNull(service);
        Preconditions.checkNotNull(service);
        this.service = service;
    }
}
