/*
 * Holds an employee's personal, address, employment, bank and public-profile data, together with
 * lists of phones, e-mails and service category codes. Two static helpers form a pair for text
 * search. equalsString reports whether any searchable field contains the text, and
 * equalsStringField returns the full text of the first such field, checking in the same order.
 * equalsStringCategoria filters by category code, and getEndereco hands the address fields to
 * Mask.endereco. The remaining members each read or write one field.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Employee record. categoriasServico holds the codes of the service categories the employee works in.
 */
public class FuncionarioTO {
	private String id;
	private String nome;
	/**
	 * A FotoTO reference that stays null until it is set; no method in this class reads it.
	 */
	private FotoTO fotoPerfil;
	private String apelido;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	private String cep;
	private String cidade;
	private String uf;
	private String sexo;
	private Date dataAdmissao;
	/**
	 * Starts at 0.0, which cannot be told apart from a salary that was set to zero.
	 */
	private double salario;
	private Date dataDemissao;
	private String situacao;
	private String funcao;
	/**
	 * Stored as an int with no conversion in this class; a new employee has 0.
	 */
	private int cor;
	/**
	 * Read through getAgenda rather than isAgenda, and false until set.
	 */
	private boolean agenda;
	private String banco;
	private String agencia;
	private String cc;
	private String cpfCnpj;
	private String visibilidade;
	/**
	 * Day, month and year are three separate ints, each 0 when unset, so a 0 reads the same as a
	 * missing part. Nothing here checks their ranges or whether the three form a real date.
	 */
	private int aniversarioDia;
	private int aniversarioMes;
	private int aniversarioAno;
	private String nomeExterno;
	private String descricao;
	private String experiencia;
	private String habilidades;
	/**
	 * telefones, emails and categoriasServico start empty, so a new employee can be searched
	 * without hitting null. The setters can still store null, which the search methods check.
	 */
	private ArrayList<ContatoTelefoneTO> telefones = new ArrayList<ContatoTelefoneTO>();
	private ArrayList<ContatoEmailTO> emails = new ArrayList<ContatoEmailTO>();
	/**
	 * Holds category codes that equalsStringCategoria matches with equals, so each code must be
	 * stored exactly as callers will search for it.
	 */
	private ArrayList<String> categoriasServico = new ArrayList<String>();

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

	public FotoTO getFotoPerfil() {
		return fotoPerfil;
	}

	public void setFotoPerfil(FotoTO fotoPerfil) {
		this.fotoPerfil = fotoPerfil;
	}

	public String getApelido() {
		return apelido;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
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

	/**
	 * Returns the stored Date itself; Date is mutable, so changing the returned object changes
	 * this employee.
	 */
	public Date getDataAdmissao() {
		return dataAdmissao;
	}

	public void setDataAdmissao(Date dataAdmissao) {
		this.dataAdmissao = dataAdmissao;
	}

	public double getSalario() {
		return salario;
	}

	public void setSalario(double salario) {
		this.salario = salario;
	}

	/**
	 * Returned in the same way as dataAdmissao; this class never compares the two dates.
	 */
	public Date getDataDemissao() {
		return dataDemissao;
	}

	public void setDataDemissao(Date dataDemissao) {
		this.dataDemissao = dataDemissao;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getFuncao() {
		return funcao;
	}

	public void setFuncao(String funcao) {
		this.funcao = funcao;
	}

	public int getCor() {
		return cor;
	}

	public void setCor(int cor) {
		this.cor = cor;
	}

	public boolean getAgenda() {
		return agenda;
	}

	public void setAgenda(boolean agenda) {
		this.agenda = agenda;
	}

	public String getBanco() {
		return banco;
	}

	public void setBanco(String banco) {
		this.banco = banco;
	}

	public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getVisibilidade() {
		return visibilidade;
	}

	public void setVisibilidade(String visibilidade) {
		this.visibilidade = visibilidade;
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

	public String getNomeExterno() {
		return nomeExterno;
	}

	public void setNomeExterno(String nomeExterno) {
		this.nomeExterno = nomeExterno;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getExperiencia() {
		return experiencia;
	}

	public void setExperiencia(String experiencia) {
		this.experiencia = experiencia;
	}

	public String getHabilidades() {
		return habilidades;
	}

	public void setHabilidades(String habilidades) {
		this.habilidades = habilidades;
	}

	/**
	 * Returns the list held here, not a copy.
	 */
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

	public ArrayList<String> getCategoriasServico() {
		return categoriasServico;
	}

	public void setCategoriasServico(ArrayList<String> categoriasServico) {
		this.categoriasServico = categoriasServico;
	}

	/**
	 * One line for display, for example "Rua A, 10 - Apto 2 - Centro - Recife/PE - CEP 50000-000".
	 * Empty parts are left out together with their separator; with no part at all it gives "".
	 */
	public String getEndereco() {
		// All seven arguments are Strings passed by position in Mask.endereco's order, so a
		// swapped pair would still compile.
		return Mask.endereco(logradouro, numero, complemento, bairro, cidade, uf, cep);
	}

	/**
	 * Search match over nome, apelido, nomeExterno, funcao, cpfCnpj, each phone number, each
	 * e-mail and id, in this order and stopping at the first hit. A null employee gives false.
	 */
	public static boolean equalsString(FuncionarioTO funcionario, String string) {
		// Guards every getter call below.
		if (funcionario == null)
			return false;
		// Stops at the first field that holds the text. sexo, situacao, descricao, experiencia,
		// habilidades, the bank fields and the address are never searched.
		if (TextUtils.contains(funcionario.getNome(), string))
			return true;
		if (TextUtils.contains(funcionario.getApelido(), string))
			return true;
		if (TextUtils.contains(funcionario.getNomeExterno(), string))
			return true;
		if (TextUtils.contains(funcionario.getFuncao(), string))
			return true;
		if (TextUtils.contains(funcionario.getCpfCnpj(), string))
			return true;
		// Skips a null list and null items, so a gap in the list does not end the search early.
		if (funcionario.getTelefones() != null) {
			for (ContatoTelefoneTO telefone : funcionario.getTelefones()) {
				if (telefone != null && TextUtils.contains(telefone.getNumero(), string))
					return true;
			}
		}
		if (funcionario.getEmails() != null) {
			for (ContatoEmailTO email : funcionario.getEmails()) {
				if (email != null && TextUtils.contains(email.getEmail(), string))
					return true;
			}
		}
		// id is checked last, so names and contacts are credited with a match first.
		if (TextUtils.contains(funcionario.getId(), string))
			return true;
		return false;
	}

	/**
	 * Gives the text of the field that made equalsString true, checked in the same order, or ""
	 * for a null object or no match.
	 */
	public static String equalsStringField(FuncionarioTO funcionario, String string) {
		// A null object and no match both give "".
		if (funcionario == null)
			return "";
		// Keep this order equal to equalsString, field by field; otherwise the text shown could
		// come from a field other than the one that matched. If nome and apelido both contain the
		// text, nome is returned.
		if (TextUtils.contains(funcionario.getNome(), string))
			return funcionario.getNome();
		if (TextUtils.contains(funcionario.getApelido(), string))
			return funcionario.getApelido();
		if (TextUtils.contains(funcionario.getNomeExterno(), string))
			return funcionario.getNomeExterno();
		if (TextUtils.contains(funcionario.getFuncao(), string))
			return funcionario.getFuncao();
		if (TextUtils.contains(funcionario.getCpfCnpj(), string))
			return funcionario.getCpfCnpj();
		if (funcionario.getTelefones() != null) {
			for (ContatoTelefoneTO telefone : funcionario.getTelefones()) {
				// Returns the item's whole number as stored, not just the matched part.
				if (telefone != null && TextUtils.contains(telefone.getNumero(), string))
					return telefone.getNumero();
			}
		}
		if (funcionario.getEmails() != null) {
			for (ContatoEmailTO email : funcionario.getEmails()) {
				if (email != null && TextUtils.contains(email.getEmail(), string))
					return email.getEmail();
			}
		}
		if (TextUtils.contains(funcionario.getId(), string))
			return funcionario.getId();
		return "";
	}

	/**
	 * True when the employee works in the category with the given code. A null employee or list
	 * gives false.
	 */
	public static boolean equalsStringCategoria(FuncionarioTO funcionario, String categoria) {
		// A null list, left by setCategoriasServico(null), gives false instead of throwing.
		if (funcionario == null || funcionario.getCategoriasServico() == null)
			return false;
		// ArrayList.contains uses equals, so the code must match exactly, with no trimming or case
		// folding. A null categoria matches only a null item.
		return funcionario.getCategoriasServico().contains(categoria);
	}
}
