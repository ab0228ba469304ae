/*
 * Lets a combo box switch between a ClienteDetalheFinanceiroDebiCred view and a
 * ClienteDetalheFinanceiroCheques view, shown inside contentExibindo. Each view is created on
 * first use and kept afterwards. setExibindo closes the view being left and loads the new one with
 * the current client. setData forces the shown view to reload, and onPause and onClosed are
 * forwarded to every view created so far.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;

public class ClienteDetalheFinanceiro {
	
	private WeakAdapter weak = new WeakAdapter();

	private ClienteTO cliente;

	@FXML private ComboBox<String> cmbExibindo;
	@FXML private StackPane contentExibindo;
	
	/**
	 * These initial values are overwritten in init by the localized labels, and views are chosen
	 * by comparing those labels, so the two texts must differ.
	 */
	private String DEBITOS_CREDITOS = "debitos_creditos";
	private String CHEQUES_ABERTO = "cheques_aberto";
	private String exibindo = DEBITOS_CREDITOS;

	private Parent root;

	private ClienteDetalheFinanceiroDebiCred viewDebiCred;
	private ClienteDetalheFinanceiroCheques viewCheques;
	
	public ClienteDetalheFinanceiro(){

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_financeiro.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}
	
	private void init(){
		DEBITOS_CREDITOS = Res.getString("exibir_debitos_creditos");
		CHEQUES_ABERTO = Res.getString("exibir_cheques_aberto");
		exibindo = DEBITOS_CREDITOS;
		
		cmbExibindo.getItems().addAll(DEBITOS_CREDITOS, CHEQUES_ABERTO);
		// The selection is made before the listener is attached, so no view loads here; the first
		// content appears when setData runs.
		cmbExibindo.getSelectionModel().select(0);
		weak.addChangeListener(cmbExibindo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// A null selection is ignored, and the current view stays.
				if(newValue == null)
					return;
				setExibindo(oldValue, newValue, false);
			}
		});
	}
	
	public Parent getRoot(){
		return root;
	}
	
	/**
	 * A null client is ignored and the current view is left as it is; otherwise the shown view is
	 * reloaded even if it is already displayed.
	 */
	public void setData(ClienteTO cliente){
		if(cliente == null)
			return;
		this.cliente = cliente;
		setExibindo(null, exibindo, true);
	}
	
	private void setExibindo(String oldView, String newView, boolean forceUpdate){
	
		// Returns early only when the same view is asked for, content is already shown and no
		// reload is forced; for example, reselecting the current label does nothing.
		if(exibindo.equals(newView) && contentExibindo.getChildren().size() >0 && !forceUpdate)
			return;
		
		if(oldView != null){
			if(DEBITOS_CREDITOS.equals(oldView)){
				if(viewDebiCred != null)
					viewDebiCred.onClosed();
			}else if(CHEQUES_ABERTO.equals(oldView)){
				if(viewCheques != null)
					viewCheques.onClosed();
			}
		}
		
		// contentExibindo holds only the chosen view's root, and the cached view objects survive
		// this clear and are reused.
		contentExibindo.getChildren().clear();
		if(DEBITOS_CREDITOS.equals(newView)){
			if(viewDebiCred == null)
				viewDebiCred = new ClienteDetalheFinanceiroDebiCred();
			viewDebiCred.setData(cliente);
			contentExibindo.getChildren().add(viewDebiCred.getRoot());
			
		}else if(CHEQUES_ABERTO.equals(newView)){
			if(viewCheques == null)
				viewCheques = new ClienteDetalheFinanceiroCheques();
			viewCheques.setData(cliente);
			contentExibindo.getChildren().add(viewCheques.getRoot());
		}
		
		// Updated last, so the early-return check compares against the view that is actually
		// shown.
		exibindo = newView;
		
	}
	
	/**
	 * Also pauses a cached view that is not on screen.
	 */
	public void onPause(){
		if(viewDebiCred != null)
			viewDebiCred.onPause();
		if(viewCheques != null)
			viewCheques.onPause();
	}
	
	public void onClosed(){
		if(viewDebiCred != null)
			viewDebiCred.onClosed();
		if(viewCheques != null)
			viewCheques.onClosed();
	}
	
}
