/*
 * Holds the cash-flow report filters as a mutable bean: two inclusion flags, a date range, and
 * lists of payment methods and financial groups. Fields default to false or null and are returned
 * exactly as last set.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;

import java.util.ArrayList;

public class RelatorioFinanceiroFluxoCaixaTOP {
    
    /**
     * receitas and despesas default to false and are independent, so both, either or neither can
     * be true.
     */
    private boolean receitas;
    private boolean despesas;
    /**
     * The dates are the caller's mutable Date objects, with no check that dataDe precedes dataAte.
     */
    private java.util.Date dataDe;
    private java.util.Date dataAte;
    /**
     * Both lists start null rather than empty, and the setters keep the caller's list reference.
     */
    private ArrayList<FinanceiroFormaPagamentoTO> formasPagamento;
    private ArrayList<GrupoFinanceiroTO> grupos;
    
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
    
    public ArrayList<FinanceiroFormaPagamentoTO> getFormasPagamento() {
        return formasPagamento;
    }
    
    public void setFormasPagamento(ArrayList<FinanceiroFormaPagamentoTO> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }
    
    public ArrayList<GrupoFinanceiroTO> getGrupos() {
        return grupos;
    }
    
    public void setGrupos(ArrayList<GrupoFinanceiroTO> grupos) {
        this.grupos = grupos;
    }
    
    public boolean isReceitas() {
        return receitas;
    }
    
    public void setReceitas(boolean receitas) {
        this.receitas = receitas;
    }
    
    public boolean isDespesas() {
        return despesas;
    }

    public void setDespesas(boolean despesas) {
        this.despesas = despesas;
    }
    
}
