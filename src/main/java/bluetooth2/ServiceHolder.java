package bluetooth2;

import context.ServerSource;

import timeout.DeadlineFactory;

public class ServiceHolder implements ServerSource
{
    /**
     * This is protected, so subclasses read the same DeadlineFactory given to the constructor.
     */
    protected final DeadlineFactory service;

    public ServiceHolder(DeadlineFactory service)
    {
        w0.a_2.g(service);
        w0.a_2.g(service);
        this.service = service;
    }
}
