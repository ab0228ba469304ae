/*
 * VBox that is itself the root of its FXML and shows one payment line of a purchase. The tree cell
 * creates it once and calls setData for each payment it shows. Payment form, icon, value and due
 * date are always filled, and the cheque grid with bank data is shown only for cheque payment
 * forms.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.obj.FormaPagamentoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * Item do histórico com formas de pagamento.
 *
 */
public class FornecedorDetalheHistoricoItemFinanceiro extends VBox {

	@FXML
	private ImageView imgTipo;

	@FXML
	private Label txtFormaPagamento;

	@FXML
	private Label txtValor;

	@FXML
	private Label txtVencimento;

	@FXML
	private GridPane panelCheque;

	@FXML
	private Label txtBanco;

	@FXML
	private Label txtAgencia;

	@FXML
	private Label txtConta;

	@FXML
	private Label txtCheque;

	@FXML
	private Label txtCpfCnpj;

	@FXML
	private Label txtRg;

	public FornecedorDetalheHistoricoItemFinanceiro() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader
				.getFxmlLoader("fornecedor/fornecedor_detalhe_historico_item_financeiro.fxml");
		fxmlLoader.setController(this);
		// With this as root, the FXML's root element becomes this VBox, so its children are this
		// object's children.
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Define forma de pagamento.
	 *
	 * @param financeiro
	 *            forma de pagamento
	 */
	public void setData(FinanceiroTO financeiro) {
		// The cheque grid is removed before each fill and added back only for cheques, so a reused
		// row never keeps it for another form.
		if (getChildren().contains(panelCheque))
			getChildren().remove(panelCheque);

		// The entry must have a payment form; getTipo and getNome are called on it directly.
		FinanceiroFormaPagamentoTO formaPagamento = financeiro.getFormaPagamento();

		imgTipo.setImage(ResFormaPagamento.getTipoImage(formaPagamento.getTipo(), 40));

		txtFormaPagamento.setText(formaPagamento.getNome());
		txtValor.setText(NumberUtils.realToString(financeiro.getValor()));

		// The due date is shown only for forms that have one; otherwise it is blanked so a reused
		// row shows no old date.
		if (FormaPagamentoUtils.hasVencimento(formaPagamento)) {
			txtVencimento.setText(Res.getString("vencimento_x", DataHoraUtils.dateToString(financeiro.getVencimento())));
		} else {
			txtVencimento.setText("");
		}

		// Every cheque label is cleared first, so a reused row keeps no earlier cheque's text.
		txtBanco.setText("");
		txtAgencia.setText("");
		txtConta.setText("");
		txtCheque.setText("");
		txtCpfCnpj.setText("");
		txtRg.setText("");
		if (FormaPagamentoUtils.isCheque(formaPagamento)) {
			if (!getChildren().contains(panelCheque))
				getChildren().add(panelCheque);

			// Blank values leave the label empty from the reset above.
			if (!TextUtils.isEmpty(financeiro.getBanco()))
				txtBanco.setText(financeiro.getBanco());

			if (!TextUtils.isEmpty(financeiro.getAgencia()))
				txtAgencia.setText(financeiro.getAgencia());

			if (!TextUtils.isEmpty(financeiro.getCc()))
				txtConta.setText(financeiro.getCc());

			if (!TextUtils.isEmpty(financeiro.getCheque()))
				txtCheque.setText(financeiro.getCheque());

			if (!TextUtils.isEmpty(financeiro.getCpfCnpj()))
				txtCpfCnpj.setText(financeiro.getCpfCnpj());

			if (!TextUtils.isEmpty(financeiro.getRg()))
				txtRg.setText(financeiro.getRg());
		}
	}

}
