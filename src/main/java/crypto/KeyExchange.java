/*
 * At construction, has the DH engine create a key from the parameters' prime and keeps it,
 * wrapped, as the session key.
 */
package crypto;

import keys.DhEngine;
import keys.ExchangeKey;
import keys.KeyWrapper;

public class KeyExchange implements KeyExchangeStep
{
	protected final DhParams params;
	protected final ExchangeKey session;
	
	public KeyExchange(DhEngine engine, DhParams params)
	{
		super();
		this.params = params;
		this.session = new KeyWrapper(engine.createKey(params.getPrime()));
	}
}
