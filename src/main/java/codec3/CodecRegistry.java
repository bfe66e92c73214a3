/*
 * Builds one instance of each codec in the package at construction and hands them out through the
 * ProviderSet getters, so every caller of the same registry shares those instances. Only three of
 * the seven are returned by getters here; the others sit in protected fields for subclasses. The
 * field names do not follow the codec types: entryValueCodec holds a UuidCodec and uuidCodec holds
 * a ByteValueCodec.
 */
package codec3;

import app.provider.ProviderSet;
import ble.DeviceAddress;
import ble.Handle;
import ble.Option;
import ble.Uuid;
import bytes.ByteString;
import codec.Codec;
import pairs.KeyValue;
import protocol.settings.CodedPayload;
import protocol.settings.IntValue;

public class CodecRegistry implements ProviderSet {

    protected final Codec<CodedPayload[]> entryArrayCodec;
    protected final Codec<IntValue> entryCodec;
    protected final Codec<int[]> intArrayCodec;
    protected final Codec<KeyValue<Uuid, ByteString>> entryValueCodec;
    protected final Codec<KeyValue<Handle, ByteString>> companyCodec;
    protected final Codec<DeviceAddress> addressCodec;
    protected final Codec<Option> uuidCodec;

    public CodecRegistry() {
        this.entryArrayCodec = new EntryArrayCodec();
        this.entryCodec = new ShortValueCodec();
        this.entryValueCodec = new UuidCodec();
        this.companyCodec = new CompanyIdCodec();
        this.intArrayCodec = new IntArrayCodec();
        this.addressCodec = new AddressTypeCodec();
        this.uuidCodec = new ByteValueCodec();
    }

    @Override
    public Codec<int[]> getIntTable() {
        return intArrayCodec;
    }

    @Override
    public Codec<CodedPayload[]> getEntryArrays() {
        return entryArrayCodec;
    }

    @Override
    public Codec<KeyValue<Uuid, ByteString>> getHandlers() {
        return entryValueCodec;
    }
}
