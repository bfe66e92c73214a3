/*
 * Feeds hand-built advertisement bytes through ProductFactory and then either
 * ConfigMapper.toConfig or DeviceScanner.scan, and checks which descriptor fields are filled. The
 * scan helper parses the spaced hex with ByteString.fromEncodedString, fixes the address and
 * passes rssi and timestamp through unchanged. The cases cover a full record with a split name,
 * service data too short for any model, and a record carrying only a short name.
 */
package adapter.mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.cache.ProductFactory;
import ble.AddressType;
import ble.DeviceAddress;
import ble.MacAddress;
import bytes.ByteString;
import codec3.CodecRegistry;
import device.channel.ChannelPayload;
import device.model.DeviceDescriptor;
import device.scan.DeviceScanner;
import org.junit.Test;

/**
 * A legacy scan result as the scanner builds it (the advertisement bytes through the product
 * cache), the descriptor ConfigMapper makes of it for the DeviceFoundEvent, and the model
 * DeviceScanner finds in it.
 */
public class AdvertisementDescriptorTest {

    /**
     * The one public address every descriptor must report back, in colon form.
     */
    private static final DeviceAddress ADDRESS =
            new DeviceAddress(AddressType.PUBLIC, MacAddress.parse("C4:64:E3:01:02:0A"));

    private static DeviceDescriptor scan(String advertisement, int rssi, long timestamp) {
        ByteString record = ByteString.fromEncodedString(advertisement);
        return ConfigMapper.toConfig(new ChannelPayload(ADDRESS,
                new ProductFactory(new CodecRegistry()).create(record), rssi, timestamp));
    }

    @Test
    public void nameServiceDataAndUuidsOfAnAdvertisementMakeTheDescriptor() {
        // flags; 16-bit UUIDs 0x180A, 0xFE59; service data 0x180A = F0 03 F0 45 01; name "IFB-3", split
        // over two AD structures; the zero length ends the list
        DeviceDescriptor device = scan("02 01 06  05 03 0A 18 59 FE  08 16 0A 18 F0 03 F0 45 01"
                + "  04 09 49 46 42  03 09 2D 33  00 00 00", -67, 1700000000123L);

        // The two complete-name structures are joined in order to form the label.
        assertEquals("IFB-3", device.getLabel());
        // The payload is the service data that follows its two UUID bytes.
        assertArrayEquals(new byte[] { (byte) 0xF0, 0x03, (byte) 0xF0, 0x45, 0x01 }, device.getPayload());
        // UUIDs come out as ints, in advertised order, from little-endian pairs: 0A 18 gives
        // 0x180A.
        assertArrayEquals(new int[] { 0x180A, 0xFE59 }, device.getOffsets());
        // getFlags returns the rssi passed to scan, not the content of the flags structure.
        assertEquals(-67, device.getFlags());
        assertEquals(1700000000123L, device.getTimestamp());
        assertEquals("C4:64:E3:01:02:0A", device.getAddress());
    }

    @Test
    public void serviceDataOfOneUnknownByteIsNoModel() {
        // The service data holds a single byte after its UUID, and DeviceScanner.scan must answer
        // null for it.
        ByteString record = ByteString.fromEncodedString("02 01 06  04 16 0A 18 F0");
        assertNull(new DeviceScanner().scan(new ChannelPayload(ADDRESS,
                new ProductFactory(new CodecRegistry()).create(record), -67, 5L)));
    }

    @Test
    public void theShortNameStandsInAndMissingPartsAreNull() {
        // Only a shortened-name structure (type 08) is present, with no service data or UUID list.
        DeviceDescriptor device = scan("02 01 06  04 08 4C 4B 31", -90, 5L);

        assertEquals("LK1", device.getLabel());
        // Missing parts come back as null, not as empty arrays.
        assertNull(device.getPayload());
        assertNull(device.getOffsets());
    }
}
