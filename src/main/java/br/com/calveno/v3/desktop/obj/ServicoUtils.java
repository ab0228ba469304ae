/*
 * Computes money amounts for a service from the percentages it holds: tax, the professional's
 * commission, up to four helpers' commissions, the cost of consumed products and a promotional
 * price. A null service gives false, 0, null or an empty name rather than an exception.
 * getComissaoCalculada is the central step. It rewrites the commission percentages according to
 * the service's helper commission type and returns them in a new ServicoTO. Amounts are then read
 * from that object through the getValor* methods, which all compute percentage × value / 100.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

public class ServicoUtils {
    
    /**
     * Values compared with getTipoComissaoAjudante() to choose how getComissaoCalculada splits the
     * commission; a type matching none of them leaves the percentages as stored.
     */
    public static final String NAO_POSSUI_AJUDANTE = "nao_possui";
    public static final String TOTAL_DIVIDIDO      = "total_dividido";
    public static final String INDIVIDUAL          = "individual";
    public static final String SUBTRAIDO_COMISSAO  = "subtraido_comissao";
    
    /**
     * A null commission type does not equal NAO_POSSUI_AJUDANTE, so a service with a null type and
     * a positive helper count still counts as having a helper.
     */
    public static boolean hasAjudante(ServicoTO servico){
        if(servico == null){
            return false;
        }
        if(!NAO_POSSUI_AJUDANTE.equals(servico.getTipoComissaoAjudante()) && servico.getQuantidadeAjudante() > 0){
            return true;
        }
        return false;
    }

    /**
     * @param servico
     * @return valor do imposto
     */
    public static double getValorImposto(ServicoTO servico){
        if(servico == null){
            return 0;
        }
        // Imposto is a percentage of the value: imposto 10 on valor 50 gives 5.0.
        return (servico.getImposto() * servico.getValor()) / 100;
    }
    
    /**
     * @param servico
     * @return valor da comissão do profissional
     */
    public static double getValorComissao(ServicoTO servico){
        if(servico == null){
            return 0;
        }
        // Feed this the result of getComissaoCalculada to get the professional's share after the
        // helper rules are applied; on a raw service it uses the stored percentage.
        return (servico.getComissao() * servico.getValor()) / 100;
    }
    
    /**
     * @param servico
     * @return valor da comissão do ajudante
     */
    public static double getValorComissaoAjudante(ServicoTO servico){
        if(servico == null){
            return 0;
        }
        return (servico.getComissaoAjudante() * servico.getValor()) / 100;
    }
    
    /**
     * Same percentage-of-value rule for the second helper; the third and fourth helper methods
     * below follow it.
     */
    public static double getValorComissaoAjudante2(ServicoTO servico){
        if(servico == null){
            return 0;
        }
        return (servico.getComissaoAjudante2() * servico.getValor()) / 100;
    }
    
    public static double getValorComissaoAjudante3(ServicoTO servico){
        if(servico == null){
            return 0;
        }
        return (servico.getComissaoAjudante3() * servico.getValor()) / 100;
    }
    
    public static double getValorComissaoAjudante4(ServicoTO servico){
        if(servico == null){
            return 0;
        }
        return (servico.getComissaoAjudante4() * servico.getValor()) / 100;
    }
    
    /**
     * Sums quantity × ProdutoUtils.getPrecoCustoRentavel(produto) over the consumed products, so 2
     * × 3.5 plus 1 × 4 gives 11.0; null entries are skipped and a null list gives 0.
     */
    public static double getCustoTotalProdutoConsumido(ServicoTO servico){
        if(servico == null || servico.getProdutosConsumo() == null){
            return 0;
        }
        double custo = 0.0;
        for(ServicoProdutoConsumoTO consumo : servico.getProdutosConsumo()){
            if(consumo == null){
                continue;
            }
            custo += (consumo.getQuantidade() * ProdutoUtils.getPrecoCustoRentavel(consumo.getProduto()));
        }
        return custo;
    }
    
    /**
     * A null service gives null. A value of zero or less returns the same instance unchanged, not
     * a new object.
     */
    public static ServicoTO getComissaoCalculada(ServicoTO servico){
        if(servico == null){
            return null;
        }
        if(servico.getValor() <= 0){
            // Returning early here also avoids the divisions by getValor() in the
            // SUBTRAIDO_COMISSAO branch.
            return servico;
        }
        
        double comissaoFuncionario = servico.getComissao();
        double comissaoAjudante    = servico.getComissaoAjudante();
        double comissaoAjudante2   = servico.getComissaoAjudante2();
        double comissaoAjudante3   = servico.getComissaoAjudante3();
        double comissaoAjudante4   = servico.getComissaoAjudante4();
        int    quantidadeAjudantes = servico.getQuantidadeAjudante();
        
        if(TOTAL_DIVIDIDO.equals(servico.getTipoComissaoAjudante())){
            
            // The professional's percentage is shared equally by the professional and each helper,
            // and the helpers' own percentages are ignored. For example, comissao 30 with 2
            // helpers gives 10 each, and with 0 helpers the divisor is 1, so the value is
            // unchanged.
            int    comissaoDivididaPor = 1 + quantidadeAjudantes;
            double comissaoTotal       = comissaoFuncionario;
            
            comissaoFuncionario = comissaoTotal / comissaoDivididaPor;
            comissaoAjudante    = comissaoTotal / comissaoDivididaPor;
            comissaoAjudante2   = comissaoTotal / comissaoDivididaPor;
            comissaoAjudante3   = comissaoTotal / comissaoDivididaPor;
            comissaoAjudante4   = comissaoTotal / comissaoDivididaPor;
            
        }else if(SUBTRAIDO_COMISSAO.equals(servico.getTipoComissaoAjudante())){
            
            // Each helper's percentage is a share of the professional's commission amount,
            // converted back to a percentage of the service value and taken from the
            // professional's. For example, valor 200 with comissao 40 gives an amount of 80; a
            // helper at 25 gets 20, which is 10% of 200, and the professional drops to 30.
            double valorComissaoFuncionario = ( servico.getValor() * comissaoFuncionario ) / 100;
            
            // Every helper is figured on the full original amount in valorComissaoFuncionario, not
            // on what is left after earlier helpers. A helper whose position exceeds the count, or
            // whose percentage is not positive, is left as stored.
            if(quantidadeAjudantes >= 1 && comissaoAjudante > 0){
                double valorComissaoAjudante = ( comissaoAjudante * valorComissaoFuncionario ) / 100;
                
                comissaoAjudante     = ( valorComissaoAjudante * 100 ) / servico.getValor();
                comissaoFuncionario = comissaoFuncionario - comissaoAjudante;
            }
            
            if(quantidadeAjudantes >= 2 && comissaoAjudante2 > 0){
                double valorComissaoAjudante2 = ( comissaoAjudante2 * valorComissaoFuncionario ) / 100;
                
                comissaoAjudante2   = ( valorComissaoAjudante2 * 100 ) / servico.getValor();
                comissaoFuncionario = comissaoFuncionario - comissaoAjudante2;
            }
            
            if(quantidadeAjudantes >= 3 && comissaoAjudante3 > 0){
                double valorComissaoAjudante3 = ( comissaoAjudante3 * valorComissaoFuncionario ) / 100;
                
                comissaoAjudante3   = ( valorComissaoAjudante3 * 100 ) / servico.getValor();
                comissaoFuncionario = comissaoFuncionario - comissaoAjudante3;
            }
            
            if(quantidadeAjudantes >= 4 && comissaoAjudante4 > 0){
                double valorComissaoAjudante4 = ( comissaoAjudante4 * valorComissaoFuncionario ) / 100;
                
                comissaoAjudante4   = ( valorComissaoAjudante4 * 100 )/ servico.getValor();
                comissaoFuncionario = comissaoFuncionario - comissaoAjudante4;
            }
            
        }else if(NAO_POSSUI_AJUDANTE.equals(servico.getTipoComissaoAjudante())){
            
            // With no helpers, the professional keeps the full stored percentage.
            comissaoAjudante = comissaoAjudante2 = comissaoAjudante3 = comissaoAjudante4 = 0;
            
        }
        
        // Only value, tax and commissions are copied; every other field stays as the ServicoTO
        // constructor leaves it.
        ServicoTO novaComissao = new ServicoTO();
        novaComissao.setValor(servico.getValor());
        novaComissao.setImposto(servico.getImposto());
        novaComissao.setComissao(comissaoFuncionario);
        
        // Helper percentages are copied only up to quantidadeAjudantes. With 2 helpers, the third
        // and fourth shares computed above are dropped even under TOTAL_DIVIDIDO.
        if (quantidadeAjudantes >= 1){
            novaComissao.setComissaoAjudante(comissaoAjudante);
        }
        if (quantidadeAjudantes >= 2){
            novaComissao.setComissaoAjudante2(comissaoAjudante2);
        }
        if (quantidadeAjudantes >= 3){
            novaComissao.setComissaoAjudante3(comissaoAjudante3);
        }
        if (quantidadeAjudantes >= 4){
            novaComissao.setComissaoAjudante4(comissaoAjudante4);
        }
        return novaComissao;
    }
    
    /**
     * Método para retorno do valor final, já com o desconto da promoção
     * @param promocao
     * @param valor
     * @return Double
     */
    public static double getValorPromocao(ServicoPromocaoTO promocao, double valor) {
        // When BHObjectUtils.isNull reports no promotion, the value passes through unchanged, and
        // so does any type other than the two handled here.
        if (BHObjectUtils.isNull(promocao)) {
            return valor;
        }
        if ("porcentagem".equals(promocao.getTipo())) {
            // Percentage discount: 80 with a promotion of 10 gives 72.
            valor -= valor * promocao.getValor() / 100;

        } else if ("valor".equals(promocao.getTipo())) {
            double promocaoValor = promocao.getValor();
            // A fixed discount larger than the price floors the result at 0, so 80 with 100 off
            // gives 0.0 instead of -20.
            if (promocaoValor > valor) {
                valor = 0.0d;
            } else {
                valor -= promocaoValor;
            }
        }
        return valor;
    }
    
    public static String getNome(ServicoTO servico){
        // Never returns null; a missing service or name gives an empty string.
        return ( servico == null || servico.getNome() == null ) ? "" : servico.getNome();
    }
    
    public static String getNomeExterno(ServicoTO servico){
        // Uses the external name unless TextUtils.isEmpty rejects it, and then falls back to
        // getNome, so a null service still gives "".
        return ( servico == null || TextUtils.isEmpty(servico.getNomeExterno()) ) ? getNome(servico) : servico.getNomeExterno();
    }

}
