/*
 * Holds one CSV row bound by opencsv by header name, with an id_funcionario, an id_servico and a
 * Double comissao. Both id getters return an empty string for null, but getComissao returns null
 * when unset.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300FuncionarioServicoComissao {

    @CsvBindByName
    private String id_funcionario;
    @CsvBindByName
    private String id_servico;
    @CsvBindByName
    private Double comissao;

    public String getId_funcionario() {
    	if ( id_funcionario == null)
    		return "";
        return id_funcionario;
    }

    public void setId_funcionario(String id_funcionario) {
        this.id_funcionario = id_funcionario;
    }

    public String getId_servico() {
    	if ( id_servico == null)
    		return "";
        return id_servico;
    }

    public void setId_servico(String id_servico) {
        this.id_servico = id_servico;
    }

    /**
     * Unbox this value only after a null check, and note that no range check is applied to it.
     */
    public Double getComissao() {
        return comissao;
    }

    public void setComissao(Double comissao) {
        this.comissao = comissao;
    }
}
