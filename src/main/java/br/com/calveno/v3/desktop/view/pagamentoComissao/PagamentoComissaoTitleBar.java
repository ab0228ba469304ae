/*
 * Builds a search title bar from FXML, with this object as its controller, around one
 * PagamentoComissaoTOP filter whose date range starts at today. That filter object is shared by
 * the SearchMultiDataControl chips and the PagamentoComissaoPesquisarFiltro form. The form fills
 * the chips through updateSearchControl. Removing a chip clears the matching field through
 * filtro.clear. Each change is passed to the listener set with setAction. init must run after
 * load, because it adds the chip control to the injected panelPesquisa.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoTOP;
import br.com.calveno.v3.desktop.res.Res;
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

public class PagamentoComissaoTitleBar {
	
	/**
	 * Listener for the owner of the bar: onPesquisar receives the filter object after a change,
	 * and onMaisOpcoes is called from the maisOpcoes FXML handler.
	 */
	public interface onAction {
		public void onPesquisar(PagamentoComissaoTOP pesquisaData);
		public void onMaisOpcoes();
	}
	/**
	 * Null until setAction is called, and every callback checks it, so events before then only
	 * update the chips.
	 */
	private PagamentoComissaoTitleBar.onAction action;
	
	@FXML
	private StackPane panelPesquisa;
	private SearchMultiDataControl pesquisa;
	
	private PagamentoComissaoPesquisarFiltro filtro;
	
	/**
	 * The one filter object handed to the form, the chips and the listener; no code in this class
	 * reassigns it after init.
	 */
	private PagamentoComissaoTOP pesquisaData;
	private HBox root;
	
	public PagamentoComissaoTitleBar() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_title_bar.fxml");
		fxmlLoader.setController(this);
		
		try {
			// The cast holds only if the FXML root element is an HBox, and a load failure is
			// rethrown unchecked, so construction fails.
			this.root = (HBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
	}
	
	private void init() {
		pesquisaData = new PagamentoComissaoTOP();
		pesquisaData.setDataDe(new Date()); // filtro padrão: data atual
		pesquisaData.setDataAte(new Date()); // filtro padrão: data atual
		
		pesquisa = new SearchMultiDataControl();
		pesquisa.setAction(new SearchMultiDataControl.OnAction() {
			@Override
			public void onTextAction(String text) {
				// Typed text starts no search; the editor is also disabled below, so searches come
				// only from chip removal, the form or the pesquisar handler.
				if(text == null) return;
			}
			
			@Override
			public void onRemove(String data) {
				// The key handed back is the same text shown on the chip (see
				// updateSearchControl), and clear resets the filter field that text stands for
				// before the listener is told.
				filtro.clear(pesquisaData, data);
				
				if(action != null) action.onPesquisar(pesquisaData);
			}
		});
		panelPesquisa.getChildren().add(pesquisa);
		pesquisa.getEditor().setPromptText(Res.getString("procurar_pagamento_comissao"));
		// Disabled, so chips change only through the filter form or chip removal.
		pesquisa.getEditor().setDisable(true);
		
		filtro = new PagamentoComissaoPesquisarFiltro();
		// Loads today's default range into the form before any listener exists.
		filtro.fromObject(pesquisaData);
		filtro.setAction(new PagamentoComissaoPesquisarFiltro.OnAction() {
			@Override
			public void onPesquisar(PagamentoComissaoTOP pesquisaData) {
				updateSearchControl();
				
				if(action != null) action.onPesquisar(pesquisaData);
			}
		});
		// Shows the default date chips at startup.
		updateSearchControl();
	}
	
	private void updateSearchControl() {
		// Rebuilds the chips from scratch, using each label from getFiels as both key and shown
		// text.
		pesquisa.clearData();
		for(String item : filtro.getFiels(pesquisaData)) {
			pesquisa.addValue(item, item);
		}
	}
	
	public SearchMultiDataControl getPesquisa() { return pesquisa; }
	public PagamentoComissaoTOP getPesquisaData() { return pesquisaData; }
	public PagamentoComissaoPesquisarFiltro getFiltro() { return filtro; }
	public Parent getRoot() { return root; }
	
	public void setAction(PagamentoComissaoTitleBar.onAction action) {
		this.action = action;
	}
	
	@FXML
	protected void maisOpcoes(ActionEvent event) {
		// Refreshes the form from the filter, so chips removed since the form was last filled are
		// reflected in it.
		filtro.fromObject(pesquisaData);
		
		if(action != null) action.onMaisOpcoes();
	}
	
	@FXML
	protected void pesquisar(ActionEvent event) {
		// Rebuilds the chips from the current filter before notifying, so they match what is being
		// searched.
		updateSearchControl();
		
		if(action != null) action.onPesquisar(pesquisaData);
	}

}
