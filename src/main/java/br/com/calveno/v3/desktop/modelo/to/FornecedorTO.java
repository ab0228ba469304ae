/*
 * Holds a supplier's registration data, address, notes and lists of phone and e-mail contacts, and
 * offers two static search helpers that work as a pair. equalsString reports whether a search text
 * appears in any searchable field. equalsStringField returns the full text of the first field that
 * holds it. Both walk the same fields in the same order, so the text shown comes from the field
 * that produced the match. getEndereco hands the seven address fields to Mask.endereco, and every
 * other member reads or writes one field.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;

public class FornecedorTO {
	private String id;
	private String nomeFantasia;
	private String razaoSocial;
	private String cpfCnpj;
	private String inscricaoEstadual;
	private String tipo;
	private String ramoAtividade;
	private String marcas;
	private String contato;
	private String site;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	private String cep;
	private String cidade;
	private String uf;
	private String observacao;
	/**
	 * Starts as an empty list, so a new object can be searched at once. setTelefones can still
	 * store null, which the search methods check before looping.
	 */
	private ArrayList<ContatoTelefoneTO> telefones = new ArrayList<ContatoTelefoneTO>();
	/**
	 * Works like telefones: empty at creation, but a setter can store null, so readers must check
	 * for it.
	 */
	private ArrayList<ContatoEmailTO> emails = new ArrayList<ContatoEmailTO>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getRamoAtividade() {
		return ramoAtividade;
	}

	public void setRamoAtividade(String ramoAtividade) {
		this.ramoAtividade = ramoAtividade;
	}

	public String getMarcas() {
		return marcas;
	}

	public void setMarcas(String marcas) {
		this.marcas = marcas;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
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

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this supplier.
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

	/**
	 * One line for display, for example "Rua A, 10 - Apto 2 - Centro - Recife/PE - CEP 50000-000".
	 * Empty parts are left out together with their separator; with no part at all it gives "".
	 */
	public String getEndereco() {
		// All seven arguments are Strings, so they must follow Mask.endereco's order by position.
		// cep goes last although it is declared before cidade, and a swapped pair would still
		// compile.
		return Mask.endereco(logradouro, numero, complemento, bairro, cidade, uf, cep);
	}

	/**
	 * Search match over nomeFantasia, razaoSocial, cpfCnpj, ramoAtividade, marcas, contato, each
	 * phone number, each e-mail and id, in this order and stopping at the first hit. A null supplier
	 * gives false.
	 */
	public static boolean equalsString(FornecedorTO fornecedor, String string) {
		// Comes first so that none of the getter calls below runs on null.
		if (fornecedor == null)
			return false;
		// Each check returns at once, so later fields are read only when earlier ones miss.
		// inscricaoEstadual, tipo, site, the address fields and observacao are never searched.
		if (TextUtils.contains(fornecedor.getNomeFantasia(), string))
			return true;
		if (TextUtils.contains(fornecedor.getRazaoSocial(), string))
			return true;
		if (TextUtils.contains(fornecedor.getCpfCnpj(), string))
			return true;
		if (TextUtils.contains(fornecedor.getRamoAtividade(), string))
			return true;
		if (TextUtils.contains(fornecedor.getMarcas(), string))
			return true;
		if (TextUtils.contains(fornecedor.getContato(), string))
			return true;
		// The list can be null after setTelefones(null). Null items are skipped as well, so a gap
		// in the list does not end the search.
		if (fornecedor.getTelefones() != null) {
			for (ContatoTelefoneTO telefone : fornecedor.getTelefones()) {
				if (telefone != null && TextUtils.contains(telefone.getNumero(), string))
					return true;
			}
		}
		if (fornecedor.getEmails() != null) {
			for (ContatoEmailTO email : fornecedor.getEmails()) {
				if (email != null && TextUtils.contains(email.getEmail(), string))
					return true;
			}
		}
		// id is checked last, so a text that is also found in a name or contact field is credited
		// to that field first.
		if (TextUtils.contains(fornecedor.getId(), string))
			return true;
		return false;
	}

	/**
	 * Gives the text of the field that made equalsString true, checked in the same order, or ""
	 * for a null object or no match.
	 */
	public static String equalsStringField(FornecedorTO fornecedor, String string) {
		// A null object yields "" here, the same value as no match at the end.
		if (fornecedor == null)
			return "";
		// Must mirror equalsString field by field. If nomeFantasia and razaoSocial both contain
		// the text, nomeFantasia is returned, and equalsString stops at the same field. The whole
		// field is returned, not the matched part: "Ltda" found in razaoSocial "Silva Ltda" gives
		// "Silva Ltda" when nomeFantasia misses.
		if (TextUtils.contains(fornecedor.getNomeFantasia(), string))
			return fornecedor.getNomeFantasia();
		if (TextUtils.contains(fornecedor.getRazaoSocial(), string))
			return fornecedor.getRazaoSocial();
		if (TextUtils.contains(fornecedor.getCpfCnpj(), string))
			return fornecedor.getCpfCnpj();
		if (TextUtils.contains(fornecedor.getRamoAtividade(), string))
			return fornecedor.getRamoAtividade();
		if (TextUtils.contains(fornecedor.getMarcas(), string))
			return fornecedor.getMarcas();
		if (TextUtils.contains(fornecedor.getContato(), string))
			return fornecedor.getContato();
		// A null list and null items are skipped, as in equalsString, so both methods reach the
		// e-mails in the same cases.
		if (fornecedor.getTelefones() != null) {
			for (ContatoTelefoneTO telefone : fornecedor.getTelefones()) {
				// Gives the number exactly as stored in the item, with no formatting.
				if (telefone != null && TextUtils.contains(telefone.getNumero(), string))
					return telefone.getNumero();
			}
		}
		if (fornecedor.getEmails() != null) {
			for (ContatoEmailTO email : fornecedor.getEmails()) {
				if (email != null && TextUtils.contains(email.getEmail(), string))
					return email.getEmail();
			}
		}
		if (TextUtils.contains(fornecedor.getId(), string))
			return fornecedor.getId();
		return "";
	}
}
