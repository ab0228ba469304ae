/*
 * Offers products in a multi-select picker, searched by description, code or barcode as the user
 * types. A background task fetches all products. Its success handler installs a listener that
 * rebuilds observableList from them on each edit, and then calls the inherited init(). The
 * converter shows the description and adds the field that matched, and showDetalhe opens a bubble
 * dialog with the product detail view. observableList stays null until the first successful load.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.produto.ProdutoDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectMultiObjectControlProduto extends SelectMultiObjectControl<ProdutoTO> {

	private ObservableList<ProdutoTO> observableList;
	
	public SelectMultiObjectControlProduto() {
		// The load runs on its own thread; the constructor does not wait for it.
		BuscandoProdutos task = new BuscandoProdutos();
		Thread th = new Thread(task);
		th.start();
	}
	
	class BuscandoProdutos extends Task<ArrayList<ProdutoTO>> {
		public BuscandoProdutos(){}
		@Override
		protected ArrayList<ProdutoTO> call() throws Exception {
			Produto dao = new Produto();
			return dao.pesquisar();
		}
		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<ProdutoTO> result = getValue();
			observableList = FXCollections.observableArrayList();
			weak.addChangeListener(editor.textProperty(), (observable, oldValue, newValue) -> {
					String texto = newValue;
					// Null or empty text returns before clear(), so earlier matches remain.
					if (texto == null || texto.isEmpty()) return;			
					observableList.clear();	
					List<ProdutoTO> inicio = new ArrayList<ProdutoTO>();
					List<ProdutoTO> meio = new ArrayList<ProdutoTO>();
					
					result.forEach(produto -> {
						if (produto == null) return;
						// Description, code and barcode are tested in that order. The first prefix
						// hit adds the product to inicio and returns, so a product matching on two
						// fields is still listed once.
						if (TextUtils.startWith(produto.getDescricao(), texto)) {
							inicio.add(produto);
							return;
						}
						if (TextUtils.startWith(produto.getCodigo(), texto)) {
							inicio.add(produto);
							return;
						}
						if (TextUtils.startWith(produto.getCodigoBarras(), texto)) {
							inicio.add(produto);
							return;
						}
						// Only products with no prefix hit on any of the three fields reach
						// equalsString.
						if (ProdutoTO.equalsString(produto, texto)) {
							meio.add(produto);
						}
					});
					observableList.addAll(inicio);
					// More than 3 prefix hits suppress the meio matches: 4 hits give 4 rows, while
					// 1 hit plus 6 others give 7.
					if (inicio.size() > 3) return;
					observableList.addAll(meio);
			});
			init();				
		}
		/**
		 * Every failure starts another load after a pause of 5 s, without limit.
		 */
		@Override
		protected void failed() {
			super.failed();
			SelectObjectControl.tentarDeNovo(new BuscandoProdutos());
		}
	}
	
	@Override
	public Collection<ProdutoTO> getCollection() {
		return observableList;
	}

	@Override
	public StringConverter<ProdutoTO> getStringConverter() {
		return new StringConverter<ProdutoTO>() {
			@Override
			public ProdutoTO fromString(String nome) {
				ProdutoTO produto = new ProdutoTO();
				// The typed text is stored as the description only.
				produto.setDescricao(nome);
				return produto;
			}
			@Override
			public String toString(ProdutoTO produto) {
				if (produto == null) return "";
				// The checks follow the same order as the search. With description Arroz and code
				// A10, if only the code starts with the text, the row reads "Arroz - A10".
				if (TextUtils.startWith(produto.getDescricao(), editor.getText())) {
					return produto.getDescricao();
				}
				if (TextUtils.startWith(produto.getCodigo(), editor.getText())) {
					return produto.getDescricao()+" - "+produto.getCodigo();
				}
				if (TextUtils.startWith(produto.getCodigoBarras(), editor.getText())) {
					return produto.getDescricao()+" - "+produto.getCodigoBarras();
				}
				// When no field is a prefix match, the string from equalsStringField is appended,
				// unless it or the description is empty or the two are equal.
				String str = produto.getDescricao();
				String equals = ProdutoTO.equalsStringField(produto, editor.getText());
				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(equals)) {
					return str;
				}
				if (str.equals(equals)) return str;				
				return str += " - " + equals;
			}
		};
	}

	@Override
	public void showDetalhe(ProdutoTO obj) {
		BubbleDialog dialog = new BubbleDialog();
		ProdutoDetalhe viewDetalhe = new ProdutoDetalhe();
		// The panel height is set from the bubble dialog's preferred height before the data is
		// loaded into the view.
		viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());
		viewDetalhe.setData(obj);
		ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
		dialog.configSize();
		dialog.centraliza();
	}
}
