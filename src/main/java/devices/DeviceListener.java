/*
 * Fixes SessionFactory's type parameter to ConnectionParams and adds no members.
 */
package devices;

import ble.ConnectionParams;

import session.SessionFactory;

public interface DeviceListener extends SessionFactory<ConnectionParams> {
}
