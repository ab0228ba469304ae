/*
 * Offers suppliers in a multi-select control that filters on nomeFantasia and other matching
 * fields as the user types. A BuscandoFornecedors task loads every record on its own thread. Its
 * succeeded() builds observableList, attaches the filtering listener and calls init().
 * getCollection() is null until then.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlFornecedor extends SelectMultiObjectControl<FornecedorTO> {

	/**
	 * Null until the load succeeds, then cleared and refilled by the editor listener.
	 */
	private ObservableList<FornecedorTO> observableList;

	public SelectMultiObjectControlFornecedor() {
		BuscandoFornecedors task = new BuscandoFornecedors();
		Thread th = new Thread(task);
		th.start();
	}

	@Override
	public Collection<FornecedorTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<FornecedorTO> getStringConverter() {
		return new StringConverter<FornecedorTO>() {

			@Override
			public FornecedorTO fromString(String nome) {
				FornecedorTO fornecedor = new FornecedorTO();
				// Only nomeFantasia is set, so the result is never one of the loaded records.
				fornecedor.setNomeFantasia(nome);
				return fornecedor;
			}

			@Override
			public String toString(FornecedorTO fornecedor) {
				if (fornecedor == null) {
					return "";
				}
				// A nomeFantasia that starts with the typed text is shown alone. Otherwise the
				// equalsStringField value is appended after " - " unless it is empty or identical.
				if (TextUtils.startWith(fornecedor.getNomeFantasia(), editor.getText())) {
					return fornecedor.getNomeFantasia();
				}
				String texto = fornecedor.getNomeFantasia();
				String campoIgual = FornecedorTO.equalsStringField(fornecedor, editor.getText());
				if (!TextUtils.isEmpty(texto) && !TextUtils.isEmpty(campoIgual) && !texto.equals(campoIgual)) {
					texto += " - " + campoIgual;
				}
				return texto;

			}

		};
	}

	@Override
	public void showDetalhe(FornecedorTO obj) {
		BubbleDialog dialog = new BubbleDialog();
		FornecedorDetalhe viewDetalhe = new FornecedorDetalhe();
		// The root height is set from BubbleDialog.getPrefHeight() before data is loaded and the
		// view shown, and configSize runs only after the pane is placed.
		viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());

		viewDetalhe.setData(obj);
		viewDetalhe.onShow();
		ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
		dialog.configSize();
		dialog.centraliza();
	}

	class BuscandoFornecedors extends Task<ArrayList<FornecedorTO>> {

		public BuscandoFornecedors() {
		}

		@Override
		protected ArrayList<FornecedorTO> call() throws Exception {
			Fornecedor dao = new Fornecedor();
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<FornecedorTO> result = getValue();
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
				// Null or empty text leaves the last suggestions untouched.
				if (newValue != null && !newValue.isEmpty()) {
					observableList.clear();
					// prefix matches first; other matches only when there are few prefix matches
					List<FornecedorTO> inicio = new ArrayList<>();
					List<FornecedorTO> meio = new ArrayList<>();
					for (FornecedorTO fornecedor : result) {
						if (fornecedor == null)
							continue;
						if (TextUtils.startWith(fornecedor.getNomeFantasia(), newValue)) {
							inicio.add(fornecedor);
							continue;
						}
						if (FornecedorTO.equalsString(fornecedor, newValue)) {
							meio.add(fornecedor);
							continue;
						}
					}
					observableList.addAll(inicio);
					// With at most three prefix matches, the other matches follow them; with four
					// or more, only prefix matches are listed.
					if (inicio.size() <= 3) {
						observableList.addAll(meio);
					}
				}
			});
			// Called once, after the list exists, so getCollection() returns it from here on.
			init();
		}

		@Override
		protected void failed() {
			// Task instances cannot be rerun, so after the base failure handling a new one is
			// passed to tentarDeNovo.
			super.failed();
			// retry the search
			SelectObjectControl.tentarDeNovo(new BuscandoFornecedors());
		}

	}

}
