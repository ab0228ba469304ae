/*
 * Holds one CSV row bound by opencsv by header name, with columns converted into String, Double,
 * Integer and Boolean fields. No method computes or checks anything: each getter returns the
 * stored value and each setter overwrites it. Only getId and getNome replace null with an empty
 * string. Every other getter can return null, including the numeric and Boolean ones, because they
 * are wrappers rather than primitives.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD200Servico {

    @CsvBindByName
    private String id;
    @CsvBindByName
    private String nome;
    @CsvBindByName
    private String id_grupo;
    /**
     * This is a Double rather than a double, so an unset value stays null instead of 0.0, and
     * callers that unbox it must check for null first.
     */
    @CsvBindByName
    private Double valor;
    @CsvBindByName
    private Double imposto;
    @CsvBindByName
    private Double comissao;
    @CsvBindByName
    private String tipo_comissao_ajudante;
    /**
     * This is an Integer wrapper, so reading it into an int without a null check throws
     * NullPointerException when it was never set.
     */
    @CsvBindByName
    private Integer quantidade_ajudante;
    /**
     * The four comissao_ajudante fields and the four servico_ajudante fields are independent.
     * Nothing here limits how many are filled or checks them against quantidade_ajudante.
     */
    @CsvBindByName
    private Double comissao_ajudante;
    @CsvBindByName
    private Double comissao_ajudante2;
    @CsvBindByName
    private Double comissao_ajudante3;
    @CsvBindByName
    private Double comissao_ajudante4;
    @CsvBindByName
    private String servico_ajudante;
    @CsvBindByName
    private String servico_ajudante2;
    @CsvBindByName
    private String servico_ajudante3;
    @CsvBindByName
    private String servico_ajudante4;
    @CsvBindByName
    private Integer not_retorno_dias;
    @CsvBindByName
    private String visibilidade;
    @CsvBindByName
    private String tipo_preco;
    /**
     * This is an Integer wrapper with no unit or range check, so zero, negatives and null are all
     * stored as given.
     */
    @CsvBindByName
    private Integer duracao;
    @CsvBindByName
    private String nome_externo;
    @CsvBindByName
    private String descricao;
    @CsvBindByName
    private String procedimento;
    /**
     * This Boolean wrapper has three states: true, false, and null when unset. A test like if
     * (getInativo()) throws when it is null.
     */
    @CsvBindByName
    private Boolean inativo;

    /**
     * Returns "" for a null id, so setId(null) followed by getId() gives "" and callers cannot
     * tell a blank id from a missing one.
     */
    public String getId() {
    	if ( id == null)
    		return "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
    	if ( nome == null)
    		return "";
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * There is no null guard here, unlike getId and getNome, so a row without id_grupo yields
     * null.
     */
    public String getId_grupo() {
        return id_grupo;
    }

    public void setId_grupo(String id_grupo) {
        this.id_grupo = id_grupo;
    }

    /**
     * Returns the stored Double unchanged, with no rounding applied.
     */
    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public Double getImposto() {
        return imposto;
    }

    public void setImposto(Double imposto) {
        this.imposto = imposto;
    }

    public Double getComissao() {
        return comissao;
    }

    public void setComissao(Double comissao) {
        this.comissao = comissao;
    }

    public String getTipo_comissao_ajudante() {
        return tipo_comissao_ajudante;
    }

    public void setTipo_comissao_ajudante(String tipo_comissao_ajudante) {
        this.tipo_comissao_ajudante = tipo_comissao_ajudante;
    }

    public Integer getQuantidade_ajudante() {
        return quantidade_ajudante;
    }

    public void setQuantidade_ajudante(Integer quantidade_ajudante) {
        this.quantidade_ajudante = quantidade_ajudante;
    }

    public Double getComissao_ajudante() {
        return comissao_ajudante;
    }

    public void setComissao_ajudante(Double comissao_ajudante) {
        this.comissao_ajudante = comissao_ajudante;
    }

    public Double getComissao_ajudante2() {
        return comissao_ajudante2;
    }

    public void setComissao_ajudante2(Double comissao_ajudante2) {
        this.comissao_ajudante2 = comissao_ajudante2;
    }

    public Double getComissao_ajudante3() {
        return comissao_ajudante3;
    }

    public void setComissao_ajudante3(Double comissao_ajudante3) {
        this.comissao_ajudante3 = comissao_ajudante3;
    }

    public Double getComissao_ajudante4() {
        return comissao_ajudante4;
    }

    public void setComissao_ajudante4(Double comissao_ajudante4) {
        this.comissao_ajudante4 = comissao_ajudante4;
    }

    public String getServico_ajudante() {
        return servico_ajudante;
    }

    public void setServico_ajudante(String servico_ajudante) {
        this.servico_ajudante = servico_ajudante;
    }

    public String getServico_ajudante2() {
        return servico_ajudante2;
    }

    public void setServico_ajudante2(String servico_ajudante2) {
        this.servico_ajudante2 = servico_ajudante2;
    }

    public String getServico_ajudante3() {
        return servico_ajudante3;
    }

    public void setServico_ajudante3(String servico_ajudante3) {
        this.servico_ajudante3 = servico_ajudante3;
    }

    public String getServico_ajudante4() {
        return servico_ajudante4;
    }

    public void setServico_ajudante4(String servico_ajudante4) {
        this.servico_ajudante4 = servico_ajudante4;
    }

    public Integer getNot_retorno_dias() {
        return not_retorno_dias;
    }

    public void setNot_retorno_dias(Integer not_retorno_dias) {
        this.not_retorno_dias = not_retorno_dias;
    }

    public String getVisibilidade() {
        return visibilidade;
    }

    public void setVisibilidade(String visibilidade) {
        this.visibilidade = visibilidade;
    }

    /**
     * This is kept as free text, and no set of allowed values is enforced here.
     */
    public String getTipo_preco() {
        return tipo_preco;
    }

    public void setTipo_preco(String tipo_preco) {
        this.tipo_preco = tipo_preco;
    }

    public Integer getDuracao() {
        return duracao;
    }

    public void setDuracao(Integer duracao) {
        this.duracao = duracao;
    }

    public String getNome_externo() {
        return nome_externo;
    }

    public void setNome_externo(String nome_externo) {
        this.nome_externo = nome_externo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getProcedimento() {
        return procedimento;
    }

    public void setProcedimento(String procedimento) {
        this.procedimento = procedimento;
    }

    public Boolean getInativo() {
        return inativo;
    }

    public void setInativo(Boolean inativo) {
        this.inativo = inativo;
    }

}
