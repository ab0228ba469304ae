/*
 * Static helpers for sales and order tabs (comandas): they recompute sale totals, derive payment
 * status and a payment-method summary, split service commissions among helpers, list staff names
 * and detect repeated staff, and turn a comanda into a new sale. The class keeps no state of its
 * own; every method reads or mutates the objects it is given. gerarVenda builds a sale from a
 * comanda and consumes package sessions on the comanda's client, and it fills the item totals the
 * same way calculaTotais does. getStatusPagamento reads the stored totalFinanceiro, so
 * calculaTotalFinanceiro has to run first for the status to reflect the current payment entries.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static and the class holds no fields, so calls can be made in any order except
 * where one method reads a total another one writes.
 */
public class VendaUtils {
	
	
	/**
	 * Copies the sale's emission date onto each payment entry before the two FinanceiroUtils
	 * calls, so they receive an entry that already carries the sale's date; getFinanceiros() is
	 * expected to be non-null.
	 */
	public static void setDataForCreate(VendaTO venda) {
		if(venda == null) return;
		
		for(FinanceiroTO financeiro : venda.getFinanceiros()) {
			financeiro.setEmissao(venda.getEmissao());
			FinanceiroUtils.setDataForCreate(financeiro);
			FinanceiroUtils.setDataForVenda(financeiro, venda);
		}
	}
	
	
	
	/**
	 * Returns the magnitude of the sale's balance, e.g. -25.0 becomes 25.0, so callers get no sign
	 * to tell debit from credit; null sale gives 0.0.
	 */
	public static double getDebitoCredito(VendaTO venda) {
		if(venda == null) return 0.0;
		
		if(venda.getDebitoCredito() < 0.0) {
			return venda.getDebitoCredito() * -1;
		}else {
			return venda.getDebitoCredito();
		}
	}
	
	
	
	/**
	 * Uses the discount and balance passed in, not values stored on the sale, e.g. total 100,
	 * desconto 10, debitoCredito 5 gives 95.
	 */
	public static double getTotalPagarTemp(VendaTO venda, double desconto, double debitoCredito) {
		if(venda == null) return 0.0;
		
		return venda.getTotalVenda() - desconto + debitoCredito;
	}
	
	
	
	/**
	 * Adds the magnitude of the client's balance to the sale's grand total, so a balance of -20
	 * and one of +20 both turn 80 into 100; both arguments must be non-null.
	 */
	public static double getTotalPagar(ClienteTO cliente, VendaTO venda) {
		double valor = venda.getTotalGeral();
		if(cliente.getDebitoCredito() < 0.0) {
			valor += (cliente.getDebitoCredito() * -1);
		}else {
			valor += cliente.getDebitoCredito();
		}
		return valor;
	}
	
	
	
	/**
	 * True for a null sale or when services, packages and products are all empty; each list must
	 * be non-null.
	 */
	public static boolean isEmptyItens(VendaTO venda) {
		if(venda == null) return true;
		
		if (venda.getServicos().isEmpty() && venda.getPacotes().isEmpty() && venda.getProdutos().isEmpty()) {
			return true;
		}else {
			return false;
		}
	}
	
	
	
	/**
	 * The four totals are zeroed first because each loop adds onto the current getter value, so a
	 * second call would otherwise double them; the sale and its three lists must be non-null.
	 */
	public static void calculaTotais(VendaTO venda){
		venda.setTotalQuantidadeServico(0);
		venda.setTotalValorServico(0.0);
		venda.setTotalQuantidadeProduto(0);
		venda.setTotalValorProduto(0.0);
		
		for(VendaServicoTO vendaServico : venda.getServicos()) {
			venda.setTotalQuantidadeServico(venda.getTotalQuantidadeServico() + vendaServico.getQuantidade());
			// A service covered by a package still counts toward quantity but not value, e.g. one
			// paid service of 30, one package-covered service of 30 and one package of 200 give
			// quantity 3 and value 230.
			if(!vendaServico.getPacote()) {
				venda.setTotalValorServico(venda.getTotalValorServico() + vendaServico.getTotal());
			}
		}
		for(VendaPacoteTO vendaPacote : venda.getPacotes()) {
			venda.setTotalQuantidadeServico(venda.getTotalQuantidadeServico() + vendaPacote.getQuantidade());
			venda.setTotalValorServico(venda.getTotalValorServico() + vendaPacote.getTotal());
		}
		
		for(VendaProdutoTO vendaProduto : venda.getProdutos()) {
			venda.setTotalQuantidadeProduto(venda.getTotalQuantidadeProduto() + vendaProduto.getQuantidade());
			venda.setTotalValorProduto(venda.getTotalValorProduto() + vendaProduto.getTotal());
		}
	}
	
	
	
	/**
	 * Resets and re-sums the value of every payment entry, so repeated calls give the same total;
	 * a null list leaves the old total untouched.
	 */
	public static void calculaTotalFinanceiro(VendaTO venda) {
		if(venda == null || venda.getFinanceiros() == null) return;
		
		venda.setTotalFinanceiro(0.0);
		for(FinanceiroTO vendaFinanceiro : venda.getFinanceiros()) {
			venda.setTotalFinanceiro(venda.getTotalFinanceiro() + vendaFinanceiro.getValor());
		}
	}
	
	
	
	/**
	 * Stores the number of payment entries as text, e.g. three entries give "3".
	 */
	public static void setCondicaoPagamento(VendaTO venda) {
		if(venda == null || venda.getFinanceiros() == null) return;
		
		venda.setCondicaoPagamento(venda.getFinanceiros().size() + "");
	}
	
	
	
	/**
	 * Overpayment counts as paid because the test is <=; e.g. totalPagar 100 with 40 received
	 * gives partial, with 0 received gives no payment.
	 */
	public static String getStatusPagamento(VendaTO venda) {
		if(venda == null) return "";
		
		if(venda.getTotalPagar() <= venda.getTotalFinanceiro()) {
			return VendaTO.VENDA_PAGA;
		}else if(venda.getTotalFinanceiro() > 0) {
			return VendaTO.VENDA_PAGO_PARCIAL;
		}else {
			return VendaTO.VENDA_SEM_PAGAMENTO;
		}
	}
	
	
	
	/**
	 * Groups payment entries by method id and renders one piece per method; e.g. two entries of 50
	 * and 30 with the same method become "2x ", its name and 80 as formatted by
	 * NumberUtils.realToString. Piece order follows HashMap iteration, not entry order.
	 */
	public static String getFormasPagamento(VendaTO venda) {
		if(venda == null || venda.getFinanceiros() == null) return "";
		
		// Grupo de formas de pagamento, onde armazenam-se o nome, valor total e quantidade total para cada forma de pagamento
		HashMap<String, GroupFormaPagamento> mapFormas = new HashMap<>();
		
		for(FinanceiroTO financeiro : venda.getFinanceiros()) {
			// Entries without a payment method are left out of the summary entirely.
			if(financeiro.getFormaPagamento() == null) continue;
			
			FinanceiroFormaPagamentoTO forma = financeiro.getFormaPagamento();
			// A new id gets a fresh group, and the put below is what stores it; for an existing id
			// the name is overwritten by the latest entry's name.
			GroupFormaPagamento group = mapFormas.getOrDefault(forma.getId(), new GroupFormaPagamento());
			group.nome = forma.getNome();
			group.valor += financeiro.getValor();
			group.quantidade += 1;
			mapFormas.put(forma.getId(), group);
		}
		
		String financeiros = "";
		for(GroupFormaPagamento forma : mapFormas.values()) {
			// The separator goes in front of every piece after the first, so there is no trailing
			// comma.
			if(!"".equals(financeiros)) financeiros += ", ";
			// The count prefix appears only when a method was used more than once; a single use
			// shows just name and value.
			if(forma.quantidade > 1) {
				financeiros += forma.quantidade + "x ";
			}
			financeiros += forma.nome + " " + NumberUtils.realToString(forma.valor);
		}
		
		return financeiros;
	}
	/**
	 * Per-method accumulator; one instance exists per method id in the map and is mutated in
	 * place.
	 */
	private static class GroupFormaPagamento{
		String nome;
		double valor = 0.0;
		int quantidade = 0;
	}
	
	
	
	/**
	 * Copies the service's registered commissions onto the sale line, adjusted by the helper
	 * commission type. An unrecognised or null type falls through every branch and keeps the
	 * registered values, the same as subtraido_comissao.
	 */
	public static void atualizaComissao(VendaServicoTO vendaServico){
		if(vendaServico == null || vendaServico.getServico() == null) return;
		
		// Recuperando a comissão do serviço
		ServicoTO servico = vendaServico.getServico();
		String tipoComissaoAjudante = servico.getTipoComissaoAjudante();
		double comissaoFuncionario = servico.getComissao();
		double comissaoAjudante = servico.getComissaoAjudante();
		double comissaoAjudante2 = servico.getComissaoAjudante2();
		double comissaoAjudante3 = servico.getComissaoAjudante3();
		double comissaoAjudante4 = servico.getComissaoAjudante4();
		
		
		if("total_dividido".equals(tipoComissaoAjudante)) {
			// The divisor is at least 1, so a service with no helpers gives the whole commission
			// to the main employee; e.g. commission 30 with two helpers gives 10 each.
			int comissaoDivididaPor = 1 + getQuantidadeAjudantes(vendaServico);
			double comissaoTotal = comissaoFuncionario;
			
			// A comissão do funcionário é dividida igualmente entre ele e os ajudantes
			comissaoFuncionario = comissaoTotal / comissaoDivididaPor;
			comissaoAjudante = comissaoTotal / comissaoDivididaPor;
			comissaoAjudante2 = comissaoTotal / comissaoDivididaPor;
			comissaoAjudante3 = comissaoTotal / comissaoDivididaPor;
			comissaoAjudante4 = comissaoTotal / comissaoDivididaPor;
			
		}else if("subtraido_comissao".equals(tipoComissaoAjudante)) {
			// Mantém as comissões cadastradas no serviço
		}else if("nao_possui".equals(tipoComissaoAjudante)) {
			
			// With no helper commission, helpers get zero while the main employee keeps the full
			// registered commission.
			comissaoAjudante = 0.0;
			comissaoAjudante2 = 0.0;
			comissaoAjudante3 = 0.0;
			comissaoAjudante4 = 0.0;
			
		}
		
		// The type is stored on the line together with the amounts, so it shows how they were
		// derived.
		vendaServico.setTipoComissaoAjudante(tipoComissaoAjudante);
		vendaServico.setComissaoFuncionario(comissaoFuncionario);
		// Helper amounts are written only for filled slots, so an empty slot keeps whatever
		// commission the line already had.
		if(vendaServico.getAjudante() != null && vendaServico.getAjudante().getId() != null) vendaServico.setComissaoAjudante(comissaoAjudante);
		if(vendaServico.getAjudante2() != null && vendaServico.getAjudante2().getId() != null) vendaServico.setComissaoAjudante2(comissaoAjudante2);
		if(vendaServico.getAjudante3() != null && vendaServico.getAjudante3().getId() != null) vendaServico.setComissaoAjudante3(comissaoAjudante3);
		if(vendaServico.getAjudante4() != null && vendaServico.getAjudante4().getId() != null) vendaServico.setComissaoAjudante4(comissaoAjudante4);
	}
	
	
	
	/**
	 * Counts helper slots holding an employee with an id, giving 0 to 4; the main employee is not
	 * counted.
	 */
	public static int getQuantidadeAjudantes(VendaServicoTO vendaServico) {
		if(vendaServico == null) return 0;
		
		int qtd = 0;
		if(vendaServico.getAjudante() != null && vendaServico.getAjudante().getId() != null) qtd++;
		if(vendaServico.getAjudante2() != null && vendaServico.getAjudante2().getId() != null) qtd++;
		if(vendaServico.getAjudante3() != null && vendaServico.getAjudante3().getId() != null) qtd++;
		if(vendaServico.getAjudante4() != null && vendaServico.getAjudante4().getId() != null) qtd++;
		
		return qtd;
	}
	
	
	
	/**
	 * True as soon as one line is marked as covered by a package; a null sale or list gives false.
	 */
	public static boolean hasServicoFromPacote(VendaTO venda) {
		if(venda == null || venda.getServicos() == null) return false;
		
		for(VendaServicoTO servico : venda.getServicos()) {
			if(servico.getPacote()) return true;
		}
		return false;
	}
	
	
	
	/**
	 * Joins the main employee and helper names with ", ", skipping empty slots and employees
	 * without an id, e.g. main A and second helper B give "A, B".
	 */
	public static String getNomesFuncionarios(VendaServicoTO vendaServico) {
		if(vendaServico == null) return "";
		
		String nomes = "";
		if(vendaServico.getFuncionario() != null && vendaServico.getFuncionario().getId() != null) {
			nomes += vendaServico.getFuncionario().getNome();
		}
		
		if(vendaServico.getAjudante() != null && vendaServico.getAjudante().getId() != null) {
			if(!"".equals(nomes)) nomes += ", ";
			nomes += vendaServico.getAjudante().getNome();
		}
		
		if(vendaServico.getAjudante2() != null && vendaServico.getAjudante2().getId() != null) {
			if(!"".equals(nomes)) nomes += ", ";
			nomes += vendaServico.getAjudante2().getNome();
		}
		
		if(vendaServico.getAjudante3() != null && vendaServico.getAjudante3().getId() != null) {
			if(!"".equals(nomes)) nomes += ", ";
			nomes += vendaServico.getAjudante3().getNome();
		}
		
		if(vendaServico.getAjudante4() != null && vendaServico.getAjudante4().getId() != null) {
			if(!"".equals(nomes)) nomes += ", ";
			nomes += vendaServico.getAjudante4().getNome();
		}
		
		return nomes;
	}
	
	/**
	 * Uses the map as a set of ids seen so far and returns true at the first helper whose id
	 * matches the main employee or an earlier helper. Helpers are checked even without an id, and
	 * the map accepts a null key, so two helpers with null ids match each other.
	 */
	public static boolean temMesmoFuncionario(VendaServicoTO vendaServico) {
		if(vendaServico == null || vendaServico.getFuncionario() == null) return false;
		
		FuncionarioTO funcionario = vendaServico.getFuncionario();
		FuncionarioTO ajudante = vendaServico.getAjudante();
		FuncionarioTO ajudante2 = vendaServico.getAjudante2();
		FuncionarioTO ajudante3 = vendaServico.getAjudante3();
		FuncionarioTO ajudante4 = vendaServico.getAjudante4();
		
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		
		//Coloca o funcionário principal na lista e verifico se o ajudante é igual a ele, se sim retorna verdadeiro
		hash.put(funcionario.getId(), 1);
		if(ajudante != null) {
			if(hash.containsKey(ajudante.getId())) {
				return true;
			}else {
				hash.put(ajudante.getId(), 1);
			}
		}
		if(ajudante2 != null) {
			if(hash.containsKey(ajudante2.getId())) {
				return true;
			}else {
				hash.put(ajudante2.getId(), 1);
			}
		}
		if(ajudante3 != null) {
			if(hash.containsKey(ajudante3.getId())) {
				return true;
			}else {
				hash.put(ajudante3.getId(), 1);
			}
		}
		if(ajudante4 != null) {
			if(hash.containsKey(ajudante4.getId())) {
				return true;
			}else {
				hash.put(ajudante4.getId(), 1);
			}
		}
		return false;
	}
	
	
	
	/**
	 * Same joining rule as the service version, over the three employee slots of a package line.
	 */
	public static String getNomesFuncionarios(VendaPacoteTO vendaPacote) {
		if(vendaPacote == null) return "";
		
		String nomeFuncionario = "";
		if(vendaPacote.getFuncionario1() != null && vendaPacote.getFuncionario1().getId() != null) {
			nomeFuncionario += vendaPacote.getFuncionario1().getNome();
		}
		if(vendaPacote.getFuncionario2() != null && vendaPacote.getFuncionario2().getId() != null) {
			if(!"".equals(nomeFuncionario)) nomeFuncionario += ", ";
			nomeFuncionario += vendaPacote.getFuncionario2().getNome();
		}
		if(vendaPacote.getFuncionario3() != null && vendaPacote.getFuncionario3().getId() != null) {
			if(!"".equals(nomeFuncionario)) nomeFuncionario += ", ";
			nomeFuncionario += vendaPacote.getFuncionario3().getNome();
		}
		return nomeFuncionario;
	}
	
	/**
	 * Compares every pair of the three slots; any employee present is expected to have a non-null
	 * id, since getId().equals is called on it.
	 */
	public static boolean temMesmoFuncionario(VendaPacoteTO vendaPacote) {
		if(vendaPacote == null) return false;
		
		FuncionarioTO funcionario1 = vendaPacote.getFuncionario1();
		FuncionarioTO funcionario2 = vendaPacote.getFuncionario2();
		FuncionarioTO funcionario3 = vendaPacote.getFuncionario3();
		
		if(funcionario1 != null && funcionario2 != null && funcionario1.getId().equals(funcionario2.getId())) {
			return true;
		}
		if(funcionario1 != null && funcionario3 != null && funcionario1.getId().equals(funcionario3.getId())) {
			return true;
		}
		if(funcionario2 != null && funcionario3 != null && funcionario2.getId().equals(funcionario3.getId())) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Same joining rule over the three employee slots of a product line.
	 */
	public static String getNomesFuncionarios(VendaProdutoTO vendaProduto) {
		if(vendaProduto == null) return "";
		
		String nomeFuncionario = "";
		if(vendaProduto.getFuncionario1() != null && vendaProduto.getFuncionario1().getId() != null) {
			nomeFuncionario += vendaProduto.getFuncionario1().getNome();
		}
		if(vendaProduto.getFuncionario2() != null && vendaProduto.getFuncionario2().getId() != null) {
			if(!"".equals(nomeFuncionario)) nomeFuncionario += ", ";
			nomeFuncionario += vendaProduto.getFuncionario2().getNome();
		}
		if(vendaProduto.getFuncionario3() != null && vendaProduto.getFuncionario3().getId() != null) {
			if(!"".equals(nomeFuncionario)) nomeFuncionario += ", ";
			nomeFuncionario += vendaProduto.getFuncionario3().getNome();
		}
		return nomeFuncionario;
	}
	
	/**
	 * Same pairwise check as the package version, with the same non-null id expectation.
	 */
	public static boolean temMesmoFuncionario(VendaProdutoTO vendaProduto) {
		if(vendaProduto == null) return false;
		
		FuncionarioTO funcionario1 = vendaProduto.getFuncionario1();
		FuncionarioTO funcionario2 = vendaProduto.getFuncionario2();
		FuncionarioTO funcionario3 = vendaProduto.getFuncionario3();
		
		if(funcionario1 != null && funcionario2 != null && funcionario1.getId().equals(funcionario2.getId())) {
			return true;
		}
		if(funcionario1 != null && funcionario3 != null && funcionario1.getId().equals(funcionario3.getId())) {
			return true;
		}
		if(funcionario2 != null && funcionario3 != null && funcionario2.getId().equals(funcionario3.getId())) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Builds a new sale dated today for the comanda's client, with one line per comanda service
	 * and product. Service lines may consume package sessions on the client object itself, so the
	 * client's open sessions are changed even if the sale is never saved. Payment entries are not
	 * created here.
	 */
	public static VendaTO gerarVenda(VendaComandaTO comanda) {
		if(comanda == null) return null;
		
		VendaTO venda = new VendaTO();
		venda.setEmissao(DataHoraUtils.getCurDate());
		venda.setCliente(comanda.getCliente());
		ClienteTO cliente = comanda.getCliente();
		
		// Cadastra os servicos
		int totalQuantidadeServico = 0;
		double totalValorServico = 0.0;
		for(VendaComandaServicoTO servico : comanda.getServicos()) {
			VendaServicoTO novoServicoVenda = new VendaServicoTO();
			novoServicoVenda.setServico(servico.getServico());
			novoServicoVenda.setFuncionario(servico.getFuncionario());
			novoServicoVenda.setAjudante(servico.getAjudante());
			novoServicoVenda.setAjudante2(servico.getAjudante2());
			novoServicoVenda.setAjudante3(servico.getAjudante3());
			novoServicoVenda.setAjudante4(servico.getAjudante4());
			// Each comanda service becomes one unit, which is why the value total below adds
			// getValor rather than a line total.
			novoServicoVenda.setQuantidade(1);
			// A zero or negative comanda price falls back to the service's catalog price.
			if(servico.getValor() > 0) {
				novoServicoVenda.setValor(servico.getValor());
			}else {
				novoServicoVenda.setValor(servico.getServico().getValor());
			}
			
			//Procura no pacote de sessões para ver se deve ser atualizado
			if(!BHObjectUtils.isNull(cliente)) {
				// Takes the first open session for the same service that still has sessions left
				// and stops, so at most one session is used per line; e.g. 3 sessions left and two
				// lines of that service leave 1.
				for(ClientePacoteSessaoAbertoTO sessao : cliente.getSessoesAberto()) {
					// The comanda service's catalog entry must be non-null, because its id is read
					// for each session.
					if(sessao.getServico() != null && sessao.getServico().getId().equals(servico.getServico().getId()) && sessao.getQuantidade() > 0) {
						novoServicoVenda.setPacote(true);
						
						// Consome uma sessão do pacote
						sessao.setQuantidade(sessao.getQuantidade() - 1);
						break;
					}
				}
			}

			totalQuantidadeServico += novoServicoVenda.getQuantidade();
			if(!novoServicoVenda.getPacote()) {
				// Serviço coberto pelo pacote não é cobrado novamente
				totalValorServico += novoServicoVenda.getValor();
			}
			venda.addServico(novoServicoVenda);
		}
		venda.setTotalQuantidadeServico(totalQuantidadeServico);
		venda.setTotalValorServico(totalValorServico);
		
		// Cadastra os produtos
		int totalQuantidadeProduto = 0;
		double totalValorProduto = 0.0;
		// Product lines keep the comanda quantity, and the value total uses each line's getTotal
		// instead of the unit value.
		for(VendaComandaProdutoTO produto : comanda.getProdutos()) {
			VendaProdutoTO novoProdutoVenda = new VendaProdutoTO();
			novoProdutoVenda.setProduto(produto.getProduto());
			novoProdutoVenda.setFuncionario1(produto.getFuncionario1());
			novoProdutoVenda.setFuncionario2(produto.getFuncionario2());
			novoProdutoVenda.setFuncionario3(produto.getFuncionario3());
			novoProdutoVenda.setQuantidade(produto.getQuantidade());
			// As with services, a zero or negative price falls back to the product's sale price.
			if(produto.getValor() > 0) {
				novoProdutoVenda.setValor(produto.getValor());
			}else {
				novoProdutoVenda.setValor(produto.getProduto().getPrecoVenda());
			}
			
			totalQuantidadeProduto += novoProdutoVenda.getQuantidade();
			totalValorProduto += novoProdutoVenda.getTotal();
			venda.addProduto(novoProdutoVenda);
		}
		venda.setTotalQuantidadeProduto(totalQuantidadeProduto);
		venda.setTotalValorProduto(totalValorProduto);
		
		return venda;
	}
	
	
	
	/**
	 * Any identified client, service or product makes the comanda in use; since && binds tighter
	 * than ||, the client test is one unit. A null comanda gives null.
	 */
	public static String getComandaStatus(VendaComandaTO comanda) {
		if(comanda == null) return null;
		if(comanda.getCliente() != null && comanda.getCliente().getId() != null ||
				(comanda.getServicos() != null && !comanda.getServicos().isEmpty()) ||
				(comanda.getProdutos() != null && !comanda.getProdutos().isEmpty())
				) {
			return "Em uso";
		}else {
			return "Disponível";
		}
	}
	
	
	
	/**
	 * Compares against the literal returned by getComandaStatus, so both methods must keep the
	 * same text.
	 */
	public static boolean isComandaDisponivel(VendaComandaTO comanda) {
		if(comanda == null) return false;
		return "Disponível".equals(getComandaStatus(comanda));
	}
	
	
	
	/**
	 * Same literal coupling as above, for the in-use text.
	 */
	public static boolean isComandaEmUso(VendaComandaTO comanda) {
		if(comanda == null) return false;
		return "Em uso".equals(getComandaStatus(comanda));
	}
	
	
	
	/**
	 * Replaces the lists with new ones rather than clearing them, so any list obtained earlier
	 * keeps its items; afterwards getComandaStatus reports the comanda as available.
	 */
	public static void limparComanda(VendaComandaTO comanda) {
		if(comanda == null) return;
		comanda.setCliente(null);
		comanda.setServicos(new ArrayList<>());
		comanda.setProdutos(new ArrayList<>());
	}
	
	
	
	/**
	 * Same joining rule as the sale service version, applied to a comanda service.
	 */
	public static String getNomesFuncionarios(VendaComandaServicoTO comandaServico) {
		if(comandaServico == null) return "";
		
		String nomes = "";
		if(comandaServico.getFuncionario() != null && comandaServico.getFuncionario().getId() != null) {
			nomes += comandaServico.getFuncionario().getNome();
		}
		
		if(comandaServico.getAjudante() != null && comandaServico.getAjudante().getId() != null) {
			if(!"".equals(nomes)) nomes += ", ";
			nomes += comandaServico.getAjudante().getNome();
		}
		
		if(comandaServico.getAjudante2() != null && comandaServico.getAjudante2().getId() != null) {
			if(!"".equals(nomes)) nomes += ", ";
			nomes += comandaServico.getAjudante2().getNome();
		}
		
		if(comandaServico.getAjudante3() != null && comandaServico.getAjudante3().getId() != null) {
			if(!"".equals(nomes)) nomes += ", ";
			nomes += comandaServico.getAjudante3().getNome();
		}
		
		if(comandaServico.getAjudante4() != null && comandaServico.getAjudante4().getId() != null) {
			if(!"".equals(nomes)) nomes += ", ";
			nomes += comandaServico.getAjudante4().getNome();
		}
		
		return nomes;
	}
	
	
	
	/**
	 * Same set-based duplicate check as the sale service version, including the null-id behaviour.
	 */
	public static boolean temMesmoFuncionario(VendaComandaServicoTO comandaServico) {
		if(comandaServico == null || comandaServico.getFuncionario() == null) return false;
		
		FuncionarioTO funcionario = comandaServico.getFuncionario();
		FuncionarioTO ajudante = comandaServico.getAjudante();
		FuncionarioTO ajudante2 = comandaServico.getAjudante2();
		FuncionarioTO ajudante3 = comandaServico.getAjudante3();
		FuncionarioTO ajudante4 = comandaServico.getAjudante4();
		
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		
		//Coloca o funcionário principal na lista e verifico se o ajudante é igual a ele, se sim retorna verdadeiro
		hash.put(funcionario.getId(), 1);
		if(ajudante != null) {
			if(hash.containsKey(ajudante.getId())) {
				return true;
			}else {
				hash.put(ajudante.getId(), 1);
			}
		}
		if(ajudante2 != null) {
			if(hash.containsKey(ajudante2.getId())) {
				return true;
			}else {
				hash.put(ajudante2.getId(), 1);
			}
		}
		if(ajudante3 != null) {
			if(hash.containsKey(ajudante3.getId())) {
				return true;
			}else {
				hash.put(ajudante3.getId(), 1);
			}
		}
		if(ajudante4 != null) {
			if(hash.containsKey(ajudante4.getId())) {
				return true;
			}else {
				hash.put(ajudante4.getId(), 1);
			}
		}
		return false;
	}
	
	
	
	/**
	 * Same joining rule over the three employee slots of a comanda product.
	 */
	public static String getNomesFuncionarios(VendaComandaProdutoTO comandaProduto) {
		if(comandaProduto == null) return "";
		
		String nomeFuncionario = "";
		if(comandaProduto.getFuncionario1() != null && comandaProduto.getFuncionario1().getId() != null) {
			nomeFuncionario += comandaProduto.getFuncionario1().getNome();
		}
		if(comandaProduto.getFuncionario2() != null && comandaProduto.getFuncionario2().getId() != null) {
			if(!"".equals(nomeFuncionario)) nomeFuncionario += ", ";
			nomeFuncionario += comandaProduto.getFuncionario2().getNome();
		}
		if(comandaProduto.getFuncionario3() != null && comandaProduto.getFuncionario3().getId() != null) {
			if(!"".equals(nomeFuncionario)) nomeFuncionario += ", ";
			nomeFuncionario += comandaProduto.getFuncionario3().getNome();
		}
		return nomeFuncionario;
	}
	
	
	
	/**
	 * Same pairwise check as the product version, with the same non-null id expectation.
	 */
	public static boolean temMesmoFuncionario(VendaComandaProdutoTO comandaProduto) {
		if(comandaProduto == null) return false;
		
		FuncionarioTO funcionario1 = comandaProduto.getFuncionario1();
		FuncionarioTO funcionario2 = comandaProduto.getFuncionario2();
		FuncionarioTO funcionario3 = comandaProduto.getFuncionario3();
		
		if(funcionario1 != null && funcionario2 != null && funcionario1.getId().equals(funcionario2.getId())) {
			return true;
		}
		if(funcionario1 != null && funcionario3 != null && funcionario1.getId().equals(funcionario3.getId())) {
			return true;
		}
		if(funcionario2 != null && funcionario3 != null && funcionario2.getId().equals(funcionario3.getId())) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Starts from the catalog price, but when a promotion is attached the result comes from
	 * ServicoUtils.getValorPromocao applied to the line's current value, not to the catalog price.
	 */
	public static double getPreco(VendaServicoTO vendaServico) {
		if(vendaServico == null || vendaServico.getServico() == null) return 0.0;
		
		double valor = vendaServico.getServico().getValor();
		if(!BHObjectUtils.isNull(vendaServico.getPromocao())) {
			valor = ServicoUtils.getValorPromocao(vendaServico.getPromocao(), vendaServico.getValor());
		}
		return valor;
	}
	
}
