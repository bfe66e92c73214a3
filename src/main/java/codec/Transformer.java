/*
 * Declares encryption and decryption over either a ByteSequence or a byte[], each returning a new
 * byte array. It also gives access to the javax.crypto Cipher and AlgorithmParameters the
 * transformer is bound to.
 */
package codec;

import app.parse.errors.CodecIoException;
import bytes.ByteSequence;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;

/**
 * A cipher bound to its keys: encrypts and decrypts whole byte sequences.
 */
public interface Transformer {

    byte[] encrypt(ByteSequence src) throws CodecIoException;

    byte[] encrypt(byte[] src) throws CodecIoException;

    byte[] decrypt(ByteSequence src) throws CodecIoException;

    byte[] decrypt(byte[] src) throws CodecIoException;

    /**
     * Exposes the bound Cipher, for example to read its algorithm or block size.
     */
    Cipher getCipher();

    AlgorithmParameters getParams();
}
