/*
 * Offers services in a multi-select picker, searched by name as the user types. Unlike the other
 * pickers, it keeps the loaded list in the field lista, and refreshData can reload it at any time.
 * Only the first successful load creates observableList, attaches the text listener and calls the
 * inherited init(). The listener reads lista on every edit, so a later load changes the results
 * without being wired up again. observableList is null, and getCollection returns null, until some
 * load succeeds.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.servico.ServicoDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlServico extends SelectMultiObjectControl<ServicoTO> {

	private ObservableList<ServicoTO> observableList;
	/**
	 * Set on each successful load and read by the listener, so it always holds the most recently
	 * delivered services.
	 */
	private ArrayList<ServicoTO> lista;
	
	public SelectMultiObjectControlServico() {
		// The constructor only triggers the first load and returns at once.
		refreshData();
	}
	
	/**
	 * Each call starts its own load; the list from the last one to succeed is searched.
	 */
	public void refreshData() {
		BuscandoServicos task = new BuscandoServicos();
		Thread th = new Thread(task);
		th.start();
	}
	
	class BuscandoServicos extends Task<ArrayList<ServicoTO>> {
		public BuscandoServicos(){}
		@Override
		protected ArrayList<ServicoTO> call() throws Exception {
			// call runs on the background thread and only fetches the list.
			Servico dao = new Servico();
			return dao.pesquisar();
		}
		/**
		 * succeeded runs on the FX thread, so the listener and init() are set up there, after
		 * the first list is available; later loads only replace the list.
		 */
		@Override
		protected void succeeded() {
			super.succeeded();
			lista = getValue();
			// The null check is the guard that keeps the listener and init() to one registration,
			// even when several refreshData loads succeed.
			if (observableList != null) return;
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
					String texto = newValue;
					// Empty or null text returns before clear(), so the shown matches stay.
					if (texto == null || texto.isEmpty()) return;			
					observableList.clear();	
					List<ServicoTO> inicio = new ArrayList<ServicoTO>();
					List<ServicoTO> meio = new ArrayList<ServicoTO>();
					
					// lista is read here, not captured at registration, which is how refreshed
					// data reaches the search.
					lista.forEach(servico -> {
						if (servico == null) return;
						if (TextUtils.startWith(servico.getNome(), texto)) {
							inicio.add(servico);
							return;
						}
						if (ServicoTO.equalsString(servico, texto)) {
							meio.add(servico);
						}
					});
					observableList.addAll(inicio);
					if (inicio.size() > 3) return;
					// The non-prefix matches are added only with at most 3 name prefix hits, e.g.
					// 2 prefix hits plus 3 others list 5 rows.
					observableList.addAll(meio);
			});
			init();				
		}
		/**
		 * On failure a new load starts after a pause of 5 s; retries have no limit.
		 */
		@Override
		protected void failed() {
			super.failed();
			SelectObjectControl.tentarDeNovo(new BuscandoServicos());
		}
	}
	
	@Override
	public Collection<ServicoTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<ServicoTO> getStringConverter() {
		return new StringConverter<ServicoTO>() {
			@Override
			public ServicoTO fromString(String nome) {
				ServicoTO servico = new ServicoTO();
				// fromString fills only the name from the typed text.
				servico.setNome(nome);
				return servico;
			}
			@Override
			public String toString(ServicoTO servico) {
				if (servico == null) return "";
				// A name prefix match shows the name alone; otherwise " - " and the
				// equalsStringField result are appended when that result is non-empty and differs
				// from the name.
				if (TextUtils.startWith(servico.getNome(), editor.getText())) {
					return servico.getNome();
				}
				String str = servico.getNome();
				String equals = ServicoTO.equalsStringField(servico, editor.getText());
				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(equals)) {
					return str;
				}
				if (str.equals(equals)) return str;				
				return str += " - " + equals;
			}
		};
	}

	@Override
	public void showDetalhe(ServicoTO obj) {
		BubbleDialog dialog = new BubbleDialog();
		ServicoDetalhe viewDetalhe = new ServicoDetalhe();
		// Height, data and onShow() are applied to the detail view before its root is placed in
		// the dialog and the dialog is sized and centred.
		viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());		
		viewDetalhe.setData(obj);
		viewDetalhe.onShow();
		ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
		dialog.configSize();
		dialog.centraliza();
	}
}
