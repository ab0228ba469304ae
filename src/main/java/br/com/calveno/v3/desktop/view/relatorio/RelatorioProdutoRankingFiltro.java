/*
 * Holds the filter form for the product ranking report: two date pickers and a multi-select of
 * product groups placed inside panelGrupo. When the report runs, filterProcess copies the controls
 * into a new RelatorioProdutoRankingTOP, keeps it in pesquisa and hands it to
 * RelatorioProduto.ranking. getFilter and getFiltrosInHtml read that same stored object, so they
 * only reflect the values of the latest run.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioProduto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoRankingTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoProduto;

import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.StackPane;

public class RelatorioProdutoRankingFiltro extends RelatorioFiltro<RelatorioProdutoRankingTOP, ArrayList<RelatorioProdutoRankingTOR>> {

    @FXML protected StackPane panelGrupo;
    private SelectMultiObjectControlGrupoProduto selectGrupo;

    @FXML protected DatePicker txtDataDe;
    @FXML protected DatePicker txtDataAte;

    /**
     * Filter of the latest run. It is null until filterProcess has called makeFilter, and it is
     * replaced by a new object on each run.
     */
    private RelatorioProdutoRankingTOP pesquisa;
    private RelatorioProdutoRankingResult result;

    public RelatorioProdutoRankingFiltro() {
        super("relatorio_produto_ranking_filtro.fxml");
        init();
    }

    private void init() {
        MaskFieldUtil.dateField(weak, txtDataDe);
        MaskFieldUtil.dateField(weak, txtDataAte);
        // Both bounds start at the current date, converted from Date to LocalDate for the pickers.
        txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
        txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));

        // Grupo
        selectGrupo = new SelectMultiObjectControlGrupoProduto();
        panelGrupo.getChildren().add(selectGrupo);
    }

    @Override
    public RelatorioProdutoRankingTOP getFilter() {
        return pesquisa;
    }

    /**
     * Rebuilds pesquisa from the current control values on every call, so edits made after an
     * earlier run are picked up. The dates go back from LocalDate to Date through DataHoraUtils.
     */
    private void makeFilter() {
        pesquisa = new RelatorioProdutoRankingTOP();

        // Grupo
        pesquisa.setGrupos(selectGrupo.getValues());

        // Data
        pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
        pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));
    }

    @Override
    public String getFiltrosInHtml() {
        // Reads pesquisa, so it expects filterProcess to have run. Each part that is present ends
        // with <BR/>. With both dates the period reads "start - end", and with one date it is just
        // that date. Groups are listed by codigo joined with ", ", so codes A and B give "A, B".
        // No dates and no groups give an empty string.
        String html = "";

        // Data
        if (pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
            String dataPeriodo = "";
            if (pesquisa.getDataDe() != null) {
                dataPeriodo = DataHoraUtils.dateToString(pesquisa.getDataDe());
            }
            if (pesquisa.getDataAte() != null) {
                // The " - " separator is added only when a start date was already written.
                if (!TextUtils.isEmpty(dataPeriodo)) {
                    dataPeriodo += " - ";
                }
                dataPeriodo += DataHoraUtils.dateToString(pesquisa.getDataAte());
            }
            html += "<b>" + TextUtils.toFirstUpperCase(Res.getString("rel.no_periodo")) + "</b> " + dataPeriodo;
            html += "<BR/>";
        }

        // Grupo
        String grupos = "";
        if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
            html += "<b>" + Res.getString("rel.produto_lista_grupo") + "</b> ";
            for (GrupoProdutoTO grupo : pesquisa.getGrupos()) {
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
    public ArrayList<RelatorioProdutoRankingTOR> filterProcess() {
        // makeFilter must come first, so that ranking gets the fresh pesquisa and getFilter
        // returns the same object afterwards.
        makeFilter();
        RelatorioProduto dao = new RelatorioProduto();
        return dao.ranking(pesquisa);
    }

    @Override
    public RelatorioResult<RelatorioProdutoRankingTOP, ArrayList<RelatorioProdutoRankingTOR>> getResult() {
        // A new result for each run: a reused one adds its charts' series again and keeps the
        // last run's figures when nothing is found.
        return new RelatorioProdutoRankingResult();
    }
}
