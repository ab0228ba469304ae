/*
 * Tests whether transfer objects are missing or have no id yet. Each isNull overload returns true
 * when the object or its key is null, so a built but unsaved object counts the same as null. The
 * overload is chosen from the static type, so a bare null argument with no cast does not compile,
 * because several overloads fit. isEquals builds on isNull to compare two comandas by id.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;

public class BHObjectUtils {

	/**
	 * This type is checked by getIdCalveNo, not by getId.
	 */
	public static boolean isNull(SalaoUsuarioTO obj) {
		// The key here is getIdCalveNo. An object whose getId is set but whose getIdCalveNo is
		// null still counts as null.
		if(obj == null || obj.getIdCalveNo() == null) { return true; }
		return false;
	}

	public static boolean isNull(AgendaTO obj) {
		// This overload and each one after it is true when the object is null or getId() is null.
		// Only a non-null id makes the object count as present.
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(ClienteTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(FuncionarioTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(FornecedorTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(ServicoTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(ServicoPromocaoTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(PacoteTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(ProdutoTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(FinanceiroCaixaBancoTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(FinanceiroFormaPagamentoTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(GrupoFinanceiroTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(GrupoProdutoTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(GrupoServicoTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isNull(VendaComandaTO obj) {
		if(obj == null || obj.getId() == null) { return true; }
		return false;
	}

	public static boolean isEquals(VendaComandaTO obj, VendaComandaTO vendaComanda) {
		// Returns false if either comanda is null or has no id. Otherwise the ids are compared
		// with equals rather than by reference, so two separate objects that carry the same id
		// count as equal.
		if(!isNull(obj) && !isNull(vendaComanda) && obj.getId().equals(vendaComanda.getId())) { return true; }
		return false;
	}

}
