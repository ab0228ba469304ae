/*
 * Recomputes a supplier pendência's valor as the sum of its financial entries' totals.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;

public class FornecedorUtils {

    public static void calculaTotal(FornecedorPendenciaTO pendencia) {
        // A null pendência or entry list leaves the valor untouched, while an empty list yields
        // 0.0. Example: totals 10.0 and 15.5 give 25.5.
        if (pendencia == null || pendencia.getFinanceiros() == null) {
            return;
        } else {
            pendencia.setValor(0.0);
            double novoValor = 0;
            for (FinanceiroTO fin : pendencia.getFinanceiros()) {
                novoValor += fin.getTotal();
            }
            pendencia.setValor(novoValor);
        }
    }

}
