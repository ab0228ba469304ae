/*
 * Runs the content area of the Main out state as a stack of panels. The static setContent and
 * voltar reach the live instance through Main, and only while Main reports that it is out. Going
 * forward disables the current top panel and pushes the new one; going back pops the top and
 * re-enables the panel below. The back button shows only when more than one panel is stacked.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.view.credencial.DigiteUsuarioSalao;
import br.com.calveno.v3.desktop.view.utils.QuickLink;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Stack;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

public class MainOut implements Initializable {
	@FXML
	private StackPane content;
	@FXML
	private Button btnVoltar;
	private Node root;
	/**
	 * The top of the stack is the panel on screen; lower panels stay disabled until they are
	 * uncovered.
	 */
	private Stack<Node> pilha = new Stack<Node>();

	public static void setContent(Node panel) {
		if (Main.isOut()) {
			Main main = Main.getMain();
			main.out.setContentOut(panel);
		}
	}

	public void setContentOut(Node panel) {
		if (!pilha.isEmpty()) {
			Node nodeOld = pilha.peek();
			nodeOld.setDisable(true);
		}

		pilha.push(panel);
		mudaContent(panel);
	}

	private void mudaContent(Node panel) {
		content.getChildren().clear();
		content.getChildren().add(panel);

		// One panel means there is nowhere to go back to, so the back button is hidden.
		if (pilha.size() == 1) {
			btnVoltar.setVisible(false);
		} else {
			btnVoltar.setVisible(true);
		}

		// Focus moves to the shown panel on every change, forward or back.
		panel.requestFocus();
	}

	@FXML
	protected void voltar(ActionEvent event) {
		voltar();
	}

	public static void voltar() {
		if (Main.isOut()) {
			Main main = Main.getMain();
			main.out.voltarOut();
		}
	}

	private void voltarOut() {
		// The first panel is never popped, so going back with one or zero panels does nothing.
		if (pilha.size() >= 2) {
			pilha.pop();

			Node nodeBack = pilha.peek();
			nodeBack.setDisable(false);

			mudaContent(nodeBack);
		}
	}

	@FXML
	protected void sobreTheBubble(ActionEvent event) {
		QuickLink.callBrowser("http://www.salonsite.example");
	}

	@FXML
	protected void privacidade(ActionEvent event) {
		QuickLink.callBrowser("http://www.salonsite.example/privacidade/");
	}

	@FXML
	protected void termosUso(ActionEvent event) {
		QuickLink.callBrowser("http://www.salonsite.example/termos-de-uso/");
	}

	@FXML
	protected void seguranca(ActionEvent event) {
		QuickLink.callBrowser("http://www.salonsite.example/");
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		DigiteUsuarioSalao view = new DigiteUsuarioSalao();
		view.show();
	}

	public Node getRoot() {
		return root;
	}

	public void setRoot(Node root) {
		this.root = root;
	}
}
