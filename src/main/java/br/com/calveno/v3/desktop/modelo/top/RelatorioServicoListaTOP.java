/*
 * Stores the service list report filters as a mutable bean: service groups, a profit threshold
 * with its flag, and an execution-count threshold with its flag and date range. No logic is
 * present; fields keep their Java defaults until set.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;

import java.util.ArrayList;

public class RelatorioServicoListaTOP {
    
    /**
     * Null until set, and the setter keeps the caller's list reference rather than copying it.
     */
    private ArrayList<GrupoServicoTO> grupos;
    /**
     * considerarLucro and lucroMaior are stored independently. The amount defaults to 0.0 and
     * stays stored when the flag is false.
     */
    private boolean considerarLucro;
    private double lucroMaior;
    /**
     * executadoMais is an unchecked int that defaults to 0, kept apart from its flag and dates.
     */
    private boolean considerarExecucao;
    private int executadoMais;
    /**
     * The dates are the caller's mutable Date objects, with no check that executadoDe precedes
     * executadoAte.
     */
    private java.util.Date executadoDe;
    private java.util.Date executadoAte;
    
    public ArrayList<GrupoServicoTO> getGrupos() {
        return grupos;
    }
    
    public void setGrupos(ArrayList<GrupoServicoTO> grupos) {
        this.grupos = grupos;
    }
    
    public boolean isConsiderarLucro() {
        return considerarLucro;
    }
    
    public void setConsiderarLucro(boolean considerarLucro) {
        this.considerarLucro = considerarLucro;
    }
    
    public double getLucroMaior() {
        return lucroMaior;
    }
    
    public void setLucroMaior(double lucroMaior) {
        this.lucroMaior = lucroMaior;
    }
    
    public boolean isConsiderarExecucao() {
        return considerarExecucao;
    }
    
    public void setConsiderarExecucao(boolean considerarExecucao) {
        this.considerarExecucao = considerarExecucao;
    }
    
    public int getExecutadoMais() {
        return executadoMais;
    }
    
    public void setExecutadoMais(int executadoMais) {
        this.executadoMais = executadoMais;
    }
    
    public java.util.Date getExecutadoDe() {
        return executadoDe;
    }
    
    public void setExecutadoDe(java.util.Date executadoDe) {
        this.executadoDe = executadoDe;
    }
    
    public java.util.Date getExecutadoAte() {
        return executadoAte;
    }
    
    public void setExecutadoAte(java.util.Date executadoAte) {
        this.executadoAte = executadoAte;
    }
    
}
