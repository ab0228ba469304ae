/*
 * Holds one CSV row bound by opencsv by header name, with ids for cliente, servico and pacote, two
 * text fields emitido and realizado, and a cancelado flag. The four id getters replace null with
 * an empty string. The emitido, realizado and cancelado getters return values as stored.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300ClientePacote {

    @CsvBindByName
    private String id;
    @CsvBindByName
    private String id_cliente;
    @CsvBindByName
    private String id_servico;
    @CsvBindByName
    private String id_pacote;
    @CsvBindByName
    private String emitido;
    @CsvBindByName
    private String realizado;
    @CsvBindByName
    private Boolean cancelado;

    public String getId() {
    	if ( id == null)
    		return "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returning "" keeps string comparisons and map lookups on these ids free of null checks, but
     * an empty id and a missing one look the same.
     */
    public String getId_cliente() {
    	if ( id_cliente == null)
    		return "";
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getId_servico() {
    	if ( id_servico == null)
    		return "";
        return id_servico;
    }

    public void setId_servico(String id_servico) {
        this.id_servico = id_servico;
    }

    public String getId_pacote() {
    	if ( id_pacote == null)
    		return "";
        return id_pacote;
    }

    public void setId_pacote(String id_pacote) {
        this.id_pacote = id_pacote;
    }

    public String getEmitido() {
        return emitido;
    }

    public void setEmitido(String emitido) {
        this.emitido = emitido;
    }

    public String getRealizado() {
        return realizado;
    }

    public void setRealizado(String realizado) {
        this.realizado = realizado;
    }

    /**
     * This is a Boolean wrapper, so it is null when unset and unboxing it then throws.
     */
    public Boolean getCancelado() {
        return cancelado;
    }

    public void setCancelado(Boolean cancelado) {
        this.cancelado = cancelado;
    }
}
