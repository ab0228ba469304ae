/*
 * Shows a caught Throwable in a dialog. The view loads its FXML with itself as both root and
 * controller, renders the stack trace as HTML in a WebView and gives focus to the description
 * area. The static relatar overloads pass null for a missing message and log. They build the view
 * inside a BubbleDialog with the shared style patterns, and either button closes that dialog
 * through OnAction.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

public class ExceptionView extends StackPane {

	private WeakAdapter weak = new WeakAdapter();
	
	@FXML
	private TextArea txtDescricao;
	@FXML
	private WebView txtLogErro;

	private Throwable throwable;
	private String from;
	private String message;
	private String log;
	private OnAction action;
	
	public ExceptionView(Throwable throwable, String from, String message, String log) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/exception_view.fxml");
		// setRoot(this) makes the FXML's root element fill this StackPane rather than creating a
		// new node, so the FXML has to declare fx:root.
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);
		
		try { fxmlLoader.load(); }
		catch (IOException exception) {
			throw new RuntimeException(exception);
		}

		this.throwable = throwable;
		this.from = from;
		this.message = message;
		this.log = log;
		
		String logErro = "";
		// Each frame becomes one line joined with <BR>, because the WebView renders the text as
		// HTML; a trace of three frames yields three lines.
		for(int x=0;x<throwable.getStackTrace().length;x++) {
			StackTraceElement stack = throwable.getStackTrace()[x];
			logErro += stack.toString()+"<BR>";
		}
		
		// Shrinks the trace text to 70% so long frames fit the panel.
		txtLogErro.setFontScale(0.7);
		txtLogErro.getEngine().loadContent(logErro);
		
		// Focus is requested later through runLater, after the view has been built and handed to
		// the dialog, instead of on a node not yet shown.
		Platform.runLater(new Runnable() {
			public void run(){
				txtDescricao.requestFocus();
			}
		});
		
		// The WeakAdapter is passed along so the tab-focus handling on the text area is tied to
		// this view's adapter.
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
	}

	public void setAction(OnAction action) {
		this.action = action;
	}
	
	@FXML
	protected void reportarErro(ActionEvent event) {
		// The buttons do nothing until setAction has been called.
		if (action != null) {
			action.onReportarErro();
		}
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.onCancelar();
		}
	}
	
	public static interface OnAction {
		public void onReportarErro();
		public void onCancelar();
	}
	
	public static void relatar(Throwable throwable, String from) {
		relatar(throwable, from, null);
	}
	
	public static void relatar(Throwable throwable, String from, String message) {
		relatar(throwable, from, message, null);
	}

	/**
	 * Both actions only close the dialog; nothing is sent from this code when the user chooses to
	 * report.
	 */
	public static void relatar(Throwable throwable, String from, String message, String log) {
		final BubbleDialog dialog = new BubbleDialog();
		
		ExceptionView view = new ExceptionView(throwable, from, message, log);
		view.setAction(new ExceptionView.OnAction() {
			@Override
			public void onReportarErro() {
				dialog.close();
			}
			@Override
			public void onCancelar() {
				dialog.close();
			}
		});
		
		Scene scene = new Scene(view);
		Res.addStylePatterns(scene);
		
		dialog.setScene(scene);
		dialog.show();
		dialog.centraliza();
	}
	
}
