/*
 * Renders one purchase as a row in the purchase search results and handles the row's actions.
 * setData fills the labels from a CompraTO and rebuilds a strip of payment icons. The same
 * CompraTO is kept in a field, and the edit handlers and the two background tasks read and change
 * it. Editing the date or the observation opens a dialog that gets a task to save the value.
 * Removal asks for confirmation and then tells the listener through OnAction, and full editing
 * reopens the registration screen. Each action checks the user's permission first and stops with a
 * toast when it is denied.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.Compra;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.CompraUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarDate;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextarea;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class CompraPesquisarComprasItem {

	@FXML
	private Label txtFornecedor;
	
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
	
	/**
	 * Shared with AlterandoData and AlterandoObservacao, which write the new value into this
	 * object before saving, so the row and the saved record use the same instance.
	 */
	private CompraTO compra;
	private VBox pageContent;
	/**
	 * Notified only after a removal that the DAO reports as successful; it may be null, in which
	 * case removal still happens but no listener is told.
	 */
	private OnAction action;
	
	public CompraPesquisarComprasItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_pesquisar_compras_item.fxml");
		fxmlLoader.setController(this);
        try {
            // The FXML root is kept so the list can insert it through getPageContent; a missing or
            // broken layout stops construction with a RuntimeException.
            pageContent = (VBox) fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }
	
	public void setData(CompraTO compra) {
		this.compra = compra;
		
		txtFornecedor.setText("");
		if(compra.getFornecedor() != null) {
			txtFornecedor.setText(compra.getFornecedor().getNomeFantasia());
		}
		
		txtData.setText(DataHoraUtils.dateToString(compra.getEmissao()));
		
		// The panel is emptied and the status label is put back as its first child, so calling
		// setData again on a reused row does not pile up icons from an earlier purchase.
		panelFinanceiro.getChildren().clear();
		String status = CompraUtils.getStatusPagamento(compra);
		// Unpaid and partly paid purchases get the negative-value style; any other status removes
		// it, because the label may still carry it from an earlier call.
		if(CompraTO.COMPRA_SEM_PAGAMENTO.equals(status) || CompraTO.COMPRA_PAGO_PARCIAL.equals(status)) {
			ParentUtils.addStyle(txtStatusPagamento, "text-valor-negativo");
		} else {
			ParentUtils.removeStyle(txtStatusPagamento, "text-valor-negativo");
		}
		txtStatusPagamento.setText(status);
		panelFinanceiro.getChildren().add(txtStatusPagamento);
		
		// Used as a set of payment-method ids, so two installments with the same method show a
		// single icon; entries with no payment method are skipped.
		HashMap<String, String> fpAdded = new HashMap<>();
		for(FinanceiroTO financeiro : compra.getFinanceiros()) {
			if(financeiro != null && financeiro.getFormaPagamento() != null) {
				if(!fpAdded.containsKey(financeiro.getFormaPagamento().getId())) {
					ImageView fp = new ImageView();
					fp.setImage(ResFormaPagamento.getTipoImage(financeiro.getFormaPagamento().getTipo(), 40));
					panelFinanceiro.getChildren().add(fp);
					fpAdded.put(financeiro.getFormaPagamento().getId(), "");
				}
			}
		}
		
		// Totals are compared in whole cents to ignore floating-point noise: 100.004 and 100.00
		// both round to 10000 and match, while a total of 100.00 against 90.00 in payments gives
		// 10000 vs 9000 and adds the extra icon.
		if(Math.round(compra.getTotalGeral() * 100) != Math.round(compra.getTotalFinanceiro() * 100)) {
			ImageView neg = new ImageView();
			neg.setImage(ResFormaPagamento.getTipoImage("Negociação", 40));
			panelFinanceiro.getChildren().add(neg);
		}
		
		txtValor.setText(NumberUtils.realToString(compra.getTotalGeral()));
		
		if(!TextUtils.isEmpty(compra.getNF())) {
			txtNF.setText(compra.getNF());
		} else {
			txtNF.setText("");
		}
		
		// Joins the two descriptions with ", " only when both are non-empty: "Frete" and
		// "Parafuso" give "Frete, Parafuso", while an empty item description gives just
		// "Parafuso".
		String itens = compra.getItensDescricao(); 
		if(!"".equals(compra.getProdutosDescricao())) {
			if(!"".equals(itens)) { itens += ", "; }
			itens += compra.getProdutosDescricao();
		}
		txtItens.setText(itens);
		
		if(!TextUtils.isEmpty(compra.getObservacao())) {
			txtObservacao.setText(compra.getObservacao());
		} else {
			txtObservacao.setText("");
		}
	}
	
	public Parent getPageContent() {
		return pageContent;
	}
	
	@FXML
	protected void alterarData(ActionEvent event) {
		// The permission check comes before any dialog is built, so a denied user only sees the
		// toast.
		if(!Main.allow(UsuarioPermissaoTO.COMPRA_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		AlterarDate view = new AlterarDate(Res.getString("dialog_alterar_compra_data"), compra.getEmissao());
		view.setAction(new AlterarDate.OnAction() {

			@Override
			public Task<?> onConfirmar(Date newValue) {
				return new AlterandoData(newValue);
			}

			@Override
			public void doConfirmar(Date newValue) {
				// Only refreshes the label and closes the dialog; saving is left to the task
				// returned by onConfirmar.
				txtData.setText(DataHoraUtils.dateToString(newValue));
				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
			
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	@FXML
	protected void alterarObservacao(ActionEvent event) {
		if(!Main.allow(UsuarioPermissaoTO.COMPRA_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		AlterarTextarea view = new AlterarTextarea(Res.getString("dialog_alterar_compra_observacao"), compra.getObservacao());
		MaskFieldUtil.changeFocusOnTabTextArea(view.getWeak(), view.getTextarea());
		view.setAction(new AlterarTextarea.OnAction() {

			@Override
			public Task<?> onConfirmar(String newValue) {
				// Same pattern as the date edit: the task persists the text, and the callbacks
				// only update the label and close the dialog.
				return new AlterandoObservacao(newValue);
			}

			@Override
			public void doConfirmar(String newValue) {
				txtObservacao.setText(newValue);
				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
			
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	@FXML
	protected void alterar(ActionEvent event) {
		alterar();
	}
	
	private void alterar() {
		if(!Main.allow(UsuarioPermissaoTO.COMPRA_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Opens the registration screen on this same purchase object and goes straight to its
		// third step instead of starting from the first.
		CompraCadastrar again = new CompraCadastrar(compra);
		again.goToParte3();
		again.show();
	}
	
	@FXML
	protected void remover(ActionEvent event) {
		remover();
	}
	
	private void remover() {
		if(!Main.allow(UsuarioPermissaoTO.COMPRA_REMOVER)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The removal runs only if the user confirms; no handler is passed for the other choice.
		ResDialog.showConfirmacao(Res.getString("confirma_exclusao_compra"), Res.getString("confirma_exclusao_compra_msg"), new ResDialog.OnButtonAction() {

			@Override
			public void doAction() {
				Compra dao = new Compra();
				// On success the listener gets the removed purchase so it can drop the row; on a
				// false result an error toast is shown and the row stays.
				boolean removido = dao.remover(compra);
				if(removido) {
					if(action != null) {
						action.onDelete(compra);
					}
				} else {
					Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
				}
			}
			
		}, null);
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * Saves a new emission date in the background. The shared CompraTO is updated before the DAO
	 * call and gets its previous date back when the save returns false or throws.
	 */
	class AlterandoData extends Task<Boolean> {

		private Date data;
		
		public AlterandoData(Date data) {
			this.data = data;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Compra dao = new Compra();
			Date anterior = compra.getEmissao();
			compra.setEmissao(data);
			boolean salvo = false;
			try {
				// Boolean.TRUE.equals treats a null result like false, so the finally block
				// restores the old date; if alterarData throws, salvo is still false, so the old
				// date is also restored before the exception propagates.
				salvo = Boolean.TRUE.equals(dao.alterarData(compra));
				return salvo;
			} finally {
				if(!salvo) {
					compra.setEmissao(anterior);
				}
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			// Reports the exception with the purchase id and the attempted date, so the report
			// shows which value could not be saved.
			ExceptionView.relatar(getException(), CompraPesquisarComprasItem.class.getName(), "Alterou a data de uma compra.", "Compra "+compra.getId() + " /// Nova data: " + DataHoraUtils.datetimeToString(data));
		}
	}
	
	/**
	 * Saves a new observation in the background with the same rollback as AlterandoData: the
	 * previous text is put back on compra when the save returns false or null, or throws.
	 */
	class AlterandoObservacao extends Task<Boolean> {

		private String observacao;
		
		public AlterandoObservacao(String observacao) {
			this.observacao = observacao;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Compra dao = new Compra();
			String anterior = compra.getObservacao();
			compra.setObservacao(observacao);
			boolean salvo = false;
			try {
				salvo = Boolean.TRUE.equals(dao.alterarObservacao(compra));
				return salvo;
			} finally {
				if(!salvo) {
					compra.setObservacao(anterior);
				}
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			// Reports the exception with the purchase id and the attempted observation text.
			ExceptionView.relatar(getException(), CompraPesquisarComprasItem.class.getName(), "Alterou a observação de uma compra.", "Compra "+compra.getId() + " /// Nova observação: " + observacao);
		}
	}
	
	/**
	 * Implemented by the owner of the result list to react to a deleted purchase.
	 */
	public static interface OnAction {
		public void onDelete(CompraTO compra);
	}
	
}
