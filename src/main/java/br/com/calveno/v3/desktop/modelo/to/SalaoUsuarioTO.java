/*
 * Holds one salon user's login data, contact details, flags, photo, linked employee and permission
 * strings as plain stored fields, and derives a display name from them in one static helper. Only
 * getNomeUsuario reads across several fields; every other member stores or returns a single value.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;

/**
 * User of a salon. idCalveNo is the id of the user row in the local database, id the server id.
 */
public class SalaoUsuarioTO {
	/**
	 * A primitive int, so a user that has no server id yet reads as 0.
	 */
	private int id;
	private String idCalveNo;
	private String usuario;
	private String senha;
	private String nome;
	private String telefone;
	private String email;
	private boolean root;
	private boolean principal;
	private FotoTO foto;
	private FuncionarioTO funcionario;
	/**
	 * Starts as an empty list, so a new user has no permissions until some are added.
	 * setPermissoes replaces the list object itself, and passing null makes getPermissoes return
	 * null.
	 */
	private ArrayList<String> permissoes = new ArrayList<String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdCalveNo() {
		return idCalveNo;
	}

	public void setIdCalveNo(String idCalveNo) {
		this.idCalveNo = idCalveNo;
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

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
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

	public boolean getRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean getPrincipal() {
		return principal;
	}

	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}

	public FotoTO getFoto() {
		return foto;
	}

	public void setFoto(FotoTO foto) {
		this.foto = foto;
	}

	public FuncionarioTO getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
	}

	public ArrayList<String> getPermissoes() {
		return permissoes;
	}

	public void setPermissoes(ArrayList<String> permissoes) {
		this.permissoes = permissoes;
	}

	/**
	 * Name shown for the user: the linked employee's name, else the user's own name, else the
	 * login. A null user gives "".
	 */
	public static String getNomeUsuario(SalaoUsuarioTO usuario) {
		if (usuario == null)
			return "";
		// The employee is checked before its name is read, so a user with no linked employee falls
		// through to its own name. Example: employee name X, user name Y and login Z give X; with
		// no employee they give Y.
		if (!BHObjectUtils.isNull(usuario.getFuncionario()) && !TextUtils.isEmpty(usuario.getFuncionario().getNome()))
			return usuario.getFuncionario().getNome();
		if (!TextUtils.isEmpty(usuario.getNome()))
			return usuario.getNome();
		// Only null is tested here, so an empty login is returned as it is, which is also "".
		if (usuario.getUsuario() != null)
			return usuario.getUsuario();
		return "";
	}
}
