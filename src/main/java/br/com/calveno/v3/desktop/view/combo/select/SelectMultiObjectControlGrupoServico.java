/*
 * Offers service groups in a multi-select picker that is searched by the text typed into its
 * editor. The constructor loads every group on a background thread. When the load succeeds, a
 * listener on the editor text refills observableList with the matching groups, and the inherited
 * init() is called. The converter renders each match for the current text, and showDetalhe shows a
 * short toast. Until a load succeeds, observableList is null, and getCollection returns that null.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.GrupoServico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlGrupoServico extends SelectMultiObjectControl<GrupoServicoTO> {

	private ObservableList<GrupoServicoTO> observableList;
	
	public SelectMultiObjectControlGrupoServico() {
		// The constructor returns before any data arrives, because the load runs on a plain thread
		// rather than the FX thread.
		BuscandoGrupoServicos task = new BuscandoGrupoServicos();
		Thread th = new Thread(task);
		th.start();
	}
	
	class BuscandoGrupoServicos extends Task<ArrayList<GrupoServicoTO>> {
		public BuscandoGrupoServicos(){}
		@Override
		protected ArrayList<GrupoServicoTO> call() throws Exception {
			// call runs on the background thread, so it only fetches; the UI is touched later, in
			// succeeded.
			GrupoServico dao = new GrupoServico();
			return dao.pesquisar();
		}
		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<GrupoServicoTO> result = getValue();
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
					String texto = newValue;
					// Null or empty text returns before clear(), so the previous matches stay
					// listed.
					if (texto == null || texto.isEmpty()) return;			
					observableList.clear();	
					List<GrupoServicoTO> inicio = new ArrayList<GrupoServicoTO>();
					List<GrupoServicoTO> meio = new ArrayList<GrupoServicoTO>();
					
					result.forEach(servico -> {
						if (servico == null) return;
						// The return after add keeps each group in one list only, so a code match
						// never also lands in meio.
						if (TextUtils.startWith(servico.getCodigo(), texto)) {
							inicio.add(servico);
							return;
						}
						if (GrupoServicoTO.equalsString(servico, texto)) {
							meio.add(servico);
						}
					});
					observableList.addAll(inicio);
					// With more than 3 code matches the other matches are dropped: 4 code matches
					// show 4 rows, while 2 code matches plus 5 others show all 7.
					if (inicio.size() > 3) return;
					observableList.addAll(meio);
			});
			init();				
		}
		/**
		 * Each failure starts a new load after a pause of 5 s, with no limit, until one succeeds.
		 */
		@Override
		protected void failed() {
			super.failed();
			SelectObjectControl.tentarDeNovo(new BuscandoGrupoServicos());
		}
	}
	
	@Override
	public Collection<GrupoServicoTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<GrupoServicoTO> getStringConverter() {
		return new StringConverter<GrupoServicoTO>() {
			@Override
			public GrupoServicoTO fromString(String nome) {
				// The typed text becomes only the code; every other field keeps the value a new
				// GrupoServicoTO has.
				GrupoServicoTO servico = new GrupoServicoTO();
				servico.setCodigo(nome);
				return servico;
			}
			@Override
			public String toString(GrupoServicoTO servico) {
				if (servico == null) return "";
				// A code that starts with the editor text is shown alone. Otherwise the string
				// from equalsStringField is appended, e.g. code AB with field Corte gives "AB -
				// Corte".
				if (TextUtils.startWith(servico.getCodigo(), editor.getText())) {
					return servico.getCodigo();
				}
				String str = servico.getCodigo();
				String equals = GrupoServicoTO.equalsStringField(servico, editor.getText());
				// An empty code or empty field, or a field equal to the code, leaves just the
				// code, so no bare " - " is shown.
				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(equals)) {
					return str;
				}
				if (str.equals(equals)) return str;				
				return str += " - " + equals;
			}
		};
	}

	@Override
	public void showDetalhe(GrupoServicoTO obj) {
		// The toast text is the category description, then one space, then the code.
		Toast toast = Toast.make(ResCategoriaServico.getDescricao(obj.getCategoria())+" "+obj.getCodigo(), Toast.LENGTH_SHORT);
		toast.show();
	}
}
