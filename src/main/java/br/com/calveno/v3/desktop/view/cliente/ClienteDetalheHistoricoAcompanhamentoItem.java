/*
 * One row of the follow-up list, showing an entry's date and description and passing remove and
 * edit actions on to its owner through OnAction. Editing opens a BubbleDialog holding the edit
 * panel for the same entry. On confirm, the row keeps the value returned by the panel, calls
 * onAlterar and closes the dialog; cancel only closes it.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.ClienteAcompanhamentoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

public class ClienteDetalheHistoricoAcompanhamentoItem {

	@FXML
	private Label txtData;
	@FXML
	private Label txtDescricao;

	/**
	 * The entry shown at the moment; list cells replace it each time they reuse this row.
	 */
	private ClienteAcompanhamentoTO data;
	private Parent root;
	private OnAction action;
	
	public ClienteDetalheHistoricoAcompanhamentoItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_acompanhamento_item.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setData(ClienteAcompanhamentoTO data) {
		this.data = data;
		this.txtData.setText(DataHoraUtils.dateToString(data.getData()));
		this.txtDescricao.setText(data.getDescricao());
	}
	
	@FXML
	protected void remover(ActionEvent event){
		// Without a listener, the click does nothing.
		if (action != null){
			action.onRemover(data);
		}
	}
	
	@FXML
	protected void alterar(MouseEvent event){
		BubbleDialog dialog = new BubbleDialog();
		ClienteDetalheHistoricoAcompanhamentoAlterar view = new ClienteDetalheHistoricoAcompanhamentoAlterar(this.data);
		view.setAction(new AlterarCustomPanel.OnAction<ClienteAcompanhamentoTO>() {
			
			@Override
			public void doConfirmar(ClienteAcompanhamentoTO newValue) {
				// The panel returns the entry object it was given, now edited. The labels are not
				// set here; the owner's onAlterar refreshes the list, which calls setData again.
				ClienteDetalheHistoricoAcompanhamentoItem.this.data = newValue;
				if (action!=null){
					action.onAlterar(data);
				}
				dialog.close();
			}
			
			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
		
	}

	public void setAction(OnAction action){
		this.action = action;
	}
	
	public Parent getRoot() {
		return root;
	}
	
	/**
	 * Callbacks to the list that owns the row; each one receives the entry the row is showing.
	 */
	public interface OnAction{
		
		public void onRemover(ClienteAcompanhamentoTO acompanhamento);
		public void onAlterar(ClienteAcompanhamentoTO acompanhamento);
	}

	
}
