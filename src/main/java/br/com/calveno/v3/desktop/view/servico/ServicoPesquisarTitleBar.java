/*
 * Title bar of the service search screen: loads an HBox from FXML with a search field and a "more
 * options" button. The field is exposed so the caller can attach its own search handling, while
 * button clicks go to the registered listener.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class ServicoPesquisarTitleBar {
	
	private onAction action;
	
    @FXML
    private TextField txtPesquisar;
	private HBox root;
	
	public ServicoPesquisarTitleBar()
	{
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_title_bar.fxml");
		fxmlLoader.setController(this);
		try {
			// The FXML root must be an HBox, otherwise this cast throws ClassCastException.
			root = (HBox)fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public Parent getRoot()
	{
		return root;
	}
	
	public TextField getTxtPesquisar()
	{
		return txtPesquisar;
	}
	
	public static interface onAction
	{
		void onMaisOpcoes();
	}
	
	public void setAction(onAction action)
	{
		this.action = action;
	}
    @FXML
    protected void maisOpcoes(ActionEvent event) {
    	if (action != null) {
    		action.onMaisOpcoes();
    	}
    }
    
}
