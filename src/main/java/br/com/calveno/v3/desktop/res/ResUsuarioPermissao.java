/*
 * Turns user-permission codes and group codes into display text and icons, reading every string
 * and image through Res. Group codes are the string forms of the UsuarioPermissaoGrupoTO group
 * constants. getGrupoImage and getGrupoDescricao map a code to a resource, and getGrupoCodigo maps
 * a translated group description back to its code. All three methods walk the same thirteen groups
 * in the same order, so a new group needs a branch in each of them or the lookups will disagree.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoGrupoTO;

import javafx.scene.image.Image;

public class ResUsuarioPermissao {

	/**
	 * Builds the resource key by putting "permissao_" before the raw permission code, so
	 * permission "X" is read from key "permissao_X".
	 */
	public static String getPermissaoDescricao(String permissao) {
		return Res.getString("permissao_" + permissao);
	}

	/**
	 * Picks the classpath icon for a group code. The file name is the group key followed by the
	 * size twice, so GRP_CLIENTE at size 16 loads "grp_permissao_cliente16x16x.png". The size goes
	 * into the name exactly as given, so a file must exist for that exact size.
	 */
	public static Image getGrupoImage(String codigo, int size) {

		// Each comparison calls equals on the constant side, so a null code matches no branch and
		// reaches the null return instead of throwing.
		if (UsuarioPermissaoGrupoTO.GRP_CLIENTE.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_cliente" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_PRODUTO.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_produto" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_SERVICO.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_servico" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_AGENDA.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_agenda" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_FINANCEIRO.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_financeiro" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_FUNCIONARIO.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_funcionario" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_VENDA.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_venda" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_RELATORIO.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_relatorio" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_FORNECEDOR.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_fornecedor" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_COMPRA.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_compra" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_MARKETING.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_marketing" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_PAGAMENTO.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_pagamento" + size + "x" + size + "x.png");
		if (UsuarioPermissaoGrupoTO.GRP_ADMINISTRACAO.toString().equals(codigo))
			return Res.getClasspathImage("grp_permissao_administracao" + size + "x" + size + "x.png");

		// Unknown or null codes yield null, so callers must handle a missing icon.
		return null;
	}

	/**
	 * Returns the translated group name for a code, using the same key as the icon name without
	 * the size suffix; for example, the GRP_VENDA code reads key "grp_permissao_venda".
	 */
	public static String getGrupoDescricao(String codigo) {

		if (UsuarioPermissaoGrupoTO.GRP_CLIENTE.toString().equals(codigo))
			return Res.getString("grp_permissao_cliente");
		if (UsuarioPermissaoGrupoTO.GRP_PRODUTO.toString().equals(codigo))
			return Res.getString("grp_permissao_produto");
		if (UsuarioPermissaoGrupoTO.GRP_SERVICO.toString().equals(codigo))
			return Res.getString("grp_permissao_servico");
		if (UsuarioPermissaoGrupoTO.GRP_AGENDA.toString().equals(codigo))
			return Res.getString("grp_permissao_agenda");
		if (UsuarioPermissaoGrupoTO.GRP_FINANCEIRO.toString().equals(codigo))
			return Res.getString("grp_permissao_financeiro");
		if (UsuarioPermissaoGrupoTO.GRP_FUNCIONARIO.toString().equals(codigo))
			return Res.getString("grp_permissao_funcionario");
		if (UsuarioPermissaoGrupoTO.GRP_VENDA.toString().equals(codigo))
			return Res.getString("grp_permissao_venda");
		if (UsuarioPermissaoGrupoTO.GRP_RELATORIO.toString().equals(codigo))
			return Res.getString("grp_permissao_relatorio");
		if (UsuarioPermissaoGrupoTO.GRP_FORNECEDOR.toString().equals(codigo))
			return Res.getString("grp_permissao_fornecedor");
		if (UsuarioPermissaoGrupoTO.GRP_COMPRA.toString().equals(codigo))
			return Res.getString("grp_permissao_compra");
		if (UsuarioPermissaoGrupoTO.GRP_MARKETING.toString().equals(codigo))
			return Res.getString("grp_permissao_marketing");
		if (UsuarioPermissaoGrupoTO.GRP_PAGAMENTO.toString().equals(codigo))
			return Res.getString("grp_permissao_pagamento");
		if (UsuarioPermissaoGrupoTO.GRP_ADMINISTRACAO.toString().equals(codigo))
			return Res.getString("grp_permissao_administracao");

		// Any code outside the thirteen groups, including null, gives null rather than an empty
		// string.
		return null;
	}

	/**
	 * Works as the reverse of getGrupoDescricao: despite its name, the parameter is the translated
	 * description and the result is the matching group code. Each branch reads the translation
	 * again, so matching follows the current Res strings. If two groups share the same
	 * translation, the earlier branch wins.
	 */
	public static String getGrupoCodigo(String codigo) {

		if (Res.getString("grp_permissao_cliente").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_CLIENTE.toString();
		if (Res.getString("grp_permissao_produto").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_PRODUTO.toString();
		if (Res.getString("grp_permissao_servico").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_SERVICO.toString();
		if (Res.getString("grp_permissao_agenda").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_AGENDA.toString();
		if (Res.getString("grp_permissao_financeiro").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_FINANCEIRO.toString();
		if (Res.getString("grp_permissao_funcionario").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_FUNCIONARIO.toString();
		if (Res.getString("grp_permissao_venda").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_VENDA.toString();
		if (Res.getString("grp_permissao_relatorio").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_RELATORIO.toString();
		if (Res.getString("grp_permissao_fornecedor").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_FORNECEDOR.toString();
		if (Res.getString("grp_permissao_compra").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_COMPRA.toString();
		if (Res.getString("grp_permissao_marketing").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_MARKETING.toString();
		if (Res.getString("grp_permissao_pagamento").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_PAGAMENTO.toString();
		if (Res.getString("grp_permissao_administracao").equals(codigo))
			return UsuarioPermissaoGrupoTO.GRP_ADMINISTRACAO.toString();

		// A description that matches no translation returns null.
		return null;
	}
}
