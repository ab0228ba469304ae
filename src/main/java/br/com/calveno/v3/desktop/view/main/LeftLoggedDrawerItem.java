package br.com.calveno.v3.desktop.view.main;

/**
 * One entry of the logged drawer: the icon file (under /drawable/), the module name and what a
 * click on it does.
 */
public class LeftLoggedDrawerItem {

	private String imagem;
	private String nome;
	private Runnable acao;

	public LeftLoggedDrawerItem(String imagem, String nome, Runnable acao) {
		this.imagem = imagem;
		this.nome = nome;
		this.acao = acao;
	}

	public String getImagem() {
		return imagem;
	}

	public String getNome() {
		return nome;
	}

	public void onSelect() {
		acao.run();
	}
}
