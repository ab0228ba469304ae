package br.com.calveno.v3.desktop.view.main;

import javafx.scene.Node;

/**
 * Implemented by a view whose title bar node is placed in the frame's header panel.
 */
public interface MainLoggedTitleBar {
	public abstract Node getTitleBar();
}
