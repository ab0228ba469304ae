/*
 * Collects the options for the package list report (service groups, a sales condition and a
 * discount condition) and runs it through RelatorioPacote. Each checkbox enables or disables the
 * fields it governs. makeFilter copies every field into the filter whatever the checkboxes say,
 * and getFiltrosInHtml then prints only the chosen groups and the conditions whose checkbox is on.
 * The filter is rebuilt at each filterProcess call, and getFilter and getFiltrosInHtml read the
 * last one built.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioPacote;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteListaTOR;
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

public class RelatorioPacoteListaFiltro extends RelatorioFiltro<RelatorioPacoteListaTOP, ArrayList<RelatorioPacoteListaTOR>> {

    @FXML
    protected StackPane panelGrupo;

    private SelectMultiObjectControlGrupoServico selectGrupo;

    @FXML
    protected CheckBox chckConsiderarVenda;

    @FXML
    protected TextField txtVendidoMais;

    @FXML
    protected DatePicker txtVendidoDe;

    @FXML
    protected DatePicker txtVendidoAte;

    @FXML
    protected CheckBox chckConsiderarDesconto;

    @FXML
    protected TextField txtDescontoMaior;

    private RelatorioPacoteListaTOP pesquisa;

    private RelatorioPacoteListaResult result;

    public RelatorioPacoteListaFiltro() {
	super("relatorio_pacote_lista_filtro.fxml");
	init();
    }

    private void init() {
	// The group picker is created in code and placed inside panelGrupo.
	selectGrupo = new SelectMultiObjectControlGrupoServico();
	panelGrupo.getChildren().add(selectGrupo);
	// Unticking the sales box disables its count and both dates; the listener reacts only to
	// changes, so before the first toggle the fields keep whatever state the form gives them.
	weak.addChangeListener(chckConsiderarVenda.selectedProperty(), (obsList, oldValue, newValue) -> {
	    txtVendidoMais.setDisable(!newValue);
	    txtVendidoDe.setDisable(!newValue);
	    txtVendidoAte.setDisable(!newValue);
	});
	MaskFieldUtil.integerField(weak, txtVendidoMais);
	MaskFieldUtil.dateField(weak, txtVendidoDe);
	MaskFieldUtil.dateField(weak, txtVendidoAte);
	// Same rule for the discount box and its percentage field.
	weak.addChangeListener(chckConsiderarDesconto.selectedProperty(), (obsList, oldValue, newValue) -> {
	    txtDescontoMaior.setDisable(!newValue);
	});
	MaskFieldUtil.percentField(weak, txtDescontoMaior);
    }

    @Override
    public RelatorioPacoteListaTOP getFilter() {
	return pesquisa;
    }

    private void makeFilter() {
	pesquisa = new RelatorioPacoteListaTOP();
	pesquisa.setGrupos(selectGrupo.getValues());
	pesquisa.setConsiderarVenda(chckConsiderarVenda.isSelected());
	pesquisa.setVendidoDe(DataHoraUtils.localdateToDate(txtVendidoDe.getValue()));
	pesquisa.setVendidoAte(DataHoraUtils.localdateToDate(txtVendidoAte.getValue()));
	// Numbers are parsed with NumberUtils, even from disabled fields.
	pesquisa.setVendidoMais(NumberUtils.getInteger(txtVendidoMais.getText()));
	pesquisa.setConsiderarDesconto(chckConsiderarDesconto.isSelected());
	pesquisa.setDescontoMaior(NumberUtils.getDouble(txtDescontoMaior.getText()));
    }

    @Override
    public String getFiltrosInHtml() {
	String html = "";
	String grupos = "";
	if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
	    html += "<b>" + Res.getString("rel.pacote_lista_grupo") + "</b> ";
	    // Group codes are joined with a comma after the first: codes 3 and 7 give "3, 7".
	    for (GrupoServicoTO grupo : pesquisa.getGrupos()) {
		if (!"".equals(grupos)) {
		    grupos += ", ";
		}
		grupos += grupo.getCodigo();
	    }
	    html += grupos;
	    html += "<BR/>";
	}
	if (pesquisa.isConsiderarVenda()) {
	    // The count and the period share one line, closed by a single line break.
	    html += "<b>" + Res.getString("foram_vendidos_mais_que") + "</b> " + pesquisa.getVendidoMais();
	    // With both ends set the period reads "from - to"; with one end it shows only that date.
	    if (pesquisa.getVendidoDe() != null || pesquisa.getVendidoAte() != null) {
		String presencaPeriodo = "";
		if (pesquisa.getVendidoDe() != null) {
		    presencaPeriodo = DataHoraUtils.dateToString(pesquisa.getVendidoDe());
		}
		if (pesquisa.getVendidoAte() != null) {
		    if (!TextUtils.isEmpty(presencaPeriodo)) {
			presencaPeriodo += " - ";
		    }
		    presencaPeriodo += DataHoraUtils.dateToString(pesquisa.getVendidoAte());
		}
		html += "<b>" + Res.getString("rel.no_periodo") + "</b> " + presencaPeriodo;
	    }
	    html += "<BR/>";
	}
	if (pesquisa.isConsiderarDesconto()) {
	    // The discount label is the checkbox's own text.
	    html += "<b>" + chckConsiderarDesconto.getText() + "</b> " + NumberUtils.percentPrintToString(pesquisa.getDescontoMaior());
	    html += "<BR/>";
	}
	return html;
    }

    @Override
    public ArrayList<RelatorioPacoteListaTOR> filterProcess() {
	// The screen is read into a new filter first, so the query and the later summary use the same
	// values.
	makeFilter();
	RelatorioPacote dao = new RelatorioPacote();
	return dao.lista(pesquisa);
    }

    @Override
    public RelatorioResult<RelatorioPacoteListaTOP, ArrayList<RelatorioPacoteListaTOR>> getResult() {
	// A new result for each run: a reused one adds its charts' series again and keeps the
	// last run's figures when nothing is found.
	return new RelatorioPacoteListaResult();
    }

}
