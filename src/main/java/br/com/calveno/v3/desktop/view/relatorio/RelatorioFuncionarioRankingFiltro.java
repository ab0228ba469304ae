/*
 * Builds the filter panel for the employee ranking report and runs the query behind it. The
 * constructor loads the FXML layout through the base class. init then sets both date pickers to
 * today and adds an employee multi-select. Services, packages and products each get an item
 * selector and a group selector, whose enabled state follows that section's check box.
 * filterProcess is the entry point: makeFilter copies every control into a new
 * RelatorioFuncionarioRankingTOP kept in pesquisa, and RelatorioFuncionario.ranking runs on it.
 * getFilter and getFiltrosInHtml then read that same pesquisa, so they only have data after
 * filterProcess has run.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioFuncionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioRankingTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoProduto;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoServico;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlPacote;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlProduto;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlServico;

import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.StackPane;

/**
 * The first type argument is the filter object built from the controls; the second is the list of
 * rows the ranking query returns.
 */
public class RelatorioFuncionarioRankingFiltro extends RelatorioFiltro<RelatorioFuncionarioRankingTOP, ArrayList<RelatorioFuncionarioRankingTOR>> {

	@FXML
	protected DatePicker txtDataDe;
	@FXML
	protected DatePicker txtDataAte;
	@FXML
	protected StackPane panelFuncionarios;
	/**
	 * Built in init rather than by FXML and placed inside panelFuncionarios; every select field
	 * below follows the same pattern with its own panel.
	 */
	private SelectMultiObjectControlFuncionario selectFuncionarios;

	@FXML
	protected CheckBox chckConsiderarServicos;
	@FXML
	protected StackPane panelServicos;
	private SelectMultiObjectControlServico selectServicos;
	@FXML
	protected StackPane panelServicosGrupo;
	private SelectMultiObjectControlGrupoServico selectServicosGrupo;

	@FXML
	protected CheckBox chckConsiderarPacotes;
	@FXML
	protected StackPane panelPacotes;
	private SelectMultiObjectControlPacote selectPacotes;
	@FXML
	protected StackPane panelPacotesGrupo;
	/**
	 * Package groups are chosen with the service-group selector, so getFiltrosInHtml reads them as
	 * GrupoServicoTO.
	 */
	private SelectMultiObjectControlGrupoServico selectPacotesGrupo;

	@FXML
	protected CheckBox chckConsiderarProdutos;
	@FXML
	protected StackPane panelProdutos;
	private SelectMultiObjectControlProduto selectProdutos;
	@FXML
	protected StackPane panelProdutosGrupo;
	private SelectMultiObjectControlGrupoProduto selectProdutosGrupo;

	/**
	 * Null until the first filterProcess run, then replaced by a new object on each run.
	 */
	private RelatorioFuncionarioRankingTOP pesquisa;
	private RelatorioFuncionarioRankingResult result;

	public RelatorioFuncionarioRankingFiltro() {
		super("relatorio_funcionario_ranking_filtro.fxml");
		init();
	}

	private void init() {
		// init calls methods on the @FXML fields straight away, so it relies on the super
		// constructor having loaded the layout that fills them.
		MaskFieldUtil.dateField(weak, txtDataDe);
		MaskFieldUtil.dateField(weak, txtDataAte);
		// Both ends start at today, giving a one-day period until the user changes them.
		txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
		txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));

		//#### funconarios #### //
		selectFuncionarios = new SelectMultiObjectControlFuncionario();
		panelFuncionarios.getChildren().add(selectFuncionarios);

		//#### servicos #### //
		weak.addChangeListener(chckConsiderarServicos.selectedProperty(), (obsList, oldValue, newValue) -> {
			// Ticking the box enables both selectors of the section and unticking disables them.
			// The lambda uses fields assigned just below; they exist by then because the lambda
			// only runs on a later change of the box.
			selectServicos.setDisable(!newValue);
			selectServicosGrupo.setDisable(!newValue);
		});
		selectServicos = new SelectMultiObjectControlServico();
		// The prompt text comes from a resource key, so each selector shows a hint while nothing
		// is picked.
		selectServicos.getEditor().setPromptText(Res.getString("rel.funcionario_servico_somente_servicos"));
		panelServicos.getChildren().add(selectServicos);
		selectServicosGrupo = new SelectMultiObjectControlGrupoServico();
		selectServicosGrupo.getEditor().setPromptText(Res.getString("rel.funcionario_servico_somente_servicos_grupo"));
		panelServicosGrupo.getChildren().add(selectServicosGrupo);

		//#### pacotes #### //
		weak.addChangeListener(chckConsiderarPacotes.selectedProperty(), (obsList, oldValue, newValue) -> {
			selectPacotes.setDisable(!newValue);
			selectPacotesGrupo.setDisable(!newValue);
		});
		selectPacotes = new SelectMultiObjectControlPacote();
		selectPacotes.getEditor().setPromptText(Res.getString("rel.funcionario_servico_somente_pacotes"));
		panelPacotes.getChildren().add(selectPacotes);
		selectPacotesGrupo = new SelectMultiObjectControlGrupoServico();
		selectPacotesGrupo.getEditor().setPromptText(Res.getString("rel.funcionario_servico_somente_pacotes_grupo"));
		panelPacotesGrupo.getChildren().add(selectPacotesGrupo);

		//#### produtos #### //
		weak.addChangeListener(chckConsiderarProdutos.selectedProperty(), (obsList, oldValue, newValue) -> {
			selectProdutos.setDisable(!newValue);
			selectProdutosGrupo.setDisable(!newValue);
		});
		selectProdutos = new SelectMultiObjectControlProduto();
		selectProdutos.getEditor().setPromptText(Res.getString("rel.funcionario_servico_somente_produtos"));
		panelProdutos.getChildren().add(selectProdutos);
		selectProdutosGrupo = new SelectMultiObjectControlGrupoProduto();
		selectProdutosGrupo.getEditor().setPromptText(Res.getString("rel.funcionario_servico_somente_produtos_grupo"));
		panelProdutosGrupo.getChildren().add(selectProdutosGrupo);

	}

	@Override
	public RelatorioFuncionarioRankingTOP getFilter() {
		return pesquisa;
	}

	/**
	 * Builds a fresh filter on every run instead of updating the old one, so values from a
	 * previous run cannot carry over. Each item and group list is stored whether or not its check
	 * box is ticked, with the Considerar flag stored alongside it.
	 */
	private void makeFilter() {
		pesquisa = new RelatorioFuncionarioRankingTOP();
		pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));

		pesquisa.setFuncionarios(selectFuncionarios.getValues());

		pesquisa.setServicosConsiderar(chckConsiderarServicos.isSelected());
		pesquisa.setServicos(selectServicos.getValues());
		pesquisa.setServicosGrupo(selectServicosGrupo.getValues());

		pesquisa.setPacotesConsiderar(chckConsiderarPacotes.isSelected());
		pesquisa.setPacotes(selectPacotes.getValues());
		pesquisa.setPacotesGrupo(selectPacotesGrupo.getValues());

		pesquisa.setProdutosConsiderar(chckConsiderarProdutos.isSelected());
		pesquisa.setProdutos(selectProdutos.getValues());
		pesquisa.setProdutosGrupo(selectProdutosGrupo.getValues());
	}

	@Override
	public String getFiltrosInHtml() {
		String html = "";

		//#### PERIODO #### //
		if (pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
			String dataPeriodo = "";
			// With both dates the text is start + " - " + end. With only the end date no separator
			// is added, because dataPeriodo is still empty at that point.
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

		//#### FUNCIONARIOS #### //
		if (pesquisa.getFuncionarios() != null && !pesquisa.getFuncionarios().isEmpty()) {
			// Names are joined with ", " by checking whether the accumulated text is still empty;
			// for example, employees X and Y give <i>X, Y</i>.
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

		//#### SERVICOS #### //
		if (pesquisa.isServicosConsiderar()) {
			// When the box is ticked the bold heading is written even if no items or groups were
			// picked, and it is followed only by <BR/>.
			html += "<b>" + Res.getString("rel.funcionario_servico_considerar_servicos") + "</b> ";
			String servicos = "";
			if (pesquisa.getServicos() != null && !pesquisa.getServicos().isEmpty()) {
				for (ServicoTO servico : pesquisa.getServicos()) {
					if (!"".equals(servicos)) {
						servicos += ", ";
					}
					servicos += servico.getNome();
				}
				servicos = "<i>" + servicos + "</i>";
			}
			String grupos = "";
			if (pesquisa.getServicosGrupo() != null && !pesquisa.getServicosGrupo().isEmpty()) {
				// The <BR/> goes between the item names and the group line only when both are
				// present. For example, services A and B with group G1 give <i>A, B</i><BR/>
				// followed by the groups label and ": <i>G1</i>".
				if (!"".equals(servicos)) {
					servicos += "<BR/>";
				}

				for (GrupoServicoTO grupo : pesquisa.getServicosGrupo()) {
					if (!"".equals(grupos)) {
						grupos += ", ";
					}
					// Groups are listed by code, not by name.
					grupos += grupo.getCodigo();
				}
				grupos = Res.getString("rel.grupos") + ": <i>" + grupos + "</i>";
				servicos += grupos;
			}
			html += servicos;
			html += "<BR/>";
		}

		//#### PACOTES #### //
		if (pesquisa.isPacotesConsiderar()) {
			// Same layout as the services section. The package groups are GrupoServicoTO, matching
			// the selector type used for them.
			html += "<b>" + Res.getString("rel.funcionario_servico_considerar_pacotes") + "</b> ";
			String pacotes = "";
			if (pesquisa.getPacotes() != null && !pesquisa.getPacotes().isEmpty()) {
				for (PacoteTO pacote : pesquisa.getPacotes()) {
					if (!"".equals(pacotes)) {
						pacotes += ", ";
					}
					pacotes += pacote.getNome();
				}
				pacotes = "<i>" + pacotes + "</i>";
			}
			String grupos = "";
			if (pesquisa.getPacotesGrupo() != null && !pesquisa.getPacotesGrupo().isEmpty()) {
				if (!"".equals(pacotes)) {
					pacotes += "<BR/>";
				}

				for (GrupoServicoTO grupo : pesquisa.getPacotesGrupo()) {
					if (!"".equals(grupos)) {
						grupos += ", ";
					}
					grupos += grupo.getCodigo();
				}
				grupos = Res.getString("rel.grupos") + ": <i>" + grupos + "</i>";
				pacotes += grupos;
			}
			html += pacotes;
			html += "<BR/>";
		}

		//#### PRODUTOS #### //
		if (pesquisa.isProdutosConsiderar()) {
			html += "<b>" + Res.getString("rel.funcionario_servico_considerar_produtos") + "</b> ";
			String produtos = "";
			if (pesquisa.getProdutos() != null && !pesquisa.getProdutos().isEmpty()) {
				for (ProdutoTO produto : pesquisa.getProdutos()) {
					if (!"".equals(produtos)) {
						produtos += ", ";
					}
					// Products are listed by their description, whereas services and packages are
					// listed by name.
					produtos += produto.getDescricao();
				}
				produtos = "<i>" + produtos + "</i>";
			}

			String grupos = "";
			if (pesquisa.getProdutosGrupo() != null && !pesquisa.getProdutosGrupo().isEmpty()) {
				if (!"".equals(produtos)) {
					produtos += "<BR/>";
				}

				for (GrupoProdutoTO grupo : pesquisa.getProdutosGrupo()) {
					if (!"".equals(grupos)) {
						grupos += ", ";
					}
					grupos += grupo.getCodigo();
				}
				grupos = Res.getString("rel.grupos") + ": <i>" + grupos + "</i>";
				produtos += grupos;
			}
			html += produtos;
			html += "<BR/>";
		}

		return html;
	}

	@Override
	public ArrayList<RelatorioFuncionarioRankingTOR> filterProcess() {
		// makeFilter must run first: it replaces pesquisa, which ranking receives and which
		// getFilter and getFiltrosInHtml read afterwards. A new RelatorioFuncionario is created
		// for each run.
		makeFilter();
		RelatorioFuncionario dao = new RelatorioFuncionario();
		return dao.ranking(pesquisa);
	}

	@Override
	public RelatorioResult<RelatorioFuncionarioRankingTOP, ArrayList<RelatorioFuncionarioRankingTOR>> getResult() {
		// A new result for each run: a reused one adds its charts' series again and keeps the
		// last run's figures when nothing is found.
		return new RelatorioFuncionarioRankingResult();
	}

}
