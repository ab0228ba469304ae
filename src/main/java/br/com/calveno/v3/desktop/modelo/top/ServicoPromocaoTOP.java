/*
 * Carries the inputs for a service promotion as a mutable bean: a date, a service, a service group
 * and a semAlvo flag. They are stored independently, so a service and a group can both be set at
 * once. Unset fields are null or false.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

import java.util.Date;

/**
 * TOP - Entidade de promoção de serviço
 *
 */
public class ServicoPromocaoTOP {
    
    /**
     * The date is stored as the caller's mutable Date reference.
     */
    private Date data;
    private ServicoTO servico;
    private GrupoServicoTO grupo;
    /**
     * Defaults to false. Its getter uses the get prefix, so property lookups must use getSemAlvo.
     */
    private boolean semAlvo;
    
    public Date getData() {
        return data;
    }
    
    public void setData(Date data) {
        this.data = data;
    }
    
    public ServicoTO getServico() {
        return servico;
    }
    
    public void setServico(ServicoTO servico) {
        this.servico = servico;
    }
    
    public GrupoServicoTO getGrupo() {
        return grupo;
    }
    
    public void setGrupo(GrupoServicoTO grupo) {
        this.grupo = grupo;
    }
    
    public boolean getSemAlvo() {
        return semAlvo;
    }
    
    public void setSemAlvo(boolean semAlvo) {
        this.semAlvo = semAlvo;
    }
    
}
