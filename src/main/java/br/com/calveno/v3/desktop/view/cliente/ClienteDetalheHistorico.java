/*
 * Client history area that shows one of four history subviews (agenda, venda, acompanhamento,
 * receita), chosen in a combo box whose labels also serve as view keys. setExibindo closes the
 * previous subview and clears the container. It then creates the chosen subview on first use,
 * reuses it afterwards, feeds it the current client and records the choice in exibindo. Nothing is
 * shown until setData receives a client. onPause and onClosed forward to every subview created so
 * far.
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

public class ClienteDetalheHistorico {

	private WeakAdapter weak = new WeakAdapter();
	private ClienteTO cliente;
	
	@FXML
	private ComboBox<String> cmbExibindo;
	@FXML
	private StackPane contentExibindo;
	
	/**
	 * Placeholder values; init replaces all four with localized labels, which then serve both as
	 * combo items and as the keys compared in setExibindo.
	 */
	private String AGENDA = "agenda";
	private String VENDA = "venda";
	private String ACOMPANHAMENTO = "acompanhamento";
	private String RECEITA = "receita";
	
	/**
	 * Reset to VENDA in init so it matches the combo item selected first.
	 */
	private String exibindo = AGENDA;
	
	private Parent root;
	
	private ClienteDetalheHistoricoAgenda viewAgenda;
	private ClienteDetalheHistoricoVenda viewVenda;
	private ClienteDetalheHistoricoAcompanhamento viewAcompanhamento;
	private ClienteDetalheHistoricoReceita viewReceita;
	
	public ClienteDetalheHistorico() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico.fxml");
		fxmlLoader.setController(this);
		try {
			// The controller is set before load so the @FXML fields are injected into this
			// instance; a load failure is rethrown unchecked.
			root = (Parent)fxmlLoader.load();
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
		loadStylesheet();
		init();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe_cliente_historico.css");
	}
	
	private void init() {
		VENDA = Res.getString("exibir_historico_presenca");
		AGENDA = Res.getString("exibir_historico_agenda");
		ACOMPANHAMENTO = Res.getString("exibir_historico_acompanhamento");
		RECEITA = Res.getString("exibir_historico_receita");
		
		// Must equal the item at index 0 selected below, because that selection happens before the
		// listener is attached and so never reaches setExibindo.
		exibindo = VENDA;
		
		cmbExibindo.getItems().addAll(VENDA, AGENDA, ACOMPANHAMENTO, RECEITA);
		cmbExibindo.getSelectionModel().select(0);
		weak.addChangeListener(cmbExibindo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if(newValue == null) {
					return ;
				}
				// Null selections are ignored; any other change switches views without forcing a
				// reload.
				setExibindo(oldValue, newValue, false);
			}
		});
	}
	
	public Parent getRoot() {
		return root;
	}
	
	public void setData(ClienteTO cliente) {
		if(cliente == null) {
			return ;
		}
		this.cliente = cliente;
		// Forced so the current view is rendered, or refreshed with the new client, even if it is
		// already on screen.
		setExibindo(null, exibindo, true);
	}
	
	private void setExibindo(String oldView, String newView, boolean forceUpdate) {
		// Skips only when the requested view is already shown and no refresh is forced; the
		// empty-container check lets the first display through.
		if(exibindo.equals(newView) && contentExibindo.getChildren().size() > 0 && !forceUpdate) {
			return ;
		}
		
		// oldView is null on the setData path, so nothing is closed there; a switch from the combo
		// closes the previous subview before its root is removed.
		if(oldView != null) {
			if(AGENDA.equals(oldView)) {
				if(viewAgenda != null) {
					viewAgenda.onClosed();
				}
			} else if(VENDA.equals(oldView)) {
				if(viewVenda != null) {
					viewVenda.onClosed();
				}
			} else if(ACOMPANHAMENTO.equals(oldView)) {
				if(viewAcompanhamento != null) {
					viewAcompanhamento.onClosed();
				}
			} else if(RECEITA.equals(oldView)) {
				if(viewReceita != null) {
					viewReceita.onClosed();
				}
			}
		}
		
		// Cleared even when newView matches no key, which leaves the area empty while exibindo
		// still records that value.
		contentExibindo.getChildren().clear();
		
		if(AGENDA.equals(newView)) {
			// Each subview is built once and kept, so switching back reuses it and only passes the
			// client again.
			if(viewAgenda == null) {
				viewAgenda = new ClienteDetalheHistoricoAgenda();
			}
			
			viewAgenda.setData(cliente);
			contentExibindo.getChildren().add(viewAgenda.getRoot());
		} else if(VENDA.equals(newView)) {
			if(viewVenda == null) {
				viewVenda = new ClienteDetalheHistoricoVenda();
			}
			
			viewVenda.setData(cliente);
			contentExibindo.getChildren().add(viewVenda.getRoot());
		} else if(ACOMPANHAMENTO.equals(newView)) {
			if(viewAcompanhamento == null) {
				viewAcompanhamento = new ClienteDetalheHistoricoAcompanhamento();
			}
			
			viewAcompanhamento.setData(cliente);
			contentExibindo.getChildren().add(viewAcompanhamento.getRoot());
		} else if(RECEITA.equals(newView)) {
			if(viewReceita == null) {
				viewReceita = new ClienteDetalheHistoricoReceita();
			}
			
			viewReceita.setData(cliente);
			contentExibindo.getChildren().add(viewReceita.getRoot());
		}
		
		this.exibindo = newView;
	}
	
	/**
	 * Pauses every subview created so far, not just the visible one.
	 */
	public void onPause() {
		if(viewAgenda != null) {
			viewAgenda.onPause();
		}
		if(viewVenda != null) {
			viewVenda.onPause();
		}
		if(viewAcompanhamento != null) {
			viewAcompanhamento.onPause();
		}
		if(viewReceita != null) {
			viewReceita.onPause();
		}
	}
	
	/**
	 * Closes every created subview; ones never created are skipped.
	 */
	public void onClosed() {
		if(viewAgenda != null) {
			viewAgenda.onClosed();
		}
		if(viewVenda != null) {
			viewVenda.onClosed();
		}
		if(viewAcompanhamento != null) {
			viewAcompanhamento.onClosed();
		}
		if(viewReceita != null) {
			viewReceita.onClosed();
		}
	}
	
}
