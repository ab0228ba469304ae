/*
 * Represents one service sold in a venda: the service, an optional promocao, a main funcionario
 * and up to four helpers, plus quantidade, unit valor, a pacote flag, imposto and a list of
 * products the service consumes. Each role has its own commission percentage. Each
 * getValorComissao* method turns one rate into money from getTotal, and getComissao and
 * getValorComissao add up all five rates and all five amounts. Both constructors create an empty
 * produtosConsumo list, so it starts non-null.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;

public class VendaServicoTO {

    private String id;
    private ServicoTO servico;
    private ServicoPromocaoTO promocao;
    private FuncionarioTO funcionario;
    private FuncionarioTO ajudante;
    private FuncionarioTO ajudante2;
    private FuncionarioTO ajudante3;
    private FuncionarioTO ajudante4;
    private VendaTO venda;
    private int quantidade;
    private double valor;
    private boolean pacote;
    private double imposto;
    //comissao
    private String tipoComissaoAjudante;
    /**
     * The five commission fields are percentages of getTotal, one per role. They default to 0 and
     * are applied whether or not the matching funcionario or ajudante field is set.
     */
    private double comissaoFuncionario;
    private double comissaoAjudante;
    private double comissaoAjudante2;
    private double comissaoAjudante3;
    private double comissaoAjudante4;
    private ArrayList<ServicoProdutoConsumoTO> produtosConsumo;

    public VendaServicoTO() {
        produtosConsumo = new ArrayList<ServicoProdutoConsumoTO>();
    }

    /**
     * Sets only the service and the main funcionario. Quantidade and valor stay 0, so getTotal and
     * every commission amount are 0 until they are set.
     */
    public VendaServicoTO(ServicoTO servico, FuncionarioTO funcionario) {
        this.servico = servico;
        this.funcionario = funcionario;
        produtosConsumo = new ArrayList<ServicoProdutoConsumoTO>();
    }

    public ServicoTO getServico() {
        return servico;
    }

    public void setServico(ServicoTO servico) {
        this.servico = servico;
    }

    public ServicoPromocaoTO getPromocao() {
        return promocao;
    }

    public void setPromocao(ServicoPromocaoTO promocao) {
        this.promocao = promocao;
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
     * Int quantidade times double valor: 2 at 40.0 gives 80.0. Every commission amount below is
     * computed from this value.
     */
    public double getTotal() {
        return this.quantidade * this.valor;
    }

    public String getTipoComissaoAjudante() {
        return tipoComissaoAjudante;
    }

    public void setTipoComissaoAjudante(String tipoComissaoAjudante) {
        this.tipoComissaoAjudante = tipoComissaoAjudante;
    }

    public double getComissaoFuncionario() {
        return comissaoFuncionario;
    }

    public void setComissaoFuncionario(double comissaoFuncionario) {
        this.comissaoFuncionario = comissaoFuncionario;
    }

    /**
     * Applies the rate to the current total: a total of 80.0 at comissaoFuncionario 10 gives 8.0.
     */
    public double getValorComissaoFuncionario() {
        return (this.getTotal() * this.comissaoFuncionario) / 100;
    }

    public double getComissaoAjudante() {
        return comissaoAjudante;
    }

    /**
     * Same formula with the first helper's rate: 5 on a total of 80.0 gives 4.0.
     */
    public double getValorComissaoAjudante() {
        return (this.getTotal() * this.comissaoAjudante) / 100;
    }

    public void setComissaoAjudante(double comissaoAjudante) {
        this.comissaoAjudante = comissaoAjudante;
    }

    public double getComissaoAjudante2() {
        return comissaoAjudante2;
    }

    public double getValorComissaoAjudante2() {
        return (this.getTotal() * this.comissaoAjudante2) / 100;
    }

    public void setComissaoAjudante2(double comissaoAjudante2) {
        this.comissaoAjudante2 = comissaoAjudante2;
    }

    public double getComissaoAjudante3() {
        return comissaoAjudante3;
    }

    public double getValorComissaoAjudante3() {
        return (this.getTotal() * this.comissaoAjudante3) / 100;
    }

    public void setComissaoAjudante3(double comissaoAjudante3) {
        this.comissaoAjudante3 = comissaoAjudante3;
    }

    public double getComissaoAjudante4() {
        return comissaoAjudante4;
    }

    public double getValorComissaoAjudante4() {
        return (this.getTotal() * this.comissaoAjudante4) / 100;
    }

    public void setComissaoAjudante4(double comissaoAjudante4) {
        this.comissaoAjudante4 = comissaoAjudante4;
    }

    /**
     * Sum of the five rates, for example 10 + 5 + 0 + 0 + 0 = 15. The result is a combined
     * percentage, not a money amount.
     */
    public double getComissao() {
        return this.getComissaoFuncionario()
                + this.getComissaoAjudante()
                + this.getComissaoAjudante2()
                + this.getComissaoAjudante3()
                + this.getComissaoAjudante4();
    }

    /**
     * Adds the five amounts. Each one is the total times its rate over 100, so the sum matches
     * getTotal times getComissao over 100, up to floating-point rounding. With a total of 80.0 and
     * rates 10 and 5 it gives 8.0 + 4.0 = 12.0.
     */
    public double getValorComissao() {
        return this.getValorComissaoFuncionario()
                + this.getValorComissaoAjudante()
                + this.getValorComissaoAjudante2()
                + this.getValorComissaoAjudante3()
                + this.getValorComissaoAjudante4();
    }

    public FuncionarioTO getFuncionario() {
        return funcionario;
    }

    public void setFuncionario(FuncionarioTO funcionario) {
        this.funcionario = funcionario;
    }

    public FuncionarioTO getAjudante() {
        return ajudante;
    }

    public void setAjudante(FuncionarioTO ajudante) {
        this.ajudante = ajudante;
    }

    public FuncionarioTO getAjudante2() {
        return ajudante2;
    }

    public void setAjudante2(FuncionarioTO ajudante2) {
        this.ajudante2 = ajudante2;
    }

    public FuncionarioTO getAjudante3() {
        return ajudante3;
    }

    public void setAjudante3(FuncionarioTO ajudante3) {
        this.ajudante3 = ajudante3;
    }

    public FuncionarioTO getAjudante4() {
        return ajudante4;
    }

    public void setAjudante4(FuncionarioTO ajudante4) {
        this.ajudante4 = ajudante4;
    }

    public VendaTO getVenda() {
        return venda;
    }

    public void setVenda(VendaTO venda) {
        this.venda = venda;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This flag is read through getPacote and plays no part in the total or commission
     * calculations in this class.
     */
    public boolean getPacote() {
        return pacote;
    }

    public void setPacote(boolean pacote) {
        this.pacote = pacote;
    }

    /**
     * Returns the held list itself, so a caller that adds to it changes this object's consumption
     * list directly.
     */
    public ArrayList<ServicoProdutoConsumoTO> getProdutosConsumo() {
        return produtosConsumo;
    }

    public void setProdutosConsumo(ArrayList<ServicoProdutoConsumoTO> produtosConsumo) {
        this.produtosConsumo = produtosConsumo;
    }


    public double getImposto() {
        return imposto;
    }

    public void setImposto(double imposto) {
        this.imposto = imposto;
    }

}
