/*
 * Bridges asynchronous Android GATT callbacks to caller threads that block waiting for their
 * outcome. Each one-shot operation (service discovery, MTU change, characteristic and descriptor
 * read and write) has its own AtomicReference slot. The callback stores a (subject, status) pair
 * there through ReferenceWaiter.setAndNotify, and an await method takes it with
 * ReferenceWaiter.awaitAndTake within a timeout measured on the injected clock. Connection-state
 * changes use a separate ready flag that is guarded by its own monitor. Changed characteristic
 * values go into queues that callers register per characteristic, and reset clears all of this
 * between connections.
 */
package app.ble.gatt;

import timeout.Clock;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Pair;

import bytes.ByteString;

import concurrent.ReferenceWaiter;

import util.Preconditions;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class GattCallbackHandler extends BluetoothGattCallback
{
	private final static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(GattCallbackHandler.class);
	
	/**
	 * Last (connected, status) pair reported by onConnectionStateChange; null until the first
	 * report arrives and again after reset.
	 */
	private final AtomicReference<Pair<Boolean, Integer>> connectionState;
	private final AtomicBoolean connected;
	/**
	 * Doubles as the monitor for connection-state waits. onConnectionStateChange sets it with
	 * notifyAll, and awaitConnectionState consumes it, so each report releases at most one
	 * awaitConnectionState call.
	 */
	private final AtomicBoolean ready;
	/**
	 * Result slot for MTU changes: onMtuChanged stores (gatt, status) here and awaitMtu takes it.
	 */
	private final AtomicReference<Pair<BluetoothGatt, Integer>> gatt;
	/**
	 * Last MTU reported by onMtuChanged; 0 means none has been reported since construction or
	 * reset.
	 */
	private final AtomicInteger mtu;
	private final AtomicInteger txPhy;
	private final AtomicInteger rxPhy;
	private final AtomicReference<Pair<BluetoothGatt, Integer>> servicesDiscovered;
	private final AtomicReference<Pair<BluetoothGattCharacteristic, Integer>> characteristicRead;
	private final AtomicReference<Pair<BluetoothGattCharacteristic, Integer>> characteristicWrite;
	private final AtomicReference<Pair<BluetoothGattDescriptor, Integer>> descriptorRead;
	private final AtomicReference<Pair<BluetoothGattDescriptor, Integer>> descriptorWrite;
	/**
	 * Notification queues, keyed by the characteristic object that the callback receives; values
	 * for characteristics with no registered queue are dropped.
	 */
	private final ConcurrentHashMap<BluetoothGattCharacteristic, Queue<ByteString>> notifications;
	protected final Clock clock;
	
	public GattCallbackHandler(Clock clock)
	{
		super();
		this.connectionState = new AtomicReference<>(null);
		this.connected = new AtomicBoolean(false);
		this.ready = new AtomicBoolean(false);
		this.gatt = new AtomicReference<>(null);
		this.mtu = new AtomicInteger(0);
		this.txPhy = new AtomicInteger(BluetoothDevice.PHY_LE_1M_MASK);
		this.rxPhy = new AtomicInteger(BluetoothDevice.PHY_LE_1M_MASK);
		this.servicesDiscovered = new AtomicReference<>(null);
		this.characteristicRead = new AtomicReference<>(null);
		this.characteristicWrite = new AtomicReference<>(null);
		this.descriptorRead = new AtomicReference<>(null);
		this.descriptorWrite = new AtomicReference<>(null);
		this.notifications = new ConcurrentHashMap<>();
		
		Preconditions.checkNotNull(clock);
		this.clock = clock;
	}
	
	/**
	 * Every one-shot await method goes through here, handing ReferenceWaiter the handler's clock
	 * and connected flag along with the slot.
	 */
	private <T> T awaitResult(AtomicReference<T> ref, int timeoutMs)
			throws InterruptedException
	{
		return ReferenceWaiter.awaitAndTake(ref, timeoutMs, this.clock, this.connected);
	}
	
	private <T> void setResult(AtomicReference<T> ref, T result)
	{
		ReferenceWaiter.setAndNotify(ref, result);
	}
	
	/**
	 * Clears the one-shot result slots through setResult, the same path callbacks use to publish,
	 * so a later await cannot pick up a result from before the disconnect. Connection state, MTU
	 * and notification queues are left unchanged.
	 */
	private void resetResults()
	{
		this.setResult(this.gatt, null);
		
		this.setResult(this.servicesDiscovered, null);
		this.setResult(this.characteristicRead, null);
		this.setResult(this.characteristicWrite, null);
		this.setResult(this.descriptorRead, null);
		this.setResult(this.descriptorWrite, null);
	}
	
	public Pair<BluetoothGattCharacteristic, Integer> awaitCharacteristicWrite(int timeoutMs)
			throws InterruptedException
	{
		return this.awaitResult(this.characteristicWrite, timeoutMs);
	}
	
	public Pair<Boolean, Integer> awaitConnectionState(int timeoutMs)
			throws InterruptedException
	{
		Preconditions.checkNotNegative(timeoutMs);
		
		Clock clock = this.clock;
		long nowMillis = clock.read();
		long remaining = timeoutMs;
		// Absolute deadline on the injected clock. remaining is recomputed from it after each
		// wake-up, so unrelated wake-ups do not extend the total wait. Example: timeoutMs 500 read
		// at 1000 gives a deadline of 1500, and a wake at 1200 with ready still false leaves 300
		// ms.
		final long deadline = nowMillis + remaining;
		
		synchronized(this.ready)
		{
			while((remaining >= 0) && !this.ready.get())
			{
				// Object.wait(0) would block with no limit, so a remaining time of exactly 0 waits
				// 1 ms instead. A call with timeoutMs 0 therefore makes one short wait before
				// remaining goes negative and the loop ends.
				this.ready.wait(remaining == 0? 1 : remaining);
				remaining = deadline - clock.read();
			}
			
			// getAndSet consumes the signal, so the next call waits for a fresh state change. On
			// timeout ready is false and null is returned, even if an older state is stored.
			boolean ready = this.ready.getAndSet(false);
			return  ready? this.connectionState.get() : null;
		}
	}
	
	public Pair<BluetoothGattDescriptor, Integer> awaitDescriptorWrite(int timeoutMs)
			throws InterruptedException
	{
		return this.awaitResult(this.descriptorWrite, timeoutMs);
	}
	
	public Pair<BluetoothGatt, Integer> awaitMtu(int timeoutMs)
			throws InterruptedException
	{
		return this.awaitResult(this.gatt, timeoutMs);
	}
	
	public Pair<BluetoothGatt, Integer> awaitServicesDiscovered(int timeoutMs)
			throws InterruptedException
	{
		return this.awaitResult(this.servicesDiscovered, timeoutMs);
	}
	
	/**
	 * Returns the last reported state without waiting and without consuming the ready signal.
	 */
	public Pair<Boolean, Integer> getConnectionState()
	{
		return this.connectionState.get();
	}
	
	public int getMtu()
	{
		return this.mtu.get();
	}
	
	/**
	 * Uses plain set rather than setResult, so threads already blocked in an await method are not
	 * signalled by this call; it also drops every registered notification queue.
	 */
	public void reset()
	{
		this.connected.set(false);
		this.mtu.set(0);
		this.txPhy.set(BluetoothDevice.PHY_LE_1M_MASK);
		this.rxPhy.set(BluetoothDevice.PHY_LE_1M_MASK);
		
		this.connectionState.set(null);
		this.ready.set(false);
		this.gatt.set(null);
		
		this.servicesDiscovered.set(null);
		this.characteristicRead.set(null);
		this.characteristicWrite.set(null);
		this.descriptorRead.set(null);
		this.descriptorWrite.set(null);
		
		this.notifications.clear();
	}
	
	/**
	 * A null queue unregisters the characteristic; the branch is needed because ConcurrentHashMap
	 * rejects null values.
	 */
	public void setNotificationQueue(
			BluetoothGattCharacteristic characteristic, Queue<ByteString> queue)
	{
		Preconditions.checkNotNull(characteristic);
		
		if(queue != null)
		{
			this.notifications.put(characteristic, queue);
		}
		else
		{
			this.notifications.remove(characteristic);
		}
	}
	
	@Override
	public void onCharacteristicChanged(final BluetoothGatt gatt,
			final BluetoothGattCharacteristic characteristic)
	{
		LOG.debug("onCharacteristicChanged()");
		
		// Exceptions are caught and logged, so a failure while enqueuing does not propagate out of
		// the callback.
		try
		{
			Queue<ByteString> queue = this.notifications.get(characteristic);
			
			if(queue != null)
			{
				UUID id = characteristic.getUuid();
				
				byte[] value = characteristic.getValue();
				
				if(value != null)
				{
					ByteString data = ByteString.wrap(value);
					
					// offer returns false when a bounded queue is full; the value is then dropped
					// and only logged.
					if(!queue.offer(data))
					{
						LOG.debug(  "FAILED to enqueue changed characteristic value" +
								" - ch: {}, value: {}", id, data);
					}
				}
				else
				{
					LOG.warn("FAILED to read changed characteristic value" +
							" - ch: {}", id );
				}
			}
		}
		catch(RuntimeException e)
		{
			LOG.warn("FAILED to enqueue changed characteristic value", e);
		}
	}
	
	@Override
	public void onCharacteristicRead(final BluetoothGatt gatt,
			final BluetoothGattCharacteristic characteristic, final int status)
	{
		LOG.debug("onCharacteristicRead() - status: {}", status);
		try
		{
			this.setResult(this.characteristicRead,
					new Pair<>(characteristic, status));
		}
		catch(RuntimeException e)
		{
			LOG.warn("FAILED to notify handler", e);
		}
	}
	
	@Override
	public void onCharacteristicWrite(final BluetoothGatt gatt,
			final BluetoothGattCharacteristic characteristic, final int status)
	{
		LOG.debug("onCharacteristicWrite() - status: {}", status);
		try
		{
			this.setResult(this.characteristicWrite,
					new Pair<>(characteristic, status));
		}
		catch(RuntimeException e)
		{
			LOG.warn("FAILED to notify handler", e);
		}
	}
	
	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
			final int newState)
	{
		LOG.debug("onConnectionStateChange() - status: {}, newState: {}", status,
				newState);
		
		// Any state other than STATE_CONNECTED, such as connecting or disconnecting, counts as not
		// connected.
		boolean connected = (BluetoothProfile.STATE_CONNECTED == newState);
		
		try
		{
			// All three fields change under the ready monitor, so a woken awaitConnectionState
			// reads the pair belonging to this report.
			synchronized(this.ready)
			{
				this.connected.set(connected);
				this.connectionState.set(Pair.create(connected, status));
				this.ready.set(true);
				this.ready.notifyAll();
			}
			
			// Only a report of not connected clears pending operation results; a connect leaves
			// them in place.
			if(!connected)
			{
				this.resetResults();
			}
		}
		catch(RuntimeException e)
		{
			LOG.warn("FAILED to notify handler", e);
		}
	}
	
	@Override
	public void onDescriptorRead(final BluetoothGatt gatt,
			final BluetoothGattDescriptor descriptor, final int status)
	{
		LOG.debug("onDescriptorRead() - status: {}", status);
		try
		{
			this.setResult(this.descriptorRead, new Pair<>(descriptor, status));
		}
		catch(RuntimeException e)
		{
			LOG.warn("FAILED to notify handler", e);
		}
	}
	
	@Override
	public void onDescriptorWrite(final BluetoothGatt gatt,
			final BluetoothGattDescriptor descriptor, final int status)
	{
		LOG.debug("onDescriptorWrite() - status: {}", status);
		try
		{
			this.setResult(this.descriptorWrite, new Pair<>(descriptor, status));
		}
		catch(RuntimeException e)
		{
			LOG.warn("FAILED to notify handler", e);
		}
	}
	
	@Override
	public void onMtuChanged(final BluetoothGatt gatt, final int mtu,
			final int status)
	{
		LOG.debug("onMtuChanged() - status: {}, mtu: {}", status, mtu);
		
		try
		{
			// The MTU is stored before the slot is published, so a caller woken by awaitMtu
			// already sees the new value through getMtu.
			this.mtu.set(mtu);
			this.setResult(this.gatt, new Pair<>(gatt, status));
		}
		catch(RuntimeException e)
		{
			LOG.warn("FAILED to notify handler", e);
		}
	}
	
	@Override
	public void onPhyRead(final BluetoothGatt gatt, final int txPhy,
			final int rxPhy, final int status)
	{
		LOG.debug("onPhyRead() - status: {}, txPhy: {}, rxPhy: {}", status, txPhy, rxPhy);
		this.txPhy.set(txPhy);
		this.rxPhy.set(rxPhy);
	}
	
	@Override
	public void onPhyUpdate(final BluetoothGatt gatt, final int txPhy,
			final int rxPhy, final int status)
	{
		LOG.debug("onPhyUpdate() - status: {}, txPhy: {}, rxPhy: {}", status, txPhy, rxPhy);
		this.txPhy.set(txPhy);
		this.rxPhy.set(rxPhy);
	}
	
	@Override
	public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi,
			final int status)
	{
	}
	
	@Override
	public void onReliableWriteCompleted(BluetoothGatt gatt, int status)
	{
	}
	
	@Override
	public void onServicesDiscovered(final BluetoothGatt gatt, final int status)
	{
		LOG.debug("onServicesDiscovered() - status: {}", status);
		try
		{
			this.setResult(this.servicesDiscovered, new Pair<>(gatt, status));
		}
		catch(RuntimeException e)
		{
			LOG.warn("FAILED to notify handler", e);
		}
	}
}
