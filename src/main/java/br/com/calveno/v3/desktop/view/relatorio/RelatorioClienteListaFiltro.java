/*
 * Builds the filter form for a client list report and turns it into a query and an HTML summary.
 * At construction it loads a layout and sets up masks, autocompletion and checkbox listeners that
 * enable each criterion's controls. It also builds multi-select pickers for services, packages,
 * products, their groups and open sessions, and places them into placeholder panes. filterProcess
 * copies every control into a fresh RelatorioClienteListaTOP and hands it to
 * RelatorioCliente.lista. getFilter and getFiltrosInHtml read that stored filter, so both depend
 * on filterProcess having run first.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioCliente;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteListaTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResClienteComoChegou;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoProduto;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoServico;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlPacote;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlProduto;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlServico;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.textfield.TextFields;

/**
 * The two type arguments fix what getFilter returns (the filter object) and what filterProcess
 * produces (the list of result rows).
 */
public class RelatorioClienteListaFiltro extends RelatorioFiltro<RelatorioClienteListaTOP, ArrayList<RelatorioClienteListaTOR>> {

	public RelatorioClienteListaFiltro() {
		// init dereferences the @FXML fields at once, so it must run after this call, which
		// receives the layout file for this form.
		super("relatorio_cliente_lista_filtro.fxml");

		this.init();
	}

	/**
	 * Runs once, from the constructor, and only prepares the controls; it reads no user input and
	 * builds no filter.
	 */
	private void init() {
		MaskFieldUtil.maxField(weak, txtBairro, 60);
		MaskFieldUtil.maxField(weak, txtCidade, 70);
		// The "all" option is inserted at index 0 so it heads the list of states; makeFilter
		// passes the chosen item back through getOpcaoFiltroTodos instead of storing it raw.
		ObservableList<String> olistUF = FXCollections.observableArrayList(ResStringStatics.getArrayUF());
		olistUF.add(0, ResStringStatics.getOpcaoFiltroTodos());
		cmbUf.setItems(olistUF);
		EventUtils.filterComboBoxString(weak, cmbUf);
		TextFields.bindAutoCompletion(txtOperadora, ResStringStatics.getArrayTelefoneOperadora());

		// Each listener of this kind mirrors a checkbox onto its criterion's controls: checked
		// enables them, unchecked disables them. It fires only when the selection changes, so it
		// does not set the controls' state at startup.
		weak.addChangeListener((ObservableValue) chckConsiderarPresenca.selectedProperty(), (obsList, oldValue, newValue)->{
			txtPresencaDe.setDisable(!(Boolean) newValue);
			txtPresencaAte.setDisable(!(Boolean) newValue);
			// In JavaFX, disabling a pane also disables every node inside it, so this one call
			// covers whatever the layout places in this box.
			panelPresencaProcedimentos.setDisable(!(Boolean) newValue);
		});
		MaskFieldUtil.dateField(weak, txtPresencaDe);
		MaskFieldUtil.dateField(weak, txtPresencaAte);

		// The lambda reads selectServicos and selectServicosGrupo when it fires, not when it is
		// registered, so assigning them in the lines below is enough unless the checkbox changes
		// first.
		weak.addChangeListener((ObservableValue) chckRealizouServicos.selectedProperty(), (obsList, oldValue, newValue)->{
			selectServicos.setDisable(!(Boolean) newValue);
			selectServicosGrupo.setDisable(!(Boolean) newValue);
		});
		// The pickers are built in code rather than injected from the layout; each starts disabled
		// to match an unchecked checkbox and is added to its StackPane placeholder.
		this.selectServicos = new SelectMultiObjectControlServico();
		this.selectServicos.setDisable(true);
		this.selectServicos.getEditor().setPromptText(Res.getString("rel.cliente_servico_somente_servicos"));
		this.panelServicos.getChildren().add(this.selectServicos);

		this.selectServicosGrupo = new SelectMultiObjectControlGrupoServico();
		this.selectServicosGrupo.setDisable(true);
		this.selectServicosGrupo.getEditor().setPromptText(Res.getString("rel.cliente_servico_somente_servicos_grupo"));
		this.panelServicosGrupo.getChildren().add(this.selectServicosGrupo);

		weak.addChangeListener((ObservableValue) chckComprouPacotes.selectedProperty(), (obsList, oldValue, newValue)->{
			selectPacotes.setDisable(!(Boolean) newValue);
			selectPacotesGrupo.setDisable(!(Boolean) newValue);
		});
		this.selectPacotes = new SelectMultiObjectControlPacote();
		this.selectPacotes.setDisable(true);
		this.selectPacotes.getEditor().setPromptText(Res.getString("rel.cliente_servico_somente_pacotes"));
		this.panelPacotes.getChildren().add(this.selectPacotes);

		// Package groups use the service-group picker, so its values are GrupoServicoTO, the same
		// type getFiltrosInHtml iterates for package groups.
		this.selectPacotesGrupo = new SelectMultiObjectControlGrupoServico();
		this.selectPacotesGrupo.setDisable(true);
		this.selectPacotesGrupo.getEditor().setPromptText(Res.getString("rel.cliente_servico_somente_pacotes_grupo"));
		this.panelPacotesGrupo.getChildren().add(this.selectPacotesGrupo);

		weak.addChangeListener((ObservableValue) chckComprouProdutos.selectedProperty(), (obsList, oldValue, newValue)->{
			selectProdutos.setDisable(!(Boolean) newValue);
			selectProdutosGrupo.setDisable(!(Boolean) newValue);
		});
		this.selectProdutos = new SelectMultiObjectControlProduto();
		this.selectProdutos.setDisable(true);
		this.selectProdutos.getEditor().setPromptText(Res.getString("rel.cliente_servico_somente_produtos"));
		this.panelProdutos.getChildren().add(this.selectProdutos);

		this.selectProdutosGrupo = new SelectMultiObjectControlGrupoProduto();
		this.selectProdutosGrupo.setDisable(true);
		this.selectProdutosGrupo.getEditor().setPromptText(Res.getString("rel.cliente_servico_somente_produtos_grupo"));
		this.panelProdutosGrupo.getChildren().add(this.selectProdutosGrupo);

		weak.addChangeListener((ObservableValue) chckConsiderarAusencia.selectedProperty(), (obsList, oldValue, newValue)-> {
			txtAusenciaPor.setDisable(!(Boolean) newValue);
			rdAusenciaPorDia.setDisable(!(Boolean) newValue);
			rdAusenciaPorMes.setDisable(!(Boolean) newValue);
			rdAusenciaPorAno.setDisable(!(Boolean) newValue);
		});
		MaskFieldUtil.integerField(weak, txtAusenciaPor);
		// One toggle group makes day, month and year mutually exclusive. makeFilter and
		// getFiltrosInHtml both test year first, then month, then day.
		ToggleGroup ausenciaGroup = new ToggleGroup();
		rdAusenciaPorDia.setToggleGroup(ausenciaGroup);
		rdAusenciaPorMes.setToggleGroup(ausenciaGroup);
		rdAusenciaPorAno.setToggleGroup(ausenciaGroup);

		weak.addChangeListener((ObservableValue) chckPossuiDebito.selectedProperty(), (obsList, oldValue, newValue)->{
			txtDebitoMaior.setDisable(!(Boolean) newValue);
		});
		MaskFieldUtil.monetaryField(weak, txtDebitoMaior);

		weak.addChangeListener((ObservableValue) chckPossuiCredito.selectedProperty(), (obsList, oldValue, newValue)->{
			txtCreditoMaior.setDisable(!(Boolean) newValue);
		});
		MaskFieldUtil.monetaryField(weak, txtCreditoMaior);

		weak.addChangeListener((ObservableValue) chckPossuiSessao.selectedProperty(), (obsList, oldValue, newValue)->{
			selectServicosSessoes.setDisable(!(Boolean) newValue);
		});
		this.selectServicosSessoes = new SelectMultiObjectControlServico();
		this.selectServicosSessoes.setDisable(true);
		this.panelServicosSessoes.getChildren().add(this.selectServicosSessoes);

		// Each birthday field takes a day and a month; makeFilter later splits each field into
		// separate day and month integers through Mask.
		MaskFieldUtil.diaMes(weak, txtAniversarioDe);
		MaskFieldUtil.diaMes(weak, txtAniversarioAte);
		MaskFieldUtil.maxField(weak, txtProfissao, 250);
		TextFields.bindAutoCompletion(txtProfissao, ResStringStatics.getArrayProfissoes());

		weak.addChangeListener((ObservableValue) chckIndicouAmigo.selectedProperty(), (obsList, oldValue, newValue)->{
			txtIndicouDe.setDisable(!(Boolean) newValue);
			txtIndicouAte.setDisable(!(Boolean) newValue);
		});
		MaskFieldUtil.dateField(weak, txtIndicouDe);
		MaskFieldUtil.dateField(weak, txtIndicouAte);
	}

	@FXML
	protected TextField txtBairro;

	@FXML
	protected TextField txtCidade;

	@FXML
	protected ComboBox<String> cmbUf;

	@FXML
	protected TextField txtOperadora;

	@FXML
	protected CheckBox chckPossuiEmail;

	@FXML
	protected CheckBox chckConsiderarPresenca;

	@FXML
	protected DatePicker txtPresencaDe;

	@FXML
	protected DatePicker txtPresencaAte;

	@FXML
	protected VBox panelPresencaProcedimentos;

	@FXML
	protected CheckBox chckRealizouServicos;

	@FXML
	protected StackPane panelServicos;

	private SelectMultiObjectControlServico selectServicos;

	@FXML
	protected StackPane panelServicosGrupo;

	private SelectMultiObjectControlGrupoServico selectServicosGrupo;

	@FXML
	protected CheckBox chckComprouPacotes;

	@FXML
	protected StackPane panelPacotes;

	private SelectMultiObjectControlPacote selectPacotes;

	@FXML
	protected StackPane panelPacotesGrupo;

	private SelectMultiObjectControlGrupoServico selectPacotesGrupo;

	@FXML
	protected CheckBox chckComprouProdutos;

	@FXML
	protected StackPane panelProdutos;

	private SelectMultiObjectControlProduto selectProdutos;

	@FXML
	protected StackPane panelProdutosGrupo;

	private SelectMultiObjectControlGrupoProduto selectProdutosGrupo;

	@FXML
	protected CheckBox chckConsiderarAusencia;

	@FXML
	protected TextField txtAusenciaPor;

	@FXML
	protected RadioButton rdAusenciaPorDia;

	@FXML
	protected RadioButton rdAusenciaPorMes;

	@FXML
	protected RadioButton rdAusenciaPorAno;

	@FXML
	protected CheckBox chckDesconsiderarSemPresenca;

	@FXML
	protected CheckBox chckPossuiDebito;

	@FXML
	protected TextField txtDebitoMaior;

	@FXML
	protected CheckBox chckPossuiCredito;

	@FXML
	protected TextField txtCreditoMaior;

	@FXML
	protected CheckBox chckPossuiSessao;

	@FXML
	protected StackPane panelServicosSessoes;

	private SelectMultiObjectControlServico selectServicosSessoes;

	@FXML
	protected TextField txtAniversarioDe;

	@FXML
	protected TextField txtAniversarioAte;

	@FXML
	protected TextField txtProfissao;

	@FXML
	protected CheckBox chckMasculino;

	@FXML
	protected CheckBox chckFeminino;

	@FXML
	protected CheckBox chckPossuiFilhosSim;

	@FXML
	protected CheckBox chckPossuiFilhosNao;

	@FXML
	protected CheckBox chckChegouPorEmail;

	@FXML
	protected CheckBox chckChegouPorFacebook;

	@FXML
	protected CheckBox chckChegouPorGoogle;

	@FXML
	protected CheckBox chckChegouPorJornal;

	@FXML
	protected CheckBox chckChegouPorRadio;

	@FXML
	protected CheckBox chckChegouPorRevista;

	@FXML
	protected CheckBox chckChegouPorTV;

	@FXML
	protected CheckBox chckChegouPorIndicacao;

	@FXML
	protected CheckBox chckChegouPorOutro;

	@FXML
	protected CheckBox chckIndicouAmigo;

	@FXML
	protected DatePicker txtIndicouDe;

	@FXML
	protected DatePicker txtIndicouAte;

	/**
	 * Filter built by the last makeFilter call. It is null until filterProcess has run, and
	 * getFilter and getFiltrosInHtml both read it.
	 */
	private RelatorioClienteListaTOP pesquisa;

	private RelatorioClienteListaResult result;

	@Override
	public RelatorioClienteListaTOP getFilter() {
		// Returns the object from the last run, not a snapshot of the current controls; before any
		// run this is null.
		return this.pesquisa;
	}

	/**
	 * Replaces pesquisa with a new object on every call, so nothing from an earlier run carries
	 * over. Values of disabled controls are copied as well; each criterion's boolean flag is
	 * stored next to its values.
	 */
	private void makeFilter() {
		pesquisa = new RelatorioClienteListaTOP();
		pesquisa.setBairro(txtBairro.getText());
		pesquisa.setCidade(txtCidade.getText());
		// The stored state is whatever getOpcaoFiltroTodos makes of the selected item, which may
		// be the "all" entry added in init.
		pesquisa.setUf(ResStringStatics.getOpcaoFiltroTodos(cmbUf.getSelectionModel().getSelectedItem()));
		pesquisa.setOperadora(txtOperadora.getText());
		pesquisa.setPossuiEmail(chckPossuiEmail.isSelected());
		pesquisa.setConsiderarPresenca(chckConsiderarPresenca.isSelected());
		// Empty date pickers give a null LocalDate, which is passed on to localdateToDate
		// unchanged.
		pesquisa.setPresencaDe(DataHoraUtils.localdateToDate(txtPresencaDe.getValue()));
		pesquisa.setPresencaAte(DataHoraUtils.localdateToDate(txtPresencaAte.getValue()));
		pesquisa.setRealizouServico(chckRealizouServicos.isSelected());
		// Each picker's current selection is stored as is, even when its checkbox is unchecked.
		pesquisa.setServicos(selectServicos.getValues());
		pesquisa.setServicosGrupo(selectServicosGrupo.getValues());
		pesquisa.setComprouPacote(chckComprouPacotes.isSelected());
		pesquisa.setPacotes(selectPacotes.getValues());
		pesquisa.setPacotesGrupo(selectPacotesGrupo.getValues());
		pesquisa.setComprouProduto(chckComprouProdutos.isSelected());
		pesquisa.setProdutos(selectProdutos.getValues());
		pesquisa.setProdutosGrupo(selectProdutosGrupo.getValues());
		pesquisa.setConsiderarAusencia(chckConsiderarAusencia.isSelected());
		// converts the absence period (days, months or years) into a number of days
		int ausenciaDias = NumberUtils.getInteger(txtAusenciaPor.getText());
		// A zero or negative amount skips this block, so setAusenciaDias is never called and the
		// field keeps the value a new RelatorioClienteListaTOP starts with.
		if ( ausenciaDias > 0) {
			Calendar calDias = Calendar.getInstance();
			// Calendar arithmetic makes the day count follow the real calendar. For example, 1
			// month back from 15 March lands on 15 February, 28 or 29 days earlier depending on
			// the year. If no unit is selected the calendar is not moved, and both dates are
			// essentially the current instant.
			if ( rdAusenciaPorAno.isSelected() ) {
				calDias.add(Calendar.YEAR, -ausenciaDias);
			} else
			if ( rdAusenciaPorMes.isSelected() ) {
				calDias.add(Calendar.MONTH, -ausenciaDias);
			} else
			if ( rdAusenciaPorDia.isSelected() ) {
				calDias.add(Calendar.DAY_OF_YEAR, -ausenciaDias);
			}
			// Only the day count is stored, not the amount and unit; getFiltrosInHtml reads those
			// back from the controls instead.
			pesquisa.setAusenciaDias(DataHoraUtils.dataDiff(calDias.getTime(), new Date()));
		}
		pesquisa.setDesconsiderarSemPresenca(chckDesconsiderarSemPresenca.isSelected());
		pesquisa.setPossuiDebito(chckPossuiDebito.isSelected());
		pesquisa.setDebitoMaior(NumberUtils.getDouble(txtDebitoMaior.getText()));
		pesquisa.setPossuiCredito(chckPossuiCredito.isSelected());
		pesquisa.setCreditoMaior(NumberUtils.getDouble(txtCreditoMaior.getText()));
		pesquisa.setPossuiSessaoAberto(chckPossuiSessao.isSelected());
		pesquisa.setSessoes(selectServicosSessoes.getValues());
		// Day and month are parsed separately from the same text, so a filled "from" field sets
		// both aniversarioDeDia and aniversarioDeMes.
		pesquisa.setAniversarioDeDia(NumberUtils.getInteger(Mask.getAniversarioDia(txtAniversarioDe.getText())));
		pesquisa.setAniversarioDeMes(NumberUtils.getInteger(Mask.getAniversarioMes(txtAniversarioDe.getText())));
		pesquisa.setAniversarioAteDia(NumberUtils.getInteger(Mask.getAniversarioDia(txtAniversarioAte.getText())));
		pesquisa.setAniversarioAteMes(NumberUtils.getInteger(Mask.getAniversarioMes(txtAniversarioAte.getText())));
		pesquisa.setProfissao(txtProfissao.getText());
		// Exactly one checked box selects "M" or "F". Both checked or neither checked store null,
		// and getFiltrosInHtml then prints no gender line.
		if ( chckMasculino.isSelected() && !chckFeminino.isSelected() ) {
			pesquisa.setSexo("M");
		} else
		if ( chckFeminino.isSelected() && !chckMasculino.isSelected() ) {
			pesquisa.setSexo("F");
		} else {
			pesquisa.setSexo(null);
		}
		if ( chckPossuiFilhosSim.isSelected() && !chckPossuiFilhosNao.isSelected() ) {
			// The checkbox's own label text becomes the stored value, so changing that label in
			// the layout changes what is sent to the query. Both checked or neither checked store
			// null.
			pesquisa.setPossuiFilho(chckPossuiFilhosSim.getText());
		} else
		if ( chckPossuiFilhosNao.isSelected() && !chckPossuiFilhosSim.isSelected() ) {
			pesquisa.setPossuiFilho(chckPossuiFilhosNao.getText());
		} else {
			pesquisa.setPossuiFilho(null);
		}
		// Always set, even when empty. Entries come from ResClienteComoChegou and follow the fixed
		// order of the checks below, whatever order the user ticked them in.
		ArrayList<String> comoChegou = new ArrayList<>();
		if ( chckChegouPorEmail.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getEmail());
		}
		if ( chckChegouPorFacebook.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getFacebook());
		}
		if ( chckChegouPorGoogle.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getGoogle());
		}
		if ( chckChegouPorJornal.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getJornal());
		}
		if ( chckChegouPorRadio.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getRadio());
		}
		if ( chckChegouPorRevista.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getRevista());
		}
		if ( chckChegouPorTV.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getTV());
		}
		if ( chckChegouPorIndicacao.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getIndicacao());
		}
		if ( chckChegouPorOutro.isSelected() ) {
			comoChegou.add(ResClienteComoChegou.getOutro());
		}
		pesquisa.setComoChegou(comoChegou);
		pesquisa.setIndicouAmigo(chckIndicouAmigo.isSelected());
		// The referral period uses the same null handling as the presence period above.
		pesquisa.setIndicouDe(DataHoraUtils.localdateToDate(txtIndicouDe.getValue()));
		pesquisa.setIndicouAte(DataHoraUtils.localdateToDate(txtIndicouAte.getValue()));
	}

	@Override
	public String getFiltrosInHtml() {
		// Needs pesquisa to be built, so it must be called after filterProcess. Sections are
		// appended in a fixed order and each is skipped entirely when its criterion is inactive.
		String html = "";

		// Joins the non-empty parts with ", ". For example, an empty bairro, cidade "A" and uf "B"
		// give "A, B". The separator is only added when something precedes it.
		if ( !TextUtils.isEmpty(pesquisa.getBairro()) || !TextUtils.isEmpty(pesquisa.getCidade()) || !TextUtils.isEmpty(pesquisa.getUf()) ) {
			html += "<b>" + Res.getString("rel.que_moram") + "</b> ";
			String endereco = "";
			if ( !TextUtils.isEmpty(pesquisa.getBairro()) ) {
				endereco += pesquisa.getBairro();
			}
			if ( !TextUtils.isEmpty(pesquisa.getCidade()) ) {
				if ( !TextUtils.isEmpty(endereco) ) {
					endereco += ", ";
				}
				endereco += pesquisa.getCidade();
			}
			if ( !TextUtils.isEmpty(pesquisa.getUf()) ) {
				if ( !TextUtils.isEmpty(endereco) ) {
					endereco += ", ";
				}
				endereco += pesquisa.getUf();
			}
			html += endereco + " <BR/>";
		}

		// Operator and e-mail share one line; the <BR/> is added only when at least one of them is
		// present.
		if ( !TextUtils.isEmpty(pesquisa.getOperadora()) || pesquisa.isPossuiEmail() ) {
			if ( !TextUtils.isEmpty(pesquisa.getOperadora()) ) {
				html += "<b>" + Res.getString("rel.que_possuem_celular_operadora") + "</b> " + pesquisa.getOperadora() + " ";
			}
			if ( pesquisa.isPossuiEmail() ) {
				html += "<b>" + Res.getString("rel.que_possuem_email") + "</b> ";
			}
			html += "<BR/>";
		}

		// The service, package and product sections sit inside this block, so they are printed
		// only when presence is being considered, whatever their own flags say.
		if ( pesquisa.isConsiderarPresenca() ) {
			html += "<b>" + Res.getString("rel.quem_veio_estabelecimento") + "</b> ";

			// Prints "from - to" when both dates are set, or just the one that is. With neither
			// date, only the label and ". " remain.
			if ( pesquisa.getPresencaDe() != null || pesquisa.getPresencaAte() != null ) {
				String presencaPeriodo = "";
				if ( pesquisa.getPresencaDe() != null ) {
					presencaPeriodo = DataHoraUtils.dateToString(pesquisa.getPresencaDe());
				}
				if ( pesquisa.getPresencaAte() != null ) {
					if ( !TextUtils.isEmpty(presencaPeriodo) ) {
						presencaPeriodo += " - ";
					}
					presencaPeriodo += DataHoraUtils.dateToString(pesquisa.getPresencaAte());
				}
				html += "<b>" + Res.getString("rel.no_periodo") + "</b> " + presencaPeriodo;
			}
			html += ". ";

			// Service names are joined with ", " and set in italics.
			if ( pesquisa.isRealizouServico() ) {
				html += "<b>" + Res.getString("rel.realizou_servico") + "</b> ";
				String servicos = "";
				if ( pesquisa.getServicos() != null && !pesquisa.getServicos().isEmpty() ) {
					for (ServicoTO servico : pesquisa.getServicos()) {
						if ( !"".equals(servicos) ) {
							servicos += ", ";
						}
						servicos += servico.getNome();
					}
					servicos = "<i>" + servicos + "</i>";
				}
				String grupos = "";
				// When names precede the groups, a <BR/> separates them. Groups are listed by code
				// under the "rel.grupos" label. For example, one service "X" and groups G1 and G2
				// give "<i>X</i><BR/>grupos: <i>G1, G2</i>", with the label text coming from the
				// resource.
				if ( pesquisa.getServicosGrupo() != null && !pesquisa.getServicosGrupo().isEmpty() ) {
					if ( !"".equals(servicos) ) {
						servicos += "<BR/>";
					}
					for (GrupoServicoTO grupo : pesquisa.getServicosGrupo()) {
						if ( !"".equals(grupos) ) {
							grupos += ", ";
						}
						grupos += grupo.getCodigo();
					}
					grupos = Res.getString("rel.grupos") + ": <i>" + grupos + "</i>";
					servicos += grupos;
				}
				html += servicos;
				html += "<BR/>";
			}
			// Same layout as the services section: names in italics, then groups by code on a new
			// line.
			if ( pesquisa.isComprouPacote() ) {
				html += "<b>" + Res.getString("rel.comprou_pacote") + "</b> ";
				String pacotes = "";
				if ( pesquisa.getPacotes() != null && !pesquisa.getPacotes().isEmpty() ) {
					for (PacoteTO pacote : pesquisa.getPacotes()) {
						if ( !"".equals(pacotes) ) {
							pacotes += ", ";
						}
						pacotes += pacote.getNome();
					}
					pacotes = "<i>" + pacotes + "</i>";
				}
				String grupos = "";
				if ( pesquisa.getPacotesGrupo() != null && !pesquisa.getPacotesGrupo().isEmpty() ) {
					if ( !"".equals(pacotes) ) {
						pacotes += "<BR/>";
					}
					for (GrupoServicoTO grupo : pesquisa.getPacotesGrupo()) {
						if ( !"".equals(grupos) ) {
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
			// Products are listed by description rather than by name; product groups are still
			// shown by code.
			if ( pesquisa.isComprouProduto() ) {
				html += "<b>" + Res.getString("rel.comprou_produto") + "</b> ";
				String produtos = "";
				if ( pesquisa.getProdutos() != null && !pesquisa.getProdutos().isEmpty() ) {
					for (ProdutoTO produto : pesquisa.getProdutos()) {
						if ( !"".equals(produtos) ) {
							produtos += ", ";
						}
						produtos += produto.getDescricao();
					}
					produtos = "<i>" + produtos + "</i>";
				}
				String grupos = "";
				if ( pesquisa.getProdutosGrupo() != null && !pesquisa.getProdutosGrupo().isEmpty() ) {
					if ( !"".equals(produtos) ) {
						produtos += "<BR/>";
					}
					for (GrupoProdutoTO grupo : pesquisa.getProdutosGrupo()) {
						if ( !"".equals(grupos) ) {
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

			// The extra <BR/> leaves a blank line after the whole presence section.
			html += "<BR/>";
		}


		// Unlike the other sections, this one reads the amount and unit from the live controls.
		// Editing them after a run makes the summary differ from the stored filter.
		if ( pesquisa.isConsiderarAusencia() ) {
			html += "<b>" + Res.getString("rel.quem_nao_vem_estabelecimento") + "</b> ";
			if ( pesquisa.getAusenciaDias() > 0 ) {
				// Only printed when the stored day count is positive, but the number shown is the
				// typed amount, not the days. For example, "2" with months shows 2 followed by the
				// month radio's label.
				html += Res.getString("rel.por", NumberUtils.getInteger(txtAusenciaPor.getText())) + " ";
				if ( rdAusenciaPorAno.isSelected() ) {
					html += rdAusenciaPorAno.getText();
				} else
				if ( rdAusenciaPorMes.isSelected() ) {
					html += rdAusenciaPorMes.getText();
				} else
				if ( rdAusenciaPorDia.isSelected() ) {
					html += rdAusenciaPorDia.getText();
				}
				html += " ";
			}
			// This flag is printed under the absence heading, so it only appears when absence is
			// considered.
			if ( pesquisa.isDesconsiderarSemPresenca() ) {
				html += Res.getString("rel.nao_considerar_quem_nunca_veio");
			}
			html += "<BR/>";
		}

		if ( pesquisa.isPossuiDebito() ) {
			html += "<b>" + Res.getString("rel.possui_debito") + "</b> ";
			// The amount is shown only when it is above zero; otherwise the line holds just the
			// label.
			if ( pesquisa.getDebitoMaior() > 0 ) {
				html += Res.getString("rel.maior_que", NumberUtils.realToString(pesquisa.getDebitoMaior()));
			}
			html += "<BR/>";
		}
		if ( pesquisa.isPossuiCredito() ) {
			html += "<b>" + Res.getString("rel.possui_credito") + "</b> ";
			if ( pesquisa.getCreditoMaior() > 0 ) {
				html += Res.getString("rel.maior_que", NumberUtils.realToString(pesquisa.getCreditoMaior()));
			}
			html += "<BR/>";
		}

		// The italic tags are emitted even when no service is selected, leaving an empty italic
		// span.
		if ( pesquisa.isPossuiSessaoAberto() ) {
			html += "<b>" + Res.getString("rel.possui_sessao_aberto") + "</b> ";
			String sessoes = "";
			if ( pesquisa.getSessoes() != null && !pesquisa.getSessoes().isEmpty() ) {
				for (ServicoTO sessao : pesquisa.getSessoes()) {
					if ( !"".equals(sessoes) ) {
						sessoes += ", ";
					}
					sessoes += sessao.getNome();
				}
			}
			html += "<i>" + sessoes + "</i>";
			html += "<BR/>";
		}

		// Only the day parts decide whether each end is shown; the raw field text is printed as
		// typed rather than rebuilt from the parsed numbers.
		if ( pesquisa.getAniversarioDeDia() > 0 || pesquisa.getAniversarioAteDia() > 0 ) {
			String aniversario = "";
			if ( pesquisa.getAniversarioDeDia() > 0 ) {
				aniversario = txtAniversarioDe.getText();
			}
			if ( pesquisa.getAniversarioAteDia() > 0 ) {
				if ( !TextUtils.isEmpty(aniversario) ) {
					aniversario += " - ";
				}
				aniversario += txtAniversarioAte.getText();
			}
			html += "<b>" + Res.getString("rel.faz_aniversario_em") + "</b> " + aniversario;
			html += "<BR/>";
		}
		if ( !TextUtils.isEmpty(pesquisa.getProfissao()) ) {
			html += "<b>" + Res.getString("rel.profissao") + "</b> " + pesquisa.getProfissao();
			html += "<BR/>";
		}
		if ( !TextUtils.isEmpty(pesquisa.getSexo()) ) {
			// The stored code "M" or "F" is turned back into display text by
			// ResStringStatics.getSexo.
			html += "<b>" + Res.getString("rel.sexo") + "</b> " + ResStringStatics.getSexo(pesquisa.getSexo());
			html += "<BR/>";
		}
		if ( !TextUtils.isEmpty(pesquisa.getPossuiFilho()) ) {
			// Prints the stored value, which is a checkbox label text copied in makeFilter.
			html += "<b>" + Res.getString("rel.possui_filho") + "</b> " + pesquisa.getPossuiFilho();
			html += "<BR/>";
		}

		// Sources are printed in the order makeFilter added them, joined with ", ".
		if ( pesquisa.getComoChegou() != null && !pesquisa.getComoChegou().isEmpty() ) {
			html += "<b>" + Res.getString("rel.chegou_atraves") + "</b> ";
			String comoChegouList = "";
			if ( pesquisa.getComoChegou() != null && !pesquisa.getComoChegou().isEmpty() ) {
				for (String comoChegou : pesquisa.getComoChegou()) {
					if ( !"".equals(comoChegouList) ) {
						comoChegouList += ", ";
					}
					comoChegouList += comoChegou;
				}
			}
			html += comoChegouList;
			html += "<BR/>";
		}

		// Same period logic as the presence section: either date alone, or both with " - " between
		// them.
		if ( pesquisa.isIndicouAmigo() ) {
			html += "<b>" + Res.getString("rel.indicou_amigo") + "</b> ";
			if ( pesquisa.getIndicouDe() != null || pesquisa.getIndicouAte() != null ) {
				String indicouPeriodo = "";
				if ( pesquisa.getIndicouDe() != null ) {
					indicouPeriodo = DataHoraUtils.dateToString(pesquisa.getIndicouDe());
				}
				if ( pesquisa.getIndicouAte() != null ) {
					if ( !TextUtils.isEmpty(indicouPeriodo) ) {
						indicouPeriodo += " - ";
					}
					indicouPeriodo += DataHoraUtils.dateToString(pesquisa.getIndicouAte());
				}
				html += "<b>" + Res.getString("rel.no_periodo") + "</b> " + indicouPeriodo;
			}
		}

		return html;
	}

	@Override
	public ArrayList<RelatorioClienteListaTOR> filterProcess() {
		// The filter must be rebuilt before the query, so it reflects the controls at the moment
		// of the run; getFilter and getFiltrosInHtml then read this same object.
		makeFilter();
		RelatorioCliente dao = new RelatorioCliente();
		// A new RelatorioCliente is made on every run, and its lista result is returned to the
		// caller unchanged.
		return dao.lista(pesquisa);
	}

	@Override
	public RelatorioResult<RelatorioClienteListaTOP, ArrayList<RelatorioClienteListaTOR> > getResult() {
		// A new result for each run: a reused one adds its charts' series again and keeps the
		// last run's figures when nothing is found.
		return new RelatorioClienteListaResult();
	}
}
