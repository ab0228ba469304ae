/*
 * Builds the purchase search bar: a multi-value search control whose text and chips mirror one
 * shared CompraTOP filter object, plus a CompraPesquisarFiltro panel that edits that same object.
 * Edits from either side change pesquisaData and are passed to the single onAction listener
 * through onPesquisar. Changes from the panel also redraw the chips. The FXML must be loaded
 * before init, because init adds the control to the injected panelPesquisa.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.top.CompraTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.node.SearchMultiDataControl;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class CompraPesquisarTitleBar {
	private onAction action;
	@FXML private StackPane panelPesquisa;
	private SearchMultiDataControl pesquisa;
	private CompraPesquisarFiltro filtro;
	private CompraTOP pesquisaData;
	private HBox root;

	public CompraPesquisarTitleBar() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_title_bar.fxml");
		fxmlLoader.setController(this);
		try {
			root = (HBox) fxmlLoader.load();
		} catch (IOException e) {
			// A missing or broken FXML stops construction with an unchecked exception, so no
			// half-built bar is ever returned.
			throw new RuntimeException(e);
		}
		
		init();
	}

	private void init() {
		pesquisaData = new CompraTOP();
		// Both ends of the date range start at the moment the bar is built.
		pesquisaData.setDataDe(new Date());
		pesquisaData.setDataAte(new Date());

		// Search Control
		pesquisa = new SearchMultiDataControl();
		pesquisa.setAction(new SearchMultiDataControl.OnAction() {

			@Override
			public void onTextAction(String text) {
				if (text == null) {
					return;
				}
				// Entering the same keyword again, for example pressing Enter twice on "ana",
				// returns here without firing a second search.
				if (text.equals(pesquisaData.getPalavraChave())) {
					// Não foi alterado o texto
					return;
				}
				// filtro is assigned later in init; this callback reads the field only when it
				// fires, so it relies on init having finished.
				if (TextUtils.isEmpty(text)) {
					// Texto vazio remove a palavra-chave do filtro
					filtro.clear(pesquisaData, "palavraChave");
				} else {
					pesquisaData.setPalavraChave(text);
				}
				if (action != null) {
					action.onPesquisar(pesquisaData);
				}
			}

			@Override
			public void onRemove(String data) {
				// data is the field name that updateSearchControl gave to addValue, so removing a
				// chip clears that field from pesquisaData.
				filtro.clear(pesquisaData, data);
				if (action != null) {
					action.onPesquisar(pesquisaData);
				}
			}
		});
		panelPesquisa.getChildren().add(pesquisa);
		pesquisa.getEditor().setPromptText(Res.getString("procurar_compra"));

		filtro = new CompraPesquisarFiltro();
		filtro.fromObject(pesquisaData);
		filtro.setAction(new CompraPesquisarFiltro.OnAction() {
			
			@Override
			public void onPesquisar(CompraTOP pesquisaData) {
				// Chips are redrawn from the shared pesquisaData before the outer listener runs
				// the search.
				updateSearchControl();
				
				if(action != null) {
					action.onPesquisar(pesquisaData);
				}
			}
		});
		
		// Shows the chips for the default filter before any user input.
		updateSearchControl();
	}

	private void updateSearchControl() {
		// Alimentando o Search Control
		pesquisa.clearData();
		// The control is rebuilt from scratch each time. The keyword goes into the editor text,
		// and every other active field becomes a chip whose key and label are both the field name.
		for (String field : filtro.getFiels(pesquisaData)) {
			if ("palavraChave".equals(field)) {
				pesquisa.setText(filtro.getPalavraChave());
			} else {
				pesquisa.addValue(field, field);
			}
		}
	}

	public SearchMultiDataControl getPesquisa() {
		return pesquisa;
	}

	public CompraTOP getPesquisaData() {
		return pesquisaData;
	}

	public CompraPesquisarFiltro getFiltro() {
		return filtro;
	}

	public Parent getRoot() {
		return root;
	}

	public void setAction(onAction action) {
		this.action = action;
	}

	@FXML
	protected void maisOpcoes(ActionEvent event) {
		// Reloads the panel from pesquisaData, so it shows keyword and chip edits made in the
		// search control before the listener opens it.
		filtro.fromObject(pesquisaData);
		if (action != null) {
			action.onMaisOpcoes();
		}
	}

	@FXML
	protected void pesquisar(ActionEvent event) {
		// Searches again with the current data unchanged.
		if (action != null) {
			action.onPesquisar(pesquisaData);
		}
	}

	public interface onAction {
		void onPesquisar(CompraTOP pesquisaData);
		void onMaisOpcoes();
	}
}
