/*
 * Reads and writes the system settings as strings under dotted keys through the inherited save and
 * load, and each loader supplies its own default for when the key is absent. Changes to session
 * closing and to the fixed navigation bar are also pushed straight to the logged-in main window.
 */
package br.com.calveno.v3.desktop.utils;

import br.com.calveno.v3.desktop.view.main.Main;

public class PreferencesConfigSistema extends Preferences {

	
	public static void saveFecharSessao(boolean fechar, int milisegundos){
		save("config.sistema.geral.fechar_sessao", Boolean.toString(fechar));
		save("config.sistema.geral.fechar_sessao_tempo", NumberUtils.integerToString(milisegundos));
		
		// When no user is logged in, only the stored value changes.
		if(Main.isLogged()){
			Main.getMain().logged.setTimerFecharSessao(fechar, milisegundos);
		}
	}
	
	public static boolean loadFecharSessao(){
		return Boolean.parseBoolean(load("config.sistema.geral.fechar_sessao", Boolean.toString(false)));
	}
	
	public static int loadFecharSessaoTempo(){
		// The timeout is read back as the integer saved in milliseconds, with a default built from
		// zero.
		return NumberUtils.getInteger(load("config.sistema.geral.fechar_sessao_tempo", NumberUtils.integerToString(0.0)));
	}

	public static void saveBarraNavegFixa(boolean value) {
		save("config.sistema.geral.barra_naveg_fixa", Boolean.toString(value));
		if(Main.isLogged()){
			Main.getMain().logged.setNavigationFixed(value);
		}
	}
	public static boolean loadBarraNavegFixa() {
		// The navigation bar defaults to fixed, so a fresh install starts with it pinned.
		return Boolean.parseBoolean(load("config.sistema.geral.barra_naveg_fixa", Boolean.toString(true)));
	}
	
	public static void saveEfeitosGraficos(boolean value) {
		save("config.sistema.geral.efeitos_graficos", Boolean.toString(value));
	}
	public static boolean loadEfeitosGraficos() {
		return Boolean.parseBoolean(load("config.sistema.geral.efeitos_graficos", Boolean.toString(true)));
	}
	
	
	public static void saveAgendaCalcHorarioAuto(boolean value) {
		save("config.sistema.agenda.calc_horario_auto", Boolean.toString(value));
	}
	public static boolean loadAgendaCalcHorarioAuto() {
		return Boolean.parseBoolean(load("config.sistema.agenda.calc_horario_auto", Boolean.toString(false)));
	}
	
	
	public static void saveAgendaZoom(int value) {
		// Concatenating with an empty string stores the zoom as decimal text, for example 7
		// becomes "7", and the loader parses it back with NumberUtils.
		save("config.sistema.agenda.zoom", value+"");
	}
	public static int loadAgendaZoom() {
		// When no zoom is stored, it starts at level 5.
		return NumberUtils.getInteger(load("config.sistema.agenda.zoom", "5"));
	}
}
