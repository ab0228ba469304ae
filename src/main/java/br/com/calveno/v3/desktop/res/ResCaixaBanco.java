/*
 * Translates the two account type codes, "caixa" and "banco", to localized labels and back, and
 * picks a sized icon for each code. It also builds a one-line bank summary for a
 * FinanceiroCaixaBancoTO. getTipoCodigo undoes getTipoDescricao only while the two label strings
 * differ.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;

import javafx.scene.image.Image;

public class ResCaixaBanco {

	public static String getTipoDescricao(String codigo) {
		if("caixa".equals(codigo))
			return Res.getString("caixa");
		
		if("banco".equals(codigo))
			return Res.getString("banco");
		
		return "";
	}
	
	public static String getTipoCodigo(String descricao) {
		if(Res.getString("caixa").equals(descricao))
			return "caixa";
		
		if(Res.getString("banco").equals(descricao))
			return "banco";
		
		return "";
	}
	
	/**
	 * The file name is the prefix plus the size twice: size 24 with "banco" requests
	 * "fp_ct_banco24x24x.png". Unknown codes get null.
	 */
	public static Image getTipoImage(String codigo, int size) {
		if("caixa".equals(codigo))
			return Res.getClasspathImage("fp_ct_caixa" + size + "x" + size + "x.png");
		
		if("banco".equals(codigo))
			return Res.getClasspathImage("fp_ct_banco" + size + "x" + size + "x.png");
		
		return null;
	}
	
	public static ArrayList<String> getTipos() {
		ArrayList<String> tipos = new ArrayList<>();
		tipos.add(Res.getString("caixa"));
		tipos.add(Res.getString("banco"));
		return tipos;
	}
	
	/**
	 * Joins bank, agency and account with " / ", skipping empty parts so no separator leads or
	 * doubles. For example, an empty bank, agency "0001" and account "123-4" give "0001 / 123-4".
	 */
	public static String getDadosBanco(FinanceiroCaixaBancoTO caixaBanco) {
		if(caixaBanco != null && "banco".equals(caixaBanco.getTipo())) {
			String dados = "";
			if(!TextUtils.isEmpty(caixaBanco.getBanco()))
				dados = caixaBanco.getBanco();
			
			if(!TextUtils.isEmpty(caixaBanco.getAgencia())) {
				if(!"".equals(dados))
					dados += " / ";
				
				dados += caixaBanco.getAgencia();
			}
			
			if(!TextUtils.isEmpty(caixaBanco.getCc())) {
				if(!"".equals(dados))
					dados += " / ";
				
				dados += caixaBanco.getCc();
			}
			
			return dados;
		}
		
		return "";
	}
}
