/*
 * Keeps the package list report filters as a mutable bean: service groups, a discount threshold
 * with its flag, and a sales-count threshold with its flag and date range. Each setter replaces
 * one field, and unset fields stay null, false, 0 or 0.0.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;

import java.util.ArrayList;

public class RelatorioPacoteListaTOP {
    
    /**
     * The group list is typed GrupoServicoTO, starts null, and is stored by reference.
     */
    private ArrayList<GrupoServicoTO> grupos;
    /**
     * considerarDesconto and descontoMaior are independent: turning the flag off keeps the stored
     * amount, which defaults to 0.0.
     */
    private boolean considerarDesconto;
    private double descontoMaior;
    /**
     * considerarVenda is stored apart from vendidoMais and the dates. vendidoMais is a plain int
     * with no range check, so a negative count is kept as given.
     */
    private boolean considerarVenda;
    private int vendidoMais;
    /**
     * The sale dates are mutable Date references, with no check that vendidoDe precedes
     * vendidoAte.
     */
    private java.util.Date vendidoDe;
    private java.util.Date vendidoAte;
    
    public ArrayList<GrupoServicoTO> getGrupos() {
        return grupos;
    }
    
    public void setGrupos(ArrayList<GrupoServicoTO> grupos) {
        this.grupos = grupos;
    }
    
    public boolean isConsiderarDesconto() {
        return considerarDesconto;
    }
    
    public void setConsiderarDesconto(boolean considerarDesconto) {
        this.considerarDesconto = considerarDesconto;
    }
    
    public double getDescontoMaior() {
        return descontoMaior;
    }
    
    public void setDescontoMaior(double descontoMaior) {
        this.descontoMaior = descontoMaior;
    }
    
    public boolean isConsiderarVenda() {
        return considerarVenda;
    }
    
    public void setConsiderarVenda(boolean considerarVenda) {
        this.considerarVenda = considerarVenda;
    }
    
    public int getVendidoMais() {
        return vendidoMais;
    }
    
    public void setVendidoMais(int vendidoMais) {
        this.vendidoMais = vendidoMais;
    }
    
    public java.util.Date getVendidoDe() {
        return vendidoDe;
    }
    
    public void setVendidoDe(java.util.Date vendidoDe) {
        this.vendidoDe = vendidoDe;
    }
    
    public java.util.Date getVendidoAte() {
        return vendidoAte;
    }
    
    public void setVendidoAte(java.util.Date vendidoAte) {
        this.vendidoAte = vendidoAte;
    }
    
}
