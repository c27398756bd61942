/*
 * Gives an infinite recycler view the context it works in.
 */
package com.EvdaNix.EvdaNix.interfaces;

import android.content.Context;

public interface InfiniteRecycleViewProvider {
	Context getContext();
}
