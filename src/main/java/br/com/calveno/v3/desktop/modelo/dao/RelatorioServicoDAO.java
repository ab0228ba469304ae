/*
 * Declares lista and ranking report queries on one pattern: a dedicated TOP object in, an
 * ArrayList of the matching TOR type out, no checked exceptions.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoRankingTOR;

import java.util.ArrayList;

public interface RelatorioServicoDAO {

    ArrayList<RelatorioServicoListaTOR> lista(RelatorioServicoListaTOP top);

    ArrayList<RelatorioServicoRankingTOR> ranking(RelatorioServicoRankingTOP top);

}
