/*
 * Offers financial groups in a multi-select control filtered on codigo and other matching fields
 * as the user types. A BuscandoGrupoFinanceiros task loads every group on its own thread. Its
 * succeeded() creates observableList, attaches the filtering listener to the editor text and calls
 * init(). getCollection() is null before the load completes.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.GrupoFinanceiro;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlGrupoFinanceiro extends SelectMultiObjectControl<GrupoFinanceiroTO> {

	/**
	 * Assigned once per successful load, then cleared and refilled on each non-empty edit.
	 */
	private ObservableList<GrupoFinanceiroTO> observableList;

	public SelectMultiObjectControlGrupoFinanceiro() {
		BuscandoGrupoFinanceiros task = new BuscandoGrupoFinanceiros();
		Thread th = new Thread(task);
		th.start();
	}

	@Override
	public Collection<GrupoFinanceiroTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<GrupoFinanceiroTO> getStringConverter() {
		return new StringConverter<GrupoFinanceiroTO>() {

			@Override
			public GrupoFinanceiroTO fromString(String nome) {
				GrupoFinanceiroTO grupo = new GrupoFinanceiroTO();
				// Typed text becomes the codigo of a new object, not a lookup among the loaded
				// groups.
				grupo.setCodigo(nome);
				return grupo;
			}

			@Override
			public String toString(GrupoFinanceiroTO grupo) {
				if (grupo == null) {
					return "";
				}
				// A codigo that starts with the typed text is shown alone. Otherwise the
				// equalsStringField value is appended after " - " when both are non-empty and
				// differ.
				if (TextUtils.startWith(grupo.getCodigo(), editor.getText())) {
					return grupo.getCodigo();
				}
				String texto = grupo.getCodigo();
				String campoIgual = GrupoFinanceiroTO.equalsStringField(grupo, editor.getText());
				if (!TextUtils.isEmpty(texto) && !TextUtils.isEmpty(campoIgual) && !texto.equals(campoIgual)) {
					texto += " - " + campoIgual;
				}
				return texto;

			}

		};
	}

	@Override
	public void showDetalhe(GrupoFinanceiroTO obj) {
		// Shows codigo and descricao joined by " - " in a short toast rather than opening a detail
		// view.
		Toast.make(obj.getCodigo() + " - " + obj.getDescricao(), Toast.LENGTH_SHORT).show();
	}

	class BuscandoGrupoFinanceiros extends Task<ArrayList<GrupoFinanceiroTO>> {

		public BuscandoGrupoFinanceiros() {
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
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
				// Null or empty text keeps the previous suggestions.
				if (newValue != null && !newValue.isEmpty()) {
					observableList.clear();
					// prefix matches first; other matches only when there are few prefix matches
					List<GrupoFinanceiroTO> inicio = new ArrayList<>();
					List<GrupoFinanceiroTO> meio = new ArrayList<>();
					for (GrupoFinanceiroTO grupo : result) {
						if (grupo == null)
							continue;
						if (TextUtils.startWith(grupo.getCodigo(), newValue)) {
							inicio.add(grupo);
							continue;
						}
						if (GrupoFinanceiroTO.equalsString(grupo, newValue)) {
							meio.add(grupo);
							continue;
						}
					}
					observableList.addAll(inicio);
					// Example: 3 codigo prefix matches plus 2 others show 5 entries; 4 prefix
					// matches hide the others.
					if (inicio.size() <= 3) {
						observableList.addAll(meio);
					}
				}
			});
			init();
		}

		@Override
		protected void failed() {
			// The failed instance cannot be rerun, so a fresh task goes to tentarDeNovo.
			super.failed();
			// retry the search
			SelectObjectControl.tentarDeNovo(new BuscandoGrupoFinanceiros());
		}

	}

}
