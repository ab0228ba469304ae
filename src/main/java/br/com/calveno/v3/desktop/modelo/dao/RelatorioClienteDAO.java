/*
 * Declares two report queries, lista and retencao, each taking its own TOP parameter object and
 * returning an ArrayList of the matching TOR type.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteRetencaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteRetencaoTOR;

import java.util.ArrayList;

public interface RelatorioClienteDAO {

    ArrayList<RelatorioClienteListaTOR> lista(RelatorioClienteListaTOP top);

    ArrayList<RelatorioClienteRetencaoTOR> retencao(RelatorioClienteRetencaoTOP top);

}
