/*
 * Contract for a view that supplies a list of extra action nodes.
 */
package br.com.calveno.v3.desktop.view.main;

import java.util.ArrayList;

import javafx.scene.Node;

public interface MainLoggedAction {
	public abstract ArrayList<Node> getActions();
}
