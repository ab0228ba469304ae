/*
 * Holds one schedule entry: the employee, client, date, entry and exit times, booked services,
 * note, status, reply text, linked sale and the recurrence settings (recurrence kind, one flag per
 * weekday, and an end mode with an end date or cycle count). Status, recurrence kind and end mode
 * are plain strings, and the constants below supply the values the code defines, but no setter
 * checks its input. The two description getters are computed on each call by ResAgenda from this
 * object's current fields rather than stored here.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.res.ResAgenda;

import java.util.ArrayList;
import java.util.Date;

public class AgendaTO {
	private String id;
	private FuncionarioTO funcionario;
	private ClienteTO cliente;
	private boolean ausencia;
	private Date data;
	private Date entrada;
	private Date saida;
	/**
	 * Starts as an empty list, so addServico works on a new entry without calling setServicos
	 * first; if setServicos is given null, addServico and removeServico then throw
	 * NullPointerException.
	 */
	private ArrayList<ServicoTO> servicos = new ArrayList<ServicoTO>();
	private String observacao;
	private String status;
	private VendaTO venda;
	/**
	 * Values meant for the status field; setStatus accepts any string, including null.
	 */
	public static final String STATUS_AGUARDANDO = "AGUARDANDO";
	public static final String STATUS_EM_ATENDIMENTO = "EM ATENDIMENTO";
	public static final String STATUS_CANCELADO = "CANCELADO";
	public static final String STATUS_CONFIRMADO = "CONFIRMADO";
	public static final String STATUS_CONCLUIDO = "CONCLUIDO";
	private String resposta;
	private boolean externo;
	private boolean repete;	
	private String repeticao;
	private boolean repeteDom;
	private boolean repeteSeg;
	private boolean repeteTer;
	private boolean repeteQua;
	private boolean repeteQui;
	private boolean repeteSex;
	private boolean repeteSab;	
	private String termina;
	private Date terminaData;
	private int terminaCiclo;
	/**
	 * Values meant for repeticao, with the weekday flags below alongside them.
	 */
	public static final String REPETE_TODOS_DIAS = "todos_dia";
	public static final String REPETE_SEMANAL = "semanal";
	public static final String REPETE_QUINZENAL = "quinzenal";
	public static final String REPETE_MENSAL = "mensal";
	/**
	 * Values defined for the end mode; terminaData and terminaCiclo are separate fields that keep
	 * whatever was set, whichever mode is chosen.
	 */
	public static final String TERMINA_SEMPRE = "sempre";
	public static final String TERMINA_DATA = "data";
	public static final String TERMINA_CICLO = "ciclo";
	
	public AgendaTO() {
	}
	
	public FuncionarioTO getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(FuncionarioTO funcionario) {
		this.funcionario = funcionario;	
	}

	public ClienteTO getCliente() {
		return cliente;
	}

	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}

	public void addServico(ServicoTO servico) {
		servicos.add(servico);
	}
	
	/**
	 * ArrayList.remove(Object) drops only the first element equal to the argument and does nothing
	 * if none matches.
	 */
	public void removeServico(ServicoTO servico) {
		servicos.remove(servico);
	}	
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this entry.
	 */
	public ArrayList<ServicoTO> getServicos() {
		return servicos;
	}

	public void setServicos(ArrayList<ServicoTO> servicos) {
		this.servicos = servicos;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Null and "" both count as no note; a string of only spaces, such as " ", counts as a note
	 * and returns true.
	 */
	public boolean temObs() {
		if (observacao == null || "".equals(observacao)) {
			return false;
		} else {
			return true;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getAusencia() {
		return ausencia;
	}

	public void setAusencia(boolean ausencia) {
		this.ausencia = ausencia;
	}

	public boolean getRepete() {
		return repete;
	}

	public void setRepete(boolean repete) {
		this.repete = repete;
	}

	public String getResposta() {
		return resposta;
	}

	public void setResposta(String resposta) {
		this.resposta = resposta;
	}
	
	/**
	 * Same test as temObs, applied to resposta: null or "" gives false, anything else, including
	 * spaces only, gives true.
	 */
	public boolean temResposta() {
		if (resposta == null || "".equals(resposta)) {
			return false;
		} else {
			return true;
		}
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getEntrada() {
		return entrada;
	}

	public void setEntrada(Date entrada) {
		this.entrada = entrada;
	}

	public Date getSaida() {
		return saida;
	}

	public void setSaida(Date saida) {
		this.saida = saida;
	}

	public String getRepeticao() {
		return repeticao;
	}

	public void setRepeticao(String repeticao) {
		this.repeticao = repeticao;
	}

	public boolean getRepeteDom() {
		return repeteDom;
	}

	public void setRepeteDom(boolean repeteDom) {
		this.repeteDom = repeteDom;
	}

	public boolean getRepeteSeg() {
		return repeteSeg;
	}

	public void setRepeteSeg(boolean repeteSeg) {
		this.repeteSeg = repeteSeg;
	}

	public boolean getRepeteTer() {
		return repeteTer;
	}

	public void setRepeteTer(boolean repeteTer) {
		this.repeteTer = repeteTer;
	}

	public boolean getRepeteQua() {
		return repeteQua;
	}

	public void setRepeteQua(boolean repeteQua) {
		this.repeteQua = repeteQua;
	}

	public boolean getRepeteQui() {
		return repeteQui;
	}

	public void setRepeteQui(boolean repeteQui) {
		this.repeteQui = repeteQui;
	}

	public boolean getRepeteSex() {
		return repeteSex;
	}

	public void setRepeteSex(boolean repeteSex) {
		this.repeteSex = repeteSex;
	}

	public boolean getRepeteSab() {
		return repeteSab;
	}

	public void setRepeteSab(boolean repeteSab) {
		this.repeteSab = repeteSab;
	}

	public Date getTerminaData() {
		return terminaData;
	}

	public void setTerminaData(Date terminaData) {
		this.terminaData = terminaData;
	}

	public int getTerminaCiclo() {
		return terminaCiclo;
	}

	public void setTerminaCiclo(int terminaCiclo) {
		this.terminaCiclo = terminaCiclo;
	}

	public boolean getExterno() {
		return externo;
	}

	public void setExterno(boolean externo) {
		this.externo = externo;
	}

	public String getTermina() {
		return termina;
	}

	public void setTermina(String termina) {
		this.termina = termina;
	}

	public VendaTO getVenda() {
		return venda;
	}

	public void setVenda(VendaTO venda) {
		this.venda = venda;
	}
	
	/**
	 * Passes the whole entry to ResAgenda, so the text reflects the services and other fields as
	 * they are at call time.
	 */
	public String getServicosDescricao() {
		return ResAgenda.getDescricaoQuick(this);
	}
	
	/**
	 * Passes the raw status, which may be null or a string not among the STATUS_ constants.
	 */
	public String getStatusDescricao() {
		return ResAgenda.getStatusDescricao(status);
	}	
}
