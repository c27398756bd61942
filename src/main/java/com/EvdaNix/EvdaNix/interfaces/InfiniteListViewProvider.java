/*
 * Supplies an infinite list view with its activity, its context, a row view and the item at a
 * given position.
 */
package com.EvdaNix.EvdaNix.interfaces;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public interface InfiniteListViewProvider<T> {
	FragmentActivity getBaseActivity();
	Context getContext();
	T getItemByPosition(int position);
	View getRow();
}
