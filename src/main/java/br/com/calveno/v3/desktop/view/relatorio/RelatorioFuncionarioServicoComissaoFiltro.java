/*
 * Builds the filter panel for the employee service commission report and runs its query. The
 * constructor loads the FXML layout, and init sets both date pickers to today and adds an employee
 * multi-select. filterProcess calls makeFilter, which copies the dates, employees, three
 * Considerar check boxes and five Descontar check boxes into a new
 * RelatorioFuncionarioServicoComissaoTOP held in pesquisa. It then passes that object to
 * RelatorioFuncionario.servicoComissao. getFilter and getFiltrosInHtml read pesquisa, so they
 * depend on a prior filterProcess run.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioFuncionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioServicoComissaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioServicoComissaoTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFuncionario;

import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.StackPane;

public class RelatorioFuncionarioServicoComissaoFiltro extends RelatorioFiltro<RelatorioFuncionarioServicoComissaoTOP, ArrayList<RelatorioFuncionarioServicoComissaoTOR>> {

	@FXML
	protected DatePicker txtDataDe;
	@FXML
	protected DatePicker txtDataAte;
	@FXML
	protected StackPane panelFuncionarios;
	private SelectMultiObjectControlFuncionario selectFuncionarios;

	@FXML
	protected CheckBox chckConsiderarServicos;
	@FXML
	protected CheckBox chckConsiderarPacotes;
	@FXML
	protected CheckBox chckConsiderarProdutos;

	@FXML
	private CheckBox chckDescontarDescontoVenda;
	@FXML
	private CheckBox chckDescontarImposto;
	@FXML
	private CheckBox chckDescontarProduto;
	@FXML
	private CheckBox chckDescontarFormaPagamento;
	@FXML
	private CheckBox chckDescontarCustoProduto;
	
	/**
	 * Null until the first filterProcess run, then replaced by a new object on each run.
	 */
	private RelatorioFuncionarioServicoComissaoTOP pesquisa;
	private RelatorioFuncionarioServicoComissaoResult result;

	public RelatorioFuncionarioServicoComissaoFiltro() {
		super("relatorio_funcionario_servicos_comissao_filtro.fxml");
		init();
	}

	private void init() {
		// Uses the @FXML fields at once, so it relies on the super constructor having loaded the
		// layout.
		MaskFieldUtil.dateField(weak, txtDataDe);
		MaskFieldUtil.dateField(weak, txtDataAte);
		txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
		txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));

		//#### funconarios #### //
		selectFuncionarios = new SelectMultiObjectControlFuncionario();
		panelFuncionarios.getChildren().add(selectFuncionarios);
	}

	@Override
	public RelatorioFuncionarioServicoComissaoTOP getFilter() {
		return pesquisa;
	}

	private void makeFilter() {
		// A fresh filter each run, so nothing carries over from the previous one. The five
		// Descontar flags go to the query but never appear in the HTML summary.
		pesquisa = new RelatorioFuncionarioServicoComissaoTOP();
		pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));

		pesquisa.setFuncionarios(selectFuncionarios.getValues());

		pesquisa.setServicosConsiderar(chckConsiderarServicos.isSelected());
		pesquisa.setPacotesConsiderar(chckConsiderarPacotes.isSelected());
		pesquisa.setProdutosConsiderar(chckConsiderarProdutos.isSelected());

		pesquisa.setDescontarDescontoVenda(chckDescontarDescontoVenda.isSelected());
		pesquisa.setDescontarImposto(chckDescontarImposto.isSelected());
		pesquisa.setDescontarFormaPagamento(chckDescontarFormaPagamento.isSelected());
		pesquisa.setDescontarProduto(chckDescontarProduto.isSelected());
		pesquisa.setDescontarCustoProduto(chckDescontarCustoProduto.isSelected());
	}

	@Override
	public String getFiltrosInHtml() {
		String html = "";

		//#### PERIODO #### //
		if (pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
			String dataPeriodo = "";
			// With both dates the text is start + " - " + end. With only the end date there is no
			// separator.
			if (pesquisa.getDataDe() != null) {
				dataPeriodo = DataHoraUtils.dateToString(pesquisa.getDataDe());
			}
			if (pesquisa.getDataAte() != null) {
				if (!TextUtils.isEmpty(dataPeriodo)) {
					dataPeriodo += " - ";
				}
				dataPeriodo += DataHoraUtils.dateToString(pesquisa.getDataAte());
			}

			html += "<b>" + TextUtils.toFirstUpperCase(Res.getString("rel.no_periodo")) + "</b> " + dataPeriodo;
			html += "<BR/>";
		}

		//#### SERVICOS #### //
		if (pesquisa.isServicosConsiderar()) {
			html += Res.getString("rel.funcionario_servico_considerar_servicos");
			html += "<BR/>";
		}

		//#### PACOTES #### //
		if (pesquisa.isPacotesConsiderar()) {
			html += Res.getString("rel.funcionario_servico_considerar_pacotes");
			html += "<BR/>";
		}

		//#### PRODUTOS #### //
		if (pesquisa.isProdutosConsiderar()) {
			html += Res.getString("rel.funcionario_servico_considerar_produtos");
			html += "<BR/>";
		}

		//#### FUNCIONARIOS #### //
		if (pesquisa.getFuncionarios() != null && !pesquisa.getFuncionarios().isEmpty()) {
			// Only written when at least one employee is picked. Names are joined with ", ", so X
			// and Y give <i>X, Y</i>.
			html += "<b>" + Res.getString("rel.funcionario_servico_somente_funcionarios") + "</b> ";
			String funcionarios = "";
			for (FuncionarioTO funcionario : pesquisa.getFuncionarios()) {
				if (!"".equals(funcionarios)) {
					funcionarios += ", ";
				}
				funcionarios += funcionario.getNome();
			}
			html += "<i>" + funcionarios + "</i>";
			html += "<BR/>";
		}

		return html;
	}

	@Override
	public ArrayList<RelatorioFuncionarioServicoComissaoTOR> filterProcess() {
		// makeFilter must run before the query, because servicoComissao receives the pesquisa it
		// has just rebuilt.
		makeFilter();
		RelatorioFuncionario dao = new RelatorioFuncionario();
		return dao.servicoComissao(pesquisa);
	}

	@Override
	public RelatorioResult<RelatorioFuncionarioServicoComissaoTOP, ArrayList<RelatorioFuncionarioServicoComissaoTOR>> getResult() {
		// A new result for each run: a reused one adds its charts' series again and keeps the
		// last run's figures when nothing is found.
		return new RelatorioFuncionarioServicoComissaoResult();
	}

}
