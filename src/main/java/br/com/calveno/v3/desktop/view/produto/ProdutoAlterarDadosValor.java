/*
 * Edits a product's cost price, sale price and commission. The constructor keeps the caller's
 * ProdutoTO, installs the field masks, then fills the fields from the stored values. getTask
 * builds an AlterandoDadosValor, whose field initializer calls getDados and so writes the parsed
 * field values into that same ProdutoTO. The task's call() passes that object to
 * alterarDadosValor, and on failure the report is built from it.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class ProdutoAlterarDadosValor extends AlterarCustomPanel<ProdutoTO> {

	 @FXML
	 private TextField txtPrecoCusto;
	 @FXML
	 private TextField txtPrecoVenda;
	 @FXML
	 private TextField txtComissao;
	 
	 private ProdutoTO produto;
	 
	 class AlterandoDadosValor extends Task<Boolean> {

			/**
			 * The fields are read when the task object is built, not inside call(), so call()
			 * works only on this snapshot and never reads the controls.
			 */
			private final ProdutoTO dados = getDados();

			@Override
			protected Boolean call() throws Exception {
				Produto dao = new Produto();
				return dao.alterarDadosValor(dados);
			}

			@Override
			protected void failed() {
				super.failed();
				String titulo = ProdutoAlterarDadosValor.class.getName();
				String operacao = "Alterou dados de valor de um produto.";
				// produto and dados are the same object, so the report shows the prices that were
				// being saved, not the ones first loaded.
				String info = "Produto "+produto.getId()+" /// "+
								"Novo preço de custo "+produto.getPrecoCusto()+" /// "+
								"Preço de venda: "+produto.getPrecoVenda()+" /// "+
								"Comissão: "+produto.getComissao()+" /// ";
				ExceptionView.relatar(getException(), titulo, operacao, info);
			}
		}
	 
	 public ProdutoAlterarDadosValor(ProdutoTO produto) {
		 super("produto/produto_alterar_dados_valor.fxml");
		this.produto = produto;
		init();
		initDados();
	}
	 
	 private void init() {
		// The masks fix the text format that NumberUtils.getDouble must parse back in getDados.
		MaskFieldUtil.monetaryField(weak, txtPrecoCusto);
		MaskFieldUtil.monetaryField(weak, txtPrecoVenda);
		MaskFieldUtil.percentField(weak, txtComissao);
	}
	 
	 private void initDados() {
		// A zero value leaves the field empty instead of showing 0. An untouched empty field is
		// then saved as whatever getDouble returns for empty text.
		if (produto.getPrecoCusto() > 0d) {
			txtPrecoCusto
					.setText(NumberUtils.realToString(produto.getPrecoCusto()));
		}
		// This is the same zero check as for the cost price. The int literal 0 is widened for the
		// comparison, so it behaves like 0d.
		if (produto.getPrecoVenda() > 0) {
			txtPrecoVenda.setText(NumberUtils.realToString(produto
					.getPrecoVenda()));
		}
		if (produto.getComissao() > 0d) {
			txtComissao
					.setText(NumberUtils.percentToString(produto.getComissao()));
		}
	}
	 
		@Override
		protected ProdutoTO getDados() {
			// Overwrites the prices on the caller's ProdutoTO in place.
			produto.setPrecoCusto(NumberUtils.getDouble(txtPrecoCusto.getText()));
			produto.setPrecoVenda(NumberUtils.getDouble(txtPrecoVenda.getText()));
			produto.setComissao(NumberUtils.getDouble(txtComissao.getText()));
			return produto;
		}

		@Override
		protected Task<?> getTask() {
			return new AlterandoDadosValor();
		}
}
