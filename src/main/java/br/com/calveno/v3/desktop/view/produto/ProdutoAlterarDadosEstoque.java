/*
 * Small edit panel that changes only a product's minimum stock. The constructor applies the
 * integer mask and info popup, then shows the current value. getTask supplies a fresh task: its
 * call saves the value through Produto.alterarDadosEstoque, and its failure handler reports the
 * exception with the product id and the new minimum.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

/**
 * Alterar apenas dados de estoque de um produto
 */
public class ProdutoAlterarDadosEstoque extends AlterarCustomPanel<ProdutoTO> {

	@FXML
	private TextField txtEstoqueMinimo;

	private ProdutoTO produto;

	class AlterandoDadosValor extends Task<Boolean> {

		/**
		 * Captured when the task is constructed, so the field text is read on the thread that
		 * calls getTask rather than inside call().
		 */
		private final ProdutoTO dados = getDados();

		@Override
		protected Boolean call() throws Exception {
			Produto dao = new Produto();
			return dao.alterarDadosEstoque(dados);
		}

		@Override
		protected void failed() {
			super.failed();
			// produto is the same object getDados filled, so the report shows the minimum that was
			// attempted.
			ExceptionView.relatar(getException(), ProdutoAlterarDadosEstoque.class.getName(), "Alterou dados de estoque de um produto.",
					"Produto " + produto.getId() + " /// " + "Novo estoque minimo: " + produto.getEstoqueMinimo() + " /// ");
		}
	}

	public ProdutoAlterarDadosEstoque(ProdutoTO produto) {
		super("produto/produto_alterar_dados_estoque.fxml");
		this.produto = produto;

		init();
		initDados();
	}

	private void init() {
		MaskFieldUtil.integerField(weak, txtEstoqueMinimo);
		InfoPopupFactory.showInfo(weak, txtEstoqueMinimo, Res.getString("produto_estoque_minimo_info"));
	}

	private void initDados() {
		txtEstoqueMinimo.setText(NumberUtils.integerToString(produto.getEstoqueMinimo()));
	}

	/**
	 * Conversao dos dados para produto
	 */
	@Override
	protected ProdutoTO getDados() {
		// Writes into the constructor's ProdutoTO and returns it, so the caller's object carries
		// the new minimum even if saving later fails.
		produto.setEstoqueMinimo(NumberUtils.getInteger(txtEstoqueMinimo.getText()));
		return produto;
	}

	@Override
	protected Task<?> getTask() {
		return new AlterandoDadosValor();
	}
}
