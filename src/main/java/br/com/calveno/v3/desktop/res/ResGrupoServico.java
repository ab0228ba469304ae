/*
 * Gives the service group's code when the group exists and has an id; otherwise it gives the
 * localized no-group label.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;

public class ResGrupoServico
{
	public static String getCodigo(GrupoServicoTO aGrupo)
	{
		if (aGrupo != null && aGrupo.getId() != null)
		{
			return aGrupo.getCodigo();
		}
		else
		{
			return Res.getString("sem_grupo");
		}
	}
}
