/*
 * Offers packages in a multi-select picker, searched by name as the user types. A background task
 * loads all packages once. On success it attaches a listener that rebuilds observableList from
 * those packages on each edit, and then calls the inherited init(). The converter labels each
 * package for the current editor text, and showDetalhe opens a bubble dialog with the package
 * detail view.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Pacote;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.pacote.PacoteDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlPacote extends SelectMultiObjectControl<PacoteTO> {

	private ObservableList<PacoteTO> observableList;
	
	public SelectMultiObjectControlPacote() {
		// Loading happens off the FX thread, and the picker exists without data until succeeded
		// runs.
		BuscandoPacotes task = new BuscandoPacotes();
		Thread th = new Thread(task);
		th.start();
	}
	
	class BuscandoPacotes extends Task<ArrayList<PacoteTO>> {
		public BuscandoPacotes(){}
		@Override
		protected ArrayList<PacoteTO> call() throws Exception {
			Pacote dao = new Pacote();
			return dao.pesquisar();
		}
		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<PacoteTO> result = getValue();
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
					String texto = newValue;
					// A cleared editor returns here, so the last result list is not emptied.
					if (texto == null || texto.isEmpty()) return;			
					observableList.clear();	
					List<PacoteTO> inicio = new ArrayList<PacoteTO>();
					List<PacoteTO> meio = new ArrayList<PacoteTO>();
					
					result.forEach(pacote -> {
						if (pacote == null) return;
						// Name prefix matches go to inicio; only the remaining packages are tested
						// with equalsString.
						if (TextUtils.startWith(pacote.getNome(), texto)) {
							inicio.add(pacote);
							return;
						}
						if (PacoteTO.equalsString(pacote, texto)) {
							meio.add(pacote);
						}
					});
					observableList.addAll(inicio);
					// Matches outside the name prefix are shown only when there are at most 3
					// prefix hits, e.g. 3 prefix hits plus 2 others give 5 rows, but 4 prefix hits
					// give just 4.
					if (inicio.size() > 3) return;
					observableList.addAll(meio);
			});
			init();				
		}
		/**
		 * A failed load is retried by a fresh task after a pause of 5 s, with no count.
		 */
		@Override
		protected void failed() {
			super.failed();
			SelectObjectControl.tentarDeNovo(new BuscandoPacotes());
		}
	}
	
	@Override
	public Collection<PacoteTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<PacoteTO> getStringConverter() {
		return new StringConverter<PacoteTO>() {
			@Override
			public PacoteTO fromString(String nome) {
				PacoteTO pacote = new PacoteTO();
				// Only the name is filled from the typed text.
				pacote.setNome(nome);
				return pacote;
			}
			@Override
			public String toString(PacoteTO pacote) {
				if (pacote == null) return "";
				// A package whose name starts with the editor text shows only its name; other
				// packages get " - " plus the matched field, unless that field is empty or equal
				// to the name.
				if (TextUtils.startWith(pacote.getNome(), editor.getText())) {
					return pacote.getNome();
				}
				String str = pacote.getNome();
				String equals = PacoteTO.equalsStringField(pacote, editor.getText());
				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(equals)) {
					return str;
				}
				if (str.equals(equals)) return str;				
				return str += " - " + equals;
			}
		};
	}

	@Override
	public void showDetalhe(PacoteTO obj) {
		// The detail view receives its data before its root goes into the dialog, and size and
		// centring are applied last.
		BubbleDialog dialog = new BubbleDialog();
		PacoteDetalhe viewDetalhe = new PacoteDetalhe();
		viewDetalhe.setData(obj);
		ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
		dialog.configSize();
		dialog.centraliza();
	}
}
