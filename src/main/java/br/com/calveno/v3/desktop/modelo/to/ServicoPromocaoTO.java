/*
 * Stores one promotion: what it applies to, when it is valid, and its type and amount, plus two
 * helpers that read those fields. hasDiaSemana tells whether any weekday flag is set. The static
 * equalsString tests a search text against the promotion's own name, then its service's name, then
 * its group, and returns at the first match.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.Date;

/**
 * Promotion for one service or one group of services. tipo is "porcentagem" (valor in percent)
 * or "valor" (valor in money).
 */
public class ServicoPromocaoTO {
	private String id;
	private ServicoTO servico;
	private GrupoServicoTO grupo;
	private Date cadastrado;
	private String nome;
	private boolean auto;
	private String validoPara;
	/**
	 * The seven weekday flags all start false; hasDiaSemana reads them together.
	 */
	private boolean domingo;
	private boolean segunda;
	private boolean terca;
	private boolean quarta;
	private boolean quinta;
	private boolean sexta;
	private boolean sabado;
	private Date data;
	private Date inicio;
	private Date finalizacao;
	/**
	 * Read together with valor. For example, tipo "porcentagem" with valor 15 means 15 percent,
	 * while tipo "valor" with valor 15 means an amount of 15 in money.
	 */
	private String tipo;
	private double valor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ServicoTO getServico() {
		return servico;
	}

	public void setServico(ServicoTO servico) {
		this.servico = servico;
	}

	public GrupoServicoTO getGrupo() {
		return grupo;
	}

	public void setGrupo(GrupoServicoTO grupo) {
		this.grupo = grupo;
	}

	public Date getCadastrado() {
		return cadastrado;
	}

	public void setCadastrado(Date cadastrado) {
		this.cadastrado = cadastrado;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public boolean getAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public String getValidoPara() {
		return validoPara;
	}

	public void setValidoPara(String validoPara) {
		this.validoPara = validoPara;
	}

	public boolean getDomingo() {
		return domingo;
	}

	public void setDomingo(boolean domingo) {
		this.domingo = domingo;
	}

	public boolean getSegunda() {
		return segunda;
	}

	public void setSegunda(boolean segunda) {
		this.segunda = segunda;
	}

	public boolean getTerca() {
		return terca;
	}

	public void setTerca(boolean terca) {
		this.terca = terca;
	}

	public boolean getQuarta() {
		return quarta;
	}

	public void setQuarta(boolean quarta) {
		this.quarta = quarta;
	}

	public boolean getQuinta() {
		return quinta;
	}

	public void setQuinta(boolean quinta) {
		this.quinta = quinta;
	}

	public boolean getSexta() {
		return sexta;
	}

	public void setSexta(boolean sexta) {
		this.sexta = sexta;
	}

	public boolean getSabado() {
		return sabado;
	}

	public void setSabado(boolean sabado) {
		this.sabado = sabado;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getInicio() {
		return inicio;
	}

	public void setInicio(Date inicio) {
		this.inicio = inicio;
	}

	public Date getFinalizacao() {
		return finalizacao;
	}

	public void setFinalizacao(Date finalizacao) {
		this.finalizacao = finalizacao;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	/**
	 * True when at least one weekday is ticked.
	 */
	public boolean hasDiaSemana() {
		// False only when all seven flags are false, as in a new object; one true flag, say
		// sabado, is enough.
		return domingo || segunda || terca || quarta || quinta || sexta || sabado;
	}

	/**
	 * Search match over the name, then the service name, then the group. A null promotion gives
	 * false.
	 */
	public static boolean equalsString(ServicoPromocaoTO promocao, String string) {
		if (promocao == null)
			return false;
		if (TextUtils.contains(promocao.getNome(), string))
			return true;
		// The service is tested for null before its name is read, so a group-only promotion skips
		// this test without error.
		if (promocao.getServico() != null && TextUtils.contains(promocao.getServico().getNome(), string))
			return true;
		// The group, null or not, is handed to GrupoServicoTO.equalsString, which decides the
		// group match.
		if (GrupoServicoTO.equalsString(promocao.getGrupo(), string))
			return true;
		// Reached only when none of the three tests matched.
		return false;
	}
}
