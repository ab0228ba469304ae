/*
 * Holds a salon's whole profile: login, identity, contact, address, plan and expiry, photos,
 * service categories, service and payment options, opening hours per weekday, public page data,
 * social links and a RepresentanteTO. Apart from two methods, each member reads or writes one
 * field. getEndereco hands the seven address fields to Mask.endereco. getContato joins the two
 * phones, formatted by Mask.telefoneCelular, and the two e-mails with " / ". No method checks one
 * field against another, so flags and times stay consistent only as far as the code that fills the
 * object keeps them so.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.Date;

/**
 * Salon profile as the server sends it. The <dia>Inicio and <dia>Fim fields hold only a time of day.
 */
public class SalaoTO {
	/**
	 * An int, unlike the String ids of FornecedorTO and FuncionarioTO, so an unset salon has id 0
	 * rather than null.
	 */
	private int id;
	private String usuario;
	private String senha;
	private String nome;
	private String tipo;
	private String publico;
	private String responsavel;
	private String cpfCnpj;
	/**
	 * email and email2 go into getContato unformatted, after the two phones.
	 */
	private String email;
	private String email2;
	/**
	 * telefone and telefone2 pass through Mask.telefoneCelular in getContato before the empty
	 * check, so the check sees the formatted text.
	 */
	private String telefone;
	private String telefone2;
	/**
	 * cep is declared first here but passed last to Mask.endereco in getEndereco.
	 */
	private String cep;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	private String cidade;
	private String uf;
	/**
	 * A Date held by reference; getExpiracao returns it without a copy, so changes made through
	 * the returned object reach this salon.
	 */
	private Date expiracao;
	private String plano;
	/**
	 * valor is a double and quantidadeUsuario an int, both 0 until set; nothing here relates them
	 * to plano.
	 */
	private double valor;
	private int quantidadeUsuario;
	/**
	 * The profile and cover photos are separate SalaoFotoTO references, each null until set.
	 */
	private SalaoFotoTO fotoPerfil;
	private SalaoFotoTO fotoCapa;
	/**
	 * Twelve independent category flags, all false until set. Any number of them can be true at
	 * once, and none is derived from another.
	 */
	private boolean catBarbearia;
	private boolean catCabelo;
	private boolean catDepilacao;
	private boolean catEsteticaFacial;
	private boolean catEsteticaCorporal;
	private boolean catManicurePedicure;
	private boolean catMaquiagem;
	private boolean catMassagemRelaxamento;
	private boolean catPodologia;
	private boolean catSobrancelha;
	private boolean catSpa;
	private boolean catOutros;
	/**
	 * Local and home service are separate flags, so both, one or neither may be set.
	 */
	private boolean atendimentoLocal;
	private boolean atendimentoDomicilio;
	/**
	 * The three fp flags are independent of each other and false by default.
	 */
	private boolean fpDinheiro;
	private boolean fpCartao;
	private boolean fpCheque;
	/**
	 * possuiWifi and possuiEstacionamento are independent flags, false until set.
	 */
	private boolean possuiWifi;
	private boolean possuiEstacionamento;
	private int intervalo;
	/**
	 * Each weekday from dom to sab has a Fechado flag plus an Inicio and a Fim Date. The three are
	 * stored apart and no method here compares them, so a closed day may still hold times and Fim
	 * is not checked against Inicio.
	 */
	private boolean domFechado;
	private Date domInicio;
	private Date domFim;
	private boolean segFechado;
	private Date segInicio;
	private Date segFim;
	private boolean terFechado;
	private Date terInicio;
	private Date terFim;
	private boolean quaFechado;
	private Date quaInicio;
	private Date quaFim;
	private boolean quiFechado;
	private Date quiInicio;
	private Date quiFim;
	private boolean sexFechado;
	private Date sexInicio;
	private Date sexFim;
	private boolean sabFechado;
	private Date sabInicio;
	private Date sabFim;
	/**
	 * descricao, visibilidade and tipoPreco are free Strings; no allowed values are enforced here.
	 */
	private String descricao;
	private String visibilidade;
	private String tipoPreco;
	/**
	 * url, site and the link fields are plain Strings kept as given; nothing here checks their
	 * format.
	 */
	private String url;
	private String site;
	private String linkWhatsapp;
	private String linkTwitter;
	private String linkFacebook;
	private String linkInstagram;
	private String linkGplus;
	private String linkYoutube;
	private String linkSkype;
	private String linkLinkedin;
	/**
	 * A free String with no allowed values set in this class.
	 */
	private String chegouPor;
	/**
	 * A RepresentanteTO that carries only an int id, and is null until set.
	 */
	private RepresentanteTO representante;

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getPublico() {
		return publico;
	}

	public void setPublico(String publico) {
		this.publico = publico;
	}

	public String getResponsavel() {
		return responsavel;
	}

	public void setResponsavel(String responsavel) {
		this.responsavel = responsavel;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getTelefone2() {
		return telefone2;
	}

	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public Date getExpiracao() {
		return expiracao;
	}

	public void setExpiracao(Date expiracao) {
		this.expiracao = expiracao;
	}

	public String getPlano() {
		return plano;
	}

	public void setPlano(String plano) {
		this.plano = plano;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public int getQuantidadeUsuario() {
		return quantidadeUsuario;
	}

	public void setQuantidadeUsuario(int quantidadeUsuario) {
		this.quantidadeUsuario = quantidadeUsuario;
	}

	public SalaoFotoTO getFotoPerfil() {
		return fotoPerfil;
	}

	public void setFotoPerfil(SalaoFotoTO fotoPerfil) {
		this.fotoPerfil = fotoPerfil;
	}

	public SalaoFotoTO getFotoCapa() {
		return fotoCapa;
	}

	public void setFotoCapa(SalaoFotoTO fotoCapa) {
		this.fotoCapa = fotoCapa;
	}

	/**
	 * Every boolean in this class is read through a getX method, not isX.
	 */
	public boolean getCatBarbearia() {
		return catBarbearia;
	}

	public void setCatBarbearia(boolean catBarbearia) {
		this.catBarbearia = catBarbearia;
	}

	public boolean getCatCabelo() {
		return catCabelo;
	}

	public void setCatCabelo(boolean catCabelo) {
		this.catCabelo = catCabelo;
	}

	public boolean getCatDepilacao() {
		return catDepilacao;
	}

	public void setCatDepilacao(boolean catDepilacao) {
		this.catDepilacao = catDepilacao;
	}

	public boolean getCatEsteticaFacial() {
		return catEsteticaFacial;
	}

	public void setCatEsteticaFacial(boolean catEsteticaFacial) {
		this.catEsteticaFacial = catEsteticaFacial;
	}

	public boolean getCatEsteticaCorporal() {
		return catEsteticaCorporal;
	}

	public void setCatEsteticaCorporal(boolean catEsteticaCorporal) {
		this.catEsteticaCorporal = catEsteticaCorporal;
	}

	public boolean getCatManicurePedicure() {
		return catManicurePedicure;
	}

	public void setCatManicurePedicure(boolean catManicurePedicure) {
		this.catManicurePedicure = catManicurePedicure;
	}

	public boolean getCatMaquiagem() {
		return catMaquiagem;
	}

	public void setCatMaquiagem(boolean catMaquiagem) {
		this.catMaquiagem = catMaquiagem;
	}

	public boolean getCatMassagemRelaxamento() {
		return catMassagemRelaxamento;
	}

	public void setCatMassagemRelaxamento(boolean catMassagemRelaxamento) {
		this.catMassagemRelaxamento = catMassagemRelaxamento;
	}

	public boolean getCatPodologia() {
		return catPodologia;
	}

	public void setCatPodologia(boolean catPodologia) {
		this.catPodologia = catPodologia;
	}

	public boolean getCatSobrancelha() {
		return catSobrancelha;
	}

	public void setCatSobrancelha(boolean catSobrancelha) {
		this.catSobrancelha = catSobrancelha;
	}

	public boolean getCatSpa() {
		return catSpa;
	}

	public void setCatSpa(boolean catSpa) {
		this.catSpa = catSpa;
	}

	public boolean getCatOutros() {
		return catOutros;
	}

	public void setCatOutros(boolean catOutros) {
		this.catOutros = catOutros;
	}

	public boolean getAtendimentoLocal() {
		return atendimentoLocal;
	}

	public void setAtendimentoLocal(boolean atendimentoLocal) {
		this.atendimentoLocal = atendimentoLocal;
	}

	public boolean getAtendimentoDomicilio() {
		return atendimentoDomicilio;
	}

	public void setAtendimentoDomicilio(boolean atendimentoDomicilio) {
		this.atendimentoDomicilio = atendimentoDomicilio;
	}

	public boolean getFpDinheiro() {
		return fpDinheiro;
	}

	public void setFpDinheiro(boolean fpDinheiro) {
		this.fpDinheiro = fpDinheiro;
	}

	public boolean getFpCartao() {
		return fpCartao;
	}

	public void setFpCartao(boolean fpCartao) {
		this.fpCartao = fpCartao;
	}

	public boolean getFpCheque() {
		return fpCheque;
	}

	public void setFpCheque(boolean fpCheque) {
		this.fpCheque = fpCheque;
	}

	public boolean getPossuiWifi() {
		return possuiWifi;
	}

	public void setPossuiWifi(boolean possuiWifi) {
		this.possuiWifi = possuiWifi;
	}

	public boolean getPossuiEstacionamento() {
		return possuiEstacionamento;
	}

	public void setPossuiEstacionamento(boolean possuiEstacionamento) {
		this.possuiEstacionamento = possuiEstacionamento;
	}

	public int getIntervalo() {
		return intervalo;
	}

	public void setIntervalo(int intervalo) {
		this.intervalo = intervalo;
	}

	/**
	 * getDomFechado and the other Fechado getters return only the flag; they never look at that
	 * day's times.
	 */
	public boolean getDomFechado() {
		return domFechado;
	}

	public void setDomFechado(boolean domFechado) {
		this.domFechado = domFechado;
	}

	/**
	 * Returns the stored Date itself; Date is mutable, and the same holds for every Inicio and Fim
	 * getter below.
	 */
	public Date getDomInicio() {
		return domInicio;
	}

	public void setDomInicio(Date domInicio) {
		this.domInicio = domInicio;
	}

	public Date getDomFim() {
		return domFim;
	}

	public void setDomFim(Date domFim) {
		this.domFim = domFim;
	}

	public boolean getSegFechado() {
		return segFechado;
	}

	public void setSegFechado(boolean segFechado) {
		this.segFechado = segFechado;
	}

	public Date getSegInicio() {
		return segInicio;
	}

	public void setSegInicio(Date segInicio) {
		this.segInicio = segInicio;
	}

	public Date getSegFim() {
		return segFim;
	}

	public void setSegFim(Date segFim) {
		this.segFim = segFim;
	}

	public boolean getTerFechado() {
		return terFechado;
	}

	public void setTerFechado(boolean terFechado) {
		this.terFechado = terFechado;
	}

	public Date getTerInicio() {
		return terInicio;
	}

	public void setTerInicio(Date terInicio) {
		this.terInicio = terInicio;
	}

	public Date getTerFim() {
		return terFim;
	}

	public void setTerFim(Date terFim) {
		this.terFim = terFim;
	}

	public boolean getQuaFechado() {
		return quaFechado;
	}

	public void setQuaFechado(boolean quaFechado) {
		this.quaFechado = quaFechado;
	}

	public Date getQuaInicio() {
		return quaInicio;
	}

	public void setQuaInicio(Date quaInicio) {
		this.quaInicio = quaInicio;
	}

	public Date getQuaFim() {
		return quaFim;
	}

	public void setQuaFim(Date quaFim) {
		this.quaFim = quaFim;
	}

	public boolean getQuiFechado() {
		return quiFechado;
	}

	public void setQuiFechado(boolean quiFechado) {
		this.quiFechado = quiFechado;
	}

	public Date getQuiInicio() {
		return quiInicio;
	}

	public void setQuiInicio(Date quiInicio) {
		this.quiInicio = quiInicio;
	}

	public Date getQuiFim() {
		return quiFim;
	}

	public void setQuiFim(Date quiFim) {
		this.quiFim = quiFim;
	}

	public boolean getSexFechado() {
		return sexFechado;
	}

	public void setSexFechado(boolean sexFechado) {
		this.sexFechado = sexFechado;
	}

	public Date getSexInicio() {
		return sexInicio;
	}

	public void setSexInicio(Date sexInicio) {
		this.sexInicio = sexInicio;
	}

	public Date getSexFim() {
		return sexFim;
	}

	public void setSexFim(Date sexFim) {
		this.sexFim = sexFim;
	}

	public boolean getSabFechado() {
		return sabFechado;
	}

	public void setSabFechado(boolean sabFechado) {
		this.sabFechado = sabFechado;
	}

	public Date getSabInicio() {
		return sabInicio;
	}

	public void setSabInicio(Date sabInicio) {
		this.sabInicio = sabInicio;
	}

	public Date getSabFim() {
		return sabFim;
	}

	public void setSabFim(Date sabFim) {
		this.sabFim = sabFim;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getVisibilidade() {
		return visibilidade;
	}

	public void setVisibilidade(String visibilidade) {
		this.visibilidade = visibilidade;
	}

	public String getTipoPreco() {
		return tipoPreco;
	}

	public void setTipoPreco(String tipoPreco) {
		this.tipoPreco = tipoPreco;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getLinkWhatsapp() {
		return linkWhatsapp;
	}

	public void setLinkWhatsapp(String linkWhatsapp) {
		this.linkWhatsapp = linkWhatsapp;
	}

	public String getLinkTwitter() {
		return linkTwitter;
	}

	public void setLinkTwitter(String linkTwitter) {
		this.linkTwitter = linkTwitter;
	}

	public String getLinkFacebook() {
		return linkFacebook;
	}

	public void setLinkFacebook(String linkFacebook) {
		this.linkFacebook = linkFacebook;
	}

	public String getLinkInstagram() {
		return linkInstagram;
	}

	public void setLinkInstagram(String linkInstagram) {
		this.linkInstagram = linkInstagram;
	}

	public String getLinkGplus() {
		return linkGplus;
	}

	public void setLinkGplus(String linkGplus) {
		this.linkGplus = linkGplus;
	}

	public String getLinkYoutube() {
		return linkYoutube;
	}

	public void setLinkYoutube(String linkYoutube) {
		this.linkYoutube = linkYoutube;
	}

	public String getLinkSkype() {
		return linkSkype;
	}

	public void setLinkSkype(String linkSkype) {
		this.linkSkype = linkSkype;
	}

	public String getLinkLinkedin() {
		return linkLinkedin;
	}

	public void setLinkLinkedin(String linkLinkedin) {
		this.linkLinkedin = linkLinkedin;
	}

	public String getChegouPor() {
		return chegouPor;
	}

	public void setChegouPor(String chegouPor) {
		this.chegouPor = chegouPor;
	}

	/**
	 * Returns the held RepresentanteTO itself, so setting its id also changes this salon's
	 * representative.
	 */
	public RepresentanteTO getRepresentante() {
		return representante;
	}

	public void setRepresentante(RepresentanteTO representante) {
		this.representante = representante;
	}

	/**
	 * One line for display, for example "Rua A, 10 - Apto 2 - Centro - Recife/PE - CEP 50000-000".
	 * Empty parts are left out together with their separator; with no part at all it gives "".
	 */
	public String getEndereco() {
		// All seven arguments are Strings, so the order must match Mask.endereco by position. A
		// swap still compiles and moves a value into another field's place.
		return Mask.endereco(logradouro, numero, complemento, bairro, cidade, uf, cep);
	}

	/**
	 * Phones and e-mails for display, joined with " / ", for example
	 * "(81)3333-4444 / (81)98888-7777 / a@b.com". Empty ones are left out.
	 */
	public String getContato() {
		// Starts empty, so a salon whose four items are all empty after masking gets "".
		String contato = "";
		// The order is fixed: telefone, telefone2, email, email2. The phones are formatted before
		// the empty check, while the e-mails are used as stored.
		for (String item : new String[] { Mask.telefoneCelular(telefone), Mask.telefoneCelular(telefone2), email, email2 }) {
			// Skipping empty items keeps doubled separators out. With telefone empty and telefone2
			// and email set, the loop adds telefone2 with no prefix, then " / " and email. contato
			// stays "" only until the first non-empty item is added.
			if (!TextUtils.isEmpty(item))
				contato += ("".equals(contato) ? "" : " / ") + item;
		}
		return contato;
	}
}
