/*
 * Describes one salon service: its name and texts, group, duration, price, tax, commission, up to
 * four helper commissions and helper services, a day count, visibility, and the list of products
 * it consumes. Most members are plain getters and setters over mutable fields with no validation.
 * Two static helpers search an instance for text. equalsString answers whether any searchable
 * field contains the text, and equalsStringField returns the text of the first field that does.
 * Both check the fields in the same order and defer to GrupoServicoTO for the group.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ServicoTO implements Serializable {

    /**
     * Kept fixed at 1L so that previously serialized instances still deserialize after compatible
     * changes; changing it makes older serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String nome;
    private GrupoServicoTO grupo;
    private int duracao;
    private double valor;
    private double imposto;
    private double comissao;
    private String tipoComissaoAjudante;
    private int quantidadeAjudante;
    /**
     * The four helper commission slots and the four helper service slots are independent fields;
     * nothing in this class ties how many are filled to quantidadeAjudante or reads
     * tipoComissaoAjudante.
     */
    private double comissaoAjudante;
    private double comissaoAjudante2;
    private double comissaoAjudante3;
    private double comissaoAjudante4;
    private String servicoAjudante;
    private String servicoAjudante2;
    private String servicoAjudante3;
    private String servicoAjudante4;
    private int notRetornoDias;
    private String visibilidade;
    private String nomeExterno;
    private String descricao;
    private String procedimento;
    /**
     * Starts as an empty list so a fresh instance can be iterated without a null check;
     * setProdutosConsumo can still replace it with null.
     */
    private ArrayList<ServicoProdutoConsumoTO> produtosConsumo = new ArrayList<ServicoProdutoConsumoTO>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setGrupo(GrupoServicoTO grupo) {
        this.grupo = grupo;
    }

    public GrupoServicoTO getGrupo() {
        return grupo;
    }

    public double getComissao() {
        return comissao;
    }

    public void setComissao(double comissao) {
        this.comissao = comissao;
    }

    public int getDuracao() {
        return duracao;
    }

    public void setDuracao(int duracao) {
        this.duracao = duracao;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public double getImposto() {
        return imposto;
    }

    public void setImposto(double imposto) {
        this.imposto = imposto;
    }

    public String getTipoComissaoAjudante() {
        return tipoComissaoAjudante;
    }

    public void setTipoComissaoAjudante(String tipoComissaoAjudante) {
        this.tipoComissaoAjudante = tipoComissaoAjudante;
    }

    public int getQuantidadeAjudante() {
        return quantidadeAjudante;
    }

    public void setQuantidadeAjudante(int quantidadeAjudante) {
        this.quantidadeAjudante = quantidadeAjudante;
    }

    public double getComissaoAjudante() {
        return comissaoAjudante;
    }

    public void setComissaoAjudante(double comissaoAjudante) {
        this.comissaoAjudante = comissaoAjudante;
    }

    public double getComissaoAjudante2() {
        return comissaoAjudante2;
    }

    public void setComissaoAjudante2(double comissaoAjudante2) {
        this.comissaoAjudante2 = comissaoAjudante2;
    }

    public double getComissaoAjudante3() {
        return comissaoAjudante3;
    }

    public void setComissaoAjudante3(double comissaoAjudante3) {
        this.comissaoAjudante3 = comissaoAjudante3;
    }

    public double getComissaoAjudante4() {
        return comissaoAjudante4;
    }

    public void setComissaoAjudante4(double comissaoAjudante4) {
        this.comissaoAjudante4 = comissaoAjudante4;
    }

    public String getServicoAjudante() {
        return servicoAjudante;
    }

    public void setServicoAjudante(String servicoAjudante) {
        this.servicoAjudante = servicoAjudante;
    }

    public String getServicoAjudante2() {
        return servicoAjudante2;
    }

    public void setServicoAjudante2(String servicoAjudante2) {
        this.servicoAjudante2 = servicoAjudante2;
    }

    public String getServicoAjudante3() {
        return servicoAjudante3;
    }

    public void setServicoAjudante3(String servicoAjudante3) {
        this.servicoAjudante3 = servicoAjudante3;
    }

    public String getServicoAjudante4() {
        return servicoAjudante4;
    }

    public void setServicoAjudante4(String servicoAjudante4) {
        this.servicoAjudante4 = servicoAjudante4;
    }

    public int getNotRetornoDias() {
        return notRetornoDias;
    }

    public void setNotRetornoDias(int notRetornoDias) {
        this.notRetornoDias = notRetornoDias;
    }

    public String getVisibilidade() {
        return visibilidade;
    }

    public void setVisibilidade(String visibilidade) {
        this.visibilidade = visibilidade;
    }

    public String getNomeExterno() {
        return nomeExterno;
    }

    public void setNomeExterno(String nomeExterno) {
        this.nomeExterno = nomeExterno;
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

    /**
     * Returns false for a null service. Otherwise it returns true as soon as one check passes,
     * testing nome, nomeExterno, descricao, procedimento, the id and then the group, so later
     * fields are not consulted once an earlier one matches. The matching rule itself comes from
     * TextUtils.contains and GrupoServicoTO.equalsString.
     */
    public static boolean equalsString(ServicoTO servico, String string) {
        if (servico == null) {
            return false;
        } else if (TextUtils.contains(servico.getNome(), string)) {
            return true;
        } else if (TextUtils.contains(servico.getNomeExterno(), string)) {
            return true;
        } else if (TextUtils.contains(servico.getDescricao(), string)) {
            return true;
        } else if (TextUtils.contains(servico.getProcedimento(), string)) {
            return true;
        } else if (TextUtils.contains(servico.getId() + "", string)) {
            return true;
        } else if (GrupoServicoTO.equalsString(servico.getGrupo(), string)) {
            return true;
        }

        return false;
    }

    /**
     * Mirrors equalsString step for step but returns the matching field's own text instead of a
     * flag; an empty string means a null service or no match. For example, with nome "Corte" and
     * descricao "Corte feminino", searching "Corte" returns "Corte", because nome is checked
     * before descricao.
     */
    public static String equalsStringField(ServicoTO servico, String string) {
        if (servico == null) {
            return "";
        } else if (TextUtils.contains(servico.getNome(), string)) {
            return servico.getNome();
        } else if (TextUtils.contains(servico.getNomeExterno(), string)) {
            return servico.getNomeExterno();
        } else if (TextUtils.contains(servico.getDescricao(), string)) {
            return servico.getDescricao();
        } else if (TextUtils.contains(servico.getProcedimento(), string)) {
            return servico.getProcedimento();
        } else if (TextUtils.contains(servico.getId() + "", string)) {
            return servico.getId() + "";
        } else if (GrupoServicoTO.equalsString(servico.getGrupo(), string)) {
            return GrupoServicoTO.equalsStringField(servico.getGrupo(), string);
        }
        return "";
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this service's product list.
     */
    public ArrayList<ServicoProdutoConsumoTO> getProdutosConsumo() {
        return produtosConsumo;
    }

    public void setProdutosConsumo(ArrayList<ServicoProdutoConsumoTO> produtosConsumo) {
        this.produtosConsumo = produtosConsumo;
    }
}
