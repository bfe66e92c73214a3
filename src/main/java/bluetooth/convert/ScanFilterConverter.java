/*
 * Builds an Android ScanFilter from advertising data. Each field is copied only when its has-check
 * reports it present: name, address as a string, service UUID, service data and manufacturer data.
 * Absent fields keep the builder's defaults, so empty advertising data yields a filter with no
 * criteria set.
 */
package bluetooth.convert;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import codec.Encoder;

import ble.AdvertisingData;
import ble.Handle;
import ble.Uuid;

import pairs.KeyValue;

import bytes.AbstractByteSequence;
import bytes.ByteString;

import app.parse.errors.CodecIoException;

import util.Preconditions;

public class ScanFilterConverter implements Encoder<AdvertisingData, ScanFilter> {

    @Override
    public ScanFilter encode(AdvertisingData data) throws CodecIoException {
        Preconditions.checkNotNull(data);
        // Any runtime failure from the builder, such as an invalid device address string, is
        // rethrown as CodecIoException, so callers see one checked error type with the original as
        // cause.
        try {
            final ScanFilter.Builder builder = new ScanFilter.Builder();
            if (data.hasName()) {
                builder.setDeviceName(data.getName());
            }
            if (data.hasAddress()) {
                builder.setDeviceAddress(data.getAddress().toString());
            }
            if (data.hasServiceUuid()) {
                builder.setServiceUuid(new ParcelUuid(data.getServiceUuid().getUuid()));
            }
            if (data.hasServiceData()) {
                final KeyValue<Uuid, ByteString> serviceData = data.getServiceData();
                final AbstractByteSequence serviceValue = serviceData.getValue();
                // A null value is passed on as a null byte array instead of being dereferenced.
                builder.setServiceData(new ParcelUuid(serviceData.getKey().getUuid()),
                        serviceValue != null ? serviceValue.toArray() : null);
            }
            if (data.hasManufacturerData()) {
                final KeyValue<Handle, ByteString> manufacturerData = data.getManufacturerData();
                final AbstractByteSequence manufacturerValue = manufacturerData.getValue();
                // The handle's integer value becomes the manufacturer id.
                builder.setManufacturerData(manufacturerData.getKey().getValue(),
                        manufacturerValue != null ? manufacturerValue.toArray() : null);
            }

            return builder.build();
        } catch (RuntimeException exception) {
            throw new CodecIoException("internal error", exception);
        }
    }
}
