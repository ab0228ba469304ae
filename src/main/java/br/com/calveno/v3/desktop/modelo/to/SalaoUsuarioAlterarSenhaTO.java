/*
 * Carries one password-change record for a salon user: its own id, the user's id, the enviadoPor
 * text, the validador and ativador strings and an expiry date, all in mutable fields with getters
 * and setters.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

public class SalaoUsuarioAlterarSenhaTO {
    
    private int id;
    private int idSalaoUsuario;
    private String enviadoPor;
    private String validador;
    private String ativador;
    /**
     * getValidade and setValidade pass this Date reference through without copying it, so later
     * changes to that Date object also change what this record holds.
     */
    private Date validade;
    
    /**
     * setEnviadoPor does not check its argument against these constants; any string, or null, is
     * stored.
     */
    public static final String EMAIL = "email";
    public static final String SMS = "sms";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdSalaoUsuario() {
        return idSalaoUsuario;
    }

    public void setIdSalaoUsuario(int idSalaoUsuario) {
        this.idSalaoUsuario = idSalaoUsuario;
    }

    public Date getValidade() {
        return validade;
    }

    public void setValidade(Date validade) {
        this.validade = validade;
    }

    public String getValidador() {
        return validador;
    }

    public void setValidador(String validador) {
        this.validador = validador;
    }

    public String getEnviadoPor() {
        return enviadoPor;
    }

    public void setEnviadoPor(String enviadoPor) {
        this.enviadoPor = enviadoPor;
    }

    public String getAtivador() {
        return ativador;
    }

    public void setAtivador(String ativador) {
        this.ativador = ativador;
    }
}
