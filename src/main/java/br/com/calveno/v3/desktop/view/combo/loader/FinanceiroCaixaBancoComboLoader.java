/*
 * Fills a ComboBox of FinanceiroCaixaBancoTO entries in the background. loader sets the cell
 * factory and converter right away and starts a Task on a new thread that fetches the list through
 * the DAO. When the task succeeds, on the JavaFX thread, it installs the items, preselects the
 * given entry by id through select, and attaches a key handler that selects the first item
 * matching the typed text. A null result or a failure leaves the combo untouched and shows the
 * network error toast.
 */
package br.com.calveno.v3.desktop.view.combo.loader;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.FinanceiroCaixaBanco;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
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

public class FinanceiroCaixaBancoComboLoader {

	/**
	 * Keeps the combo and the optional entry to preselect. call runs on the worker thread, while
	 * succeeded and failed run on the JavaFX thread, so only those two touch the combo.
	 */
	static class BuscandoGrupos extends Task<ArrayList<FinanceiroCaixaBancoTO>> {

		private ComboBox<FinanceiroCaixaBancoTO> combo;
		private FinanceiroCaixaBancoTO caixaBanco;

		public BuscandoGrupos(ComboBox<FinanceiroCaixaBancoTO> combo, FinanceiroCaixaBancoTO caixaBanco) {
			this.combo = combo;
			this.caixaBanco = caixaBanco;
		}

		@Override
		protected ArrayList<FinanceiroCaixaBancoTO> call() throws Exception {
			FinanceiroCaixaBanco dao = new FinanceiroCaixaBanco();
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<FinanceiroCaixaBancoTO> result = getValue();
			// A null list is handled like an error: the toast is shown, and no items, selection or
			// key handler are installed.
			if (result == null)
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			else {
				ObservableList<FinanceiroCaixaBancoTO> observableList = FXCollections.observableArrayList(result);
				combo.setItems(observableList);

				// Preselection must come after setItems, because select searches combo.getItems().
				if (!BHObjectUtils.isNull(caixaBanco))
					FinanceiroCaixaBancoComboLoader.select(combo, caixaBanco);

				// Each successful load adds one more handler. The handler holds this items list,
				// so it keeps searching this list even if setItems is called again later.
				combo.addEventHandler(KeyEvent.KEY_RELEASED,
						new FilterComboBoxFinanceiroCaixaBanco(combo.getItems(), combo.getSelectionModel()));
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
	private static class FilterComboBoxFinanceiroCaixaBanco implements EventHandler<KeyEvent> {

		private ObservableList<FinanceiroCaixaBancoTO> items;
		private SingleSelectionModel<FinanceiroCaixaBancoTO> sm;
		/**
		 * Buffer of the keys typed so far. It starts empty and is stored accent-stripped and
		 * lower-cased after each search.
		 */
		private String s;

		public FilterComboBoxFinanceiroCaixaBanco(ObservableList<FinanceiroCaixaBancoTO> items,
				SingleSelectionModel<FinanceiroCaixaBancoTO> sm) {
			this.items = items;
			this.sm = sm;
			this.s = "";
		}

		@Override
		public void handle(KeyEvent event) {
			// Backspace removes the last buffered character. For example, "ca" becomes "c" and is
			// searched again, then "c" becomes "", which clears the selection and stops there. Any
			// other key appends its text.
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

			// A buffer holding only whitespace is reset to empty without searching, so leading
			// spaces never build up.
			if (this.s.trim().length() == 0) {
				this.s = "";
				return;
			}

			// The whole buffer goes through TextUtils.retiraAcentos and is lower-cased before
			// matching, and it is kept in that form.
			this.s = TextUtils.retiraAcentos(this.s).toLowerCase();

			// Stops at the first item that equalsString accepts, so list order decides between
			// several matches. If nothing matches, the previous selection stays.
			for (FinanceiroCaixaBancoTO item : items) {
				if (FinanceiroCaixaBancoTO.equalsString(item, s)) {
					sm.select(item);
					break;
				}
			}
		}
	}

	static class FinanceiroCaixaBancoFactory extends ListCell<FinanceiroCaixaBancoTO> {

		@Override
		protected void updateItem(FinanceiroCaixaBancoTO item, boolean empty) {
			super.updateItem(item, empty);

			// Null or empty cells show no text, so a reused cell does not keep a stale name.
			if (item == null || empty) {
				setText(null);
			} else {
				setText(item.getNome());
			}
		}
	}

	/**
	 * Matches by id, not by object identity, so a separately built TO with the same id selects the
	 * combo's own instance. Null entries are skipped, the first match wins, and nothing changes
	 * when no id matches.
	 */
	public static void select(ComboBox<FinanceiroCaixaBancoTO> combo, FinanceiroCaixaBancoTO caixaBanco) {

		if (BHObjectUtils.isNull(caixaBanco))
			return;

		for (FinanceiroCaixaBancoTO caixaBancoCmb : combo.getItems()) {
			if (caixaBancoCmb == null)
				continue;

			if (caixaBancoCmb.getId().equals(caixaBanco.getId())) {
				combo.getSelectionModel().select(caixaBancoCmb);
				break;
			}
		}
	}

	public static void loader(ComboBox<FinanceiroCaixaBancoTO> combo) {
		loader(combo, null);
	}

	public static void loader(final ComboBox<FinanceiroCaixaBancoTO> combo, FinanceiroCaixaBancoTO caixaBanco) {

		// A null combo is ignored before any thread is started.
		if (combo == null)
			return;

		// The fetch runs on its own thread. Its result reaches the combo only through succeeded on
		// the JavaFX thread, after the factory and converter below are in place.
		BuscandoGrupos task = new BuscandoGrupos(combo, caixaBanco);
		Thread th = new Thread(task);
		th.start();

		combo.setCellFactory(new Callback<ListView<FinanceiroCaixaBancoTO>, ListCell<FinanceiroCaixaBancoTO>>() {

			@Override
			public ListCell<FinanceiroCaixaBancoTO> call(ListView<FinanceiroCaixaBancoTO> arg0) {
				return new FinanceiroCaixaBancoFactory();
			}
		});

		combo.setConverter(new StringConverter<FinanceiroCaixaBancoTO>() {

			@Override
			public String toString(FinanceiroCaixaBancoTO item) {
				// Gives the text shown for the selected entry; a null selection maps to null, so
				// nothing is shown.
				return item == null ? null : item.getNome();
			}

			@Override
			public FinanceiroCaixaBancoTO fromString(String item) {
				// Typed text becomes a new TO that carries only the name and no id, so it is not
				// one of the listed instances.
				FinanceiroCaixaBancoTO caixaBanco = new FinanceiroCaixaBancoTO();
				caixaBanco.setNome(item);
				return caixaBanco;
			}
		});
	}
}
