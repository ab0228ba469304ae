/*
 * Holds one usuario record parsed from CSV by header name. Text columns are copied as given, and
 * root, principal and inativo become nullable Booleans. The only default the class applies is in
 * getId, which returns "" for a null id.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the usuario CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD300Usuario {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String usuario;
	/**
	 * senha holds whatever text the CSV cell contains, and this class applies no transformation to
	 * it.
	 */
	@CsvBindByName
	private String senha;
	/**
	 * id_funcionario is kept as text, and nothing here checks it against the funcionario rows.
	 */
	@CsvBindByName
	private String id_funcionario;
	@CsvBindByName
	private String nome;
	@CsvBindByName
	private String id_foto;
	@CsvBindByName
	private String telefone;
	@CsvBindByName
	private String email;
	/**
	 * root and principal are separate nullable Booleans, and an unset value is null, not false.
	 */
	@CsvBindByName
	private Boolean root;
	@CsvBindByName
	private Boolean principal;
	@CsvBindByName
	private Boolean inativo;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// Null becomes "", so lookups and comparisons by id never receive null.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public String getId_funcionario() {
		return id_funcionario;
	}
	public void setId_funcionario(String id_funcionario) {
		this.id_funcionario = id_funcionario;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getId_foto() {
		return id_foto;
	}
	public void setId_foto(String id_foto) {
		this.id_foto = id_foto;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Boolean getRoot() {
		return root;
	}
	public void setRoot(Boolean root) {
		this.root = root;
	}
	public Boolean getPrincipal() {
		return principal;
	}
	public void setPrincipal(Boolean principal) {
		this.principal = principal;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}
