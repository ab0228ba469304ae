/*
 * Carries the options for a commission payment run as a plain mutable bean, with no behaviour
 * beyond storing and returning values. It holds one employee, a date range and a set of
 * independent boolean switches. Every setter writes only its own field, so callers can fill the
 * fields in any order. Every getter returns exactly what was last set, or the Java default if
 * nothing was set: null for the employee and dates, false for each flag.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;

import java.util.Date;

/**
 * TOP - Entidade de pagamento de comissão
 *
 */
public class PagamentoComissaoValuesTOP {
    
    /**
     * The employee is kept by reference and stays null until setFuncionario is called, so readers
     * must handle an instance where it was never filled.
     */
    private FuncionarioTO funcionario;
    /**
     * Both dates are stored as the same mutable Date objects the caller passed in. Changing such a
     * Date afterwards changes what the getters return. Nothing checks that servicosDe is before
     * servicosAte: a reversed pair is kept exactly as given.
     */
    private Date servicosDe;
    private Date servicosAte;
    /**
     * All deduction switches start false, so a freshly built instance asks for no deduction until
     * the matching setters turn them on.
     */
    private boolean descontarImposto;
    private boolean descontarProduto;
    private boolean descontarFormaPagamento;
    private boolean descontarVale;
    private boolean repassarGorjeta;
    private boolean descontarDescontoVenda;
    private boolean descontarCustoProduto;
    /**
     * These switches are stored independently of the deduction switches and of each other. Any
     * combination, for example all three naoConsiderar flags set to true, is kept as given.
     */
    private boolean considerarPagos;
    private boolean considerarSemComissao;
    private boolean naoConsiderarServico;
    private boolean naoConsiderarPacote;
    private boolean naoConsiderarProduto;
    
    public FuncionarioTO getFuncionario() {
        return funcionario;
    }
    
    public void setFuncionario(FuncionarioTO funcionario) {
        this.funcionario = funcionario;
    }
    
    public Date getServicosDe() {
        return servicosDe;
    }
    
    public void setServicosDe(Date servicosDe) {
        this.servicosDe = servicosDe;
    }
    
    public Date getServicosAte() {
        return servicosAte;
    }
    
    public void setServicosAte(Date servicosAte) {
        this.servicosAte = servicosAte;
    }
    
    /**
     * The boolean accessors in this class use the get prefix rather than is, so code that looks up
     * properties by name must use getConsiderarPagos, not isConsiderarPagos.
     */
    public boolean getConsiderarPagos() {
        return considerarPagos;
    }
    
    public void setConsiderarPagos(boolean considerarPagos) {
        this.considerarPagos = considerarPagos;
    }
    
    public boolean getConsiderarSemComissao() {
        return considerarSemComissao;
    }
    
    public void setConsiderarSemComissao(boolean considerarSemComissao) {
        this.considerarSemComissao = considerarSemComissao;
    }
    
    public boolean getDescontarImposto() {
        return descontarImposto;
    }
    
    public void setDescontarImposto(boolean descontarImposto) {
        this.descontarImposto = descontarImposto;
    }
    
    public boolean getDescontarProduto() {
        return descontarProduto;
    }

    public void setDescontarProduto(boolean descontarProduto) {
        this.descontarProduto = descontarProduto;
    }

    public boolean getDescontarFormaPagamento() {
        return descontarFormaPagamento;
    }

    public void setDescontarFormaPagamento(boolean descontarFormaPagamento) {
        this.descontarFormaPagamento = descontarFormaPagamento;
    }
    
    public boolean getDescontarVale() {
        return descontarVale;
    }
    
    public void setDescontarVale(boolean descontarVale) {
        this.descontarVale = descontarVale;
    }
    
    public boolean getRepassarGorjeta() {
        return repassarGorjeta;
    }
    
    public void setRepassarGorjeta(boolean repassarGorjeta) {
        this.repassarGorjeta = repassarGorjeta;
    }
    
    public boolean getDescontarCustoProduto() {
        return descontarCustoProduto;
    }
    
    public void setDescontarCustoProduto(boolean descontarCustoProduto) {
        this.descontarCustoProduto = descontarCustoProduto;
    }
    
    public boolean getNaoConsiderarServico() {
        return naoConsiderarServico;
    }
    
    public void setNaoConsiderarServico(boolean naoConsiderarServico) {
        this.naoConsiderarServico = naoConsiderarServico;
    }

    public boolean getNaoConsiderarPacote() {
        return naoConsiderarPacote;
    }

    public void setNaoConsiderarPacote(boolean naoConsiderarPacote) {
        this.naoConsiderarPacote = naoConsiderarPacote;
    }

    public boolean getNaoConsiderarProduto() {
        return naoConsiderarProduto;
    }

    public void setNaoConsiderarProduto(boolean naoConsiderarProduto) {
        this.naoConsiderarProduto = naoConsiderarProduto;
    }
    
    /**
     * Paired with descontarDescontoVenda, whose field is declared among the other deduction
     * switches and also defaults to false.
     */
    public boolean getDescontarDescontoVenda() {
        return descontarDescontoVenda;
    }
    
    public void setDescontarDescontoVenda(boolean descontarDescontoVenda) {
        this.descontarDescontoVenda = descontarDescontoVenda;
    }
    
}
