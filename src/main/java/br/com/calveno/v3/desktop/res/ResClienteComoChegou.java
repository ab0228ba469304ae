/*
 * Supplies the localized options for how a client found the business, each with its first letter
 * capitalized. The options come both as one list and as one getter per option, and one method
 * tests for the referral option.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;

public class ResClienteComoChegou {

	public static boolean isIndicacao(String comoChegou) {
		return TextUtils.equals(comoChegou, Res.getString("indicacao"));}
	
	
	/**
	 * The order of additions sets the order in which the options are listed. Each entry equals the
	 * matching getter below, because both use the same key and the same capitalization.
	 */
	public static ArrayList<String> getArrayComoChegou() {
		ArrayList<String> comoChegou = new ArrayList<>();
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("email")));
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("facebook")));
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("google")));
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("jornal")));
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("radio")));
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("revista")));
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("tv")));
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("indicacao")));
		comoChegou.add(TextUtils.toFirstUpperCase(Res.getString("outro")));
		
		return comoChegou;
	}
	
	/**
	 * Each getter returns one entry of getArrayComoChegou, so code can test a stored value against
	 * a specific option without indexing into the list.
	 */
	public static String getEmail() {return TextUtils.toFirstUpperCase(Res.getString("email"));}
	public static String getFacebook() {return TextUtils.toFirstUpperCase(Res.getString("facebook"));}
	public static String getGoogle() {return TextUtils.toFirstUpperCase(Res.getString("google"));}
	public static String getJornal() {return TextUtils.toFirstUpperCase(Res.getString("jornal"));}
	public static String getRadio() {return TextUtils.toFirstUpperCase(Res.getString("radio"));}
	public static String getRevista() {return TextUtils.toFirstUpperCase(Res.getString("revista"));}
	public static String getTV() {return TextUtils.toFirstUpperCase(Res.getString("tv"));}
	public static String getIndicacao() {return TextUtils.toFirstUpperCase(Res.getString("indicacao"));}
	public static String getOutro() {return TextUtils.toFirstUpperCase(Res.getString("outro"));}
}
