/*
 * Maps a payment form's tipo code to how its entries get settled (baixa) and answers related
 * checks. getBaixa holds the single mapping: "dinheiro" settles at once, "cheque" manually, and
 * "cartao" and "debito_em_conta" on the due date. Any other, null or empty tipo gives an empty
 * string. The isBaixa* checks only add a null/empty guard on top of getBaixa, and
 * FinanceiroUtils.setDataForCreate uses its result to choose a status.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

public class FormaPagamentoUtils {

    /**
     * These labels are the values getBaixa returns and callers compare against with equals.
     */
    public static final String NO_ATO = "No Ato";
    public static final String MANUAL = "Manual";
    public static final String NO_VENCIMENTO = "No Vencimento";
    public static final String BOLETO = "Boleto";
    public static final String NEGOCIACAO = "Negociação";

    public static boolean isBaixaNoAto(FinanceiroFormaPagamentoTO formaPagamento) {
        if (formaPagamento == null || TextUtils.isEmpty(formaPagamento.getTipo())) {
            return false;
        }
        return NO_ATO.equals(getBaixa(formaPagamento));
    }

    public static boolean isBaixaNoVencimento(FinanceiroFormaPagamentoTO formaPagamento) {
        if (formaPagamento == null || TextUtils.isEmpty(formaPagamento.getTipo())) {
            return false;
        }
        return NO_VENCIMENTO.equals(getBaixa(formaPagamento));
    }

    public static boolean isBaixaManual(FinanceiroFormaPagamentoTO formaPagamento) {
        if (formaPagamento == null || TextUtils.isEmpty(formaPagamento.getTipo())) {
            return false;
        }
        return MANUAL.equals(getBaixa(formaPagamento));
    }

    public static String getBaixa(FinanceiroFormaPagamentoTO formaPagamento) {
        if (formaPagamento == null || TextUtils.isEmpty(formaPagamento.getTipo())) {
            return "";
        } else if ("dinheiro".equals(formaPagamento.getTipo())) {
            return NO_ATO;
        } else if ("cheque".equals(formaPagamento.getTipo())) {
            return MANUAL;
        } else if ("cartao".equals(formaPagamento.getTipo()) || "debito_em_conta".equals(formaPagamento.getTipo())) {
            return NO_VENCIMENTO;
        }
        return "";
    }

    /**
     * Matches the lowercase code exactly; any other spelling or a null tipo gives false.
     */
    public static boolean isCheque(FinanceiroFormaPagamentoTO formaPagamento) {
        if (formaPagamento == null) {
            return false;
        }
        return "cheque".equals(formaPagamento.getTipo());
    }

    /**
     * Cheque, cartao and debito_em_conta have a due date, while dinheiro and unknown codes do not,
     * so here cheque groups with the due-date forms even though getBaixa settles it manually.
     */
    public static boolean hasVencimento(FinanceiroFormaPagamentoTO formaPagamento) {
        if (formaPagamento == null) {
            return false;
        } else if ("cheque".equals(formaPagamento.getTipo()) || "cartao".equals(formaPagamento.getTipo()) || "debito_em_conta".equals(formaPagamento.getTipo())) {
            return true;
        } else {
            return false;
        }
    }

}
