/*
 * Sums the financial entries of a funcionário's vale or gorjeta into its valor, and derives
 * display names. getApelido and getNomeExterno fall back to getNomeFirst, which shortens a full
 * name to the text before its second space.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

public class FuncionarioUtils {

	public static void calculaTotal(FuncionarioValeTO vale) {
		// A null vale or entry list leaves valor untouched; an empty list sets it to 0.0.
		if (vale == null || vale.getFinanceiros() == null) {
			return;
		} else {
			vale.setValor(0.0);
			double novoValor = 0;
			for (FinanceiroTO fin : vale.getFinanceiros()) {
				novoValor += fin.getTotal();
			}
			vale.setValor(novoValor);
		}
	}
	
	public static void calculaTotal(FuncionarioGorjetaTO gorjeta) {
		// Same summing rule as the vale overload, applied to a gorjeta's entries.
		if (gorjeta == null || gorjeta.getFinanceiros() == null) {
			return;
		} else {
			gorjeta.setValor(0.0);
			double novoValor = 0;
			for (FinanceiroTO fin : gorjeta.getFinanceiros()) {
				novoValor += fin.getTotal();
			}
			gorjeta.setValor(novoValor);
		}
	}

	/**
	 * Never returns null, so callers can concatenate the result directly.
	 */
	public static String getNome(FuncionarioTO funcionario){
		if (funcionario != null && funcionario.getNome() != null) {
			return funcionario.getNome();
		}
		return "";
	}
	
	// Keeps the text up to the second space when the name has more than one space
	public static String getNomeFirst(FuncionarioTO funcionario){
		if (funcionario != null && funcionario.getNome() != null) {
			String nome = funcionario.getNome();
			// Example: "Ana Maria Souza" counts more than one space and becomes "Ana Maria", while
			// "Ana Maria" is returned whole.
			int qtdNomes = TextUtils.getQuantidadeChar(nome, ' ');
			if(qtdNomes <= 1){
				return nome;
			}else{
				try {
					return nome.substring(0, nome.indexOf(' ', nome.indexOf(' ')+1));
				} catch (Exception e) {
					// If no second space is found, the text before the first space is returned
					// instead.
					return nome.substring(0, nome.indexOf(' '));
				}
			}
		}
		return "";
	}
	
	public static String getApelido(FuncionarioTO funcionario){
		// A non-empty apelido is trimmed the same way as getNomeFirst; an empty or missing one
		// falls back to getNomeFirst on the name.
		if(funcionario != null && !TextUtils.isEmpty(funcionario.getApelido())){
			String apelido = funcionario.getApelido();
			int qtdNomes = TextUtils.getQuantidadeChar(apelido, ' ');
			if(qtdNomes <= 1){
				return apelido;
			}else{
				try {
					return apelido.substring(0, apelido.indexOf(' ', apelido.indexOf(' ')+1));
				} catch (Exception e) {
					return apelido.substring(0, apelido.indexOf(' '));
				}
			}
		}else{
			return getNomeFirst(funcionario);
		}
	}
	
	public static String getNomeExterno(FuncionarioTO funcionario){
		// A non-empty nome externo is returned whole, without the two-word trimming.
		if(funcionario != null && !TextUtils.isEmpty(funcionario.getNomeExterno())){
			return funcionario.getNomeExterno();
		}else{
			return getNomeFirst(funcionario);
		}
	}
	
}
