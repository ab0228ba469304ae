/*
 * Models a package of services with a name, commission, price, service group and a list of
 * PacoteServicoTO items. calculaTotal rewrites valor from the items, and getSessoes joins the
 * items' service names. equalsString and equalsStringField search the package name, then its
 * group, then each item's service name, and equalsStringField returns the matched text. All these
 * helpers are static and take the package as an argument; calculaTotal requires a non-null
 * package, while the others return false or an empty string for null.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;

public class PacoteTO {
	private String id;
	private String nome;
	private double comissao;
	private double valor;
	private GrupoServicoTO grupo;
	/**
	 * Created empty so a new package can be iterated at once; setListaServicos may replace it with
	 * null, which getSessoes and the search methods check for.
	 */
	private ArrayList<PacoteServicoTO> listaServicos = new ArrayList<PacoteServicoTO>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public double getComissao() {
		return comissao;
	}

	public void setComissao(double comissao) {
		this.comissao = comissao;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public ArrayList<PacoteServicoTO> getListaServicos() {
		return listaServicos;
	}

	public void setListaServicos(ArrayList<PacoteServicoTO> listaServicos) {
		this.listaServicos = listaServicos;
	}

	/**
	 * Converting a package to a String gives just its name.
	 */
	@Override
	public String toString() {
		return nome;
	}

	public GrupoServicoTO getGrupo() {
		return grupo;
	}

	public void setGrupo(GrupoServicoTO grupo) {
		this.grupo = grupo;
	}

	/**
	 * Overwrites any stored valor with the sum of quantity times unit value for each item: 2 × 30
	 * plus 1 × 50 gives 110, and an empty list gives 0.0.
	 */
	public static void calculaTotal(PacoteTO pacote) {
		pacote.setValor(0.0);
		double total = 0.0;
		for (PacoteServicoTO servico : pacote.getListaServicos()) {
			total += servico.getQuantidade() * servico.getValor();
		}
		pacote.setValor(total);
	}

	/**
	 * Service names are joined in list order, separated by ", ", for example "A, B". A null
	 * package or a null list gives the empty string.
	 */
	public static String getSessoes(PacoteTO pacote) {
		if (pacote == null || pacote.getListaServicos() == null) {
			return "";
		}
		String sessoes = "";
		for (PacoteServicoTO servico : pacote.getListaServicos()) {
			// The separator is added only once something has been written, so there is no leading
			// comma.
			if (!"".equals(sessoes)) {
				sessoes += ", ";
			}
			sessoes += servico.getServico().getNome();
		}
		return sessoes;
	}

	public static boolean equalsString(PacoteTO pacote, String string) {
		if (pacote == null) {
			return false;
		}

		if (TextUtils.contains(pacote.getNome(), string)) {
			return true;
		}

		if (GrupoServicoTO.equalsString(pacote.getGrupo(), string)) {
			return true;
		}

		if (pacote.getListaServicos() == null) {
			return false;
		}

		// Every item's service name is searched, so each item must carry a non-null servico.
		for (PacoteServicoTO pacoteServico : pacote.getListaServicos()) {
			if (TextUtils.contains(pacoteServico.getServico().getNome(), string)) {
				return true;
			}
		}

		return false;
	}

	public static String equalsStringField(PacoteTO pacote, String string) {
		if (pacote == null) {
			return "";
		}

		if (TextUtils.contains(pacote.getNome(), string)) {
			return pacote.getNome();
		}

		// Hands off to the group's field lookup so the returned text is the group field that
		// matched rather than the group itself.
		if (GrupoServicoTO.equalsString(pacote.getGrupo(), string)) {
			return GrupoServicoTO.equalsStringField(pacote.getGrupo(), string);
		}

		if (pacote.getListaServicos() == null) {
			return "";
		}

		for (PacoteServicoTO pacoteServico : pacote.getListaServicos()) {
			if (TextUtils.contains(pacoteServico.getServico().getNome(), string)) {
				return pacoteServico.getServico().getNome();
			}
		}

		return "";
	}
}
