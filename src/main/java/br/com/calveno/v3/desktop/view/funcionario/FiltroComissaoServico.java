/*
 * Decides which rows of the commission tree stay visible under a search. An item passes only when
 * it is a FuncionarioServicoComissaoTO whose service ServicoTO.equalsString accepts against the
 * owning view's search text, so group rows and any other object fail.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

import java.util.function.Predicate;

class FiltroComissaoServico implements Predicate<Object> {

    final FuncionarioDetalheComissao comissao;

    FiltroComissaoServico(FuncionarioDetalheComissao comissao) {
        this.comissao = comissao;
    }

    @Override
    public boolean test(Object t) {

        if (t instanceof FuncionarioServicoComissaoTO) {
            FuncionarioServicoComissaoTO com = (FuncionarioServicoComissaoTO) t;
            // The search text is read from the view on every test rather than captured, so one
            // instance follows whatever the field holds when the tree re-filters.
            if (ServicoTO.equalsString(com.getServico(), comissao.txtPesquisa.getText())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
