/*
 * Collects a client's summary figures (presence count, spending totals, last presence, a frequency
 * label, referral counts and three ranked lists) and derives two values from them: average spend
 * and whether the client tends to buy produtos. Callers fill it through setters, and the derived
 * getters read the stored counts on every call, so they reflect whatever was last set.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import java.util.ArrayList;
import java.util.Date;

public class ClienteTOS {
	private double stars;
	
	private int quantidadePresenca;
	private double valorTotalGasto;
	private double valorMenorGasto;
	private double valorMaiorGasto;
	private Date ultimaPresenca;
	
	/**
	 * Four labels for the frequencia field; the setter accepts any string, so nothing here keeps
	 * frequencia limited to these values.
	 */
	public static final String RARAMENTE = "raramente";
	public static final String FREQUENTEMENTE = "frequentemente";
	public static final String UMA_VEZ_SEMANA = "uma vez por semana";
	public static final String UMA_VEZ_MES = "uma vez por mes";
	private String frequencia;
	
	/**
	 * Counted apart from quantidadePresenca and read against it by getCompraProdutos; nothing
	 * forces it to stay at or below that total.
	 */
	private int quantidadePresencaComCompraProduto;
	
	private int quantidadeIndicacoes;
	private int quantidadeIndicacoesConcretizadas;
	
	private ArrayList<ClienteTopServicosTOS> topServicos;
	private ArrayList<ClienteTopFuncionariosTOS> topFuncionario;
	private ArrayList<ClienteTopFormasPagamentoTOS> topFormasPagamento;
	
	/**
	 * Starts the three lists empty so their getters return a list ready to add to instead of null,
	 * unless a setter later replaces one with null.
	 */
	public ClienteTOS(){
		topServicos = new ArrayList<>();
		topFuncionario = new ArrayList<>();
		topFormasPagamento = new ArrayList<>();
	}
	
	public double getStars() {
		return stars;
	}
	public void setStars(double stars) {
		this.stars = stars;
	}
	
	public int getQuantidadePresenca() {
		return quantidadePresenca;
	}
	public void setQuantidadePresenca(int quantidadePresenca) {
		this.quantidadePresenca = quantidadePresenca;
	}
	public double getValorTotalGasto() {
		return valorTotalGasto;
	}
	public void setValorTotalGasto(double valorTotalGasto) {
		this.valorTotalGasto = valorTotalGasto;
	}
	public double getValorMenorGasto() {
		return valorMenorGasto;
	}
	public void setValorMenorGasto(double valorMenorGasto) {
		this.valorMenorGasto = valorMenorGasto;
	}
	public double getValorMaiorGasto() {
		return valorMaiorGasto;
	}
	public void setValorMaiorGasto(double valorMaiorGasto) {
		this.valorMaiorGasto = valorMaiorGasto;
	}
	/**
	 * Divides in double arithmetic, so zero presences yields NaN or Infinity instead of throwing;
	 * for example, a total of 300.0 over 4 presences gives 75.0.
	 */
	public double getValorMedioGasto() {
		return getValorTotalGasto() / getQuantidadePresenca();
	}
	public Date getUltimaPresenca() {
		return ultimaPresenca;
	}
	public void setUltimaPresenca(Date ultimaPresenca) {
		this.ultimaPresenca = ultimaPresenca;
	}
	
	public String getFrequencia() {
		return frequencia;
	}
	public void setFrequencia(String frequencia) {
		this.frequencia = frequencia;
	}
	
	public int getQuantidadePresencaComCompraProduto() {
		return quantidadePresencaComCompraProduto;
	}
	public void setQuantidadePresencaComCompraProduto(int quantidadePresencaComCompraProduto) {
		this.quantidadePresencaComCompraProduto = quantidadePresencaComCompraProduto;
	}
	public boolean getCompraProdutos(){
		//pelo menos 30% das visitas geram compra de produtos do salão;
		if(getQuantidadePresenca() <= 0){
			return false;
		}
		// Integer division truncates the percentage: 3 of 10 gives 300/10 = 30 and passes, while 2
		// of 7 gives 200/7 = 28 and fails.
		if((getQuantidadePresencaComCompraProduto() * 100) / getQuantidadePresenca() >= 30){
			return true;
		}
		return false;
	}
	
	public int getQuantidadeIndicacoes() {
		return quantidadeIndicacoes;
	}
	public void setQuantidadeIndicacoes(int quantidadeIndicacoes) {
		this.quantidadeIndicacoes = quantidadeIndicacoes;
	}
	public int getQuantidadeIndicacoesConcretizadas() {
		return quantidadeIndicacoesConcretizadas;
	}
	public void setQuantidadeIndicacoesConcretizadas(int indicacoesConcretizadas) {
		this.quantidadeIndicacoesConcretizadas = indicacoesConcretizadas;
	}
	
	public ArrayList<ClienteTopServicosTOS> getTopServicos() {
		return topServicos;
	}
	public void setTopServicos(ArrayList<ClienteTopServicosTOS> topServicos) {
		this.topServicos = topServicos;
	}
	public ArrayList<ClienteTopFuncionariosTOS> getTopFuncionario() {
		return topFuncionario;
	}
	public void setTopFuncionario(ArrayList<ClienteTopFuncionariosTOS> topFuncionario) {
		this.topFuncionario = topFuncionario;
	}
	public ArrayList<ClienteTopFormasPagamentoTOS> getTopFormasPagamento() {
		return topFormasPagamento;
	}
	public void setTopFormasPagamento(ArrayList<ClienteTopFormasPagamentoTOS> topFormasPagamento) {
		this.topFormasPagamento = topFormasPagamento;
	}
}
