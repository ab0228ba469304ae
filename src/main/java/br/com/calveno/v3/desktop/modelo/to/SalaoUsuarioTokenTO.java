package br.com.calveno.v3.desktop.modelo.to;

/**
 * Token pair of a logged-in user. syncNode also names the local database file and is its password.
 */
public class SalaoUsuarioTokenTO {
	private String idToken;
	private String accessToken;
	private String syncNode;

	public String getIdToken() {
		return idToken;
	}

	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getSyncNode() {
		return syncNode;
	}

	public void setSyncNode(String syncNode) {
		this.syncNode = syncNode;
	}
}
