/*
 * Holds one service line on a comanda: the service, the main funcionario, up to four helpers and a
 * single valor. It has only plain get/set pairs, with no derived values or checks. Unlike
 * VendaServicoTO it has no quantity or commission rates, so any total or commission must be worked
 * out by the caller from valor.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class VendaComandaServicoTO {

    private String id;
    private ServicoTO servico;
    private FuncionarioTO funcionario;
    /**
     * The four helper slots are independent: each stays null until its own setter is called, and
     * nothing requires them to be filled in order.
     */
    private FuncionarioTO ajudante;
    private FuncionarioTO ajudante2;
    private FuncionarioTO ajudante3;
    private FuncionarioTO ajudante4;
    private double valor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ServicoTO getServico() {
        return servico;
    }

    public void setServico(ServicoTO servico) {
        this.servico = servico;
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

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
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


}
