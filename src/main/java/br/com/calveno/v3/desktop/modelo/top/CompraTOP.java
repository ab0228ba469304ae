/*
 * Carries the values a purchase search is filtered by: an id, an nf value, a list of suppliers, a
 * date range and a keyword. It has no logic of its own.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;

import java.util.ArrayList;
import java.util.Date;

/**
 * Filter values for purchase searches.
 */
public class CompraTOP {

	private String id;
	private String nf;
	/**
	 * Starts empty, not null, so callers can add to it at once. Several suppliers may be searched together.
	 */
	private ArrayList<FornecedorTO> fornecedor = new ArrayList<FornecedorTO>();
	/**
	 * dataDe and dataAte bound the date range. Both start null, unlike the supplier list.
	 */
	private Date dataDe;
	private Date dataAte;
	private String palavraChave;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNf() {
		return nf;
	}

	public void setNf(String nf) {
		this.nf = nf;
	}

	public ArrayList<FornecedorTO> getFornecedor() {
		return fornecedor;
	}

	/**
	 * Replacing the list drops the empty default; passing null makes getFornecedor return null.
	 */
	public void setFornecedor(ArrayList<FornecedorTO> fornecedor) {
		this.fornecedor = fornecedor;
	}

	public Date getDataDe() {
		return dataDe;
	}

	public void setDataDe(Date dataDe) {
		this.dataDe = dataDe;
	}

	public Date getDataAte() {
		return dataAte;
	}

	public void setDataAte(Date dataAte) {
		this.dataAte = dataAte;
	}

	public String getPalavraChave() {
		return palavraChave;
	}

	public void setPalavraChave(String palavraChave) {
		this.palavraChave = palavraChave;
	}

}
