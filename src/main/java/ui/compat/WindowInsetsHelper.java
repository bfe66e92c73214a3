/*
 * Sets light or dark appearance for the status bar and navigation bar through the mechanism the
 * running Android version supports. The constructor picks one implementation by SDK level. API 30
 * and up use WindowInsetsController appearance bits, API 26 to 29 set both bars through decor-view
 * system UI flags, API 23 to 25 handle the status bar only, and below 23 both calls do nothing.
 */
package ui.compat;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import collection.ListenerMap;

public final class WindowInsetsHelper
{
	private final Impl impl;
	
	public WindowInsetsHelper(Window window, View view)
	{
		super();
		int version = Build.VERSION.SDK_INT;
		// Checks run from the newest level to the oldest because each one is a >= test; for
		// example, SDK 28 fails the R check and matches O, giving Api26Impl.
		this.impl = version >= Build.VERSION_CODES.R? new Api30Impl(window, this) :
			version >= Build.VERSION_CODES.O? new Api26Impl(window, view) :
			version >= Build.VERSION_CODES.M? new Api23Impl(window, view) :
			new BaseImpl(window, view);
	}
	
	public void setLightStatusBars(boolean on)
	{
		this.impl.setLightStatusBars(on);
	}
	
	public void setLightNavigationBars(boolean on)
	{
		this.impl.setLightNavigationBars(on);
	}
	
	private static class Api30Impl extends Impl
	{
		final WindowInsetsController controller;
		final WindowInsetsHelper outer;
		private final ListenerMap<Object, WindowInsetsController.OnControllableInsetsChangedListener> listeners;
		
		Api30Impl(Window window, WindowInsetsHelper outer)
		{
			this(window.getInsetsController(), outer);
		}
		
		Api30Impl(WindowInsetsController controller, WindowInsetsHelper outer)
		{
			super();
			this.listeners = new ListenerMap<>();
			this.controller = controller;
			this.outer = outer;
		}
		
		@Override
		public void setLightStatusBars(boolean on)
		{
			if(on)
			{
				// The second argument is a mask, so only the light-status bit changes. Passing 0
				// with the same mask clears that bit and leaves the other appearance bits alone.
				this.controller.setSystemBarsAppearance(
						WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
						WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
			}
			else
			{
				this.controller.setSystemBarsAppearance(
						0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
			}
		}
		
		@Override
		public void setLightNavigationBars(boolean on)
		{
			if(on)
			{
				this.controller.setSystemBarsAppearance(
						WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
						WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
			}
			else
			{
				this.controller.setSystemBarsAppearance(
						0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
			}
		}
	}
	
	/**
	 * Inherits status-bar handling from Api23Impl and adds the light navigation-bar flag.
	 */
	private static class Api26Impl extends Api23Impl
	{
		Api26Impl(Window window, View view)
		{
			super(window, view);
		}
		
		@Override
		public void setLightNavigationBars(boolean on)
		{
			if(on)
			{
				this.clearWindowFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				this.addWindowFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				this.addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
			else
			{
				this.clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
		}
	}
	
	private static class Api23Impl extends BaseImpl
	{
		Api23Impl(Window window, View view)
		{
			super(window, view);
		}
		
		@Override
		public void setLightStatusBars(boolean on)
		{
			if(on)
			{
				// The light flag only takes effect on a window that draws its own system bar
				// backgrounds and is not translucent, so the window flags are adjusted first.
				this.clearWindowFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				this.addWindowFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				this.addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			else
			{
				// Turning the light bar off only clears the UI flag; window flags changed when it
				// was turned on stay as they are.
				this.clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}
	
	private static class BaseImpl extends Impl
	{
		protected final Window window;
		private final View view;
		
		BaseImpl(Window window, View view)
		{
			super();
			this.window = window;
			this.view = view;
		}
		
		/**
		 * Read-modify-write of the decor view's visibility flags, so bits set elsewhere are kept.
		 */
		protected void addSystemUiFlags(int flags)
		{
			View decorView = this.window.getDecorView();
			int systemUiFlags = decorView.getSystemUiVisibility();
			decorView.setSystemUiVisibility(systemUiFlags | flags);
		}
		
		protected void addWindowFlags(int flags)
		{
			this.window.addFlags(flags);
		}
		
		protected void clearSystemUiFlags(int flags)
		{
			View decorView = this.window.getDecorView();
			int systemUiFlags = decorView.getSystemUiVisibility();
			decorView.setSystemUiVisibility(systemUiFlags & ~flags);
		}
		
		protected void clearWindowFlags(int flags)
		{
			this.window.clearFlags(flags);
		}
	}
	
	/**
	 * No-op defaults; BaseImpl overrides neither setter, so below API 23 both requests are
	 * ignored.
	 */
	private static class Impl
	{
		Impl()
		{
			super();
		}
		
		public void setLightStatusBars(boolean on)
		{
		}
		
		public void setLightNavigationBars(boolean on)
		{
		}
	}
}
