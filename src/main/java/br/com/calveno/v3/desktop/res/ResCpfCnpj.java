/*
 * Picks the invalid-CPF or invalid-CNPJ message from the length left after
 * TextUtils.noSpecialChars: 11 or fewer means CPF. Empty input gives null.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.utils.TextUtils;

public class ResCpfCnpj {

	public static String getCpfCnpjErrado(String cpfCnpj) {		
		if(TextUtils.isEmpty(cpfCnpj))
			return null;
		
		cpfCnpj = TextUtils.noSpecialChars(cpfCnpj);
		
		if(cpfCnpj.length() <= 11)
			return Res.getString("cpf_invalido");
		
		return Res.getString("cnpj_invalido");
	}
}
