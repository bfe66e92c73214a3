/*
 * Supplies three codecs: one for int tables, one for CodedPayload arrays and one for
 * Uuid-to-ByteString pairs.
 */
package app.provider;

import codec.Codec;

import ble.Uuid;

import bytes.ByteString;

import pairs.KeyValue;

import protocol.settings.CodedPayload;

public interface ProviderSet {

    Codec<int[]> getIntTable();

    Codec<CodedPayload[]> getEntryArrays();

    Codec<KeyValue<Uuid, ByteString>> getHandlers();

}
