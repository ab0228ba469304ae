/*
 * Builds one purchase row for the history tree from FXML and fills it from the purchase given to
 * the constructor. The row shows emission date, payment status, an icon for each payment form, a
 * negotiation icon when totals differ, the total, NF, item and product descriptions, and the
 * observation. The purchase is fixed for the object's lifetime, so the tree cell creates a new
 * instance per purchase.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.obj.CompraUtils;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Item da árvore que é bind com a compra
 *
 */
public class FornecedorDetalheHistoricoItem {

	@FXML
	private Label txtData;

	@FXML
	private Label txtNF;

	@FXML
	private HBox panelFinanceiro;

	@FXML
	private Label txtStatusPagamento;

	@FXML
	private Label txtItens;

	@FXML
	private Label txtValor;

	@FXML
	private Label txtObservacao;

	private CompraTO compra;

	private VBox pageContent;

	/**
	 * Loads the FXML with this as controller, then fills the labels; setData needs the injected
	 * fields, so it runs after load.
	 */
	public FornecedorDetalheHistoricoItem(CompraTO compra) {
		this.compra = compra;

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_detalhe_historico_item.fxml");
		fxmlLoader.setController(this);
		try {
			pageContent = (VBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		setData();
	}

	/**
	 * Adiciona dados da compra ao layout.
	 */
	public void setData() {
		txtData.setText(DataHoraUtils.dateToString(compra.getEmissao()));

		// The panel is cleared and the status label added back first, so calling setData again
		// does not duplicate icons.
		panelFinanceiro.getChildren().clear();

		String status = CompraUtils.getStatusPagamento(compra);
		// Unpaid or partially paid statuses get the negative style; any other status has it
		// removed.
		if (CompraTO.COMPRA_SEM_PAGAMENTO.equals(status) || CompraTO.COMPRA_PAGO_PARCIAL.equals(status))
			ParentUtils.addStyle(txtStatusPagamento, "text-valor-negativo");
		else
			ParentUtils.removeStyle(txtStatusPagamento, "text-valor-negativo");
		txtStatusPagamento.setText(status);
		panelFinanceiro.getChildren().add(txtStatusPagamento);

		for (FinanceiroTO financeiro : compra.getFinanceiros()) {
			// Entries that are null or have no payment form get no icon.
			if (financeiro == null || financeiro.getFormaPagamento() == null)
				continue;

			ImageView fp = new ImageView();
			fp.setImage(
					ResFormaPagamento.getTipoImage(financeiro.getFormaPagamento().getTipo(), 40));
			panelFinanceiro.getChildren().add(fp);
		}

		// Totals are compared in whole cents to ignore floating error: 100.004 and 100.0 both give
		// 10000 and add nothing, while 100.0 and 90.0 add the icon.
		if (Math.round(compra.getTotalGeral() * 100) != Math.round(compra.getTotalFinanceiro() * 100)) {
			ImageView neg = new ImageView();
			neg.setImage(ResFormaPagamento.getTipoImage("Negocia\u00e7\u00e3o", 40));
			panelFinanceiro.getChildren().add(neg);
		}

		txtValor.setText(NumberUtils.realToString(compra.getTotalGeral()));

		if (TextUtils.isEmpty(compra.getNF())) {
			txtNF.setText("");
		} else {
			txtNF.setText(compra.getNF());
		}

		// Joins item and product descriptions with ", ": "A" and "B" give "A, B"; "" and "B" give
		// "B"; "A" and "" give "A".
		String itens = compra.getItensDescricao();
		if (!"".equals(compra.getProdutosDescricao())) {
			if (!"".equals(itens))
				itens += ", ";
			itens += compra.getProdutosDescricao();
		}

		txtItens.setText(itens);

		if (!TextUtils.isEmpty(compra.getObservacao())) {
			txtObservacao.setText(compra.getObservacao());
		} else {
			txtObservacao.setText("");
		}
	}

	/**
	 * Retorna panel de conteúdo principal.
	 *
	 * @return panel de conteúdo principal
	 */
	public Parent getPageContent() {
		return pageContent;
	}

}
