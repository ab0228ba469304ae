/*
 * Builds the sales search title bar from an FXML layout and keeps one VendaTOP query that both the
 * inline multi-value search control and the VendaPesquisarFiltro panel edit. Typed text sets or
 * clears the keyword, and removing a chip clears that field through the filter. When the filter
 * panel confirms, the control's chips are redrawn from the query. Every search request passes this
 * same shared query object to the registered listener, which may be null.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.top.VendaTOP;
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

public class VendaPesquisarTitleBar {
	public static interface onAction {
		public void onPesquisar(VendaTOP pesquisa);

		public void onMaisOpcoes();
	}

	private onAction action;
	@FXML
	private StackPane panelPesquisa;

	private SearchMultiDataControl pesquisa;
	private VendaPesquisarFiltro filtro;
	private VendaTOP pesquisaData;
	private HBox root;

	/**
	 * The FXML load must come before init, because init adds the search control into
	 * panelPesquisa, which the load injects; an IOException is rethrown unchecked.
	 */
	public VendaPesquisarTitleBar() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_title_bar.fxml");
		fxmlLoader.setController(this);
		try {
			root = (HBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	/**
	 * The query starts with both date bounds set to the current moment.
	 */
	private void init() {
		pesquisaData = new VendaTOP();
		pesquisaData.setDataDe(new Date());
		pesquisaData.setDataAte(new Date());

		pesquisa = new SearchMultiDataControl();
		pesquisa.setAction(new SearchMultiDataControl.OnAction() {
			@Override
			public void onTextAction(String text) {
				if (text == null) {
					return;
				}

				// Text equal to the current keyword triggers no search, so the same query is not
				// run again.
				if (text.equals(pesquisaData.getPalavraChave())) {
					return;
				}

				// Empty text clears the keyword through the filter instead of storing an empty
				// keyword.
				if (TextUtils.isEmpty(text)) {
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
				// data is the field name, because updateSearchControl adds each chip with its
				// field name as both label and data.
				filtro.clear(pesquisaData, data);
				if (action != null) {
					action.onPesquisar(pesquisaData);
				}
			}
		});
		panelPesquisa.getChildren().add(pesquisa);
		pesquisa.getEditor().setPromptText(Res.getString("procurar_venda"));

		filtro = new VendaPesquisarFiltro();
		// The filter is loaded from the initial query so its controls start on today's dates.
		filtro.fromObject(pesquisaData);
		filtro.setAction(new VendaPesquisarFiltro.OnAction() {
			@Override
			public void onPesquisar(VendaTOP pesquisa) {
				updateSearchControl();
				if (action != null) {
					action.onPesquisar(pesquisa);
				}
			}
		});

		updateSearchControl();
	}

	/**
	 * Clears every chip first so fields the filter no longer reports disappear, then puts the
	 * keyword in the editor and adds one chip per other field. Example: if getFiels returns
	 * palavraChave and dataDe, the editor gets the filter's keyword and one chip dataDe is added.
	 */
	private void updateSearchControl() {
		pesquisa.clearData();
		for (String field : filtro.getFiels(pesquisaData)) {
			if ("palavraChave".equals(field)) {
				pesquisa.setText(filtro.getPalavraChave());
				continue;
			}
			pesquisa.addValue(field, field);
		}
	}

	public SearchMultiDataControl getPesquisa() {
		return pesquisa;
	}

	public VendaTOP getPesquisaData() {
		return pesquisaData;
	}

	public VendaPesquisarFiltro getFiltro() {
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
		// The filter is reloaded from the query before the listener opens more options, so a
		// keyword typed in the box shows up there.
		filtro.fromObject(pesquisaData);

		if (action != null) {
			action.onMaisOpcoes();
		}
	}

	@FXML
	protected void pesquisar(ActionEvent event) {
		if (action != null) {
			action.onPesquisar(pesquisaData);
		}
	}
}
