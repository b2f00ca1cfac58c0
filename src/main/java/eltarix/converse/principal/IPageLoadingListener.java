/*
 * Two callbacks that bracket a page load, one at its start and one at its end.
 */
package eltarix.converse.principal;

public interface IPageLoadingListener {
	void pageLoading();
	void pageLoaded();
}
