/*
 * Checks that NistOids constants equal Bouncy Castle's NISTObjectIdentifiers for a spread of AES
 * key sizes and modes (ECB, CFB, key wrap with and without padding, GCM and CCM), so a wrong arc
 * in any of them fails here.
 */
package crypto.oid;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.junit.Test;

/**
 * The AES mode identifiers against the NIST arcs as Bouncy Castle registers them.
 */
public class NistOidsTest {

    @Test
    public void aesModesCarryTheirNistArcs() {
        assertEquals(NISTObjectIdentifiers.id_aes192_ECB, NistOids.aes192Ecb);
        assertEquals(NISTObjectIdentifiers.id_aes256_CFB, NistOids.aes256Cfb);
        assertEquals(NISTObjectIdentifiers.id_aes128_wrap_pad, NistOids.aes128WrapPad);
        assertEquals(NISTObjectIdentifiers.id_aes256_wrap, NistOids.aes256Wrap);
        assertEquals(NISTObjectIdentifiers.id_aes128_GCM, NistOids.aes128Gcm);
        assertEquals(NISTObjectIdentifiers.id_aes192_CCM, NistOids.aes192Ccm);
    }
}
