/*
 * Builds one Session for each ServiceContext given.
 */
package app.session;

import service.context.ServiceContext;

import sessions.Session;

/**
 * Creates the protocol-layer session over a service context.
 */
public interface SessionFactory {
    Session createSession(ServiceContext context);
}
