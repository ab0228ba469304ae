package br.com.calveno.v3.desktop.view.modulos;

public interface ModuloGo {
	/**
	 * Quando for clicado no item.
	 * */
	public void onSelect();
}
