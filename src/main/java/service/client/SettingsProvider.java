/*
 * getSettings returns a Channel, and every Client inherits this getter.
 */
package service.client;

import link.Channel;

/**
 * Gives the channel a client sends through.
 */
public interface SettingsProvider {
    Channel getSettings();
}
