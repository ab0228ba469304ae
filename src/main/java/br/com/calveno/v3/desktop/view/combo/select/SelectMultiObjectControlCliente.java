/*
 * Lets the user pick several clients, with suggestions drawn from a full client list loaded in the
 * background. The constructor starts a BuscandoClientes thread; on success, a text listener
 * rebuilds observableList from that list on every edit, and only then is init called to wire the
 * base control. Until that success, observableList is null and autocompletion is not bound. The
 * converter builds each suggestion's label from the current editor text.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalhe;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlCliente extends SelectMultiObjectControl<ClienteTO> {

	/**
	 * Null until the first successful query; after that it is cleared and refilled on every
	 * non-empty edit.
	 */
	private ObservableList<ClienteTO> observableList;

	class BuscandoClientes extends Task<ArrayList<ClienteTO>> {

		public BuscandoClientes() {
		}

		@Override
		protected ArrayList<ClienteTO> call() throws Exception {
			Cliente dao = new Cliente();
			return dao.pesquisar();
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<ClienteTO> result = getValue();
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
				// Empty text leaves the previous suggestions in place.
				if (newValue == null || newValue.isEmpty()) {
					return;
				}				
				observableList.clear();
				// Names that start with the typed text rank first; other matches through
				// equalsString count only from 2 characters on.
				List<ClienteTO> inicio = new ArrayList<>();
				List<ClienteTO> meio = new ArrayList<>();
				for (ClienteTO cliente : result) {
					if (cliente == null) {
						continue;
					} else if (TextUtils.startWith(cliente.getNome(), newValue)) {
						inicio.add(cliente);
					} else if (newValue.length() >= 2 && ClienteTO.equalsString(cliente, newValue)) {
						meio.add(cliente);	
					}
				}
				observableList.addAll(inicio);
				// Other matches are appended only when there are few name matches: with 3 name
				// matches all matches are shown, but with 5 only those 5 are.
				if (inicio.size() <= 3) {
					observableList.addAll(meio);
				}
			});
			// init runs after observableList exists, so the suggestion provider never reads a null
			// collection from here.
			init();
		}
		
		@Override
		protected void failed() {
			super.failed();
			// Retries with a new task after a pause of 5 s, with no limit.
			SelectObjectControl.tentarDeNovo(new BuscandoClientes());
		}
	}

	public SelectMultiObjectControlCliente() {
		BuscandoClientes task = new BuscandoClientes();
		Thread th = new Thread(task);
		th.start();
	}

	@Override
	public Collection<ClienteTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<ClienteTO> getStringConverter() {
		return new StringConverter<ClienteTO>() {

			@Override
			public ClienteTO fromString(String nome) {
				// Typed text becomes a new client with only its name set.
				ClienteTO cliente = new ClienteTO();
				cliente.setNome(nome);
				return cliente;
			}

			@Override
			public String toString(ClienteTO cliente) {
				if (cliente == null) {
					return "";
				} else if (TextUtils.startWith(cliente.getNome(), editor.getText())) {
					return cliente.getNome();
				} else {
					String str = cliente.getNome();
					String equals = ClienteTO.equalsStringField(cliente, editor.getText());
					if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(equals) && !str.equals(equals)) {
						str += " - " + equals;
					}
					return str;
				}
			}
		};
	}

	@Override
	public void showDetalhe(ClienteTO obj) {
		// Shows the client's details in a dialog whose panel height follows the dialog's preferred
		// height.
		BubbleDialog dialog = new BubbleDialog();
		ClienteDetalhe viewDetalhe = new ClienteDetalhe();
		viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());
		viewDetalhe.setData(obj);
		viewDetalhe.onShow();
		ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
		dialog.configSize();
		dialog.centraliza();
	}

}
