/*
 * Declares lista and ranking report queries on one pattern: a dedicated TOP object in, an
 * ArrayList of the matching TOR type out, no checked exceptions.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoRankingTOR;

import java.util.ArrayList;

public interface RelatorioProdutoDAO {

    ArrayList<RelatorioProdutoListaTOR> lista(RelatorioProdutoListaTOP top);

    ArrayList<RelatorioProdutoRankingTOR> ranking(RelatorioProdutoRankingTOP top);

}
