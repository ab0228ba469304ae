/*
 * Lets the user pick a monthly, semestral or annual renewal for the salon's plan and then moves on
 * to payment. onCreate starts BuscandoPlano, which loads the current plan and its value. If the
 * plan is empty it opens SalaoAlterarPlano, whose confirmation fills the same fields, and either
 * path ends in updateDadosValores filling the price labels. confirmar opens SalaoFaturaPagar with
 * the renewal, its description and the installment count, then closes this view.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.modelo.SalaoAssinatura;
import br.com.calveno.v3.desktop.modelo.to.SalaoRenovacaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.obj.SalaoRenovacaoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSalaoRenovacao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.Calendar;
import java.util.Date;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;

public class SalaoRenovacaoCadastrar extends ViewLogged {

	public interface OnAction {
		void onCancelar();
	}
	
	@FXML protected ProgressIndicator progressConfirmar;
	
	@FXML protected ToggleButton btnMensal;
	@FXML protected ToggleButton btnSemestral;
	@FXML protected ToggleButton btnAnual;
	@FXML protected Label txtValorMensal;
	@FXML protected Label txtValorSemestral;
	@FXML protected Label txtValorAnual;
	@FXML protected Label txtTotalMensal;
	@FXML protected Label txtTotalSemestral;
	@FXML protected Label txtTotalAnual;
	@FXML protected Label txtPeriodoMensal;
	@FXML protected Label txtPeriodoSemestral;
	@FXML protected Label txtPeriodoAnual;
	
	/**
	 * plano stays null and valor stays -1 until a plan is loaded or chosen; confirmar refuses to
	 * continue while plano is null.
	 */
	private String plano = null;
	private double valor = -1;
	
	/**
	 * Optional callback, called only from cancelar.
	 */
	private OnAction action;
	
	public SalaoRenovacaoCadastrar() {
		super("Configuracao.node", "salao/salao_renovacao_cadastrar.fxml");
	
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		
		ToggleGroup group = new ToggleGroup();
		btnMensal.setToggleGroup(group);
		btnSemestral.setToggleGroup(group);
		btnAnual.setToggleGroup(group);
		
		progressConfirmar.setVisible(false);
		
		BuscandoPlano task = new BuscandoPlano();
		Thread th = new Thread(task);
		th.start();
	}
	
	/**
	 * Each label shows the per-month value from SalaoRenovacaoUtils.getValor, and the totals
	 * multiply it by the period length; for example a semestral value of 50 shows a total of 300.
	 * The period end dates count from today.
	 */
	private void updateDadosValores() {
		double valorMensal = SalaoRenovacaoUtils.getValor("mensal", plano, valor);
		double valorSemestral = SalaoRenovacaoUtils.getValor("semestral", plano, valor);
		double valorAnual = SalaoRenovacaoUtils.getValor("anual", plano, valor);
		
		txtValorMensal.setText(NumberUtils.realToString(valorMensal));
		txtValorSemestral.setText(NumberUtils.realToString(valorSemestral));
		txtValorAnual.setText(NumberUtils.realToString(valorAnual));
		
		// The monthly total is the monthly value itself, with no multiplication.
		txtTotalMensal.setText(Res.getString("renovar_uso_text5", NumberUtils.realToString(valorMensal)));
		txtTotalSemestral.setText(Res.getString("renovar_uso_text5", NumberUtils.realToString((valorSemestral*6))));
		txtTotalAnual.setText(Res.getString("renovar_uso_text5", NumberUtils.realToString((valorAnual*12))));
		
		Calendar periodoMensal = Calendar.getInstance();
		Calendar periodoSemestral = Calendar.getInstance();
		Calendar periodoAnual = Calendar.getInstance();
		periodoMensal.add(Calendar.MONTH, 1);
		periodoSemestral.add(Calendar.MONTH, 6);
		periodoAnual.add(Calendar.YEAR, 1);
		
		txtPeriodoMensal.setText(Res.getString("renovar_uso_text6", DataHoraUtils.dateToString(periodoMensal.getTime())));
		txtPeriodoSemestral.setText(Res.getString("renovar_uso_text6", DataHoraUtils.dateToString(periodoSemestral.getTime())));
		txtPeriodoAnual.setText(Res.getString("renovar_uso_text6", DataHoraUtils.dateToString(periodoAnual.getTime())));
	}
	
	private String getPeriodo() {
		if(btnMensal.isSelected()) {
			return "mensal";
		}
		else if(btnSemestral.isSelected()) {
			return "semestral";
		}
		else if(btnAnual.isSelected()) {
			return "anual";
		}
		return null;
	}
	
	/**
	 * 1, 6 and 12 match the months in each period and become the upper bound of the installment
	 * combo in SalaoFaturaPagar; 0 cannot reach it because confirmar returns early when no period
	 * is selected.
	 */
	private int getParcelas() {
		if(btnMensal.isSelected()) {
			return 1;
		}
		else if(btnSemestral.isSelected()) {
			return 6;
		}
		else if(btnAnual.isSelected()) {
			return 12;
		}
		return 0;
	}
	
	/**
	 * Stores the same figure shown in the value label for the period, not the multiplied total.
	 */
	private SalaoRenovacaoTO getRenovacao(String periodo) {
		SalaoRenovacaoTO renovacao = new SalaoRenovacaoTO();
		renovacao.setEmissao(new Date());
		renovacao.setPeriodo(periodo);
		renovacao.setPlano(plano);
		renovacao.setValor(SalaoRenovacaoUtils.getValor(periodo, plano, valor));
		return renovacao;
	}
	
	/////////////////////////////// ACOES DO LAYOUT /////////////////////////////
	
	@FXML
	protected void confirmar(ActionEvent event) {
		// A null plan means the lookup has not finished, returned nothing, or the user has not
		// chosen a plan yet.
		if(plano == null) {
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4).show();
			return;
		}
		String periodo = getPeriodo();
		if(periodo == null) {
			Toast.make(Res.getString("renovar_uso_selecione_periodo"), 4).show();
			return;
		}
		SalaoFaturaPagar view = new SalaoFaturaPagar(getRenovacao(periodo), ResSalaoRenovacao.getDescricao(periodo, plano), getParcelas());
		view.show();
		close();
	}
	
	@FXML
	protected void cancelar(ActionEvent event) {
		// The callback runs before close so the caller can react while this view still exists.
		if(action != null) {
			action.onCancelar();
		}
		close();
	}
	
	/////////////////////////////// BUSCANDO DADOS /////////////////////////////
	
	class BuscandoPlano extends Task<SalaoTO> {
		@Override
		protected SalaoTO call() throws Exception {
			SalaoAssinatura dao = new SalaoAssinatura();
			return dao.getPlano();
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			SalaoTO result = getValue();
			// A null result leaves plano null, so confirmar keeps showing the network error.
			if(result != null) {
				if(TextUtils.isEmpty(result.getPlano())) {
					SalaoAlterarPlano viewPlano = new SalaoAlterarPlano();
					viewPlano.setAction(new SalaoAlterarPlano.OnAction() {
						@Override
						public void onConfirmar(String plano, double valor) {
							// The chooser's confirmation writes the outer fields directly and
							// refreshes the labels, just as a loaded plan does.
							SalaoRenovacaoCadastrar.this.plano = plano;
							SalaoRenovacaoCadastrar.this.valor = valor;
							updateDadosValores();
						}
					});
					viewPlano.show();
				}
				else {
					plano = result.getPlano();
					valor = result.getValor();
					updateDadosValores();
				}
			}
		}
	}
	
	/////////////////////////- GETTERS & SETTERS -/////////////////////////
	
	public void setAction(OnAction action) {
		this.action = action;
	}
}
