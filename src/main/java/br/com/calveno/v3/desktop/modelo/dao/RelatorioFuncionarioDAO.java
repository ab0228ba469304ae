/*
 * Declares two report queries, servicoComissao and ranking; each accepts its own TOP object and
 * returns an ArrayList of the TOR type paired with it, and neither declares a checked exception.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioRankingTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioServicoComissaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioRankingTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioServicoComissaoTOR;

import java.util.ArrayList;

public interface RelatorioFuncionarioDAO {

    ArrayList<RelatorioFuncionarioServicoComissaoTOR> servicoComissao(RelatorioFuncionarioServicoComissaoTOP top);

    ArrayList<RelatorioFuncionarioRankingTOR> ranking(RelatorioFuncionarioRankingTOP top);

}
