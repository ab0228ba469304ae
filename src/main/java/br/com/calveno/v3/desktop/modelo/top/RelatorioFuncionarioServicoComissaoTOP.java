/*
 * Stores the filters for a report of employee service commissions as a mutable bean: a date range,
 * a list of employees, deduction switches and switches for which sale categories to include. It
 * holds no logic. Every flag defaults to false, and the dates and list default to null, until
 * their setters run. The deduction switches carry the same names as those in
 * PagamentoComissaoValuesTOP, but these are read through is accessors, and this class keeps a list
 * of employees where that one keeps a single employee.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;

import java.util.ArrayList;

public class RelatorioFuncionarioServicoComissaoTOP {
    
    /**
     * The dates are stored as the caller's mutable Date references, with no ordering check between
     * them.
     */
    private java.util.Date dataDe;
    private java.util.Date dataAte;
    /**
     * Null until set. The setter keeps the caller's list itself, so later changes to that list
     * show through getFuncionarios.
     */
    private ArrayList<FuncionarioTO> funcionarios;
    /**
     * All five deduction switches default to false and are set independently.
     */
    private boolean descontarImposto;
    private boolean descontarProduto;
    private boolean descontarFormaPagamento;
    private boolean descontarDescontoVenda;
    private boolean descontarCustoProduto;
    
    /**
     * The three category switches also default to false. A new instance has none of them on until
     * the caller sets them.
     */
    private boolean servicosConsiderar;
    private boolean pacotesConsiderar;
    private boolean produtosConsiderar;

    public java.util.Date getDataDe() {
        return dataDe;
    }

    public void setDataDe(java.util.Date dataDe) {
        this.dataDe = dataDe;
    }

    public java.util.Date getDataAte() {
        return dataAte;
    }

    public void setDataAte(java.util.Date dataAte) {
        this.dataAte = dataAte;
    }

    public ArrayList<FuncionarioTO> getFuncionarios() {
        return funcionarios;
    }

    public void setFuncionarios(ArrayList<FuncionarioTO> funcionarios) {
        this.funcionarios = funcionarios;
    }

    public boolean isServicosConsiderar() {
        return servicosConsiderar;
    }

    public void setServicosConsiderar(boolean servicosConsiderar) {
        this.servicosConsiderar = servicosConsiderar;
    }

    public boolean isPacotesConsiderar() {
        return pacotesConsiderar;
    }

    public void setPacotesConsiderar(boolean pacotesConsiderar) {
        this.pacotesConsiderar = pacotesConsiderar;
    }

    public boolean isProdutosConsiderar() {
        return produtosConsiderar;
    }

    public void setProdutosConsiderar(boolean produtosConsiderar) {
        this.produtosConsiderar = produtosConsiderar;
    }

    public boolean isDescontarImposto() {
        return descontarImposto;
    }

    public void setDescontarImposto(boolean descontarImposto) {
        this.descontarImposto = descontarImposto;
    }

    public boolean isDescontarProduto() {
        return descontarProduto;
    }

    public void setDescontarProduto(boolean descontarProduto) {
        this.descontarProduto = descontarProduto;
    }

    public boolean isDescontarFormaPagamento() {
        return descontarFormaPagamento;
    }

    public void setDescontarFormaPagamento(boolean descontarFormaPagamento) {
        this.descontarFormaPagamento = descontarFormaPagamento;
    }

    public boolean isDescontarDescontoVenda() {
        return descontarDescontoVenda;
    }

    public void setDescontarDescontoVenda(boolean descontarDescontoVenda) {
        this.descontarDescontoVenda = descontarDescontoVenda;
    }

    /**
     * Last of the deduction accessors. Its field is declared with the other descontar switches.
     */
    public boolean isDescontarCustoProduto() {
        return descontarCustoProduto;
    }

    public void setDescontarCustoProduto(boolean descontarCustoProduto) {
        this.descontarCustoProduto = descontarCustoProduto;
    }
    
}
