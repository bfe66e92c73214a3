/*
 * Holds a value with two identifiable endpoints and a size, and produce returns the stored value.
 */
package wrapper;

import app.scan.callback.ResultSupplier;
import identity.Identifiable;
import reflect.DefaultReflectiveObject;
import util.Preconditions;

public class ValueWrapper<P> extends DefaultReflectiveObject
	implements ResultSupplier<P>
{
	protected final Identifiable left;
	protected final Identifiable right;
	protected final long size;
	protected final P value;

	public ValueWrapper(Identifiable left, Identifiable right, long size, P value)
	{
		// Only the value is checked for null; the endpoints and the size are stored as given.
		Preconditions.checkNotNull(value);
		this.value = value;
		this.size = size;
		this.right = right;
		this.left = left;
	}

	@Override
	public P produce()
	{
		return value;
	}
}
