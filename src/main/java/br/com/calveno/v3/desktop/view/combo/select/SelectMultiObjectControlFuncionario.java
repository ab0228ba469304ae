/*
 * Offers employees in a multi-select control whose suggestion list exists from construction and is
 * filled from lista as the user types. The constructor attaches the editor listener, calls init()
 * and then refreshData(). refreshData() runs BuscandoFuncionarios on a new thread, whose
 * succeeded() only swaps lista. Edits made before the data arrives therefore just clear the
 * suggestions.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlFuncionario extends SelectMultiObjectControl<FuncionarioTO> {

	/**
	 * Created eagerly, so getCollection() is never null, even while lista is still loading.
	 */
	private ObservableList<FuncionarioTO> observableList = FXCollections.observableArrayList();
	/**
	 * Replaced whole by each successful load; null before the first one.
	 */
	private ArrayList<FuncionarioTO> lista;

	public SelectMultiObjectControlFuncionario() {
		weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
			if (newValue != null && !newValue.isEmpty()) {
				observableList.clear();
				// Typing before the first load, or after an empty result, leaves an empty
				// suggestion list.
				if (lista == null || lista.isEmpty()) {
					return;
				}
				// prefix matches first; other matches only when there are few prefix matches
				List<FuncionarioTO> inicio = new ArrayList<>();
				List<FuncionarioTO> meio = new ArrayList<>();
				for (FuncionarioTO funcionario : lista) {
					if (funcionario == null)
						continue;
					if (TextUtils.startWith(funcionario.getNome(), newValue)) {
						inicio.add(funcionario);
						continue;
					}
					if (FuncionarioTO.equalsString(funcionario, newValue)) {
						meio.add(funcionario);
						continue;
					}
				}
				observableList.addAll(inicio);
				// Example: 2 prefix matches and 6 others list all 8, with the prefix ones first; 5
				// prefix matches list only those 5.
				if (inicio.size() <= 3) {
					observableList.addAll(meio);
				}
			}
		});
		init();
		// Runs after init(), so the control is set up before any data exists.
		refreshData();
	}

	public void refreshData() {
		// Each call starts its own thread. When loads overlap, each success assigns lista and the
		// last to finish wins.
		BuscandoFuncionarios task = new BuscandoFuncionarios();
		Thread th = new Thread(task);
		th.start();
	}

	@Override
	public Collection<FuncionarioTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<FuncionarioTO> getStringConverter() {
		return new StringConverter<FuncionarioTO>() {

			@Override
			public FuncionarioTO fromString(String nome) {
				FuncionarioTO funcionario = new FuncionarioTO();
				funcionario.setNome(nome);
				return funcionario;
			}

			@Override
			public String toString(FuncionarioTO funcionario) {
				if (funcionario == null) {
					return "";
				}
				// Shows the name alone when it starts with the typed text. Otherwise it appends
				// the equalsStringField value after " - " when both are non-empty and differ.
				if (TextUtils.startWith(funcionario.getNome(), editor.getText())) {
					return funcionario.getNome();
				}
				String texto = funcionario.getNome();
				String campoIgual = FuncionarioTO.equalsStringField(funcionario, editor.getText());
				if (!TextUtils.isEmpty(texto) && !TextUtils.isEmpty(campoIgual) && !texto.equals(campoIgual)) {
					texto += " - " + campoIgual;
				}
				return texto;

			}

		};
	}

	@Override
	public void showDetalhe(FuncionarioTO obj) {
		BubbleDialog dialog = new BubbleDialog();
		FuncionarioDetalhe viewDetalhe = new FuncionarioDetalhe();
		viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());

		viewDetalhe.setData(obj);
		viewDetalhe.onShow();
		ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
		dialog.configSize();
		dialog.centraliza();
	}

	class BuscandoFuncionarios extends Task<ArrayList<FuncionarioTO>> {

		public BuscandoFuncionarios() {
		}

		@Override
		protected ArrayList<FuncionarioTO> call() throws Exception {
			Funcionario dao = new Funcionario();
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// Runs on the JavaFX application thread and does not refilter, so the current
			// suggestions stay until the next edit.
			lista = getValue();
		}

		@Override
		protected void failed() {
			// A new task is created because a Task cannot be run twice.
			super.failed();
			// retry the search
			SelectObjectControl.tentarDeNovo(new BuscandoFuncionarios());
		}

	}

}
