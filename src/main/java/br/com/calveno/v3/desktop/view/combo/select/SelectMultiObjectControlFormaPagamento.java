/*
 * Offers payment methods in a multi-select control that filters as the user types. The constructor
 * runs BuscandoFormaPagamentos on its own thread. Its call() queries the dao off the UI thread.
 * Its succeeded(), which JavaFX runs on the application thread, creates observableList, attaches
 * the editor listener that refills it, and calls init(). Before that, getCollection() returns null
 * and typing filters nothing.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.FinanceiroFormaPagamento;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.financeiro.formapagamento.FinanceiroFormaPagamentoPesquisarItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlFormaPagamento extends SelectMultiObjectControl<FinanceiroFormaPagamentoTO> {

	/**
	 * The editor listener refills this list in place on every non-empty edit.
	 */
	private ObservableList<FinanceiroFormaPagamentoTO> observableList;

	public SelectMultiObjectControlFormaPagamento() {
		BuscandoFormaPagamentos task = new BuscandoFormaPagamentos();
		Thread th = new Thread(task);
		th.start();
	}

	@Override
	public Collection<FinanceiroFormaPagamentoTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<FinanceiroFormaPagamentoTO> getStringConverter() {
		return new StringConverter<FinanceiroFormaPagamentoTO>() {

			@Override
			public FinanceiroFormaPagamentoTO fromString(String nome) {
				// Yields a new object with only the name set, not one of the loaded records.
				FinanceiroFormaPagamentoTO formaPagamento = new FinanceiroFormaPagamentoTO();
				formaPagamento.setNome(nome);
				return formaPagamento;
			}

			@Override
			public String toString(FinanceiroFormaPagamentoTO formaPagamento) {
				if (formaPagamento == null) {
					return "";
				}
				if (TextUtils.startWith(formaPagamento.getNome(), editor.getText())) {
					return formaPagamento.getNome();
				}
				// Example: typed "12", name "Boleto" and equalsStringField returning "123" give
				// "Boleto - 123". No suffix is added when either part is empty or when it equals
				// the name.
				String texto = formaPagamento.getNome();
				String campoIgual = FinanceiroFormaPagamentoTO.equalsStringField(formaPagamento, editor.getText());
				if (!TextUtils.isEmpty(texto) && !TextUtils.isEmpty(campoIgual) && !texto.equals(campoIgual)) {
					texto += " - " + campoIgual;
				}
				return texto;

			}

		};
	}

	@Override
	public void showDetalhe(FinanceiroFormaPagamentoTO obj) {
		BubbleDialog dialog = new BubbleDialog();
		FinanceiroFormaPagamentoPesquisarItem viewDetalhe = new FinanceiroFormaPagamentoPesquisarItem();
		viewDetalhe.setData(obj);
		ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
		// The size is fixed at 300 by 300 after the pane is placed, so centraliza runs with the
		// final size.
		dialog.setHeight(300);
		dialog.setWidth(300);
		dialog.centraliza();
	}

	class BuscandoFormaPagamentos extends Task<ArrayList<FinanceiroFormaPagamentoTO>> {

		public BuscandoFormaPagamentos() {
		}

		@Override
		protected ArrayList<FinanceiroFormaPagamentoTO> call() throws Exception {
			FinanceiroFormaPagamento dao = new FinanceiroFormaPagamento();
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<FinanceiroFormaPagamentoTO> result = getValue();
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
				// Empty or null text leaves the previous suggestions in place.
				if (newValue != null && !newValue.isEmpty()) {
					observableList.clear();
					// prefix matches first; other matches only when there are few prefix matches
					List<FinanceiroFormaPagamentoTO> inicio = new ArrayList<>();
					List<FinanceiroFormaPagamentoTO> meio = new ArrayList<>();
					for (FinanceiroFormaPagamentoTO formaPagamento : result) {
						if (formaPagamento == null)
							continue;
						if (TextUtils.startWith(formaPagamento.getNome(), newValue)) {
							inicio.add(formaPagamento);
							continue;
						}
						if (FinanceiroFormaPagamentoTO.equalsString(formaPagamento, newValue)) {
							meio.add(formaPagamento);
							continue;
						}
					}
					observableList.addAll(inicio);
					// Example: 3 prefix matches and 5 others give 8 entries, with the prefix ones
					// first; 4 prefix matches give only those 4.
					if (inicio.size() <= 3) {
						observableList.addAll(meio);
					}
				}
			});
			// Runs after observableList is assigned, so getCollection() is no longer null from
			// here on.
			init();
		}

		@Override
		protected void failed() {
			// A Task runs only once, so the retry below hands a fresh instance to tentarDeNovo.
			super.failed();
			// retry the search
			SelectObjectControl.tentarDeNovo(new BuscandoFormaPagamentos());
		}

	}

}
