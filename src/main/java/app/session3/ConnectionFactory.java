/*
 * Declares opening a ContextFactory from a DeviceFactory config, getting a SessionFactory for a
 * config, and returning a config.
 */
package app.session3;

import app.session.SessionFactory;
import device.DeviceFactory;
import service.context.ContextFactory;

public interface ConnectionFactory {

    ContextFactory open(DeviceFactory config);
    DeviceFactory getConfig();
    SessionFactory getAdapter(DeviceFactory config);

}
