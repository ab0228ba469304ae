/*
 * Holds one service row for a ranking report: the service performed, its date, up to five staff
 * names, the client, the quantity, the unit value and package and promotion flags. Most members
 * only store values. The rest derive report columns from them: group code and category come from
 * the service's group, the total comes from quantity times value, and the staff columns are joined
 * into one display string.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

import java.util.Date;

public class RelatorioServicoRankingTOR {
	private ServicoTO servico;
	private Date data;
	private String funcionario;
	private String ajudante;
	private String ajudante2;
	private String ajudante3;
	private String ajudante4;
	private String idCliente;
	private String nomeCliente;
	private int quantidade;
	private double valor;
	private boolean pacote;
	private boolean promocao;
	
	public void setServico(ServicoTO servico) {
		this.servico = servico;
	}
	
	public ServicoTO getServico() {
		return servico;
	}
	
	/**
	 * Returns an empty string instead of null when either the service or its group is unset, so
	 * report columns never show null.
	 */
	public String getGrupo() {
		if (servico != null && servico.getGrupo() != null) {
			return servico.getGrupo().getCodigo();
		}
		
		return "";
	}
	
	/**
	 * The category is read from the service's group, not from the service itself, with the same
	 * null guards and empty-string fallback as getGrupo.
	 */
	public String getCategoria() {
		if (servico != null && servico.getGrupo() != null) {
			return servico.getGrupo().getCategoria();
		}
		
		return "";
	}
	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
	
	/**
	 * The int quantity is promoted to double before multiplying, e.g. quantity 3 and value 25.0
	 * give 75.0.
	 */
	public double getTotal() {
		return (this.quantidade * this.valor);
	}

	public boolean isPacote() {
		return pacote;
	}

	public void setPacote(boolean pacote) {
		this.pacote = pacote;
	}

	public boolean isPromocao() {
		return promocao;
	}

	public void setPromocao(boolean promocao) {
		this.promocao = promocao;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getIdCliente() {
    	return idCliente;
    }

	public void setIdCliente(String idCliente) {
    	this.idCliente = idCliente;
    }

	public String getNomeCliente() {
    	return nomeCliente;
    }

	public void setNomeCliente(String nomeCliente) {
    	this.nomeCliente = nomeCliente;
    }

	public String getFuncionario() {
    	return funcionario;
    }

	public void setFuncionario(String funcionario) {
    	this.funcionario = funcionario;
    }

	public String getAjudante() {
    	return ajudante;
    }

	public void setAjudante(String ajudante) {
    	this.ajudante = ajudante;
    }

	public String getAjudante2() {
    	return ajudante2;
    }

	public void setAjudante2(String ajudante2) {
    	this.ajudante2 = ajudante2;
    }

	public String getAjudante3() {
    	return ajudante3;
    }

	public void setAjudante3(String ajudante3) {
    	this.ajudante3 = ajudante3;
    }

	public String getAjudante4() {
    	return ajudante4;
    }

	public void setAjudante4(String ajudante4) {
    	this.ajudante4 = ajudante4;
    }

	/**
	 * Joins the main employee and the four helpers in fixed order, skipping each one that is null
	 * or empty. For example, funcionario "X", ajudante null and ajudante2 "Y" give "X, Y".
	 */
	public String getFuncionarios() {
		String funcionarios = "";

		if (this.funcionario != null && !"".equals(this.funcionario)) {
			funcionarios += this.funcionario;
		}
		
		if (this.ajudante != null && !"".equals(this.ajudante)){
			// A separator is added only when something is already in the string, so an empty main
			// employee never yields a leading comma.
			if (!"".equals(funcionarios)) funcionarios += ", ";
			
			funcionarios += this.ajudante;
		}

		if (this.ajudante2 != null && !"".equals(this.ajudante2)){
			if (!"".equals(funcionarios)) funcionarios += ", ";
			
			funcionarios += this.ajudante2;
		}

		if (this.ajudante3 != null && !"".equals(this.ajudante3)){
			if (!"".equals(funcionarios)) funcionarios += ", ";
			
			funcionarios += this.ajudante3;
		}

		if (this.ajudante4 != null && !"".equals(this.ajudante4)){
			if (!"".equals(funcionarios)) funcionarios += ", ";
			
			funcionarios += this.ajudante4;
		}
		
		return funcionarios;		
    }

}
