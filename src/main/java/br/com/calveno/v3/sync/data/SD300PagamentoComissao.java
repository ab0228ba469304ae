/*
 * Holds one CSV row bound by opencsv by header name, with two ids, three text fields and five
 * Double totals. The getId and getId_funcionario getters return an empty string for null. Every
 * other getter returns the stored value, which may be null.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300PagamentoComissao {

    @CsvBindByName
    private String id;
    @CsvBindByName
    private String id_funcionario;
    /**
     * The data, servicos_de and servicos_ate fields are raw Strings. Nothing parses them or checks
     * that servicos_de comes before servicos_ate.
     */
    @CsvBindByName
    private String data;
    @CsvBindByName
    private String servicos_de;
    @CsvBindByName
    private String servicos_ate;
    /**
     * The five totals are independent. The total_financeiro field is stored as read rather than
     * computed here from the other four, so any relation among them depends on the source.
     */
    @CsvBindByName
    private Double total_comissao;
    @CsvBindByName
    private Double total_desconto;
    @CsvBindByName
    private Double total_desconto_vale;
    @CsvBindByName
    private Double total_repasse_gorjeta;
    /**
     * This is a Double wrapper that is null when unset, so arithmetic on it needs a null check
     * first.
     */
    @CsvBindByName
    private Double total_financeiro;

    public String getId() {
    	if ( id == null)
    		return "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns "" for null. If callers group rows by this value, every row lacking it lands
     * together under the empty string.
     */
    public String getId_funcionario() {
    	if ( id_funcionario == null)
    		return "";
        return id_funcionario;
    }

    public void setId_funcionario(String id_funcionario) {
        this.id_funcionario = id_funcionario;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getServicos_de() {
        return servicos_de;
    }

    public void setServicos_de(String servicos_de) {
        this.servicos_de = servicos_de;
    }

    public String getServicos_ate() {
        return servicos_ate;
    }

    public void setServicos_ate(String servicos_ate) {
        this.servicos_ate = servicos_ate;
    }

    public Double getTotal_comissao() {
        return total_comissao;
    }

    public void setTotal_comissao(Double total_comissao) {
        this.total_comissao = total_comissao;
    }

    public Double getTotal_desconto() {
        return total_desconto;
    }

    public void setTotal_desconto(Double total_desconto) {
        this.total_desconto = total_desconto;
    }

    public Double getTotal_desconto_vale() {
        return total_desconto_vale;
    }

    public void setTotal_desconto_vale(Double total_desconto_vale) {
        this.total_desconto_vale = total_desconto_vale;
    }

    public Double getTotal_repasse_gorjeta() {
        return total_repasse_gorjeta;
    }

    public void setTotal_repasse_gorjeta(Double total_repasse_gorjeta) {
        this.total_repasse_gorjeta = total_repasse_gorjeta;
    }

    public Double getTotal_financeiro() {
        return total_financeiro;
    }

    public void setTotal_financeiro(Double total_financeiro) {
        this.total_financeiro = total_financeiro;
    }
}
