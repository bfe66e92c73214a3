package bluetooth2;

import context.ServerProvider;
import context.ServerSource;

public class ServerHolder implements ServerProvider
{
    private final ServerSource server;

    /**
     * The server source passes through w0.a_2.g before it is stored.
     */
    public ServerHolder(ServerSource server)
    {
        w0.a_2.g(server);
        this.server = server;
    }
}
