/*
 * Declares the persistence contract for funcionario records and their child data: phones, emails,
 * vales, gorjetas, service categories, category exceptions and per-service commissions. Child
 * records are created by passing the owning FuncionarioTO first, while phones, emails, vales and
 * gorjetas are changed or removed through the child TO alone. Categories and exceptions have no TO
 * of their own and are always addressed by funcionario plus a String or ServicoTO. pesquisar
 * filters through a FuncionarioTOP, and the get methods each read one kind of child for a given
 * funcionario.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;

import java.util.ArrayList;

/**
 * Holds no state; the only field is the lazily created factory.
 */
public interface FuncionarioDAO {
	//Cadastro/Edicao
	String cadastrar(FuncionarioTO funcionario);
	/**
	 * These four cadastrar variants return a String, like cadastrar itself.
	 */
	String cadastrarTelefone(FuncionarioTO funcionario,ContatoTelefoneTO telefone);
	String cadastrarEmail(FuncionarioTO funcionario,ContatoEmailTO email);
	String cadastrarVale(FuncionarioTO funcionario,FuncionarioValeTO vale);
	String cadastrarGorjeta(FuncionarioTO funcionario,FuncionarioGorjetaTO gorjeta);
	/**
	 * Category links are identified by a plain String and return boolean instead of a String.
	 */
	boolean cadastrarCategoriaServico(FuncionarioTO funcionario,String categoria);
	/**
	 * Exceptions are added and removed per ServicoTO, yet getCategoriasServicoExcecao returns
	 * Strings.
	 */
	boolean cadastrarCategoriaServicoExcecao(FuncionarioTO funcionario,ServicoTO servico);
	boolean alterar(FuncionarioTO funcionario);
	/**
	 * alterarNome through alterarDadosExternos each take the whole FuncionarioTO, as alterar does.
	 */
	boolean alterarNome(FuncionarioTO funcionario);
	boolean alterarFoto(FuncionarioTO funcionario);
	boolean alterarDadosPessoais(FuncionarioTO funcionario);
	boolean alterarEndereco(FuncionarioTO funcionario);
	boolean alterarDadosContrato(FuncionarioTO funcionario);
	boolean alterarDadosSituacao(FuncionarioTO funcionario);
	boolean alterarDadosBancarios(FuncionarioTO funcionario);
	boolean alterarDadosExternos(FuncionarioTO funcionario);
	boolean alterarTelefone(ContatoTelefoneTO telefone);
	boolean alterarEmail(ContatoEmailTO email);
	/**
	 * The commission is identified by funcionario and servico together, and valor carries the new
	 * amount as a double.
	 */
	boolean alterarComissao(FuncionarioTO funcionario,ServicoTO servico,double valor);
	
	//Remover
	boolean remover(FuncionarioTO funcionario);
	/**
	 * Phone, email, vale and gorjeta removal needs only the child TO.
	 */
	boolean removerTelefone(ContatoTelefoneTO telefone);
	boolean removerEmail(ContatoEmailTO email);
	/**
	 * Removal takes the same funcionario and category pair that was used to add the link.
	 */
	boolean removerCategoriaServico(FuncionarioTO funcionario,String categoria);
	boolean removerCategoriaServicoExcecao(FuncionarioTO funcionario,ServicoTO servico);
	boolean removerVale(FuncionarioValeTO vale);
	boolean removerGorjeta(FuncionarioGorjetaTO gorjeta);
	
	//Pesquisa
	ArrayList<FuncionarioTO> pesquisar(FuncionarioTOP funcionarioTOP);
	/**
	 * Returns the category Strings linked through cadastrarCategoriaServico.
	 */
	ArrayList<String> getCategoriasServico(FuncionarioTO funcionario);
	ArrayList<String> getCategoriasServicoExcecao(FuncionarioTO funcionario);
	/**
	 * Commission rows come back as FuncionarioServicoComissaoTO, a type that alterarComissao does
	 * not take.
	 */
	ArrayList<FuncionarioServicoComissaoTO> getComissaoServico(FuncionarioTO funcionario);
	ArrayList<FuncionarioValeTO> getVales(FuncionarioTO funcionario);
	ArrayList<FuncionarioGorjetaTO> getGorjetas(FuncionarioTO funcionario);
}
