/*
 * Base for identifiable values that pair a required non-empty name with a required non-null value,
 * printed by toString as [name: value].
 */
package model;

import identity.Identifiable;
import reflect.DefaultReflectiveObject;
import util.Preconditions;

public abstract class NamedValue<D> extends DefaultReflectiveObject implements Identifiable
{
	protected final D value;
	protected final String name;
	
	public NamedValue(String name, D value)
	{
		super();
		Preconditions.checkNotEmpty(name);
		Preconditions.checkNotNull(value);
		this.value = value;
		this.name = name;
	}
	
	@Override
	public String toString()
	{
		return "[" + name + ": " + value + "]";
	}
}
