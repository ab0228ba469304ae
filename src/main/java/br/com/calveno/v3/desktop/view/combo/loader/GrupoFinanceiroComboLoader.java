/*
 * Populates a ComboBox of GrupoFinanceiroTO entries asynchronously. loader sets cells and a
 * converter that both show the text ResGrupoFinanceiro.getCodigo returns, then starts a Task on a
 * new thread that queries the DAO. When the task succeeds, on the JavaFX thread, the items are
 * set, the given group is selected by id through select, and a key handler begins selecting the
 * first group that matches the typed text. A null list or any exception only shows the network
 * error toast.
 */
package br.com.calveno.v3.desktop.view.combo.loader;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.GrupoFinanceiro;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoFinanceiro;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class GrupoFinanceiroComboLoader {

	/**
	 * Carries the combo and the optional group to preselect into the task. The combo is touched
	 * only in succeeded and failed, which JavaFX runs on its application thread.
	 */
	static class BuscandoGrupos extends Task<ArrayList<GrupoFinanceiroTO>> {

		private ComboBox<GrupoFinanceiroTO> combo;
		private GrupoFinanceiroTO grupo;

		public BuscandoGrupos(ComboBox<GrupoFinanceiroTO> combo, GrupoFinanceiroTO grupo) {
			this.combo = combo;
			this.grupo = grupo;
		}

		@Override
		protected ArrayList<GrupoFinanceiroTO> call() throws Exception {
			GrupoFinanceiro dao = new GrupoFinanceiro();
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<GrupoFinanceiroTO> result = getValue();
			// A null list shows the error toast and installs nothing: no items, no preselection,
			// no key handler.
			if (result == null)
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			else {
				ObservableList<GrupoFinanceiroTO> observableList = FXCollections.observableArrayList(result);
				combo.setItems(observableList);

				// Must follow setItems, since select walks combo.getItems() to find the group.
				if (!BHObjectUtils.isNull(grupo))
					GrupoFinanceiroComboLoader.select(combo, grupo);

				// Every successful load registers one more handler, and each handler keeps
				// searching the items list it was given here.
				combo.addEventHandler(KeyEvent.KEY_RELEASED,
						new FilterComboBoxGrupoFinanceiro(combo.getItems(), combo.getSelectionModel()));
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// ErrorDAOException shows a toast; any other failure is logged and also shows a toast.
			if (getException() instanceof ErrorDAOException) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				if (getException() != null)
					getException().printStackTrace();
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}
	}

	// Accumulates the typed keys and selects the first item matching them
	private static class FilterComboBoxGrupoFinanceiro implements EventHandler<KeyEvent> {

		private ObservableList<GrupoFinanceiroTO> items;
		private SingleSelectionModel<GrupoFinanceiroTO> sm;
		/**
		 * Typed-key buffer. It starts empty and is kept accent-stripped and lower-cased after each
		 * keystroke.
		 */
		private String s;

		public FilterComboBoxGrupoFinanceiro(ObservableList<GrupoFinanceiroTO> items,
				SingleSelectionModel<GrupoFinanceiroTO> sm) {
			this.items = items;
			this.sm = sm;
			this.s = "";
		}

		@Override
		public void handle(KeyEvent event) {
			// Backspace shortens the buffer by one character. When it becomes empty, the selection
			// is cleared and the search is skipped; for instance "ab" becomes "a" and is searched
			// again. Other keys append their text.
			if (event.getCode() == KeyCode.BACK_SPACE
					&& this.s.length() > 0) {
				this.s = this.s.substring(0, this.s.length() - 1);
				if (this.s.length() == 0) {
					sm.clearSelection();
					return;
				}
			}
			else
				this.s += event.getText();

			// Input made only of whitespace resets the buffer and selects nothing new.
			if (this.s.trim().length() == 0) {
				this.s = "";
				return;
			}

			// The buffer is normalized with TextUtils.retiraAcentos and toLowerCase before the
			// search, and the result is stored back.
			this.s = TextUtils.retiraAcentos(this.s).toLowerCase();

			// Takes the first group that equalsString accepts, so list order settles ties. If no
			// group matches, the current selection stays.
			for (GrupoFinanceiroTO item : items) {
				if (GrupoFinanceiroTO.equalsString(item, s)) {
					sm.select(item);
					break;
				}
			}
		}
	}

	static class GrupoFinanceiroFactory extends ListCell<GrupoFinanceiroTO> {

		@Override
		protected void updateItem(GrupoFinanceiroTO item, boolean empty) {
			super.updateItem(item, empty);

			// Null or empty cells get no text; filled cells show the same getCodigo text as the
			// converter.
			if (item == null || empty) {
				setText(null);
			} else {
				setText(ResGrupoFinanceiro.getCodigo(item));
			}
		}
	}

	/**
	 * Selection is by id equality, so a group object from elsewhere selects the list's own
	 * instance. Nulls in the list are skipped, and the loop stops at the first match.
	 */
	public static void select(ComboBox<GrupoFinanceiroTO> combo, GrupoFinanceiroTO grupo) {

		if (BHObjectUtils.isNull(grupo))
			return;

		for (GrupoFinanceiroTO grupoCmb : combo.getItems()) {
			if (grupoCmb == null)
				continue;

			if (grupoCmb.getId().equals(grupo.getId())) {
				combo.getSelectionModel().select(grupoCmb);
				break;
			}
		}
	}

	public static void loader(ComboBox<GrupoFinanceiroTO> combo) {
		loader(combo, null);
	}

	public static void loader(final ComboBox<GrupoFinanceiroTO> combo, GrupoFinanceiroTO grupo) {

		// A null combo returns at once, without creating the task.
		if (combo == null)
			return;

		// The fetch runs off the JavaFX thread. Its list is applied later, in succeeded, on the
		// JavaFX thread.
		BuscandoGrupos task = new BuscandoGrupos(combo, grupo);
		Thread th = new Thread(task);
		th.start();

		combo.setCellFactory(new Callback<ListView<GrupoFinanceiroTO>, ListCell<GrupoFinanceiroTO>>() {

			@Override
			public ListCell<GrupoFinanceiroTO> call(ListView<GrupoFinanceiroTO> arg0) {
				return new GrupoFinanceiroFactory();
			}
		});

		combo.setConverter(new StringConverter<GrupoFinanceiroTO>() {

			@Override
			public String toString(GrupoFinanceiroTO item) {
				// Unlike the cell, this does not check for null first; a null selection goes
				// straight to getCodigo.
				return ResGrupoFinanceiro.getCodigo(item);
			}

			@Override
			public GrupoFinanceiroTO fromString(String item) {
				// Typed text becomes a new group with only the codigo set and no id, so it is not
				// an instance from the list.
				GrupoFinanceiroTO grupo = new GrupoFinanceiroTO();
				grupo.setCodigo(item);
				return grupo;
			}
		});
	}
}
