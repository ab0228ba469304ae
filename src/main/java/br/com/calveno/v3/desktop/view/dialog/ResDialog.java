/*
 * Static helpers that place content in a BubbleDialog, wire up closing and keyboard handling, then
 * show the dialog and centre it on the main stage. Handlers are registered through the dialog's
 * WeakAdapter rather than attached bare. In the custom-pane and view paths, Escape with Control
 * held, detected on key release, acts like the close button. show always precedes centraliza
 * because centring reads the dialog's own width and height.
 */
package br.com.calveno.v3.desktop.view.dialog;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.main.MainLoggedDialog;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedSize;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

public class ResDialog {

	/**
	 * Without a close callback, closing only closes the dialog itself.
	 */
	public static void showDialogCustomPane(final BubbleDialog dialog, Parent customPane) {
		showDialogCustomPane(dialog, customPane, null);
	}
	
	/**
	 * Dialog sem infomarções, onde deve ser definido através de customPane.
	 * 
	 * @param customPane
	 */
	public static void showDialogCustomPane(final BubbleDialog dialog, Parent customPane, final OnButtonCloseAction close) {

		DialogCustomPane view = new DialogCustomPane(customPane);
		// Runs the caller's optional callback first, then closes the dialog, so the callback still
		// sees the dialog open.
		view.setAction(new OnButtonCloseAction() {
			@Override
			public void doClose() {
				if(close != null)
					close.doClose();
				dialog.close();
			}
		});

		// newRoot wraps the content in a GlassPane and registers it, so the focus listeners can
		// dim this dialog.
		Scene scene = new Scene(BubbleDialog.newRoot(dialog, view.getRoot()));
		Res.addStylePatterns(scene);
		dialog.setScene(scene);
		
		final KeyCombination keyCancelar = new KeyCodeCombination(
				KeyCode.ESCAPE, KeyCombination.CONTROL_DOWN);
		
		// Ctrl+Escape follows the same sequence as the close button: callback, then
		// dialog.close().
		scene.addEventHandler(KeyEvent.KEY_RELEASED, 
				dialog.getWeak().addEventHandler(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent event) {
						if(keyCancelar.match(event)) {
							if(close != null)
								close.doClose();
							dialog.close();
						}
					}
		}));
		
		// A pane implementing MainLoggedKeyShortcut gets its own handler next to the cancel
		// handler; both receive every key release.
		if(customPane instanceof MainLoggedKeyShortcut) {
			MainLoggedKeyShortcut shortcut = (MainLoggedKeyShortcut) customPane;
			scene.addEventHandler(KeyEvent.KEY_RELEASED, dialog.getWeak().addEventHandler(shortcut.onKeyShortcut()));
		}
		
		// Showing first lets the stage take its size from the scene before centraliza reads it.
		dialog.show();
		dialog.centraliza();
	}
	
	public static void showDialogViewLogged(ViewLogged viewLogged) {
		showDialogViewLogged(new BubbleDialog(), viewLogged);
	}

	/**
	 * Exibe o view passado como parâmetro dentro de um Dialog com a configuração default da main.
	 * A classe pode implementar ou não uma das interfaces que define um comportamento a mais.
	 * Se não julgar necessário basta não implementar
	 * 
	 * @param viewLogged
	 */
	public static void showDialogViewLogged(final BubbleDialog dialog, final ViewLogged viewLogged) {

		// In this path both the close button and Ctrl+Escape call viewLogged.close() and never
		// call dialog.close() directly.
		MainLoggedDialog view = new MainLoggedDialog();
		view.setViewLogged(viewLogged);
		view.setAction(new ResDialog.OnButtonCloseAction() {
			@Override
			public void doClose() {
				viewLogged.close();
			}
		});

		Scene scene = new Scene(BubbleDialog.newRoot(dialog, view.getRoot()));
		Res.addStylePatterns(scene);
		dialog.setScene(scene);
		
		final KeyCombination keyCancelar = new KeyCodeCombination(
				KeyCode.ESCAPE, KeyCombination.CONTROL_DOWN);
		
		scene.addEventHandler(KeyEvent.KEY_RELEASED, 
				dialog.getWeak().addEventHandler(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent event) {
						if(keyCancelar.match(event)) 
							viewLogged.close();
				}
		}));
		
		if(viewLogged instanceof MainLoggedKeyShortcut) {
			MainLoggedKeyShortcut shortcut = (MainLoggedKeyShortcut) viewLogged;
			scene.addEventHandler(KeyEvent.KEY_RELEASED, dialog.getWeak().addEventHandler(shortcut.onKeyShortcut()));
		}
		
		// Sizing happens before show; a MainLoggedSize view supplies preferred dimensions, each
		// non-positive one falling back to the main-relative default, and any other view gets 85%
		// by 90% of the main stage.
		if(viewLogged instanceof MainLoggedSize) {
			MainLoggedSize size = (MainLoggedSize) viewLogged;
			dialog.configSize(size.getPrefWidth(), size.getPrefHeight());
		} else {
			dialog.configSize();
		}
		
		dialog.show();
		dialog.centraliza();
		
	}
	
	/**
	 * Exibe o customPane dentro de um novo BubbleDialog.
	 * 
	 * @param customPane
	 */
	public static void showDialogCustomPane(Parent customPane) {
		showDialogCustomPane(new BubbleDialog(), customPane);
	}
	
	public static void showConfirmacao(String titulo, String mensagem
			,  final OnButtonAction confirmar, final OnButtonAction cancelar) {
		
		// Each call builds a fresh dialog, so repeated confirmations never share handlers.
		final BubbleDialog dialog = new BubbleDialog();
		
		Button btnConfirmar = ResGraphic.getButton(50, Res.getClasspathImage("dialog_confirmar.png"), Res.getString("confirmar"));
		// Both buttons run their optional callback and then close the dialog; a null callback just
		// closes it.
		btnConfirmar.setOnAction(dialog.getWeak().addEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if(confirmar != null) confirmar.doAction();
				dialog.close();
			}
		}));
		
		Button btnCancelar = ResGraphic.getButton(50, Res.getClasspathImage("dialog_cancelar.png"), Res.getString("cancelar"));
		btnCancelar.setOnAction(dialog.getWeak().addEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if(cancelar != null) cancelar.doAction();
				dialog.close();
			}
		}));
		
		DialogMessageButton content = new DialogMessageButton(titulo, mensagem
				, Res.getClasspathImage("dialog_pergunta.png"), btnConfirmar, btnCancelar);
		
		// The content root goes straight into the scene without newRoot, so glass stays null, no
		// overlay appears and no Ctrl+Escape handler exists.
		Scene scene = new Scene(content.getRoot());
		dialog.setScene(scene);
		
		dialog.show();
		dialog.centraliza();
		
	}
	
	/**
	 * Called when a dialog is dismissed through its close button or shortcut.
	 */
	public static interface OnButtonCloseAction {

		public void doClose();

	}
	
	/**
	 * Called by the confirm or cancel button of showConfirmacao before the dialog closes.
	 */
	public static interface OnButtonAction {
		
		public void doAction();
		
	}
	
}
