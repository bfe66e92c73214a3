/*
 * Abstract command carrying a public low and high int pair fixed at construction, with execute run
 * against a SqlDatabase.
 */
package transport;

import sqlite.SqlDatabase;

public abstract class Command
{
	public final int low, high;

	public Command(int low, int high)
	{
		this.low = low;
		this.high = high;
	}

	public abstract void execute(SqlDatabase database);
}
