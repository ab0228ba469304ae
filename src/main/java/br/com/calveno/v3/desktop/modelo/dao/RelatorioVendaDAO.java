/*
 * Declares one report query, lista, returning RelatorioVendaListaTOR rows for a
 * RelatorioVendaListaTOP.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioVendaListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioVendaListaTOR;

import java.util.ArrayList;

public interface RelatorioVendaDAO {

    ArrayList<RelatorioVendaListaTOR> lista(RelatorioVendaListaTOP top);

}
