/*
 * Shows one saved commission payment as a card loaded from FXML; the constructor stores the
 * payment, loads the layout with this object as controller and calls setData once to fill the
 * employee name and photo, payment date, service period and totals. The print button sends this
 * single payment to a Jasper report with a period summary as parameter. The remove button checks
 * the user's permission, asks for confirmation, deletes through the PagamentoComissao data object
 * and, on success, tells the registered OnAction so the owner can drop the card; a failed removal
 * only shows an error toast.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.PagamentoComissao;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResPagamentoComissao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilFuncionario;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class PagamentoComissaoPesquisarItem {

	@FXML
	private StackPane panelFotoFuncionario;
	@FXML
	private Label txtFuncionario;

	@FXML
	private Label txtData;

	@FXML
	private Label txtServicosDeAte;

	@FXML
	private Label txtTotalComissao;
	@FXML
	private Label txtTotalDesconto;
	@FXML
	private Label txtTotalVale;
	@FXML
	private Label txtTotalGorjeta;
	@FXML
	private Label txtTotalReceber;

	/**
	 * Payment shown by this card; assigned before the layout loads so setData and both button
	 * handlers can read it.
	 */
	private PagamentoComissaoTO pagamentoComissao;
	private VBox pageContent;

	public PagamentoComissaoPesquisarItem(PagamentoComissaoTO pagamentoComissao) {
		this.pagamentoComissao = pagamentoComissao;
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_pesquisar_item.fxml");
		fxmlLoader.setController(this);
		try {
			pageContent = (VBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		setData();
	}

	public void setData() {
		// Cleared first so a payment without an employee shows a blank name and no photo.
		txtFuncionario.setText("");
		if (pagamentoComissao.getFuncionario() != null) {
			txtFuncionario.setText(pagamentoComissao.getFuncionario().getNome());

			// The photo is requested as a 50x50 thumbnail and framed at the same 50 by 50 size.
			ImagePerfilFuncionario fotoPerfil = new ImagePerfilFuncionario(FotoUtils.get50x50(pagamentoComissao.getFuncionario().getFotoPerfil()), new Dimension(50, 50), 4);
			panelFotoFuncionario.getChildren().add(fotoPerfil.getPageContent());
		}

		txtData.setText(Res.getString("pagamento_realizado_dia_x", DataHoraUtils.dateToString(pagamentoComissao.getData())));

		// Four cases: no dates gives blank text, both dates give a "between" message, only the
		// start gives "from", only the end gives "until"; for example ServicosDe set with
		// ServicosAte null picks the "a_partir_de" message.
		if (pagamentoComissao.getServicosDe() == null && pagamentoComissao.getServicosAte() == null) {
			txtServicosDeAte.setText("");
		} else if (pagamentoComissao.getServicosDe() != null && pagamentoComissao.getServicosAte() != null) {
			txtServicosDeAte.setText(Res.getString("servicos_realizados_entre_x_ate_x", DataHoraUtils.dateToString(pagamentoComissao.getServicosDe()), DataHoraUtils.dateToString(pagamentoComissao.getServicosAte())));
		} else if (pagamentoComissao.getServicosDe() != null) {
			txtServicosDeAte.setText(Res.getString("servicos_realizados_a_partir_de_x", DataHoraUtils.dateToString(pagamentoComissao.getServicosDe())));
		} else {
			txtServicosDeAte.setText(Res.getString("servicos_realizados_ate_x", DataHoraUtils.dateToString(pagamentoComissao.getServicosAte())));
		}

		// The commission total is shown only when positive; zero or less leaves the label blank,
		// while the other totals below are always printed, zero included.
		if (pagamentoComissao.getTotalComissao() > 0) {
			txtTotalComissao.setText(NumberUtils.realToString(pagamentoComissao.getTotalComissao()));
		} else {
			txtTotalComissao.setText("");
		}
		txtTotalDesconto.setText(NumberUtils.realToString(pagamentoComissao.getTotalDesconto()));
		txtTotalVale.setText(NumberUtils.realToString(pagamentoComissao.getTotalDescontoVale()));
		txtTotalGorjeta.setText(NumberUtils.realToString(pagamentoComissao.getTotalRepasseGorjeta()));

		txtTotalReceber.setText(Res.getString("total_recebido_de_x", NumberUtils.realToString(pagamentoComissao.getTotalPagar())));
	}

	public Parent getPageContent() {
		return pageContent;
	}

	@FXML
	protected void imprimir(ActionEvent event) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The period summary is computed from this payment and handed to the report as parameter
		// "periodo".
		params.put("periodo", ResPagamentoComissao.getResumo(pagamentoComissao));

		BPrintUtils.print("impressao/pagamento_comissao.jasper", params, new BPrintUtils.DoProcessPrint() {
			@Override
			public JRBeanCollectionDataSource getPrintData() {
				// The data source holds just this payment, so the report renders one record.
				ArrayList<PagamentoComissaoTO> list = new ArrayList<PagamentoComissaoTO>();
				list.add(PagamentoComissaoPesquisarItem.this.pagamentoComissao);
				return new JRBeanCollectionDataSource(list);
			}
		});
	}

	@FXML
	protected void remover(ActionEvent event) {
		remover();
	}

	private void remover() {
		// Permission is checked before any dialog; a denied user only gets a short toast.
		if (!Main.allow(UsuarioPermissaoTO.PAGAMENTO_COMISSAO_REMOVER)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}

		ResDialog.showConfirmacao(Res.getString("confirma_exclusao_pagamento_comissao"), Res.getString("confirma_exclusao_pagamento_comissao_msg"), new ResDialog.OnButtonAction() {
			@Override
			public void doAction() {
				PagamentoComissao dao = new PagamentoComissao();
				// The result picks the path: true notifies the owner, false shows a long error
				// toast and leaves the card as is.
				boolean removido = dao.remover(PagamentoComissaoPesquisarItem.this.pagamentoComissao);
				if (removido) {
					// With no action registered the record is deleted but the card stays on
					// screen.
					if (PagamentoComissaoPesquisarItem.this.action != null) {
						PagamentoComissaoPesquisarItem.this.action.onDelete(PagamentoComissaoPesquisarItem.this.pagamentoComissao);
					}
				} else {
					Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
				}
			}
		}, null);
	}

	// ACOES
	private OnAction action;

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Callback the owner registers through setAction to learn that this payment was removed.
	 */
	public interface OnAction {
		void onDelete(PagamentoComissaoTO pagamentoComissao);
	}
}
