/*
 * Declares one report query, volume, which takes a RelatorioAgendaVolumeTOP and returns its rows
 * as an ArrayList of RelatorioAgendaVolumeTOR.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.top.RelatorioAgendaVolumeTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioAgendaVolumeTOR;

import java.util.ArrayList;

public interface RelatorioAgendaDAO {

    ArrayList<RelatorioAgendaVolumeTOR> volume(RelatorioAgendaVolumeTOP top);

}
