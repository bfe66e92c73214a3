/*
 * Holds a Diffie-Hellman prime, generator and group value together; only the prime is exposed, and
 * KeyExchange uses it to create its key.
 */
package crypto;

import java.math.BigInteger;

public class DhParams
{
	protected final BigInteger prime;
	protected final BigInteger generator;
	protected final Group order;

	public DhParams(BigInteger prime, BigInteger generator, Group order)
	{
		super();
		this.prime = prime;
		this.generator = generator;
		this.order = order;
	}

	public BigInteger getPrime()
	{
		return prime;
	}
}
