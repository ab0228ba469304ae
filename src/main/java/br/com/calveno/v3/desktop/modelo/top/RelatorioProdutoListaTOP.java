/*
 * Holds the product list report filters as a mutable bean: product groups, three stock or usage
 * flags, and a sales-count threshold with its enabling flag and date range. There is no logic; the
 * getters return the stored values, and the defaults are null, false or 0.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;

import java.util.ArrayList;

public class RelatorioProdutoListaTOP {
    
    /**
     * Null until set, and kept by reference, so later edits to the caller's list are seen here.
     */
    private ArrayList<GrupoProdutoTO> grupos;
    /**
     * semEstoque, estoqueMinimo and consumo each default to false and are independent, so any
     * combination can be stored.
     */
    private boolean semEstoque;
    private boolean estoqueMinimo;
    private boolean consumo;
    /**
     * As in RelatorioPacoteListaTOP, the sales flag, the int vendidoMais and the two dates are
     * separate fields. Clearing the flag leaves the others in place.
     */
    private boolean considerarVenda;
    private int vendidoMais;
    /**
     * Mutable Date references, with no ordering check between them.
     */
    private java.util.Date vendidoDe;
    private java.util.Date vendidoAte;
    
    public ArrayList<GrupoProdutoTO> getGrupos() {
        return grupos;
    }
    
    public void setGrupos(ArrayList<GrupoProdutoTO> grupos) {
        this.grupos = grupos;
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

    public boolean isSemEstoque() {
        return semEstoque;
    }

    public void setSemEstoque(boolean semEstoque) {
        this.semEstoque = semEstoque;
    }

    public boolean isEstoqueMinimo() {
        return estoqueMinimo;
    }

    public void setEstoqueMinimo(boolean estoqueMinimo) {
        this.estoqueMinimo = estoqueMinimo;
    }

    public boolean isConsumo() {
        return consumo;
    }

    public void setConsumo(boolean consumo) {
        this.consumo = consumo;
    }
    
}
