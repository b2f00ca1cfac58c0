/*
 * Receives each batch of results that ResultPool broadcasts.
 */
package eltarix.converse.queue;

import java.util.List;

import eltarix.converse.flow.NavigationResult;

public interface IResultPoolListener {
	public void received(List<NavigationResult> result);
}
