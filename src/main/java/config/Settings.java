/*
 * Holds minimum and maximum length, step and depth, all defaulting to 1 except depth, which is 3.
 * copyFrom copies all four fields from another instance.
 */
package config;

import app.clone.CopyableBase;
import util.Preconditions;

public class Settings
    extends CopyableBase<Settings>
{
    // Configuration properties
    private int minLength = 1;
    private int maxLength = 1;
    private int step      = 1;
    private int depth = 3;
	
	@Override
	protected void copyFrom(Settings settings)
	{
	    this.minLength = settings.minLength;
		this.step = settings.step;
		this.maxLength = settings.maxLength;
		this.depth = settings.depth;
	}

	public int getMinLength()
	{
		return minLength;
	}

	public int getDepth()
	{
		return depth;
	}

    public int getMaxLength()
    {
        return maxLength;
    }

	/**
	 * Only negative values are refused; no comparison with minLength is made.
	 */
	public void setMaxLength(final int maxLength)
	{
		Preconditions.checkNonNegative(maxLength);
		this.maxLength = maxLength;
	}
}
