/*
 * The third step of a purchase registration flow: a JavaFX HBox that loads its own FXML layout,
 * shows a summary of a CompraTO (emission date, NF, supplier, notes, an item and product table and
 * the grand total) and embeds a payment editor. The constructor loads the layout, then wires the
 * supplier panel, the payment panel and the table, and setData later fills the summary from a
 * purchase. Each change of the paid amount in the payment panel calls back into updateValues,
 * which recomputes the open balance and swaps the footer button between finishing and leaving the
 * purchase open. Navigation and completion go to an OnAction listener, and avancar writes the
 * notes and payments back into the same CompraTO before handing it over.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrarPagamento;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorPesquisarItemList;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class CompraCadastrarParte3 extends HBox {

	/**
	 * Passed to MaskFieldUtil when the notes area's tab handling is set up.
	 */
	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private Label txtEmissao;
	@FXML
	private Label txtNF;
	@FXML
	private StackPane panelContFornecedor;
	private FornecedorPesquisarItemList panelFornecedor;
	@FXML
	private TextArea txtObservacao;
	/**
	 * Rebuilt on every setData call and holds item rows first, then product rows.
	 */
	private ObservableList<CompraCadastrar.CompraItemModel> observableListItem;
	@FXML
	private TableView<CompraCadastrar.CompraItemModel> tblItens;
	private TableColumn<CompraCadastrar.CompraItemModel, String> colItem;
	private TableColumn<CompraCadastrar.CompraItemModel, Double> colTotal;
	@FXML
	private Label txtTotal;
	@FXML
	private Label txtTotalPagar;
	@FXML
	private StackPane contFinanceiro;
	/**
	 * Payment editor whose paid total decides the open balance and which footer button is shown.
	 */
	private FinanceiroCadastrarPagamento financeiro;
	@FXML
	private HBox panelRodape;
	@FXML
	private Label txtTotalPago;
	@FXML
	private Label txtPendenciaCredito;
	@FXML
	private Button btnFinalizar;
	@FXML
	private Button btnDeixarAberto;
	
	/**
	 * The purchase being shown; getDados writes into this same object and hands it to the
	 * listener.
	 */
	private CompraTO compra;
	private FornecedorTO fornecedor;
	
	private ErrorValidationSupport validationSupport;
	
	@FXML
	private Button btnGoToParte1;
	@FXML
	private Button btnGoToParte2;
	
	/**
	 * Optional listener; while it is null, the navigation and finish calls do nothing.
	 */
	private OnAction action;
	
	/**
	 * The order matters: the FXML load must come before init because init uses injected fields,
	 * and init creates financeiro before initData adds stored payments to it. A failed load is
	 * rethrown unchecked.
	 */
	public CompraCadastrarParte3(CompraTO compra) {
		validationSupport = new ErrorValidationSupport();
		
		
		this.compra = compra;
		this.fornecedor = compra.getFornecedor();
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_cadastrar_parte3.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        init();
        initData();
        initTable();
	}
	
	/**
	 * Ends with updateFields, which reads compra, so the constructor has to assign compra before
	 * calling this.
	 */
	private void init() {
		panelFornecedor = new FornecedorPesquisarItemList();
		panelContFornecedor.getChildren().add(panelFornecedor.getRoot());
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
		
		tblItens.setPlaceholder(new Label(Res.getString("nao_possui_itens_produtos")));
		
		// The step buttons start hidden and appear only through the mouse enter and exit handlers
		// below.
		btnGoToParte1.setVisible(false);
		btnGoToParte2.setVisible(false);
		
		financeiro = new FinanceiroCadastrarPagamento();
		// Every change to the paid amount refreshes the labels and footer, and each new payment
		// row is prefilled from this purchase through FinanceiroUtils.
		financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
			
			@Override
			public void onAlterarValorPago(double valor) {
				updateValues();
			}
			
			@Override
			public FinanceiroTO onAdicionar() {
				return FinanceiroUtils.getDataForCompra(compra);
			}
		});
		contFinanceiro.getChildren().add(financeiro);
		
		updateFields();
	}
	
	private void initTable() {
		colItem = new TableColumn<CompraCadastrar.CompraItemModel, String>(Res.getString("item"));
		colItem.getStyleClass().add("header-left");
		// PropertyValueFactory looks up the property named "item" on CompraItemModel by
		// reflection, so renaming that property leaves the column blank without any error.
		colItem.setCellValueFactory(new PropertyValueFactory<>("item"));
		colItem.setCellFactory(new Callback<TableColumn<CompraCadastrar.CompraItemModel,String>, TableCell<CompraCadastrar.CompraItemModel,String>>() {
			
			@Override
			public TableCell<CompraCadastrar.CompraItemModel, String> call(TableColumn<CompraCadastrar.CompraItemModel, String> param) {
				TableCell<CompraCadastrar.CompraItemModel, String> cell = new TableCell<CompraCadastrar.CompraItemModel, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						// Cells are reused while scrolling, so empty cells must be cleared or they
						// would keep text from an earlier row.
						if(empty || item==null) {
							setText(null);
							setGraphic(null);
						} else {
							setText(item.toString());
							this.getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colTotal = new TableColumn<CompraCadastrar.CompraItemModel, Double>(Res.getString("valor"));
		colTotal.getStyleClass().add("header-right");
		// Equal min and max widths pin the value column at 100 pixels, and the item column takes
		// the rest.
		colTotal.setMinWidth(100);
		colTotal.setMaxWidth(100);
		colTotal.setCellValueFactory(new PropertyValueFactory<>("total"));
		colTotal.setCellFactory(new Callback<TableColumn<CompraCadastrar.CompraItemModel,Double>, TableCell<CompraCadastrar.CompraItemModel,Double>>() {
			
			@Override
			public TableCell<CompraCadastrar.CompraItemModel, Double> call(TableColumn<CompraCadastrar.CompraItemModel, Double> param) {
				TableCell<CompraCadastrar.CompraItemModel, Double> cell = new TableCell<CompraCadastrar.CompraItemModel, Double>() {
					@Override
					public void updateItem(Double total, boolean empty) {
						super.updateItem(total, empty);
						if(empty || total==null) {
							setText(null);
							setGraphic(null);
						} else {
							// Shown as currency text through NumberUtils.realToString.
							setText(NumberUtils.realToString(total));
							this.getStyleClass().add("table-cell-right");
						}
					}
				};
				return cell;
			}
		});
		
		tblItens.getColumns().addAll(colItem, colTotal);
	}
	
	private void initData() {
		// A null or empty list loads nothing. This runs only once, from the constructor, and
		// setData does not reload payments.
		if(compra.getFinanceiros()==null || compra.getFinanceiros().isEmpty()) {
			// nothing to load
		} else {
			for(final FinanceiroTO fin : compra.getFinanceiros())
				financeiro.adicionar(fin);
		}
	}
	
	public void setData(CompraTO compra) {
		this.compra = compra;
		this.fornecedor = compra.getFornecedor();
		
		// The total is set before the empty check, so a blank row added by adicionar starts
		// against the current amount due.
		financeiro.setTotalPagar(compra.getTotalPagar());
		// Ensures there is at least one payment row for the user to fill in.
		if(financeiro.getFinanceiros().isEmpty()) {
			financeiro.adicionar();
		}
		
		updateFields();
		
		if(compra.getEmissao()!=null) {
			txtEmissao.setText(DataHoraUtils.dateToString(compra.getEmissao()));
		} else {
			txtEmissao.setText("");
		}
		if(!TextUtils.isEmpty(compra.getNF())) {
			txtNF.setText(Res.getString("nf_x", compra.getNF()));
		} else {
			txtNF.setText("");
		}
		if(!BHObjectUtils.isNull(compra.getFornecedor())) {
			panelFornecedor.setData(compra.getFornecedor());
		}
		
		// Empty notes leave whatever text the area already holds.
		if(!TextUtils.isEmpty(compra.getObservacao()))
			txtObservacao.setText(compra.getObservacao());
		
		// getItens and getProdutos are iterated directly, so both must be non-null.
		observableListItem = FXCollections.observableArrayList();
		for(final CompraItemTO item : compra.getItens()) {
			observableListItem.add(CompraCadastrar.CompraItemModel.factoryItem(item));
		}
		for(final CompraProdutoTO produto : compra.getProdutos()) {
			observableListItem.add(CompraCadastrar.CompraItemModel.factoryProduto(produto));
		}
		tblItens.setItems(observableListItem);
		
		// The header shows the grand total, while the balance in updateValues uses the amount to
		// pay, which can differ.
		txtTotal.setText(Res.getString("total_de", NumberUtils.realToString(compra.getTotalGeral())));
	}
	
	private void updateFields() {
		updateValues();
	}
	
	/**
	 * Example: with 100.00 to pay and 60.00 paid, the label reads 40.00 open in the negative style
	 * and the leave-open button shows. With 100.00 or 120.00 paid the label is cleared and the
	 * finish button shows, so an exact payment counts as settled.
	 */
	private void updateValues() {
		// Pushed again on every refresh so the panel always compares against the purchase's
		// current amount due.
		financeiro.setTotalPagar(compra.getTotalPagar());
		
		double totalPago = financeiro.getTotalPago();
		
		txtTotalPagar.setText(Res.getString("total_pagar_de_x", NumberUtils.realToString(compra.getTotalPagar())));
		txtTotalPago.setText(Res.getString("total_pago_x", NumberUtils.realToString(totalPago)));
		
		if(compra.getTotalPagar() > totalPago) {
			
			txtPendenciaCredito.setText(Res.getString("x_em_aberto", NumberUtils.realToString(compra.getTotalPagar() - totalPago)));
			
			ParentUtils.setStyleTextNegativo(txtPendenciaCredito);
			
			showButton(btnDeixarAberto);
			
		} else {
			txtPendenciaCredito.setText("");
			
			showButton(btnFinalizar);
		}
		
		
	}
	
	/**
	 * Leaves only the requested button in panelRodape and removes the other one. The contains
	 * checks matter because JavaFX throws when the same node is added twice to one parent. A
	 * re-added button goes to the end of the footer, and any other argument removes both buttons.
	 */
	private void showButton(Button btn) {
		if(btn==btnFinalizar) {
			if(!panelRodape.getChildren().contains(btnFinalizar)) {
				panelRodape.getChildren().add(btnFinalizar);
			}
		} else {
			if(panelRodape.getChildren().contains(btnFinalizar)) {
				panelRodape.getChildren().remove(btnFinalizar);
			}
		}
		
		if(btn==btnDeixarAberto) {
			if(!panelRodape.getChildren().contains(btnDeixarAberto)) {
				panelRodape.getChildren().add(btnDeixarAberto);
			}
		} else {
			if(panelRodape.getChildren().contains(btnDeixarAberto)) {
				panelRodape.getChildren().remove(btnDeixarAberto);
			}
		}
	}
	
	@FXML
	protected void mostrarBtnGoToParte1(MouseEvent event) {
		btnGoToParte1.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnGoToParte1(MouseEvent event) {
		btnGoToParte1.setVisible(false);
	}
	
	/**
	 * Takes the user back to the first step with the purchase as it stands, without saving the
	 * notes or payments first.
	 */
	@FXML
	protected void goToParte1(ActionEvent event) {
		alterarParte1();
	}
	
	public void alterarParte1() {
		if(action!=null) {
			action.onAlterarParte1(compra);
		}
	}
	
	
	@FXML
	protected void mostrarBtnGoToParte2(MouseEvent event) {
		btnGoToParte2.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnGoToParte2(MouseEvent event) {
		btnGoToParte2.setVisible(false);
	}
	
	@FXML
	protected void goToParte2(ActionEvent event) {
		alterarParte2();
	}
	
	public void alterarParte2() {
		if(action!=null) {
			action.onAlterarParte2(compra);
		}
	}
	
	/**
	 * Going back from this step means returning to step 2.
	 */
	public void voltar() {
		alterarParte2();
	}
	
	/**
	 * Stops silently when either the field validation or the payment panel reports an error, so
	 * the listener is not called.
	 */
	public void avancar() {
		if(validationSupport.hasError() || financeiro.hasError())
			return;
		
		if(action!=null) {
			action.onAvancar(getDados());
		}
	}
	
	/**
	 * Changes and returns the shared compra instance rather than a copy.
	 */
	private CompraTO getDados() {
		compra.setObservacao(txtObservacao.getText());
		compra.setFinanceiros(financeiro.getFinanceiros());
		return compra;
	}
	
	/**
	 * The finish button takes the same path as avancar, including its error checks.
	 */
	@FXML
	protected void finalizar(ActionEvent event) {
		
		avancar();
		
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * Callbacks for moving to steps 1 or 2 and for completing the purchase, each given the current
	 * CompraTO.
	 */
	public interface OnAction {
		public void onAlterarParte1(CompraTO compra);
		public void onAlterarParte2(CompraTO compra);
		public void onAvancar(CompraTO compra);
	}

}
