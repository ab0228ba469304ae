/*
 * Fills a ComboBox of service groups from a background query and lets the user pick a group by
 * typing. loader starts a BuscandoGrupos task on its own thread, and on the calling thread sets a
 * cell factory and a converter that both display the group code. On success, succeeded runs on the
 * JavaFX thread, installs the results as items, selects the given group by matching its id, and
 * then adds the key handler that searches those items. A null result or a failed task only shows a
 * toast, leaving the combo empty and without the handler.
 */
package br.com.calveno.v3.desktop.view.combo.loader;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.GrupoServico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoServico;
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

public class GrupoServicoComboLoader {

	/**
	 * Holds the target combo and the group to preselect, which may be null, until the query
	 * finishes.
	 */
	static class BuscandoGrupos extends Task<ArrayList<GrupoServicoTO>> {

		private ComboBox<GrupoServicoTO> combo;
		private GrupoServicoTO grupo;

		public BuscandoGrupos(ComboBox<GrupoServicoTO> combo, GrupoServicoTO grupo) {
			this.combo = combo;
			this.grupo = grupo;
		}

		@Override
		protected ArrayList<GrupoServicoTO> call() throws Exception {
			GrupoServico dao = new GrupoServico();
			// Executed off the JavaFX thread; its return value becomes getValue in succeeded.
			return dao.pesquisar();
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<GrupoServicoTO> result = getValue();
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				ObservableList<GrupoServicoTO> observableList = FXCollections.observableArrayList(result);
				combo.setItems(observableList);
				// Preselection happens after setItems, because select searches the combo's current
				// items.
				if (!BHObjectUtils.isNull(grupo)) {
					GrupoServicoComboLoader.select(combo, grupo);
				}
				combo.addEventHandler(KeyEvent.KEY_RELEASED, new FilterComboBoxGrupoServico(combo.getItems(), combo.getSelectionModel()));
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

	private static class FilterComboBoxGrupoServico implements EventHandler<KeyEvent> {

		private ObservableList<GrupoServicoTO> items;
		private SingleSelectionModel<GrupoServicoTO> sm;
		/**
		 * Accumulated search text shared by every key event on this combo; it is reset only when
		 * backspaced to empty or when the input is blank.
		 */
		private String s;

		public FilterComboBoxGrupoServico(ObservableList<GrupoServicoTO> items, SingleSelectionModel<GrupoServicoTO> sm) {
			this.items = items;
			this.sm = sm;
			this.s = "";
		}

		@Override
		public void handle(KeyEvent event) {
			// Backspace removes one character and searches again, e.g. "se" becomes "s";
			// backspacing "s" to "" clears the selection and stops.
			if (event.getCode() == KeyCode.BACK_SPACE && this.s.length() > 0) {
				this.s = this.s.substring(0, this.s.length() - 1);
				if (this.s.length() == 0) {
					this.sm.clearSelection();
					return;
				}
			} else {
				this.s += event.getText();
			}
			// Keys with blank text, such as modifiers, leave nothing and change nothing.
			if (this.s.trim().length() == 0) {
				this.s = "";
				return;
			}
			// The buffer is kept accent-free and in lower case, so each new keystroke extends the
			// normalized text.
			this.s = TextUtils.retiraAcentos(this.s).toLowerCase();
			// Selects the first item that equalsString matches; if none match, the selection stays
			// unchanged.
			for (GrupoServicoTO item : items) {
				if (GrupoServicoTO.equalsString(item, this.s)) {
					this.sm.select(item);
					break;
				}
			}
		}
	}

	static class GrupoServicoFactory extends ListCell<GrupoServicoTO> {
		@Override
		protected void updateItem(GrupoServicoTO item, boolean empty) {
			super.updateItem(item, empty);
			if (item != null && !empty) {
				setText(ResGrupoServico.getCodigo(item));
			} else {
				// Setting null text keeps a recycled empty cell from showing a stale code.
				setText(null);
			}
		}
	}
	
	/**
	 * Compares ids because the loaded items are different instances from the one passed in; null
	 * items are skipped.
	 */
	public static void select(ComboBox<GrupoServicoTO> combo, GrupoServicoTO grupo) {
		if (BHObjectUtils.isNull(grupo)) {
			return;
		}
		for (GrupoServicoTO grupoCmb : combo.getItems()) {
			if (grupoCmb != null && grupoCmb.getId().equals(grupo.getId())) {
				combo.getSelectionModel().select(grupoCmb);
				break;
			}
		}
	}
	
	public static void loader(ComboBox<GrupoServicoTO> combo) {
		loader(combo, null);
	}

	public static void loader(ComboBox<GrupoServicoTO> combo, GrupoServicoTO grupo) {
		// A null combo is ignored before any query thread is created.
		if (combo == null) {
			return;
		}

		BuscandoGrupos task = new BuscandoGrupos(combo, grupo);
		Thread th = new Thread(task);
		th.start();

		combo.setCellFactory(new Callback<ListView<GrupoServicoTO>, ListCell<GrupoServicoTO>>() {

			@Override
			public ListCell<GrupoServicoTO> call(ListView<GrupoServicoTO> list) {
				return new GrupoServicoFactory();
			}
		});
		combo.setConverter(new StringConverter<GrupoServicoTO>() {
			@Override
			public String toString(GrupoServicoTO item) {
				return ResGrupoServico.getCodigo(item);
			}

			@Override
			public GrupoServicoTO fromString(String item) {
				// Turns typed text into a new transfer object with only its code set and no id.
				GrupoServicoTO grupo = new GrupoServicoTO();
				grupo.setCodigo(item);
				return grupo;
			}
		});
	};
}
