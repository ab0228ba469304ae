/*
 * Static helpers for FinanceiroTO entries: reading their type and derived situation, settling
 * status and cash account when an entry is created, and prefilling new entries for each kind of
 * origin. The situation checks all go through getStatusSituacao, so an open entry past its due
 * date reads as ATRASADO without its stored status changing. Each getDataForX builds a new
 * FinanceiroTO and hands it to the matching setDataForX. That method sets tipo ("R" or "P"),
 * emissão, the linked party and the GrupoFinanceiroTO. setDataForCreate picks the status from
 * FormaPagamentoUtils.getBaixa.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.util.Date;

public class FinanceiroUtils {
	
	/**
	 * A null entry gives false, and only the exact code "R" matches, so an entry with a null or
	 * other tipo is neither receber nor pagar.
	 */
	public static boolean isReceber(FinanceiroTO financeiro) {
		if(financeiro != null && "R".equals(financeiro.getTipo())) return true;
		return false;
	}
	
	public static boolean isPagar(FinanceiroTO financeiro) {
		if(financeiro != null && "P".equals(financeiro.getTipo())) return true;
		return false;
	}
	
	// An open entry whose due date has passed is reported as "ATRASADO"
	public static String getStatusSituacao(FinanceiroTO financeiro) {
		// A null entry propagates as a null status rather than a default.
		if(financeiro == null) return null;
		if("ABERTO".equals(financeiro.getStatus())) {
			// Without a due date an open entry can never become ATRASADO.
			if(financeiro.getVencimento() != null) {
				Date dataHoje = new Date();
				// A positive compareDatas with today first marks the entry overdue; only the
				// returned value changes, not the stored status.
				if(DataHoraUtils.compareDatas(dataHoje, financeiro.getVencimento()) > 0) {
					return "ATRASADO";
				}
			}
		}
		// Any status other than ABERTO, BAIXADO included, is returned as stored.
		return financeiro.getStatus();
	}
	
	public static boolean isAtrasado(FinanceiroTO financeiro) {
		if(financeiro == null) return false;
		return "ATRASADO".equals(getStatusSituacao(financeiro));
	}
	
	public static int getDiasAtrasados(FinanceiroTO financeiro) {
		if(financeiro == null) return 0;
		// Only entries whose derived situation is ATRASADO get a count; the rest give 0.
		if(!"ATRASADO".equals(getStatusSituacao(financeiro))) return 0;
		// The day count runs from the due date to now, so it grows by one each day the entry stays
		// unpaid.
		return DataHoraUtils.dataDiff(financeiro.getVencimento(), new Date());
	}
	
	public static int getDiasParaAtrasar(FinanceiroTO financeiro) {
		if(financeiro == null) return 0;
		// Only ATRASADO is excluded, so a settled entry still gets the day count from now to its
		// due date.
		if("ATRASADO".equals(getStatusSituacao(financeiro))) return 0;
		return DataHoraUtils.dataDiff(new Date(), financeiro.getVencimento());
	}
	
	public static boolean isBaixado(FinanceiroTO financeiro) {
		// Without a payment form the entry counts as not settled, even when its status is BAIXADO.
		if(financeiro.getFormaPagamento() == null) {
			return false;
		}
		return "BAIXADO".equals(financeiro.getStatus());
	}

	/**
	 * Does nothing unless the entry has a payment form. It fills a missing cash/bank account and
	 * then sets status and baixa date from the form's settlement mode.
	 */
	public static void setDataForCreate(FinanceiroTO financeiro){
		if(financeiro == null || financeiro.getFormaPagamento() == null) {
			return;
		}
		
		// An account object without an id counts as missing and is replaced by the payment form's
		// own account.
		if(financeiro.getCaixaBanco() == null || financeiro.getCaixaBanco().getId() == null) {
			financeiro.setCaixaBanco(financeiro.getFormaPagamento().getCaixaBanco());
		}
		
		String tipo = FormaPagamentoUtils.getBaixa(financeiro.getFormaPagamento());
		
		// Cash ("dinheiro") is settled at once, with the baixa date taken from the emission date.
		if(FormaPagamentoUtils.NO_ATO.equals(tipo)) {
			financeiro.setStatus("BAIXADO");
			financeiro.setBaixa(financeiro.getEmissao());
		}else if(FormaPagamentoUtils.NO_VENCIMENTO.equals(tipo)) {
			// Example: a card entry due yesterday gives compareDatas <= 0, so it becomes BAIXADO
			// with baixa set to the due date; one due tomorrow stays ABERTO.
			if(DataHoraUtils.compareDatas(financeiro.getVencimento(), new Date()) <= 0){
				financeiro.setStatus("BAIXADO");
				financeiro.setBaixa(financeiro.getVencimento());
			}else{
				financeiro.setStatus("ABERTO");
			}
		}else {
			financeiro.setStatus("ABERTO");
		}
		
	}
	
	public static FinanceiroTO getDataForVenda(VendaTO venda) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForVenda(financeiro,venda);
		return financeiro;
	}
	
	/**
	 * Fills a receivable for a sale. The client is linked only when it has an id, so an unsaved
	 * client is left off; the sale itself is linked whenever present.
	 */
	public static void setDataForVenda(FinanceiroTO financeiro, VendaTO venda) {
		
		financeiro.setTipo("R");
		financeiro.setEmissao(venda.getEmissao());
		
		if(venda != null && venda.getCliente()!= null && venda.getCliente().getId() != null) {
			financeiro.setCliente(venda.getCliente());
		}
		
		if(venda != null) {
			financeiro.setVenda(venda);
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.VENDA);
		
	}
	
	public static FinanceiroTO getDataForCompra(CompraTO compra) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForCompra(financeiro,compra);
		return financeiro;
	}
	
	/**
	 * Mirrors setDataForVenda for purchases: tipo "P", supplier linked only when it has an id,
	 * group COMPRA.
	 */
	public static void setDataForCompra(FinanceiroTO financeiro, CompraTO compra) {
		
		financeiro.setTipo("P");
		financeiro.setEmissao(compra.getEmissao());
		
		if(compra != null && compra.getFornecedor()!= null && compra.getFornecedor().getId() != null) {
			financeiro.setFornecedor(compra.getFornecedor());
		}
		
		if(compra != null) {
			financeiro.setCompra(compra);
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.COMPRA);
		
	}
	
	public static FinanceiroTO getDataForNegociarDivida(ClienteTO cliente) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForNegociarDivida(financeiro,cliente);
		return financeiro;
	}
	
	/**
	 * A renegotiated client debt is a receivable dated on the current day.
	 */
	public static void setDataForNegociarDivida(FinanceiroTO financeiro, ClienteTO cliente) {
		
		financeiro.setTipo("R");
		financeiro.setEmissao(DataHoraUtils.getCurDate());
		
		if(cliente != null && cliente.getId() != null) {
			financeiro.setCliente(cliente);
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.DIVIDA_CLIENTE);
		
	}
	
	public static FinanceiroTO getDataForAdiantamento(ClienteTO cliente) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForAdiantamento(financeiro,cliente);
		return financeiro;
	}
	
	/**
	 * Same shape as setDataForNegociarDivida, but filed under ADIANTAMENTO_CLIENTE.
	 */
	public static void setDataForAdiantamento(FinanceiroTO financeiro, ClienteTO cliente) {
		
		financeiro.setTipo("R");
		financeiro.setEmissao(DataHoraUtils.getCurDate());
		
		if(cliente != null && cliente.getId() != null) {
			financeiro.setCliente(cliente);
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.ADIANTAMENTO_CLIENTE);
		
	}
	
	public static FinanceiroTO getDataForValeCadastrar(FuncionarioTO funcionario) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForValeCadastrar(financeiro,funcionario);
		return financeiro;
	}
	
	/**
	 * Registering a vale creates a payable to the funcionário, dated today and linked only if the
	 * funcionário has an id.
	 */
	public static void setDataForValeCadastrar(FinanceiroTO financeiro, FuncionarioTO funcionario) {
		
		financeiro.setTipo("P");
		financeiro.setEmissao(DataHoraUtils.getCurDate());
		
		if(funcionario != null && funcionario.getId() != null) {
			financeiro.setFuncionario(funcionario);
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.VALE);
		
	}
	
	public static FinanceiroTO getDataForValePagarAberto(FuncionarioTO funcionario) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForValePagarAberto(financeiro,funcionario);
		return financeiro;
	}
	
	/**
	 * Same VALE group as setDataForValeCadastrar but with tipo "R", so the two directions of a
	 * vale are told apart by tipo alone.
	 */
	public static void setDataForValePagarAberto(FinanceiroTO financeiro, FuncionarioTO funcionario) {
		
		financeiro.setTipo("R");
		financeiro.setEmissao(DataHoraUtils.getCurDate());
		
		if(funcionario != null && funcionario.getId() != null) {
			financeiro.setFuncionario(funcionario);
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.VALE);
		
	}
	
	public static FinanceiroTO getDataForGorjetaCadastrar(FuncionarioTO funcionario) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForGorjetaCadastrar(financeiro,funcionario);
		return financeiro;
	}
	
	/**
	 * A gorjeta entry is a receivable in the GORJETA group, dated today.
	 */
	public static void setDataForGorjetaCadastrar(FinanceiroTO financeiro, FuncionarioTO funcionario) {
		
		financeiro.setTipo("R");
		financeiro.setEmissao(DataHoraUtils.getCurDate());
		
		if(funcionario != null && funcionario.getId() != null) {
			financeiro.setFuncionario(funcionario);
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.GORJETA);
		
	}
	
	public static FinanceiroTO getDataForPendenciaPagar(FornecedorTO fornecedor) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForPendenciaPagar(financeiro,fornecedor);
		return financeiro;
	}
	
	/**
	 * A pending debt to a supplier is a payable in DIVIDA_FORNECEDOR, dated today.
	 */
	public static void setDataForPendenciaPagar(FinanceiroTO financeiro, FornecedorTO fornecedor) {
		
		financeiro.setTipo("P");
		financeiro.setEmissao(DataHoraUtils.getCurDate());
		
		if(fornecedor != null && fornecedor.getId() != null) {
			financeiro.setFornecedor(fornecedor);
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.DIVIDA_FORNECEDOR);
		
	}
	
	public static FinanceiroTO getDataForPagamentoComissao(PagamentoComissaoTO pagamentoComissao) {
		FinanceiroTO financeiro = new FinanceiroTO();
		setDataForPagamentoComissao(financeiro,pagamentoComissao);
		return financeiro;
	}
	
	public static void setDataForPagamentoComissao(FinanceiroTO financeiro, PagamentoComissaoTO pagamentoComissao) {
		
		financeiro.setTipo("P");
		// Unlike most setters here, emissão comes from the commission payment's own date rather
		// than from today.
		financeiro.setEmissao(pagamentoComissao.getData());
		
		if(pagamentoComissao != null && pagamentoComissao.getFuncionario() != null && pagamentoComissao.getFuncionario().getId() != null) {
			financeiro.setFuncionario(pagamentoComissao.getFuncionario());
		}
		
		financeiro.setGrupo(GrupoFinanceiroTO.COMISSAO);
		
	}
	
}
