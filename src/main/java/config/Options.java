/*
 * Holds a buffer size built through Builder. Builder has only its field default, so build returns
 * an Options with 0x1FFFE.
 */
package config;

import reflect.ReflectiveObject;

/** Defines the configuration options like buffer size.. */
public class Options
	extends ReflectiveObject
{

	protected final int bufferSize;

	protected Options(int bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public int getBufferSize()
	{
		return bufferSize;
	}

	public static class Builder
	{

		/**
		 * The default buffer size that build passes to Options.
		 */
		private int bufferSize = 0x1FFFE;

		public Options build()
		{
			return new Options(bufferSize);
		}
	}

}
