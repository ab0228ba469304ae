/*
 * Displays the cheque details of a FinanceiroTO: bank code with name, branch, account, cheque
 * number, CPF or CNPJ, and RG. The constructor loads the FXML first so the injected labels exist,
 * then stores the record and fills them. Each empty field has its title and content labels removed
 * from their row, so only filled data appears. A null record leaves the layout as loaded.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class FinanceiroChequeView {

	@FXML
	private Label bco;
	@FXML
	private HBox textAgCc;
	@FXML
	private Label agTitle;
	@FXML
	private Label agCont;
	@FXML
	private Label ccTitle;
	@FXML
	private Label ccCont;
	@FXML
	private Label chequeTitle;
	@FXML
	private Label chequeCont;
	@FXML
	private HBox textCpfCnpjRg;
	@FXML
	private Label cpfCnpjTitle;
	@FXML
	private Label cpfCnpjCont;
	@FXML
	private Label rgTitle;
	@FXML
	private Label rgCont;
	
	private VBox root;
	private FinanceiroTO financeiro;
	
	/**
	 * The order matters: openNode must run before setDados, since setDados writes to the injected
	 * labels and to root.
	 */
	public FinanceiroChequeView(FinanceiroTO financeiro) {
		openNode();
		this.financeiro = financeiro;
		setDados();
	}
	
	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/financeiro_cheque.fxml");
		fxmlLoader.setController(this);
		try { root = fxmlLoader.load(); } catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}
	
	private void setDados() {
		// With no record, every label keeps its FXML text and nothing is removed.
		if (financeiro == null) return;
		
		//Banco
		if (!TextUtils.isEmpty(financeiro.getBanco())) {
			// Shown as the bank code, a space, then the name looked up from that code.
			bco.setText(financeiro.getBanco()+" "+ResFinanceiro.getBancoNome(financeiro.getBanco()));
		} else {
			// Removing rather than hiding the label frees the space it would take in the VBox.
			root.getChildren().remove(bco);
		}
		
		//Agencia
		if (!TextUtils.isEmpty(financeiro.getAgencia())) {
			agCont.setText(financeiro.getAgencia());
		} else {
			textAgCc.getChildren().remove(agTitle);
			textAgCc.getChildren().remove(agCont);
		}
		
		//Conta Corrente
		if (!TextUtils.isEmpty(financeiro.getCc())) {
			ccCont.setText(financeiro.getCc());
		} else {
			textAgCc.getChildren().remove(ccTitle);
			textAgCc.getChildren().remove(ccCont);
		}
		
		//Cheque
		if (!TextUtils.isEmpty(financeiro.getCheque())) {
			chequeCont.setText(financeiro.getCheque());
		} else {
			textAgCc.getChildren().remove(chequeTitle);
			textAgCc.getChildren().remove(chequeCont);
		}
		
		//CPF / CNPJ
		if (!TextUtils.isEmpty(financeiro.getCpfCnpj())) {
			// Punctuation is stripped before the digits are counted, so "123.456.789-01" counts as
			// 11 digits and gets the CPF mask.
			String cpfCnpj = TextUtils.justNumbers(financeiro.getCpfCnpj());
			// The number of digits picks the mask. Up to 11 characters is a CPF: "12345678901" becomes
			// "123.456.789-01". Longer is a CNPJ: "12345678000195" becomes "12.345.678/0001-95".
			if (cpfCnpj.length() <= 11) {
				cpfCnpjTitle.setText(Res.getString("cpf")+":");
				cpfCnpjCont.setText(Mask.toMask("###.###.###-##", cpfCnpj));
			} else {
				cpfCnpjTitle.setText(Res.getString("cnpj")+":");
				cpfCnpjCont.setText(Mask.toMask("##.###.###/####-##", cpfCnpj));
			}
		} else {
			// Only the labels are removed; if the RG is also empty, the row stays in the layout
			// with no children.
			textCpfCnpjRg.getChildren().remove(cpfCnpjTitle);
			textCpfCnpjRg.getChildren().remove(cpfCnpjCont);
		}
		
		//RG
		if (!TextUtils.isEmpty(financeiro.getRg())) {
			rgCont.setText(financeiro.getRg());
		} else {
			textCpfCnpjRg.getChildren().remove(rgTitle);
			textCpfCnpjRg.getChildren().remove(rgCont);
		}
	}
	
	/**
	 * The root is the VBox from the FXML after setDados has removed labels for the empty fields.
	 */
	public VBox getRoot() {
		return root;
	}
	
}
