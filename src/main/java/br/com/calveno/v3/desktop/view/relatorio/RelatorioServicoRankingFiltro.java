/*
 * Builds the filter for the service ranking report from a date range and a multi-select of service
 * groups, runs the query and describes the chosen filter as HTML. filterProcess first copies the
 * controls into a new RelatorioServicoRankingTOP and then passes it to RelatorioServico.ranking.
 * getFilter and getFiltrosInHtml read that stored object, so they need filterProcess to have run
 * first.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioServico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoRankingTOR;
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

public class RelatorioServicoRankingFiltro extends RelatorioFiltro<RelatorioServicoRankingTOP, ArrayList<RelatorioServicoRankingTOR>> {

    @FXML
    protected StackPane panelGrupo;
    private SelectMultiObjectControlGrupoServico selectGrupo;

    @FXML
    protected DatePicker txtDataDe;
    @FXML
    protected DatePicker txtDataAte;

    /**
     * Set only by makeFilter, so it stays null until the first filterProcess.
     */
    private RelatorioServicoRankingTOP pesquisa;
    private RelatorioServicoRankingResult result;

    public RelatorioServicoRankingFiltro() {
        super("relatorio_servico_ranking_filtro.fxml");
        this.init();
    }

    private void init() {
        MaskFieldUtil.dateField(this.weak, this.txtDataDe);
        MaskFieldUtil.dateField(this.weak, this.txtDataAte);
        // Both pickers start with today's date.
        this.txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
        this.txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));
        this.selectGrupo = new SelectMultiObjectControlGrupoServico();
        this.panelGrupo.getChildren().add(this.selectGrupo);
    }

    @Override
    public RelatorioServicoRankingTOP getFilter() {
        return this.pesquisa;
    }

    private void makeFilter() {
        // A new object is built on every run, so a filter already returned by getFilter is not
        // changed by a later run.
        pesquisa = new RelatorioServicoRankingTOP();
        // The groups selected in the multi-select; getFiltrosInHtml writes no group line when this
        // is null or empty.
        pesquisa.setGrupos(this.selectGrupo.getValues());
        pesquisa.setDataDe(DataHoraUtils.localdateToDate(this.txtDataDe.getValue()));
        pesquisa.setDataAte(DataHoraUtils.localdateToDate(this.txtDataAte.getValue()));
    }

    @Override
    public String getFiltrosInHtml() {
        String html = "";
        // The period line appears if either date is set; with both dates the text is "from - to",
        // and with only one it shows that date alone, because the separator is added only when
        // dataPeriodo already holds a date.
        if (pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
            String dataPeriodo = "";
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
        String grupos = "";
        if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
            html += "<b>" + Res.getString("rel.servico_lista_grupo") + "</b> ";
            for (GrupoServicoTO grupo : pesquisa.getGrupos()) {
                // Codes are joined with ", ", e.g. three groups give "A, B, C", and the separator
                // is skipped before the first code.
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
    public ArrayList<RelatorioServicoRankingTOR> filterProcess() {
        // makeFilter runs before the query so that pesquisa holds the values now on screen.
        this.makeFilter();
        RelatorioServico relatorioServico = new RelatorioServico();
        return relatorioServico.ranking(this.pesquisa);
    }

    @Override
    public RelatorioResult<RelatorioServicoRankingTOP, ArrayList<RelatorioServicoRankingTOR>> getResult() {
        // A new result for each run: a reused one adds its charts' series again and keeps the
        // last run's figures when nothing is found.
        return new RelatorioServicoRankingResult();
    }

}
