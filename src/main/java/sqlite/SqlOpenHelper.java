/*
 * Declares a helper that opens a database on demand and keeps it at a version, along with the
 * pieces needed to build one. A Factory turns a Configuration into a helper, and a Callback is
 * told when the file is created, upgraded or opened. A Configuration can only be made through its
 * Builder, which starts from a context and then takes a name and a callback.
 */
package sqlite;

import android.content.Context;

import java.io.Closeable;

/**
 * Opens a database file on first use and keeps it at the callback's version: creates it, or
 * upgrades it, before handing it out.
 */
public interface SqlOpenHelper extends Closeable
{
	SqlDatabase getWritableDatabase();

	@Override
	void close();

	/**
	 * Builds a helper for a configuration.
	 */
	interface Factory
	{
		SqlOpenHelper create(Configuration configuration);
	}

	/**
	 * Told when the file is created, upgraded or opened.
	 */
	abstract class Callback
	{
		/**
		 * The version the file is kept at; the framework adapter passes it to SQLiteOpenHelper as
		 * the target version.
		 */
		public final int version;

		public Callback(int version)
		{
			this.version = version;
		}

		public abstract void onCreate(SqlDatabase db);

		public abstract void onUpgrade(SqlDatabase db, int oldVersion, int newVersion);

		/**
		 * Empty by default, so a subclass overrides it only when it needs to act on every open.
		 */
		public void onOpen(SqlDatabase db)
		{
		}
	}

	/**
	 * Context, file name and callback of one helper.
	 */
	final class Configuration
	{
		public final Context context;
		public final String name;
		public final Callback callback;

		private Configuration(Context context, String name, Callback callback)
		{
			this.context = context;
			this.name = name;
			this.callback = callback;
		}

		public static Builder builder(Context context)
		{
			return new Builder(context);
		}

		public static final class Builder
		{
			private final Context context;
			private String name;
			private Callback callback;

			private Builder(Context context)
			{
				this.context = context;
			}

			public Builder name(String name)
			{
				this.name = name;
				return this;
			}

			public Builder callback(Callback callback)
			{
				this.callback = callback;
				return this;
			}

			/**
			 * build() checks nothing, so name and callback stay null if they were never set.
			 */
			public Configuration build()
			{
				return new Configuration(context, name, callback);
			}
		}
	}
}
