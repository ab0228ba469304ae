/*
 * Filter screen for the service list report. It offers a group multi-select, an execution
 * condition with a count and an optional period, and a minimum-profit condition. filterProcess
 * first builds a RelatorioServicoListaTOP from the controls and then queries
 * RelatorioServico.lista with it. getFilter and getFiltrosInHtml read that same object, so they
 * reflect the latest run and need filterProcess to have run before them.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioServico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoListaTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoServico;

import java.util.ArrayList;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

public class RelatorioServicoListaFiltro 
	extends RelatorioFiltro<RelatorioServicoListaTOP, ArrayList<RelatorioServicoListaTOR>> {

	@FXML
	protected StackPane panelGrupo;
	
	private SelectMultiObjectControlGrupoServico selectGrupo;
	
	@FXML
	protected CheckBox chckConsiderarExecucao;
	@FXML
	protected TextField txtExecutadoMais;
	@FXML
	protected DatePicker txtExecutadoDe;
	@FXML
	protected DatePicker txtExecutadoAte;
	
	@FXML
	protected CheckBox chckConsiderarLucro;
	@FXML
	protected TextField txtLucroMaior;
	
	private RelatorioServicoListaTOP pesquisa;
	
	private RelatorioServicoListaResult result;
	
	public RelatorioServicoListaFiltro() {
		super("relatorio_servico_lista_filtro.fxml");
		init();
	}
	
	private void init() {
		
		selectGrupo = new SelectMultiObjectControlGrupoServico();
		panelGrupo.getChildren().add(selectGrupo);
		
		// The listener reacts only to later changes, so the fields' starting enabled state is
		// whatever the layout sets. Unchecking the box disables all three execution fields
		// together.
		weak.addChangeListener(chckConsiderarExecucao.selectedProperty(), (obsList, oldValue, newValue) -> {
			txtExecutadoMais.setDisable(!newValue);
			txtExecutadoDe.setDisable(!newValue);
			txtExecutadoAte.setDisable(!newValue);
		});
		
		MaskFieldUtil.integerField(weak, txtExecutadoMais);
		
		MaskFieldUtil.dateField(weak, txtExecutadoDe);
		MaskFieldUtil.dateField(weak, txtExecutadoAte);
		
		weak.addChangeListener(chckConsiderarLucro.selectedProperty(), (obsList, oldValue, newValue) -> {
			txtLucroMaior.setDisable(!newValue);
		});
		
		MaskFieldUtil.percentField(weak, txtLucroMaior);
	}
	
	@Override
	public RelatorioServicoListaTOP getFilter() {
		return pesquisa;
	}
	
	/**
	 * Every control is read whether or not its check box is selected. The two considerar flags
	 * stored in the filter decide which values apply.
	 */
	private void makeFilter() {
		pesquisa = new RelatorioServicoListaTOP();
		pesquisa.setGrupos(selectGrupo.getValues());
		pesquisa.setConsiderarExecucao(chckConsiderarExecucao.isSelected());
		pesquisa.setExecutadoDe(DataHoraUtils.localdateToDate(txtExecutadoDe.getValue()));
		pesquisa.setExecutadoAte(DataHoraUtils.localdateToDate(txtExecutadoAte.getValue()));
		pesquisa.setExecutadoMais(NumberUtils.getInteger(txtExecutadoMais.getText()));
		
		pesquisa.setConsiderarLucro(chckConsiderarLucro.isSelected());
		pesquisa.setLucroMaior(NumberUtils.getDouble(txtLucroMaior.getText()));
	}
	
	@Override
	public String getFiltrosInHtml() {
		String html = "";
		
		String grupos = "";
		// Groups are listed by code, joined with commas. For example, codes 3 and 7 give "3, 7".
		if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
			html += "<b>" + Res.getString("rel.servico_lista_grupo") + "</b> ";
			for (GrupoServicoTO grupo : pesquisa.getGrupos()) {
				if (!"".equals(grupos)) grupos += ", ";
				grupos += grupo.getCodigo();
			}
			html += grupos;
			html += "<BR/>";
		}
		
		if (pesquisa.isConsiderarExecucao()) {
			html += "<b>" + Res.getString("foram_executados_mais_que") + "</b> " + pesquisa.getExecutadoMais();
			// The period shows both ends as "from - to". With only one end set, only that date
			// appears, because the dash is added only when a start date is already in the text.
			if (pesquisa.getExecutadoDe() != null || pesquisa.getExecutadoAte() != null) {
				String presencaPeriodo = "";
				if (pesquisa.getExecutadoDe() != null) {
					presencaPeriodo = DataHoraUtils.dateToString(pesquisa.getExecutadoDe());
				}
				
				if (pesquisa.getExecutadoAte() != null) {
					if (!TextUtils.isEmpty(presencaPeriodo)) presencaPeriodo += " - ";
					presencaPeriodo += DataHoraUtils.dateToString(pesquisa.getExecutadoAte());
				}
				
				html += "<b>" + Res.getString("rel.no_periodo") + "</b> " + presencaPeriodo;
			}
			html += "<BR/>";
		}
		
		if (pesquisa.isConsiderarLucro()) {
			// The label is the check box's own text rather than a resource string.
			html += "<b>" + chckConsiderarLucro.getText() + "</b> " + NumberUtils.percentPrintToString(pesquisa.getLucroMaior());
			html += "<BR/>";
		}
		
		return html;	
	}
	
	@Override
	public ArrayList<RelatorioServicoListaTOR> filterProcess() {
		makeFilter();
		
		RelatorioServico dao = new RelatorioServico();
		return dao.lista(pesquisa);

	}

	@Override
	public RelatorioResult<RelatorioServicoListaTOP, ArrayList<RelatorioServicoListaTOR>> getResult() {
		// A new result for each run: a reused one adds its charts' series again and keeps the
		// last run's figures when nothing is found.
		return new RelatorioServicoListaResult();
	}
	
}
