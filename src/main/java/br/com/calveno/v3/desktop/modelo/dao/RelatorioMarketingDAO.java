/*
 * Declares one report query, rankingFormasDivulgacao, which takes its TOP parameter object and
 * returns an ArrayList of RelatorioMarketingRankingFormasDivulgacaoTOR with no checked exception.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioMarketingRankingFormasDivulgacaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioMarketingRankingFormasDivulgacaoTOR;

import java.util.ArrayList;

public interface RelatorioMarketingDAO {

    ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR> rankingFormasDivulgacao(RelatorioMarketingRankingFormasDivulgacaoTOP top);

}
