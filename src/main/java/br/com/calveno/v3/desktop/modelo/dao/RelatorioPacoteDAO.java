/*
 * Declares lista and ranking report queries on one pattern: a dedicated TOP object in, an
 * ArrayList of the matching TOR type out, no checked exceptions.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteRankingTOR;

import java.util.ArrayList;

public interface RelatorioPacoteDAO {

    ArrayList<RelatorioPacoteListaTOR> lista(RelatorioPacoteListaTOP top);

    ArrayList<RelatorioPacoteRankingTOR> ranking(RelatorioPacoteRankingTOP top);

}
