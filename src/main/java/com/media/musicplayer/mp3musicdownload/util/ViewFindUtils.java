/*
 * Looks up child views by id, either caching each result per parent view through the view's tag or
 * searching the hierarchy on every call.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {
	// Caches looked-up child views in a SparseArray kept as the view's tag
	public static <T extends View> T hold(View view, int id) {
		// The cast assumes the tag is null or an array set by this method; any other tag object
		// throws ClassCastException.
		SparseArray<View> viewHolder=(SparseArray<View>)view.getTag();
		if (viewHolder==null) {
			viewHolder=new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView=viewHolder.get(id);
		// A null result from findViewById is also cached, so a missing id is searched again on
		// every call.
		if (childView==null) {
			childView=view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
	
	/**
	 * No caching: every call searches the view hierarchy, and the return type is inferred from the
	 * caller.
	 */
	public static <T extends View> T find(View view, int id) {
		return view.findViewById(id);
	}
}
