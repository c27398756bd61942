/*
 * Notified when a pull-to-refresh load starts and again when it finishes.
 */
package com.EvdaNix.EvdaNix.interfaces;

public interface PullRefreshListener {
	void loadingInProgress();
	void loadingFinished();
}
