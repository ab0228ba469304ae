/*
 * Small edit panel that changes only a product's code and barcode. The constructor sets the field
 * masks and info popups, then fills in the stored values that are not blank. getTask returns a
 * task that snapshots the fields through getDados and saves them with
 * Produto.alterarDadosIdentificacao in call. On failure the task reports the exception together
 * with the product id and the attempted codes.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

/**
 * Alterar a identificacao codigo, e codigo de barras.
 */
public class ProdutoAlterarDadosIdentificacao extends AlterarCustomPanel<ProdutoTO> {

	@FXML
	private TextField txtCodigo;

	@FXML
	private TextField txtCodigoBarras;

	private ProdutoTO produto;

	class AlterandoDadosIdentificacao extends Task<Boolean> {

		/**
		 * Filled at construction, so the texts are read when getTask runs, not later inside
		 * call().
		 */
		private final ProdutoTO dados = getDados();

		@Override
		protected Boolean call() throws Exception {
			Produto dao = new Produto();
			return dao.alterarDadosIdentificacao(dados);
		}

		@Override
		protected void failed() {
			super.failed();
			// The context text names the product and its new identification values, read from the
			// same object that getDados updated.
			ExceptionView.relatar(getException(), ProdutoAlterarDadosIdentificacao.class.getName(), "Alterou dados de identificação de um produto.",
					"Produto " + produto.getId() + " /// " + "Novo código " + produto.getCodigo() + " /// " + "Código de barras: " + produto.getCodigoBarras() + " /// ");
		}
	}

	public ProdutoAlterarDadosIdentificacao(ProdutoTO produto) {
		super("produto/produto_alterar_dados_identificacao.fxml");
		this.produto = produto;

		init();
		initDados();
	}

	private void init() {
		// Both code fields use a limit of 30, the same as on the full product edit screen.
		MaskFieldUtil.maxField(weak, txtCodigo, 30);
		InfoPopupFactory.showInfo(weak, txtCodigo, Res.getString("produto_codigo_info"));

		MaskFieldUtil.maxField(weak, txtCodigoBarras, 30);
		InfoPopupFactory.showInfo(weak, txtCodigoBarras, Res.getString("produto_codigo_barras_info"));
	}

	private void initDados() {
		// Blank stored codes leave the fields as loaded from the layout.
		if (!TextUtils.isEmpty(produto.getCodigo()))
			txtCodigo.setText(produto.getCodigo());

		if (!TextUtils.isEmpty(produto.getCodigoBarras()))
			txtCodigoBarras.setText(produto.getCodigoBarras());
	}

	/**
	 * Conversao dos dados para produto
	 */
	@Override
	protected ProdutoTO getDados() {
		// Field texts are written as they are, so clearing a field clears that code on the shared
		// ProdutoTO.
		produto.setCodigo(txtCodigo.getText());
		produto.setCodigoBarras(txtCodigoBarras.getText());
		return produto;
	}

	@Override
	protected Task<?> getTask() {
		return new AlterandoDadosIdentificacao();
	}
}
