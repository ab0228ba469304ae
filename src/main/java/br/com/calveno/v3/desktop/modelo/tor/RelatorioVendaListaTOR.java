/*
 * Wraps one sale for a sales list report, together with counts, received totals, per-category
 * profit and comma-separated staff strings that the caller fills through the setters. The derived
 * getters read the wrapped sale directly, so a sale must be set before they are called. They
 * compute the open amount, the credit used, profit net of a share of the sale discount, a merged
 * staff list and the payment status.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.ResVenda;

import java.util.Date;
import java.util.HashMap;

public class RelatorioVendaListaTOR {
	private VendaTO venda;
	private int quantidadeServicosAvulso;
	private int quantidadeServicosPacote;
	private int quantidadePacotes;
	private int quantidadeProdutos;
	private double totalRecebidoBaixado;
	private double totalRecebidoAberto;
	private double lucroServicos;
	private double lucroPacotes;
	private double lucroProdutos;
	private String funcionarios;
	private String ajudantes;
	private String ajudantes2;
	private String ajudantes3;
	private String ajudantes4;
	
	public VendaTO getVenda() {
		return venda;
	}
	
	public void setVenda(VendaTO venda) {
		this.venda = venda;
	}
	
	/**
	 * This is the only derived getter that checks for a missing sale; here it returns null instead
	 * of failing.
	 */
	public Date getEmissao() {
		if (this.venda != null) {
			return this.venda.getEmissao();
		}
		
		return null;
	}

	public int getQuantidadeServicosAvulso() {
		return quantidadeServicosAvulso;
	}

	public void setQuantidadeServicosAvulso(int quantidadeServicosAvulso) {
		this.quantidadeServicosAvulso = quantidadeServicosAvulso;
	}

	public int getQuantidadeServicosPacote() {
		return quantidadeServicosPacote;
	}

	public void setQuantidadeServicosPacote(int quantidadeServicosPacote) {
		this.quantidadeServicosPacote = quantidadeServicosPacote;
	}

	public int getQuantidadePacotes() {
		return quantidadePacotes;
	}

	public void setQuantidadePacotes(int quantidadePacotes) {
		this.quantidadePacotes = quantidadePacotes;
	}

	public int getQuantidadeProdutos() {
		return quantidadeProdutos;
	}

	public void setQuantidadeProdutos(int quantidadeProdutos) {
		this.quantidadeProdutos = quantidadeProdutos;
	}

	public double getTotalRecebidoBaixado() {
		return totalRecebidoBaixado;
	}

	public void setTotalRecebidoBaixado(double totalRecebidoBaixado) {
		this.totalRecebidoBaixado = totalRecebidoBaixado;
	}

	public double getTotalRecebidoAberto() {
		return totalRecebidoAberto;
	}

	public void setTotalRecebidoAberto(double totalRecebidoAberto) {
		this.totalRecebidoAberto = totalRecebidoAberto;
	}

	/**
	 * Amount still owed is the total to pay minus what the financial entries cover, floored at
	 * zero. For example, 100 to pay with 120 covered gives 0, so overpayment never appears as a
	 * negative value.
	 */
	public double getEmAberto() {
		double valor = this.venda.getTotalPagar() - this.venda.getTotalFinanceiro();
		
		if (valor < 0) {
			valor = 0;
		}
		return valor;
	}

    /**
     * Only a negative debit/credit balance counts as paid by credit, and it is returned as a
     * positive amount, e.g. -15 gives 15. Zero or positive values give 0.
     */
    public double getPagoCredito() {
		double valor = this.venda.getDebitoCredito();

		if (valor < 0) {
			return (valor * -1.0);
		}
		
		return 0;
    }

	/**
	 * The discount is split in proportion to this profit's share of the gross value (services plus
	 * products). For example, profit 40, discount 10 and gross 200 give a 20% share, so 40 - 2 =
	 * 38. The gross check prevents division by zero.
	 */
	public double getLucroServicos() {
		// Desconta a parte do desconto da venda proporcional ao lucro
		if (this.venda.getDesconto() > 0 && (this.venda.getTotalValorServico() + this.venda.getTotalValorProduto() > 0)) {
			return (this.lucroServicos - ((this.venda.getDesconto() * ((this.lucroServicos * 100.0) / (this.venda.getTotalValorServico() + this.venda.getTotalValorProduto()))) / 100.0));
		}
		
		return this.lucroServicos;
	}

	public void setLucroServicos(double lucroServicos) {
		this.lucroServicos = lucroServicos;
	}

	/**
	 * Uses the same formula and the same denominator as getLucroServicos, which is the service
	 * plus product values; package value is not added separately.
	 */
	public double getLucroPacotes() {
		// Desconta a parte do desconto da venda proporcional ao lucro
		if (this.venda.getDesconto() > 0 && (this.venda.getTotalValorServico() + this.venda.getTotalValorProduto() > 0)) {
			return (this.lucroPacotes - ((this.venda.getDesconto() * ((this.lucroPacotes * 100.0) / (this.venda.getTotalValorServico() + this.venda.getTotalValorProduto()))) / 100.0));
		}

		return this.lucroPacotes;
	}

	public void setLucroPacotes(double lucroPacotes) {
		this.lucroPacotes = lucroPacotes;
	}

	/**
	 * Uses the same proportional discount formula as getLucroServicos, applied to product profit.
	 */
	public double getLucroProdutos() {
		// Desconta a parte do desconto da venda proporcional ao lucro
		if (this.venda.getDesconto() > 0 && (this.venda.getTotalValorServico() + this.venda.getTotalValorProduto() > 0)) {
			return (this.lucroProdutos - ((this.venda.getDesconto() * ((this.lucroProdutos * 100.0) / (this.venda.getTotalValorServico() + this.venda.getTotalValorProduto()))) / 100.0));
		}

		return this.lucroProdutos;
	}

	public void setLucroProdutos(double lucroProdutos) {
		this.lucroProdutos = lucroProdutos;
	}

	public String getFuncionarios() {
    	return funcionarios;
    }

	public void setFuncionarios(String funcionarios) {
    	this.funcionarios = funcionarios;
    }

	public String getAjudantes() {
    	return ajudantes;
    }

	public void setAjudantes(String ajudantes) {
    	this.ajudantes = ajudantes;
    }

	public String getAjudantes2() {
    	return ajudantes2;
    }

	public void setAjudantes2(String ajudantes2) {
    	this.ajudantes2 = ajudantes2;
    }

	public String getAjudantes3() {
    	return ajudantes3;
    }

	public void setAjudantes3(String ajudantes3) {
    	this.ajudantes3 = ajudantes3;
    }

	public String getAjudantes4() {
    	return ajudantes4;
    }

	public void setAjudantes4(String ajudantes4) {
    	this.ajudantes4 = ajudantes4;
    }
	
	/**
	 * Builds the procedure description from the whole sale through ResVenda.
	 */
	public String getProcedimentos() {
		return ResVenda.getDescricaoQuick(this.venda);
	}
	
	/**
	 * Merges the five comma-separated staff strings and drops duplicates by using each name as a
	 * map key. The HashMap gives no defined order, so names may come out in a different order than
	 * they went in. split does not trim, so " X" and "X" stay two separate entries.
	 */
	public String getAllFuncionarios() {
		HashMap<String, String> mapFuncionarios = new HashMap<>();
		
		if (this.funcionarios != null) {
			String[] fields = this.funcionarios.split(",");
			
			if (fields != null && fields.length > 0) {
				for(int x=0; x < fields.length; x++) {
					String nome = fields[x];
					mapFuncionarios.put(nome, nome);
				}
				
			}
		}

		if (this.ajudantes != null) {
			String[] fields = this.ajudantes.split(",");
			
			if (fields != null && fields.length > 0) {
				for(int x=0; x < fields.length; x++) {
					String nome = fields[x];
					mapFuncionarios.put(nome, nome);
				}
				
			}
		}
		
		if (this.ajudantes2 != null) {
			String[] fields = this.ajudantes2.split(",");
			
			if (fields != null && fields.length > 0) {
				for(int x=0; x < fields.length; x++) {
					String nome = fields[x];
					mapFuncionarios.put(nome, nome);
				}
				
			}
		}
		
		if (this.ajudantes3 != null) {
			String[] fields = this.ajudantes3.split(",");
			
			if (fields != null && fields.length > 0) {
				for(int x=0; x < fields.length; x++) {
					String nome = fields[x];
					mapFuncionarios.put(nome, nome);
				}
				
			}
		}
		
		if (this.ajudantes4 != null) {
			String[] fields = this.ajudantes4.split(",");
			
			if (fields != null && fields.length > 0) {
				for(int x=0; x < fields.length; x++) {
					String nome = fields[x];
					mapFuncionarios.put(nome, nome);
				}
				
			}
		}

		String allFuncionarios = "";
		
		// The separator goes before every value except while the result is still empty.
		for(String value : mapFuncionarios.values()) {
			if (!"".equals(allFuncionarios)) {
				allFuncionarios += ", ";
			}

			allFuncionarios += value;
		}
		
		return allFuncionarios;
	}
	
	/**
	 * Payment status is delegated to VendaUtils, based on the whole sale.
	 */
	public String getStatus() {
		return VendaUtils.getStatusPagamento(this.venda);
	}
}
