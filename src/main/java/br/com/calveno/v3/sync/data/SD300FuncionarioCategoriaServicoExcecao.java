/*
 * Holds one CSV row bound by opencsv by header name, pairing id_funcionario with id_servico. Both
 * getters turn null into an empty string, so lookups on the pair never see null.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300FuncionarioCategoriaServicoExcecao {

    @CsvBindByName
    private String id_funcionario;
    @CsvBindByName
    private String id_servico;

    public String getId_funcionario() {
    	if ( id_funcionario == null)
    		return "";
        return id_funcionario;
    }

    public void setId_funcionario(String id_funcionario) {
        this.id_funcionario = id_funcionario;
    }

    public void setId_servico(String id_servico) {
        this.id_servico = id_servico;
    }

    public String getId_servico() {
    	if ( id_servico == null)
    		return "";
        return id_servico;
    }
}
