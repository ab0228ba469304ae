/*
 * Derives a cost figure from a product's cost and yield, applies stock history entries to a
 * product's stock record, and returns a display name. addRemoveHistorico keeps a whole-unit count
 * plus the measures left in one open unit, taking the product's rentabilidade as the number of
 * measures per unit.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;

public class ProdutoUtils {

	public static double getPrecoCustoRentavel(ProdutoTO produto) {
		if (produto == null)
			return 0;
		
		return produto.getPrecoCusto() / produto.getRentabilidade();
	}

	public static void addRemoveHistorico(ProdutoTO produto, ProdutoEstoqueTO estoque, ProdutoHistoricoTO historico) {
		if (produto == null || estoque == null || historico == null)
			return;
		
		String operacao = historico.getOperacao();
		
		// Initial stock and adjustments overwrite the count and discard open measures; purchases
		// add to it and sales subtract from it.
		if ("estoque_inicial".equals(operacao) || "ajuste_estoque".equals(operacao)) {
			estoque.setEstoque(historico.getQuantidade());
			estoque.setMedidas(0);
		} else if ("compra".equals(operacao)) {
			estoque.setEstoque(estoque.getEstoque() + historico.getQuantidade());
		} else if ("venda".equals(operacao)) {
			estoque.setEstoque(estoque.getEstoque() - historico.getQuantidade());
		} else if ("consumo".equals(operacao)) {
			if ("unidade".equals(historico.getUnidade()))
				estoque.setEstoque(estoque.getEstoque() - historico.getQuantidade());
			else {
				// consume first the partial measures of the open unit, then open new units
				int medidas = historico.getQuantidade();
				if (estoque.getMedidas() > 0) {
					if (estoque.getMedidas() < medidas) {
						medidas -= estoque.getMedidas();
						estoque.setMedidas(0);
					} else {
						estoque.setMedidas(estoque.getMedidas() - medidas);
						medidas = 0;
					}
				}
				// Remaining measures open a new unit. With 3 open measures, 10 to consume and 4
				// per unit: 7 remain, one unit opens, 7 / 4 = 1 more is taken and 4 - 7 % 4 = 1
				// measure stays open, so stock drops by 2.
				if (medidas > 0) {
					estoque.setEstoque(estoque.getEstoque() - 1);
					if (medidas > produto.getRentabilidade()) {
						estoque.setEstoque(estoque.getEstoque() - medidas / produto.getRentabilidade());
						estoque.setMedidas(produto.getRentabilidade() - medidas % produto.getRentabilidade());
					} else {
						estoque.setMedidas(produto.getRentabilidade() - medidas);
					}
				}
			}
		}
	}

	public static String getNome(final ProdutoTO produto) {
		if (produto == null || produto.getDescricao() == null) {
			return "";
		}
		return produto.getDescricao();
	}
	
}
