package br.com.calveno.v3.desktop.modelo.top;

/**
 * Filter values for comanda searches. A null field adds no filter.
 */
public class VendaComandaTOP {

	private String id;
	private String codigo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

}
