package com.valmerel.v364droidsdk.core.keychain;

import entity.MobileKey;

/**
 * The Data Access Object for the db access
 */
abstract class KeyChainDao {

    /**
     * Find a mobile key by gate UID
     *
     * @param gateUID Gate UID
     * @return the mobile key found
     */
    abstract MobileKey findMobileKey(String gateUID);
}
