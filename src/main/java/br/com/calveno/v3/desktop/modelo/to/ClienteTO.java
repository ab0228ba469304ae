/*
 * Gathers a client's registration data, address parts, birthday, balance and lists of phones,
 * e-mails and open session packages. getEndereco joins the address parts through Mask.endereco.
 * equalsString tells whether a client matches a search text, and equalsStringField gives the text
 * of the field that matched. The two static helpers walk the same fields in the same order and
 * read only through the getters, so they see whatever the setters last stored.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Client record. debitoCredito is the balance: negative is a debt, positive a credit.
 */
public class ClienteTO {
	private String id;
	private String nome;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	private String cep;
	private String cidade;
	private String uf;
	private String sexo;
	private Date dataCadastro;
	private String comoChegou;
	/**
	 * Reference to another ClienteTO; nothing here stops it from pointing to this same object, so
	 * code that follows these links has to guard against cycles.
	 */
	private ClienteTO indicado;
	private String observacao;
	private String cpfCnpj;
	private String profissao;
	private FotoTO fotoPerfil;
	/**
	 * The birthday is kept as three separate ints. A part never set stays 0, so a day and month
	 * can be stored without a year, and no check ties the three to a valid calendar date.
	 */
	private int aniversarioDia;
	private int aniversarioMes;
	private int aniversarioAno;
	private String possuiFilho;
	private double debitoCredito;
	/**
	 * The three lists start empty rather than null, but their setters accept any list, null
	 * included, which is why the search helpers test each list for null before looping.
	 */
	private ArrayList<ContatoTelefoneTO> telefones = new ArrayList<ContatoTelefoneTO>();
	private ArrayList<ContatoEmailTO> emails = new ArrayList<ContatoEmailTO>();
	private ArrayList<ClientePacoteSessaoAbertoTO> sessoesAberto = new ArrayList<ClientePacoteSessaoAbertoTO>();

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

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getSexo() {
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public Date getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public String getComoChegou() {
		return comoChegou;
	}

	public void setComoChegou(String comoChegou) {
		this.comoChegou = comoChegou;
	}

	public ClienteTO getIndicado() {
		return indicado;
	}

	public void setIndicado(ClienteTO indicado) {
		this.indicado = indicado;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getProfissao() {
		return profissao;
	}

	public void setProfissao(String profissao) {
		this.profissao = profissao;
	}

	public FotoTO getFotoPerfil() {
		return fotoPerfil;
	}

	public void setFotoPerfil(FotoTO fotoPerfil) {
		this.fotoPerfil = fotoPerfil;
	}

	public int getAniversarioDia() {
		return aniversarioDia;
	}

	public void setAniversarioDia(int aniversarioDia) {
		this.aniversarioDia = aniversarioDia;
	}

	public int getAniversarioMes() {
		return aniversarioMes;
	}

	public void setAniversarioMes(int aniversarioMes) {
		this.aniversarioMes = aniversarioMes;
	}

	public int getAniversarioAno() {
		return aniversarioAno;
	}

	public void setAniversarioAno(int aniversarioAno) {
		this.aniversarioAno = aniversarioAno;
	}

	public String getPossuiFilho() {
		return possuiFilho;
	}

	public void setPossuiFilho(String possuiFilho) {
		this.possuiFilho = possuiFilho;
	}

	public double getDebitoCredito() {
		return debitoCredito;
	}

	public void setDebitoCredito(double debitoCredito) {
		this.debitoCredito = debitoCredito;
	}

	public ArrayList<ContatoTelefoneTO> getTelefones() {
		return telefones;
	}

	public void setTelefones(ArrayList<ContatoTelefoneTO> telefones) {
		this.telefones = telefones;
	}

	public ArrayList<ContatoEmailTO> getEmails() {
		return emails;
	}

	public void setEmails(ArrayList<ContatoEmailTO> emails) {
		this.emails = emails;
	}

	public ArrayList<ClientePacoteSessaoAbertoTO> getSessoesAberto() {
		return sessoesAberto;
	}

	public void setSessoesAberto(ArrayList<ClientePacoteSessaoAbertoTO> sessoesAberto) {
		this.sessoesAberto = sessoesAberto;
	}

	/**
	 * One line for display, for example "Rua A, 10 - Apto 2 - Centro - Recife/PE - CEP 50000-000".
	 * Empty parts are left out together with their separator; with no part at all it gives "".
	 */
	public String getEndereco() {
		// Mask.endereco takes the parts by position, so the argument order here decides where each
		// part lands in the line.
		return Mask.endereco(logradouro, numero, complemento, bairro, cidade, uf, cep);
	}

	/**
	 * Search match over nome, cpfCnpj, each phone number, each e-mail, profissao and id, in this
	 * order and stopping at the first hit. A null client gives false.
	 */
	public static boolean equalsString(ClienteTO cliente, String string) {
		if (cliente == null)
			return false;
		if (TextUtils.contains(cliente.getNome(), string))
			return true;
		if (TextUtils.contains(cliente.getCpfCnpj(), string))
			return true;
		// Null entries inside the list are skipped, so a half-filled phone row cannot break the
		// search; the first number that matches ends it.
		if (cliente.getTelefones() != null) {
			for (ContatoTelefoneTO telefone : cliente.getTelefones()) {
				if (telefone != null && TextUtils.contains(telefone.getNumero(), string))
					return true;
			}
		}
		if (cliente.getEmails() != null) {
			for (ContatoEmailTO email : cliente.getEmails()) {
				if (email != null && TextUtils.contains(email.getEmail(), string))
					return true;
			}
		}
		if (TextUtils.contains(cliente.getProfissao(), string))
			return true;
		if (TextUtils.contains(cliente.getId(), string))
			return true;
		return false;
	}

	/**
	 * Gives the text of the field that made equalsString true, checked in the same order, or ""
	 * for a null object or no match.
	 */
	public static String equalsStringField(ClienteTO cliente, String string) {
		if (cliente == null)
			return "";
		// Returns the whole field text, not the search text: if TextUtils.contains finds Silva in
		// the nome Ana Silva, the result is Ana Silva.
		if (TextUtils.contains(cliente.getNome(), string))
			return cliente.getNome();
		if (TextUtils.contains(cliente.getCpfCnpj(), string))
			return cliente.getCpfCnpj();
		// These checks must stay in the same order as in equalsString; otherwise, for a client
		// matching in several fields, the text returned could come from a different field than the
		// one that made equalsString true.
		if (cliente.getTelefones() != null) {
			for (ContatoTelefoneTO telefone : cliente.getTelefones()) {
				if (telefone != null && TextUtils.contains(telefone.getNumero(), string))
					return telefone.getNumero();
			}
		}
		// Only the first matching e-mail is returned, even if later addresses in the list also
		// match.
		if (cliente.getEmails() != null) {
			for (ContatoEmailTO email : cliente.getEmails()) {
				if (email != null && TextUtils.contains(email.getEmail(), string))
					return email.getEmail();
			}
		}
		if (TextUtils.contains(cliente.getProfissao(), string))
			return cliente.getProfissao();
		if (TextUtils.contains(cliente.getId(), string))
			return cliente.getId();
		return "";
	}
}
