/*
 * Represents one product sold in a venda, with quantidade, unit valor, a commission percentage and
 * up to three funcionarios. The total and the commission amounts are computed from the current
 * fields on each call and are not stored.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class VendaProdutoTO {

    private String id;
    private ProdutoTO produto;
    private int quantidade;
    private double valor;
    private double comissao;
    private FuncionarioTO funcionario1;
    private FuncionarioTO funcionario2;
    private FuncionarioTO funcionario3;
    private VendaTO venda;

    public ProdutoTO getProduto() {
        return produto;
    }

    public void setProduto(ProdutoTO produto) {
        this.produto = produto;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    /**
     * Quantidade 4 at valor 12.5 gives 50.0; the int is widened to double before multiplying.
     */
    public double getTotal() {
        return this.quantidade * this.valor;
    }

    public void setComissao(double comissao) {
        this.comissao = comissao;
    }

    public double getComissao() {
        return comissao;
    }

    /**
     * Divides the comissao rate by the number of funcionarios that have an id, so comissao 9
     * shared by three gives 3 each. It returns 0 when none are counted, which avoids a division by
     * zero.
     */
    public double getComissaoFuncionario() {
        int qtdFuncionarios = getQuantidadeFuncionarios();
        if (qtdFuncionarios == 0) {
            return 0;
        } else {
            return comissao / getQuantidadeFuncionarios();
        }
    }

    /**
     * Money amount of the commission: a total of 50.0 at comissao 8 gives 4.0, no matter how many
     * funcionarios share it.
     */
    public double getValorComissao() {
        return (this.getTotal() * this.getComissao()) / 100;
    }

    public FuncionarioTO getFuncionario1() {
        return funcionario1;
    }

    public void setFuncionario1(FuncionarioTO funcionario1) {
        this.funcionario1 = funcionario1;
    }

    public FuncionarioTO getFuncionario2() {
        return funcionario2;
    }

    public void setFuncionario2(FuncionarioTO funcionario2) {
        this.funcionario2 = funcionario2;
    }

    public FuncionarioTO getFuncionario3() {
        return funcionario3;
    }

    public void setFuncionario3(FuncionarioTO funcionario3) {
        this.funcionario3 = funcionario3;
    }

    /**
     * Counts only slots that are non-null and carry a non-null id, giving a result from 0 to 3.
     */
    public int getQuantidadeFuncionarios() {
        int quantidade = 0;
        if (funcionario1 != null && funcionario1.getId() != null) {
            quantidade++;
        }
        if (funcionario2 != null && funcionario2.getId() != null) {
            quantidade++;
        }
        if (funcionario3 != null && funcionario3.getId() != null) {
            quantidade++;
        }
        return quantidade;
    }

    public VendaTO getVenda() {
        return venda;
    }

    public void setVenda(VendaTO venda) {
        this.venda = venda;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
