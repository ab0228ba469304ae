/*
 * Contract for a view that supplies a key event handler for its shortcuts.
 */
package br.com.calveno.v3.desktop.view.main;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

public interface MainLoggedKeyShortcut {
	public abstract EventHandler<KeyEvent> onKeyShortcut();
}
