package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

import java.util.ArrayList;
import java.util.Date;

/**
 * Filter values for sale searches.
 */
public class VendaTOP {

	private String id;
	/**
	 * Starts empty, not null, so callers can add to it at once. Several clients may be searched together.
	 */
	private ArrayList<ClienteTO> cliente = new ArrayList<ClienteTO>();
	private Date dataDe;
	private Date dataAte;
	private String palavraChave;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<ClienteTO> getCliente() {
		return cliente;
	}

	public void setCliente(ArrayList<ClienteTO> cliente) {
		this.cliente = cliente;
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
