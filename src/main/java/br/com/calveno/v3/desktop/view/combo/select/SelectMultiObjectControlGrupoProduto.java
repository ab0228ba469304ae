/*
 * Offers product groups in a multi-select control, filtered on codigo as the user types. The
 * constructor starts BuscandoGrupoProdutos on a new thread. Its succeeded(), on the JavaFX
 * application thread, creates observableList, attaches the editor listener that fills it from the
 * loaded list, and then calls init(). getCollection() returns null until then.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.GrupoProduto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlGrupoProduto extends SelectMultiObjectControl<GrupoProdutoTO> {

	/**
	 * Null until the load succeeds; the listener reuses this one instance for every edit.
	 */
	private ObservableList<GrupoProdutoTO> observableList;

	public SelectMultiObjectControlGrupoProduto() {
		BuscandoGrupoProdutos task = new BuscandoGrupoProdutos();
		Thread th = new Thread(task);
		th.start();
	}

	@Override
	public Collection<GrupoProdutoTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<GrupoProdutoTO> getStringConverter() {
		return new StringConverter<GrupoProdutoTO>() {

			@Override
			public GrupoProdutoTO fromString(String nome) {
				GrupoProdutoTO grupo = new GrupoProdutoTO();
				// Only codigo is set on the new object.
				grupo.setCodigo(nome);
				return grupo;
			}

			@Override
			public String toString(GrupoProdutoTO grupo) {
				if (grupo == null) {
					return "";
				}
				if (TextUtils.startWith(grupo.getCodigo(), editor.getText())) {
					return grupo.getCodigo();
				}
				// Example: typed "A", codigo "10" and equalsStringField returning "Alimentos" give
				// "10 - Alimentos".
				String texto = grupo.getCodigo();
				String campoIgual = GrupoProdutoTO.equalsStringField(grupo, editor.getText());
				if (!TextUtils.isEmpty(texto) && !TextUtils.isEmpty(campoIgual) && !texto.equals(campoIgual)) {
					texto += " - " + campoIgual;
				}
				return texto;

			}

		};
	}

	@Override
	public void showDetalhe(GrupoProdutoTO obj) {
		// A toast shows codigo and descricao briefly rather than a detail dialog.
		Toast.make(obj.getCodigo() + " - " + obj.getDescricao(), Toast.LENGTH_SHORT).show();
	}

	class BuscandoGrupoProdutos extends Task<ArrayList<GrupoProdutoTO>> {

		public BuscandoGrupoProdutos() {
		}

		@Override
		protected ArrayList<GrupoProdutoTO> call() throws Exception {
			GrupoProduto dao = new GrupoProduto();
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<GrupoProdutoTO> result = getValue();
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
				if (newValue != null && !newValue.isEmpty()) {
					// Suggestions are rebuilt from the full loaded list on each non-empty edit,
					// not narrowed from the previous ones.
					observableList.clear();
					// prefix matches first; other matches only when there are few prefix matches
					List<GrupoProdutoTO> inicio = new ArrayList<>();
					List<GrupoProdutoTO> meio = new ArrayList<>();
					for (GrupoProdutoTO grupo : result) {
						if (grupo == null)
							continue;
						if (TextUtils.startWith(grupo.getCodigo(), newValue)) {
							inicio.add(grupo);
							continue;
						}
						if (GrupoProdutoTO.equalsString(grupo, newValue)) {
							meio.add(grupo);
							continue;
						}
					}
					observableList.addAll(inicio);
					// Other matches are added only when there are at most three codigo prefix
					// matches.
					if (inicio.size() <= 3) {
						observableList.addAll(meio);
					}
				}
			});
			// init() runs only once the list exists.
			init();
		}

		@Override
		protected void failed() {
			// Since a Task runs only once, a new instance is retried.
			super.failed();
			// retry the search
			SelectObjectControl.tentarDeNovo(new BuscandoGrupoProdutos());
		}

	}

}
