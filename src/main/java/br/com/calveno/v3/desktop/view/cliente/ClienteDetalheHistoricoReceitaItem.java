/*
 * Renders one entry as a row with its date and description and routes the row's actions. Removal
 * goes to the OnAction listener. Editing opens a BubbleDialog with
 * ClienteDetalheHistoricoReceitaAlterar and, on confirm, stores the returned entry and tells the
 * listener through onAlterar. Printing sends just this entry to an A5 report. setData must be
 * called before any action, since all three act on the stored entry.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.ClienteReceitaTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;

import java.io.IOException;
import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ClienteDetalheHistoricoReceitaItem {

	@FXML private Label txtData, txtDescricao;

	private ClienteReceitaTO data;
	private Parent root;

	private OnAction action;

	public ClienteDetalheHistoricoReceitaItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_receita_item.fxml");
		fxmlLoader.setController(this);
		try {
			this.root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called again for each row a reused cell shows, replacing the stored entry and both labels.
	 */
	public void setData(ClienteReceitaTO data) {
		this.data = data;

		this.txtData.setText(DataHoraUtils.dateToString(data.getData()));
		this.txtDescricao.setText(data.getDescricao());
	}

	@FXML
	protected void remover(ActionEvent event) {
		// With no listener set, the button does nothing.
		if(this.action != null) this.action.onRemover(this.data);
	}

	@FXML
	protected void alterar(MouseEvent event) {
		final BubbleDialog dialog = new BubbleDialog();
		// The dialog edits this.data itself, not a copy.
		ClienteDetalheHistoricoReceitaAlterar view = new ClienteDetalheHistoricoReceitaAlterar(this.data);
		view.setAction(new AlterarCustomPanel.OnAction<ClienteReceitaTO>() {

			@Override
			public void doConfirmar(ClienteReceitaTO newValue) {
				//receita já foi setado na referencia original
				data = newValue;
				// The listener is told after the entry has changed, and then the dialog closes.
				if(action != null) action.onAlterar(data);
				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
		});

		ResDialog.showDialogCustomPane(dialog, view.getRoot());

	}



	@FXML
	protected void print(ActionEvent e) {
		// No report parameters are passed; the data source is a one-item list holding the current
		// entry.
		BPrintUtils.print("impressao/cliente_receita_a5.jasper", 
				null,
				new BPrintUtils.DoProcessPrint() {

					@Override
					public JRBeanCollectionDataSource getPrintData() {
						ArrayList<ClienteReceitaTO> list = new ArrayList<>();
						list.add(data);
						return new JRBeanCollectionDataSource(list);
					}
				});
	}


	public void setAction(OnAction action) {
		this.action = action;
	}

	public Parent getRoot() {
		return this.root;
	}

	/**
	 * In the list, onRemover removes the row and onAlterar redraws the list.
	 */
	public static interface OnAction {
		public void onRemover(ClienteReceitaTO data);
		public void onAlterar(ClienteReceitaTO data);
	}
}
