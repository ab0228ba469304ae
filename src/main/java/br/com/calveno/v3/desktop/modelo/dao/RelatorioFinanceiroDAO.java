/*
 * Declares a single report query, fluxoCaixa, that maps a RelatorioFinanceiroFluxoCaixaTOP to an
 * ArrayList of RelatorioFinanceiroFluxoCaixaTOR rows.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioFinanceiroFluxoCaixaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFinanceiroFluxoCaixaTOR;

import java.util.ArrayList;

public interface RelatorioFinanceiroDAO {

    ArrayList<RelatorioFinanceiroFluxoCaixaTOR> fluxoCaixa(RelatorioFinanceiroFluxoCaixaTOP top);

}
