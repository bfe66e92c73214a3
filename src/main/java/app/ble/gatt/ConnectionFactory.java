/*
 * Builds GattConnection instances for the connection layer, passing the Android context, clock and
 * deadline factory stored here, together with each call's adapter, parameters and scan settings,
 * into every new connection.
 */
package app.ble.gatt;

import timeout.Clock;
import timeout.DeadlineFactory;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import ble.ConnectionParams;
import ble2.ScanSettings2;
import connection.Connection;
import connection.ConnectionFactoryApi;
import util.Preconditions;

public class ConnectionFactory implements ConnectionFactoryApi
{
	protected final Context context;
	protected final Clock handler;
	protected final DeadlineFactory config;
	
	public ConnectionFactory(Context context, Clock handler, DeadlineFactory config)
	{
		super();
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(handler);
		Preconditions.checkNotNull(config);
		this.context = context;
		this.handler = handler;
		this.config = config;
	}
	
	@Override
	public Connection createConnection(
			BluetoothAdapter adapter, ConnectionParams params, ScanSettings2 settings)
	{
		// A new connection object is created on every call; only the three stored collaborators
		// are shared between connections.
		return new GattConnection(params, settings, adapter, this.context, this.handler, this.config);
	}
}
