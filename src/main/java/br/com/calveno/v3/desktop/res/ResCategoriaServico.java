/*
 * Maps twelve service-category codes to localized labels and labels back to codes. It also maps
 * codes to sized classpath icons and lists codes and labels as two parallel lists. Each lookup is
 * an if-else chain in the same order, and any input that matches nothing falls to the "outros"
 * category instead of an empty result or an error. Adding a category therefore means touching
 * every chain and both lists.
 */
package br.com.calveno.v3.desktop.res;

import java.util.ArrayList;

import javafx.scene.image.Image;

public class ResCategoriaServico {

	/**
	 * These are the stored category codes. Each one is also its own Res string key and, with a
	 * "cat_" prefix, the stem of its icon file.
	 */
	public static final String BARBEARIA_CODIGO = "barbearia";
	public static final String CABELO_CODIGO = "cabelo";
	public static final String DEPILACAO_CODIGO = "depilacao";
	public static final String ESTETICA_FACIAL_CODIGO = "estetica_facial";
	public static final String ESTETICA_CORPORAL_CODIGO = "estetica_corporal";
	public static final String MANICURE_PEDICURE_CODIGO = "manicure_pedicure";
	public static final String MAQUIAGEM_CODIGO = "maquiagem";
	public static final String MASSAGEM_RELAXAMENTO_CODIGO = "massagem_relaxamento";
	public static final String PODOLOGIA_CODIGO = "podologia";
	public static final String SOBRANCELHA_CODIGO = "sobrancelha";
	public static final String SPA_CODIGO = "spa";
	public static final String OUTROS_CODIGO = "outros";
		
	/**
	 * Null, empty or unrecognized codes reach the final else and get the "outros" label, so a
	 * stored code that is no longer listed still displays something. The explicit OUTROS branch
	 * gives the same result as this default.
	 */
	public static String getDescricao(String codigo) {
		if(BARBEARIA_CODIGO.equals(codigo))
			return Res.getString("barbearia");
		else if(CABELO_CODIGO.equals(codigo))
			return Res.getString("cabelo");
		else if(DEPILACAO_CODIGO.equals(codigo))
			return Res.getString("depilacao");
		else if(ESTETICA_FACIAL_CODIGO.equals(codigo))
			return Res.getString("estetica_facial");
		else if(ESTETICA_CORPORAL_CODIGO.equals(codigo))
			return Res.getString("estetica_corporal");
		else if(MANICURE_PEDICURE_CODIGO.equals(codigo))
			return Res.getString("manicure_pedicure");
		else if(MAQUIAGEM_CODIGO.equals(codigo))
			return Res.getString("maquiagem");
		else if(MASSAGEM_RELAXAMENTO_CODIGO.equals(codigo))
			return Res.getString("massagem_relaxamento");
		else if(PODOLOGIA_CODIGO.equals(codigo))
			return Res.getString("podologia");
		else if(SOBRANCELHA_CODIGO.equals(codigo))
			return Res.getString("sobrancelha");
		else if(SPA_CODIGO.equals(codigo))
			return Res.getString("spa");
		else if(OUTROS_CODIGO.equals(codigo))
			return Res.getString("outros");
		else
			return Res.getString("outros");
	}
	
	/**
	 * Reverses getDescricao by comparing the label against each translated string in turn, and the
	 * first match wins. If two translations were equal, the earlier code would be returned. Text
	 * that matches nothing, including null, maps to OUTROS_CODIGO, so such a value is saved as
	 * "outros" rather than rejected.
	 */
	public static String getCodigo(String descricao) {
		if(Res.getString("barbearia").equals(descricao))
			return BARBEARIA_CODIGO;
		else if(Res.getString("cabelo").equals(descricao))
			return CABELO_CODIGO;
		else if(Res.getString("depilacao").equals(descricao))
			return DEPILACAO_CODIGO;
		else if(Res.getString("estetica_facial").equals(descricao))
			return ESTETICA_FACIAL_CODIGO;
		else if(Res.getString("estetica_corporal").equals(descricao))
			return ESTETICA_CORPORAL_CODIGO;
		else if(Res.getString("manicure_pedicure").equals(descricao))
			return MANICURE_PEDICURE_CODIGO;
		else if(Res.getString("maquiagem").equals(descricao))
			return MAQUIAGEM_CODIGO;
		else if(Res.getString("massagem_relaxamento").equals(descricao))
			return MASSAGEM_RELAXAMENTO_CODIGO;
		else if(Res.getString("podologia").equals(descricao))
			return PODOLOGIA_CODIGO;
		else if(Res.getString("sobrancelha").equals(descricao))
			return SOBRANCELHA_CODIGO;
		else if(Res.getString("spa").equals(descricao))
			return SPA_CODIGO;
		else if(Res.getString("outros").equals(descricao))
			return OUTROS_CODIGO;
		else
			return OUTROS_CODIGO;
	}
	
	/**
	 * Builds names such as "cat_spa" + size + "x" + size + "x.png", so size 32 with SPA_CODIGO
	 * requests "cat_spa32x32x.png". Codes that match nothing reuse the "outros" icon.
	 */
	public static Image getImage(String codigo, int size) {
		if(BARBEARIA_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_barbearia" + size + "x" + size + "x.png");
		else if(CABELO_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_cabelo" + size + "x" + size + "x.png");
		else if(DEPILACAO_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_depilacao" + size + "x" + size + "x.png");
		else if(ESTETICA_FACIAL_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_estetica_facial" + size + "x" + size + "x.png");
		else if(ESTETICA_CORPORAL_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_estetica_corporal" + size + "x" + size + "x.png");
		else if(MANICURE_PEDICURE_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_manicure_pedicure" + size + "x" + size + "x.png");
		else if(MAQUIAGEM_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_maquiagem" + size + "x" + size + "x.png");
		else if(MASSAGEM_RELAXAMENTO_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_massagem_relaxamento" + size + "x" + size + "x.png");
		else if(PODOLOGIA_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_podologia" + size + "x" + size + "x.png");
		else if(SOBRANCELHA_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_sobrancelha" + size + "x" + size + "x.png");
		else if(SPA_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_spa" + size + "x" + size + "x.png");
		else if(OUTROS_CODIGO.equals(codigo))
			return Res.getClasspathImage("cat_outros" + size + "x" + size + "x.png");
		else
			return Res.getClasspathImage("cat_outros" + size + "x" + size + "x.png");
		
	}
	
	/**
	 * Index i here corresponds to index i in getCategoriasDescricao. Keep both lists in the same
	 * order, and add a branch to each lookup method, when a category is added.
	 */
	public static ArrayList<String> getCategoriasCodigo() {
		ArrayList<String> categorias = new ArrayList<>();
		categorias.add(BARBEARIA_CODIGO);
		categorias.add(CABELO_CODIGO);
		categorias.add(DEPILACAO_CODIGO);
		categorias.add(ESTETICA_FACIAL_CODIGO);
		categorias.add(ESTETICA_CORPORAL_CODIGO);
		categorias.add(MANICURE_PEDICURE_CODIGO);
		categorias.add(MAQUIAGEM_CODIGO);
		categorias.add(MASSAGEM_RELAXAMENTO_CODIGO);
		categorias.add(PODOLOGIA_CODIGO);
		categorias.add(SOBRANCELHA_CODIGO);
		categorias.add(SPA_CODIGO);
		categorias.add(OUTROS_CODIGO);
		
		return categorias;
	}
	
	/**
	 * This list runs parallel to getCategoriasCodigo. A selected index can be used to read the
	 * code at the same position, or the chosen label can be passed to getCodigo.
	 */
	public static ArrayList<String> getCategoriasDescricao() {
		ArrayList<String> categorias = new ArrayList<>();
		
		categorias.add(Res.getString("barbearia"));
		categorias.add(Res.getString("cabelo"));
		categorias.add(Res.getString("depilacao"));
		categorias.add(Res.getString("estetica_facial"));
		categorias.add(Res.getString("estetica_corporal"));
		categorias.add(Res.getString("manicure_pedicure"));
		categorias.add(Res.getString("maquiagem"));
		categorias.add(Res.getString("massagem_relaxamento"));
		categorias.add(Res.getString("podologia"));
		categorias.add(Res.getString("sobrancelha"));
		categorias.add(Res.getString("spa"));
		categorias.add(Res.getString("outros"));
		
		return categorias;
	}
}
