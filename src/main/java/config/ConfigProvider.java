package config;

import sessions.Session;

/**
 * Gives one source for options, settings and header parameters.
 */
public interface ConfigProvider
{
	Options getOptions();

	Settings getSettings();

	Session getHeaderParams();
}
