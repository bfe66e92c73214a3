/*
 * Resolves a gate key string to a ResolvedKey by loading the stored MobileKey through the
 * key-chain DAO and converting it with ParameterMapper; an unknown key gives null.
 */
package com.valmerel.v364droidsdk.core.keychain;

import android.content.Context;

import entity.MobileKey;
import registry.KeyResolver;
import registry.ResolvedKey;
import mapping.params.ParameterMapper;

public class KeyChainRepository implements KeyResolver {
    private KeyChainDao dao;

    public KeyChainRepository(Context context) {
        KeyChainDatabase keyChainDatabase = KeyChainDatabase.getInstance(context);
        // The DAO is taken only when a database instance comes back; otherwise the field stays
        // null.
        if (keyChainDatabase != null)
            dao = keyChainDatabase.keyChainDao();
    }


    @Override
    public ResolvedKey resolve(String gateUidKey) {
        // Obtain MobileKey
        MobileKey mobileKey = this.dao.findMobileKey(gateUidKey);
        // Return null when no key is stored for this gate
        if (mobileKey == null) return null;
        return ParameterMapper.map(mobileKey);
    }
}
