/*
 * Collects the ranking report's filters from a multi-select of service groups and two date pickers
 * that start on today's date. It runs the ranking query with those filters and describes them as
 * HTML. filterProcess must run first, because it builds the filter object that getFilter and
 * getFiltrosInHtml read, and until then that object is null.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioPacote;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteRankingTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoServico;

import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.StackPane;

public class RelatorioPacoteRankingFiltro extends RelatorioFiltro<RelatorioPacoteRankingTOP, ArrayList<RelatorioPacoteRankingTOR>> {

    @FXML
    protected StackPane panelGrupo;
    private SelectMultiObjectControlGrupoServico selectGrupo;

    @FXML
    protected DatePicker txtDataDe;
    @FXML
    protected DatePicker txtDataAte;

    private RelatorioPacoteRankingTOP pesquisa;
    private RelatorioPacoteRankingResult result;

    public RelatorioPacoteRankingFiltro() {
        super("relatorio_pacote_ranking_filtro.fxml");
        init();
    }

    private void init() {
        MaskFieldUtil.dateField(weak, txtDataDe);
        MaskFieldUtil.dateField(weak, txtDataAte);
        txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
        txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));
        // The group selector is built in code and placed inside the panel that the layout file
        // provides.
        selectGrupo = new SelectMultiObjectControlGrupoServico();
        panelGrupo.getChildren().add(selectGrupo);
    }

    @Override
    public RelatorioPacoteRankingTOP getFilter() {
        return pesquisa;
    }

    /**
     * A fresh filter object is built on each run, so no value carries over from an earlier run.
     */
    private void makeFilter() {
        pesquisa = new RelatorioPacoteRankingTOP();
        pesquisa.setGrupos(selectGrupo.getValues());
        pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
        pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));

    }

    @Override
    public String getFiltrosInHtml() {
        String html = "";

        // Either date alone is enough for the period line. With both dates the line reads start, a
        // dash, then end; with only the end date no dash is added.
        if (pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
            String dataPeriodo = "";
            if (pesquisa.getDataDe() != null) {
                dataPeriodo = DataHoraUtils.dateToString(pesquisa.getDataDe());
            }
            if (pesquisa.getDataAte() != null) {
                if (!TextUtils.isEmpty(dataPeriodo)) {
                    dataPeriodo = dataPeriodo + " - ";
                }
                dataPeriodo = dataPeriodo + DataHoraUtils.dateToString(pesquisa.getDataAte());
            }
            html += "<b>" + TextUtils.toFirstUpperCase(Res.getString("rel.no_periodo")) + "</b> " + dataPeriodo;
            html += "<BR/>";
        }

        String grupos = "";
        // Group codes are joined with ", ", so three groups give three codes separated by commas.
        // A null or empty selection leaves the groups line out.
        if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
            html += "<b>" + Res.getString("rel.pacote_lista_grupo") + "</b> ";
            for (GrupoServicoTO grupo : pesquisa.getGrupos()) {
                if (!"".equals(grupos)) {
                    grupos += ", ";
                }
                grupos += grupo.getCodigo();
            }
            html += grupos;
            html += "<BR/>";
        }

        return html;
    }

    @Override
    public ArrayList<RelatorioPacoteRankingTOR> filterProcess() {
        // The filter is rebuilt from the controls before the query, so the query and the later
        // HTML description use the same values.
        makeFilter();
        RelatorioPacote dao = new RelatorioPacote();
        return dao.ranking(pesquisa);
    }

    @Override
    public RelatorioResult<RelatorioPacoteRankingTOP, ArrayList<RelatorioPacoteRankingTOR>> getResult() {
        // A new result for each run: a reused one adds its charts' series again and keeps the
        // last run's figures when nothing is found.
        return new RelatorioPacoteRankingResult();
    }

}
