/*
 * Derives client figures. It gives package state from the open quantity, splits one signed balance
 * into a debit or a credit, sums balance entries, checks for unused package sessions against a
 * sale, and formats names.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;

public class ClienteUtils {

	public static boolean isPacoteAberto(ClientePacoteTO pacote) {
		if(pacote == null) {
			return false;
		}
		// A package is open only while its open quantity is above 0. Zero or a negative value
		// counts as finished in isPacoteFinalizado, and a null package is neither open nor
		// finished.
		if(pacote.getQuantidadeAberto() > 0) {
			return true;
		}
		return false;
	}

	public static boolean isPacoteFinalizado(ClientePacoteTO pacote) {
		if(pacote == null) {
			return false;
		}
		if(pacote.getQuantidadeAberto() <= 0) {
			return true;
		}
		return false;
	}

	public static double getDebito(ClienteTO cliente) {
		if(cliente == null) {
			return 0;
		}
		// A negative balance is debt, returned as a positive amount: -30 gives 30. A zero or
		// positive balance gives 0 here, and getCredito below returns the positive side.
		if(cliente.getDebitoCredito() < 0) {
			return cliente.getDebitoCredito() * -1;
		}
		return 0;
	}

	public static double getCredito(ClienteTO cliente) {
		if(cliente == null) {
			return 0;
		}
		if(cliente.getDebitoCredito() > 0) {
			return cliente.getDebitoCredito();
		}
		return 0;
	}

	public static double getTotalDebitoCredito(ArrayList<ClienteDebitoCreditoTO> lista) {
		// A null list gives 0. Entries are signed and summed as they are, so debits and credits
		// cancel out, and a null element in the list throws.
		if(lista == null) { return 0d; }
		double total = 0d;
		for(ClienteDebitoCreditoTO debiCred : lista) {
			total += debiCred.getValorDebitoCredito();
		}
		return total;
	}

	/**
	 * For each open session, this counts the sale's package lines for the same service id. It
	 * returns true as soon as a session's quantity is above that count: a session of 2 with one
	 * matching package line gives 1 < 2, so true.
	 */
	public static boolean hasSessaoAberto(ClienteTO cliente, VendaTO venda) {
		if (cliente == null || venda == null) { return false; }

		ArrayList<ClientePacoteSessaoAbertoTO> sessoesAberto = cliente.getSessoesAberto();
		if (sessoesAberto == null || sessoesAberto.isEmpty()) { return false; }

		int quantidadeRealizadaVenda;

		for (ClientePacoteSessaoAbertoTO sessao : sessoesAberto) {
			if (sessao == null || sessao.getServico() == null) {
				// A null session, or one without a service, stops the scan with false, even if
				// later sessions would qualify.
				return false;
			}

			quantidadeRealizadaVenda = 0;
			for (VendaServicoTO vendaServico : venda.getServicos()) {
				if (	vendaServico != null &&
						vendaServico.getServico() != null &&
						sessao.getServico().getId().equals(vendaServico.getServico().getId()) &&
						vendaServico.getPacote()) {
					++quantidadeRealizadaVenda;
				}
			}

			if (quantidadeRealizadaVenda < sessao.getQuantidade()) {
				return true;
			}
		}

		return false;
	}

	public static String getNome(ClienteTO cliente) {
		if(cliente == null || cliente.getNome() == null) {
			return "";
		}
		return cliente.getNome();
	}

	/**
	 * Keeps at most the first two words. With fewer than two spaces the whole name comes back, and
	 * "Ana Maria Silva" gives "Ana Maria". If the cut at the second space throws, the text before
	 * the first space is used instead.
	 */
	public static String getNomeFirst(ClienteTO cliente) {
		if(cliente == null || cliente.getNome() == null) {
			return "";
		}
		String nome = cliente.getNome();
		int qtdNomes = TextUtils.getQuantidadeChar(nome, ' ');
		if(qtdNomes <= 1) {
			return nome;
		}
		try {
			nome = nome.substring(0, nome.indexOf(' ', nome.indexOf(' ') + 1));
		} catch (Exception e) {
			nome = nome.substring(0, nome.indexOf(' '));
		}
		return nome;
	}
}
