/*
 * Groups permission strings into named categories and maps between a group, its code and the
 * permissions it contains. Each constant holds a code string and a list of permission strings
 * taken from UsuarioPermissaoTO constants through toString(). getGrupo finds a constant by its
 * code, using the overridden toString that returns that code. getGrupoByPermissao finds the first
 * constant whose list contains a given permission, with hasPermissao doing the search within each
 * group. Both lookups test constants in declaration order and return null when nothing matches,
 * and because each constant is one shared instance, the field setters affect every user of the
 * enum.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum UsuarioPermissaoGrupoTO {
    	/**
    	 * Each permission is stored as the text returned by the UsuarioPermissaoTO constant's
    	 * toString(), so lookups compare strings, not UsuarioPermissaoTO values; a string passed
    	 * to getGrupoByPermissao must match that text exactly.
    	 */
    	GRP_CLIENTE("cliente",
                UsuarioPermissaoTO.CLIENTE_VISUALIZAR.toString(),
                UsuarioPermissaoTO.CLIENTE_ALTERAR.toString(),
                UsuarioPermissaoTO.CLIENTE_CADASTRAR.toString(),
                UsuarioPermissaoTO.CLIENTE_REMOVER.toString(),
                UsuarioPermissaoTO.CLIENTE_VISUALIZAR_HISTORICO.toString(),
                UsuarioPermissaoTO.CLIENTE_VISUALIZAR_IMAGENS.toString(),
                UsuarioPermissaoTO.CLIENTE_CONCEDER_ACESSO_PLUS.toString()),
                
        GRP_PRODUTO("produto",
                UsuarioPermissaoTO.PRODUTO_VISUALIZAR.toString(),
                UsuarioPermissaoTO.PRODUTO_ALTERAR.toString(),
                UsuarioPermissaoTO.PRODUTO_CADASTRAR.toString(),
                UsuarioPermissaoTO.PRODUTO_REMOVER.toString()),
                
        GRP_SERVICO("servico",
                UsuarioPermissaoTO.SERVICO_VISUALIZAR.toString(),
                UsuarioPermissaoTO.SERVICO_ALTERAR.toString(),
                UsuarioPermissaoTO.SERVICO_CADASTRAR.toString(),
                UsuarioPermissaoTO.SERVICO_REMOVER.toString(),
                UsuarioPermissaoTO.SERVICO_VISUALIZAR_PRODUTOS_CONSUMO.toString(),
                UsuarioPermissaoTO.SERVICO_VISUALIZAR_PROMOCAO.toString(),
                UsuarioPermissaoTO.SERVICO_VISUALIZAR_PACOTE.toString()),
                
        GRP_AGENDA("agenda",
                UsuarioPermissaoTO.AGENDA_VISUALIZAR.toString(),
                UsuarioPermissaoTO.AGENDA_CADASTRAR.toString(),
                UsuarioPermissaoTO.AGENDA_REMOVER.toString()),
        GRP_FINANCEIRO("financeiro",
                UsuarioPermissaoTO.FINANCEIRO_VISUALIZAR.toString(),
                UsuarioPermissaoTO.FINANCEIRO_ALTERAR.toString(),
                UsuarioPermissaoTO.FINANCEIRO_CADASTRAR.toString(),
                UsuarioPermissaoTO.FINANCEIRO_REMOVER.toString(),
                UsuarioPermissaoTO.FINANCEIRO_DESPESAS.toString(),
                UsuarioPermissaoTO.FINANCEIRO_CADASTRAR_HISTORICO.toString(),
                UsuarioPermissaoTO.FINANCEIRO_BLOQUEAR_OUTROS_DIAS.toString()),
                
        GRP_FUNCIONARIO("funcionario",
                UsuarioPermissaoTO.FUNCIONARIO_VISUALIZAR.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_ALTERAR.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_CADASTRAR.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_REMOVER.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_ALTERAR_SERVICO.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_VISUALIZAR_VALE.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_CADASTRAR_VALE.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_REMOVER_VALE.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_VISUALIZAR_HISTORICO.toString(),
                UsuarioPermissaoTO.FUNCIONARIO_ESCONDER_VALOR_BRUTO.toString()),
                
        GRP_VENDA("venda",
                UsuarioPermissaoTO.VENDA_VISUALIZAR.toString(),
                UsuarioPermissaoTO.VENDA_ALTERAR.toString(),
                UsuarioPermissaoTO.VENDA_CADASTRAR.toString(),
                UsuarioPermissaoTO.VENDA_REMOVER.toString(),
                UsuarioPermissaoTO.VENDA_VISUALIZAR_COMANDA.toString(),
                UsuarioPermissaoTO.VENDA_ALTERAR_COMANDA.toString(),
                UsuarioPermissaoTO.VENDA_CADASTRAR_COMANDA.toString(),
                UsuarioPermissaoTO.VENDA_REMOVER_COMANDA.toString(),
                UsuarioPermissaoTO.VENDA_FINALIZAR_COMANDA.toString()),
                
        GRP_RELATORIO("relatorio",
                UsuarioPermissaoTO.VISUALIZAR_RELATORIOS.toString(),
                UsuarioPermissaoTO.GERAR_RELATORIO_CLIENTE.toString(),
                UsuarioPermissaoTO.GERAR_RELATORIO_FUNCIONARIO.toString(),
                UsuarioPermissaoTO.GERAR_RELATORIO_FINANCEIRO.toString(),
                UsuarioPermissaoTO.GERAR_RELATORIO_PRODUTO.toString(),
                UsuarioPermissaoTO.GERAR_RELATORIO_VENDA.toString(),
                UsuarioPermissaoTO.GERAR_RELATORIO_SERVICO.toString()),
                
        GRP_FORNECEDOR("fornecedor",
                UsuarioPermissaoTO.FORNECEDOR_VISUALIZAR.toString(),
                UsuarioPermissaoTO.FORNECEDOR_ALTERAR.toString(),
                UsuarioPermissaoTO.FORNECEDOR_CADASTRAR.toString(),
                UsuarioPermissaoTO.FORNECEDOR_REMOVER.toString(),
                UsuarioPermissaoTO.FORNECEDOR_VISUALIZAR_PENDENCIAS.toString()),
                
        GRP_COMPRA("compra",
                UsuarioPermissaoTO.COMPRA_VISUALIZAR.toString(),
                UsuarioPermissaoTO.COMPRA_ALTERAR.toString(),
                UsuarioPermissaoTO.COMPRA_CADASTRAR.toString(),
                UsuarioPermissaoTO.COMPRA_REMOVER.toString()),
        /**
         * The smallest group, holding a single permission; getGrupoByPermissao returns
         * GRP_MARKETING only for that one string.
         */
        GRP_MARKETING("marketing",
                UsuarioPermissaoTO.VISUALIZAR_EMAIL.toString()),
                
        GRP_PAGAMENTO("pagamento",
		        UsuarioPermissaoTO.PAGAMENTO_COMISSAO_VISUALIZAR.toString(),
		        UsuarioPermissaoTO.PAGAMENTO_COMISSAO_CADASTRAR.toString(),
		        UsuarioPermissaoTO.PAGAMENTO_COMISSAO_REMOVER.toString()),
		        
        GRP_ADMINISTRACAO("administracao",
                UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_GRUPO_SERVICO.toString(),
                UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_GRUPO_PRODUTO.toString(),
                UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_GRUPO_FINANCEIRO.toString(),
                UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_LOG.toString(),
                UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_FORMAS_DE_PAGAMENTO.toString(),
                UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_USUARIO.toString(),
                UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_CAIXA_BANCO.toString(),
                UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO.toString());
    
    /**
     * The code doubles as the toString() output, which is what getGrupo compares against, so this
     * field is the lookup key.
     */
    private String codigo;
    /**
     * This initial empty list is always replaced by the constructor, so it is never observed.
     */
    private List<String> listPermissao = new ArrayList<String>();

    /**
     * Arrays.asList wraps the varargs array in a fixed-size list: set works, but add or remove on
     * getListPermissao() throws UnsupportedOperationException. A group built with no permissions
     * gets an empty list.
     */
    UsuarioPermissaoGrupoTO(String codigo, String... listaPermissao) {
        this.codigo = codigo;
        this.listPermissao = Arrays.asList(listaPermissao);
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * Each enum constant exists once per class loader, so a new code set here is seen everywhere.
     * toString and getGrupo then use it, and the old code no longer finds this group.
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public List<String> getListPermissao() {
        return listPermissao;
    }

    /**
     * Replaces the permission list of this shared constant for all callers. Afterwards
     * getGrupoByPermissao and hasPermissao search the new list, which, unlike the constructor's
     * fixed-size list, is a resizable ArrayList.
     */
    public void setListPermissao(ArrayList<String> listPermissao) {
        this.listPermissao = listPermissao;
    }

    /**
     * Compares codigo against each constant's code in declaration order and returns the first
     * equal one, so getGrupo("venda") returns GRP_VENDA. Matching uses String.equals, so it is
     * exact and case-sensitive: "Venda", an unknown code or null returns null. If setCodigo ever
     * gave two constants the same code, the one declared first would win.
     */
    public static UsuarioPermissaoGrupoTO getGrupo(String codigo) {
        if (GRP_CLIENTE.toString().equals(codigo)) {
            return GRP_CLIENTE;
        } 
        if (GRP_PRODUTO.toString().equals(codigo)) {
            return GRP_PRODUTO;
        } 
        if (GRP_SERVICO.toString().equals(codigo)) {
            return GRP_SERVICO;
        } 
        if (GRP_AGENDA.toString().equals(codigo)) {
            return GRP_AGENDA;
        } 
        if (GRP_FINANCEIRO.toString().equals(codigo)) {
            return GRP_FINANCEIRO;
        } 
        if (GRP_FUNCIONARIO.toString().equals(codigo)) {
            return GRP_FUNCIONARIO;
        } 
        if (GRP_VENDA.toString().equals(codigo)) {
            return GRP_VENDA;
        } 
        if (GRP_RELATORIO.toString().equals(codigo)) {
            return GRP_RELATORIO;
        } 
        if (GRP_FORNECEDOR.toString().equals(codigo)) {
            return GRP_FORNECEDOR;
        } 
        if (GRP_COMPRA.toString().equals(codigo)) {
            return GRP_COMPRA;
        } 
        if (GRP_MARKETING.toString().equals(codigo)) {
            return GRP_MARKETING;
        } 
        if (GRP_PAGAMENTO.toString().equals(codigo)) {
            return GRP_PAGAMENTO;
        } 
        if (GRP_ADMINISTRACAO.toString().equals(codigo)) {
            return GRP_ADMINISTRACAO;
        }

        return null;
    }

    /**
     * Walks the groups in declaration order and returns the first whose list contains permissao,
     * or null when none does. If the same permission string appeared in two groups, only the
     * earlier one would ever be returned; for example, a string in both GRP_VENDA and
     * GRP_RELATORIO resolves to GRP_VENDA.
     */
    public static UsuarioPermissaoGrupoTO getGrupoByPermissao(String permissao) {
        if (hasPermissao(GRP_CLIENTE, permissao)) {
            return GRP_CLIENTE;
        } 
        if (hasPermissao(GRP_PRODUTO, permissao)) {
            return GRP_PRODUTO;
        } 
        if (hasPermissao(GRP_SERVICO, permissao)) {
            return GRP_SERVICO;
        } 
        if (hasPermissao(GRP_AGENDA, permissao)) {
            return GRP_AGENDA;
        } 
        if (hasPermissao(GRP_FINANCEIRO, permissao)) {
            return GRP_FINANCEIRO;
        } 
        if (hasPermissao(GRP_FUNCIONARIO, permissao)) {
            return GRP_FUNCIONARIO;
        } 
        if (hasPermissao(GRP_VENDA, permissao)) {
            return GRP_VENDA;
        } 
        if (hasPermissao(GRP_RELATORIO, permissao)) {
            return GRP_RELATORIO;
        } 
        if (hasPermissao(GRP_FORNECEDOR, permissao)) {
            return GRP_FORNECEDOR;
        } 
        if (hasPermissao(GRP_COMPRA, permissao)) {
            return GRP_COMPRA;
        } 
        if (hasPermissao(GRP_MARKETING, permissao)) {
            return GRP_MARKETING;
        } 
        if (hasPermissao(GRP_PAGAMENTO, permissao)) {
            return GRP_PAGAMENTO;
        } 
        if (hasPermissao(GRP_ADMINISTRACAO, permissao)) {
            return GRP_ADMINISTRACAO;
        }

        return null;
    }

    /**
     * A linear scan with String.equals, so the cost grows with the size of the group's list and
     * the check is exact and case-sensitive. A null permissao equals no non-null entry, so it
     * yields false.
     */
    private static boolean hasPermissao(UsuarioPermissaoGrupoTO grupo, String permissao) {
        for (String permissaoTemp : grupo.getListPermissao()) {
            if (permissaoTemp.equals(permissao)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning codigo instead of the constant name makes getGrupo and any string output use the
     * code; for example, GRP_CLIENTE prints as cliente, while name() still gives GRP_CLIENTE.
     */
    @Override
    public String toString() {
        return codigo;
    }
}
