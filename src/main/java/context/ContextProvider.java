package context;

import android.content.Context;

/** Represents a context provider that has a context. */
public interface ContextProvider
{
	/** Returns the context associated with this provider. */
	Context getContext();
}
