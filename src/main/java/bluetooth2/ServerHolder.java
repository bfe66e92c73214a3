package bluetooth2;

import util.Preconditions;
import context.ServerProvider;
import context.ServerSource;

public class ServerHolder implements ServerProvider
{
    private final ServerSource server;

    /**
     * The server source passes through Preconditions.checkNotNull before it is stored.
     */
    public ServerHolder(ServerSource server)
    {
        Preconditions.checkNotNull(server);
        this.server = server;
    }
}
