/*
 * Each instance describes one navigation entry: an icon resource, a localized title and a badge
 * counter. Both getList methods build the same four entries in the same order (photostream, meet,
 * connections, messages) and differ only in where the counters come from.
 */
package com.bramebex.android.utils;

import android.content.Context;

import com.bramebex.android.R;
import com.bramebex.android.api.response.misc.StartupResponse;

import java.util.ArrayList;
import java.util.List;

public class NavigationUtils{
    
    public  int iconRes;
    public  String title;
    public int counter = 0;
	
	public NavigationUtils( int iconRes, String title, int counter ){
                    	
        this.iconRes = iconRes;
        this.title = title;
        this.counter = counter;
    }
	
	/**
	 * Meet, connections and messages take their unread counts from the startup response, which
	 * must not be null; photostream always shows 0.
	 */
	public static List<NavigationUtils>  getList( Context ctx, StartupResponse startup ){
		
		List<NavigationUtils> navItems = new ArrayList<NavigationUtils>();
		
		navItems.add( new NavigationUtils( R.drawable.ic_nav_stream, ctx.getString( R.string.photostream ), 0 ) );
		navItems.add( new NavigationUtils( R.drawable.ic_nav_home, ctx.getString( R.string.meet ), startup.unreadMatches ) );
		navItems.add( new NavigationUtils( R.drawable.ic_nav_connections, ctx.getString( R.string.connections ), startup.unreadConnections ) );
        navItems.add( new NavigationUtils( R.drawable.ic_nav_msgs, ctx.getString( R.string.messages ), startup.unreadMessages ) );
        
		return navItems;
		
	}

	/**
	 * Used when no startup data is available, so every counter starts at 0.
	 */
	public static List<NavigationUtils>  getList( Context ctx ){
		
		List<NavigationUtils> navItems = new ArrayList<NavigationUtils>();
		
		navItems.add( new NavigationUtils( R.drawable.ic_nav_stream, ctx.getString( R.string.photostream ), 0 ) );
		navItems.add( new NavigationUtils( R.drawable.ic_nav_home, ctx.getString( R.string.meet ), 0 ) );
		navItems.add( new NavigationUtils( R.drawable.ic_nav_connections, ctx.getString( R.string.connections ), 0 ) );
        navItems.add( new NavigationUtils( R.drawable.ic_nav_msgs, ctx.getString( R.string.messages ), 0 ) );
        
		return navItems;
		
	}
	
	@Override
	public String toString() {
		// Readable form for logging, listing the icon id, counter and title.
		return "Navigation [iconRes=" + iconRes + ", counter=" + counter + ", title=" + title + "]";
	}
	

		
}
