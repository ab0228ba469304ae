/*
 * Every request runs through handle: it strips the /calveno/v3/ prefix, sends cep/ lookups to
 * Consultas before reading the body, and answers the initial-load pieces as bare JSON under the
 * Estado lock. A missing or wrong token there gives 401, and so does an unknown sd group. bin/
 * paths go to Lancador; every other path goes to rota while holding the same lock, and estado.json
 * is saved after each call, reads included. Routes under salao/privado/, salao/sync/ and
 * salao/auth/usuario/ first need a token from the ID_TOKEN/ACCESS_TOKEN headers, or the
 * X-Id-Token/X-Access-Token ones. A Recusa becomes a businessError with HTTP 200, an unknown path
 * gives 404, and any other exception gives 500. The initial-load snapshot is frozen per node by
 * last_id and released once sd600 is served.
 */
package br.com.calveno.v3.stubs;

import br.com.calveno.v3.desktop.obj.SalaoPlanoUtils;
import br.com.calveno.v3.stubs.Estado.LinhaSync;
import br.com.calveno.v3.stubs.Estado.Salao;
import br.com.calveno.v3.stubs.Estado.Solicitacao;
import br.com.calveno.v3.stubs.Estado.Token;
import br.com.calveno.v3.stubs.Estado.Usuario;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the web service under /calveno/v3/ that the desktop app (every *DAOImplWS class)
 * and the launcher (BinVersaoDAOImplWS) call: salao/auth, salao/publico, salao/plus,
 * salao/privado/{perfil,notificacao,assinatura,renovacao}, salao/sync (relay and initial load),
 * bin/* (see Lancador) and cep/<cep> (see Consultas). Answers HTTP 200 with the ResultBWS envelope
 * {"result": JSON text, "systemError", "businessError"}, except the initial-load pieces, which are
 * bare objects. Billing answers unpaid: no plan, expiracao = the sign-up date, renewal and plan
 * change refused.
 */
class ServicoWeb implements HttpHandler {

	static final String PREFIXO = "/calveno/v3/";

	private static final String[] GRUPO_100 = { "arquivo", "cliente_acesso_plus", "financeiro_caixa_banco", "foto", "grupo_financeiro", "grupo_produto", "grupo_servico" };
	private static final String[] GRUPO_200 = { "cliente", "financeiro_caixa_banco_ajuste_saldo", "financeiro_caixa_banco_transferencia", "financeiro_despesa",
			"financeiro_forma_pagamento", "fornecedor", "funcionario", "pacote", "produto", "servico" };
	private static final String[] GRUPO_300 = { "agenda", "cliente_acompanhamento", "cliente_email", "cliente_notificacao", "cliente_pacote", "cliente_receita",
			"cliente_telefone", "compra", "folha_pagamento", "fornecedor_email", "fornecedor_telefone", "funcionario_categoria_servico",
			"funcionario_categoria_servico_excecao", "funcionario_email", "funcionario_servico_comissao", "funcionario_telefone", "pacote_servico",
			"pagamento_comissao", "produto_ajuste_estoque", "servico_produto_consumo", "servico_promocao", "usuario", "venda", "venda_comanda" };
	private static final String[] GRUPO_400 = { "agenda_repeticao_excecao", "agenda_servico", "cliente_debito_credito", "compra_item", "compra_produto",
			"folha_pagamento_desconto", "folha_pagamento_encargo", "fornecedor_pendencia", "funcionario_gorjeta", "funcionario_vale", "usuario_funcionario",
			"usuario_permissao", "venda_comanda_produto", "venda_comanda_servico", "venda_pacote", "venda_produto", "venda_servico" };
	private static final String[] GRUPO_500 = { "financeiro", "pagamento_comissao_pacote", "pagamento_comissao_produto", "pagamento_comissao_servico",
			"venda_servico_produto_consumo" };
	private static final String[] GRUPO_600 = { "financeiro_cheque_historico", "financeiro_cheque_recuperado" };

	private static final String[] CAT = { "catBarbearia", "catCabelo", "catDepilacao", "catEsteticaFacial", "catEsteticaCorporal", "catManicurePedicure",
			"catMaquiagem", "catMassagemRelaxamento", "catPodologia", "catSobrancelha", "catSpa", "catOutros" };
	private static final String[] DIAS = { "dom", "seg", "ter", "qua", "qui", "sex", "sab" };
	private static final String[] PUBLICO = { "id", "usuario", "nome", "tipo", "publico", "cep", "logradouro", "numero", "complemento", "bairro", "cidade", "uf",
			"fotoPerfil", "fotoCapa", "quantidadeUsuario" };

	/** Business error sent in the envelope (an ErrorDAO constant name). */
	static class Recusa extends Exception {
		final String erro;

		Recusa(String erro) {
			super(erro);
			this.erro = erro;
		}
	}

	private final Estado estado;
	private final Lancador lancador;
	private final Consultas consultas;
	private final Gson gson = new Gson();

	ServicoWeb(Estado estado, Lancador lancador, Consultas consultas) {
		this.estado = estado;
		this.lancador = lancador;
		this.consultas = consultas;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String caminho = ex.getRequestURI().getPath().substring(PREFIXO.length());
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (caminho.startsWith("cep/")) {
				consultas.cep(ex, caminho.substring(4));
				return;
			}
			if (caminho.startsWith("salao/sync/initial_load/sd")) {
				String corpo;
				synchronized (estado) {
					Token t = token(ex);
					corpo = t == null ? null : cargaInicial(t, caminho.substring("salao/sync/initial_load/".length()));
				}
				enviar(ex, corpo == null ? 401 : 200, corpo == null ? "" : corpo);
				return;
			}
			Map<String, String> p = corpo(ex);
			JsonObject envelope = new JsonObject();
			try {
				String result;
				if (caminho.startsWith("bin/")) {
					result = lancador.responder(caminho.substring(4), q, ex.getRequestHeaders().getFirst("Host"));
				} else {
					synchronized (estado) {
						result = rota(caminho, q, p, ex);
						estado.salvar();
					}
				}
				if (result == null) {
					enviar(ex, 404, "");
					return;
				}
				envelope.addProperty("result", result);
			} catch (Recusa r) {
				envelope.addProperty("businessError", r.erro);
			}
			enviar(ex, 200, gson.toJson(envelope));
		} catch (Exception e) {
			e.printStackTrace();
			enviar(ex, 500, "");
		}
	}

	private String rota(String caminho, Map<String, String> q, Map<String, String> p, HttpExchange ex) throws Exception {
		if (caminho.startsWith("salao/privado/") || caminho.startsWith("salao/sync/") || caminho.startsWith("salao/auth/usuario/")) {
			Token t = token(ex);
			if (t == null)
				throw new Recusa("ACESSO_NEGADO");
			return privado(caminho, q, p, t);
		}
		switch (caminho) {
		case "salao/auth/entrar":
			return gson.toJson(tokenTO(estado.novoToken(login(p.get("usuario"), p.get("senha")), p.get("syncNode"))));
		case "salao/auth/autenticar":
			return gson.toJson(usuarioTO(login(p.get("usuario"), p.get("senha"))));
		case "salao/auth/cadastrar":
			return cadastrar(json(p.get("salao")));
		case "salao/auth/usuarios": {
			Salao s = estado.salaoPorLogin(q.get("salaoUsuario"));
			JsonArray lista = new JsonArray();
			if (s != null)
				for (Usuario u : estado.usuarios(s.id))
					lista.add(usuarioTO(u));
			return gson.toJson(lista);
		}
		case "salao/auth/nova_senha/solicitar":
			return solicitar(json(p.get("usuario")), p.get("enviadoPor"));
		case "salao/auth/nova_senha/reenviar": {
			Solicitacao s = solicitacao(json(p.get("solicitacao")));
			System.out.println("[stand-in e-mail/SMS] codigo para " + Estado.texto(estado.usuario(s.usuario).dados, "usuario") + " (" + s.enviadoPor + "): " + s.codigo);
			return "true";
		}
		case "salao/auth/nova_senha/validar": {
			JsonObject o = json(p.get("solicitacao"));
			Solicitacao s = solicitacao(o);
			if (!s.codigo.equals(Estado.texto(o, "validador")))
				throw new Recusa("SOLICITACAO_SENHA_INVALIDA_VENCIDA");
			s.ativador = Estado.hex(16);
			return gson.toJson(solicitacaoTO(s));
		}
		case "salao/auth/nova_senha/alterar":
			return alterarSenha(json(p.get("solicitacao")), p.get("senha"), p.get("withSym"));
		case "salao/publico/has/usuario":
			return Boolean.toString(estado.loginUsado(q.get("usuario")));
		case "salao/publico/buscar":
			return buscar(q);
		case "salao/plus/has/url":
			return Boolean.toString(salaoPorUrl(q.get("url")) != null);
		case "salao/plus/get":
			for (Salao s : estado.d.saloes)
				if (igual(q.get("usuario"), s.dados, "usuario") && igual(q.get("nome"), s.dados, "nome") && igual(q.get("url"), s.dados, "url"))
					return gson.toJson(publico(s));
			throw new Recusa("SALAO_NAO_ENCONTRADO");
		}
		return null;
	}

	private String privado(String caminho, Map<String, String> q, Map<String, String> p, Token t) throws Exception {
		Salao s = estado.salao(t.salao);
		switch (caminho) {
		// users
		case "salao/auth/usuario/existe":
			return Boolean.toString(estado.loginUsado(q.get("usuario")));
		case "salao/auth/usuario/get":
			return gson.toJson(usuarioTO(estado.usuario(t.usuario)));
		case "salao/auth/usuario/registrar": {
			JsonObject o = json(p.get("salao_usuario"));
			if (estado.loginUsado(Estado.texto(o, "usuario")))
				throw new Recusa("USUARIO_JA_EXISTE");
			Usuario u = new Usuario();
			u.id = ++estado.d.seqUsuario;
			u.salao = s.id;
			u.dados = o;
			u.dados.addProperty("id", u.id);
			u.dados.addProperty("principal", false);
			estado.d.usuarios.add(u);
			return Integer.toString(u.id);
		}
		case "salao/auth/usuario/remover":
			return Boolean.toString(estado.d.usuarios.remove(usuarioDoSalao(s, json(p.get("salao_usuario")))));
		case "salao/auth/usuario/alterar/usuario": {
			Usuario u = usuarioDoSalao(s, json(p.get("salao_usuario")));
			Usuario outro = estado.usuarioPorLogin(p.get("usuario"));
			Salao outroSalao = estado.salaoPorLogin(p.get("usuario"));
			if ((outro != null && outro != u) || (outroSalao != null && outroSalao != s))
				throw new Recusa("USUARIO_JA_EXISTE");
			if (u == null)
				return "false";
			u.dados.addProperty("usuario", p.get("usuario"));
			return "true";
		}
		case "salao/auth/usuario/alterar/senha": {
			Usuario u = usuarioDoSalao(s, json(p.get("salao_usuario")));
			if (u == null)
				return "false";
			u.dados.addProperty("senha", p.get("senha"));
			return "true";
		}
		// subscription: answers unpaid
		case "salao/privado/assinatura/funcionarios/get":
			return Integer.toString(funcionariosAtivos(s));
		case "salao/privado/assinatura/plano/get":
			return gson.toJson(salaoTO(s));
		case "salao/privado/assinatura/funcionarios/allow": {
			int limite = SalaoPlanoUtils.getQuantidadeFuncionarios(Estado.texto(s.dados, "plano"));
			return Boolean.toString(limite == -1 || funcionariosAtivos(s) < limite);
		}
		case "salao/privado/assinatura/plano/alterar":
		case "salao/privado/renovacao/cadastrar":
			System.out.println("[stand-in] " + caminho + " recusado: cobranca nao disponivel");
			throw new Recusa("ACESSO_NEGADO");
		// notification settings
		case "salao/privado/notificacao/get":
			return gson.toJson(s.notificacao);
		case "salao/privado/notificacao/alterar/notificacao_cliente":
			s.notificacao = json(p.get("salao_notificacao"));
			return "true";
		case "salao/privado/notificacao/habilitar/notificacao_cliente":
		case "salao/privado/notificacao/desabilitar/notificacao_cliente":
			s.notificacao.addProperty("notificacaoCliente", caminho.contains("/habilitar/"));
			return "true";
		// profile
		case "salao/privado/perfil/get":
			return gson.toJson(salaoTO(s));
		case "salao/privado/perfil/alterar/foto_perfil":
		case "salao/privado/perfil/alterar/foto_capa": {
			JsonObject foto = json(p.get("foto"));
			foto.addProperty("id", ++estado.d.seqFoto);
			foto.addProperty("dataUpload", Estado.agora());
			s.dados.add(caminho.endsWith("foto_perfil") ? "fotoPerfil" : "fotoCapa", foto);
			return Integer.toString(estado.d.seqFoto);
		}
		case "salao/privado/perfil/alterar/dados_cab":
			return copiar(s, json(p.get("salao")), junta(new String[] { "nome", "tipo", "publico" }, CAT));
		case "salao/privado/perfil/alterar/dados_sobre": {
			List<String> campos = new ArrayList<>(List.of("descricao", "visibilidade", "tipoPreco", "intervalo", "fpDinheiro", "fpCartao", "fpCheque", "possuiWifi",
					"possuiEstacionamento", "atendimentoLocal", "atendimentoDomicilio"));
			for (String dia : DIAS)
				campos.addAll(List.of(dia + "Fechado", dia + "Inicio", dia + "Fim"));
			return copiar(s, json(p.get("salao")), campos.toArray(new String[0]));
		}
		case "salao/privado/perfil/alterar/dados_contato":
			return copiar(s, json(p.get("salao")), new String[] { "email", "email2", "telefone", "telefone2" });
		case "salao/privado/perfil/alterar/dados_endereco":
			return copiar(s, json(p.get("salao")), new String[] { "cep", "logradouro", "numero", "complemento", "bairro", "cidade", "uf" });
		case "salao/privado/perfil/alterar/dados_links":
			return copiar(s, json(p.get("salao")), new String[] { "linkWhatsapp", "linkTwitter", "linkFacebook", "linkInstagram", "linkGplus", "linkYoutube",
					"linkSkype", "linkLinkedin", "site" });
		case "salao/privado/perfil/alterar/url": {
			Salao outro = salaoPorUrl(p.get("url"));
			if (outro != null && outro != s)
				throw new Recusa("USUARIO_JA_EXISTE");
			s.dados.addProperty("url", p.get("url"));
			return "true";
		}
		// sync relay
		case "salao/sync/receive": {
			JsonArray lista = new JsonArray();
			for (LinhaSync l : estado.paraNo(s.id, t.syncNode, Long.parseLong(q.getOrDefault("id", "0")), 500)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", l.id);
				o.addProperty("eventType", l.eventType);
				o.addProperty("tableName", l.tableName);
				o.addProperty("rowData", l.rowData);
				o.addProperty("oldData", l.oldData);
				o.addProperty("createTime", l.createTime);
				lista.add(o);
			}
			return gson.toJson(lista);
		}
		case "salao/sync/send": {
			List<LinhaSync> linhas = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(p.get("data")).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				LinhaSync l = new LinhaSync();
				l.idCliente = o.get("id").getAsLong();
				l.eventType = Estado.texto(o, "eventType");
				l.tableName = Estado.texto(o, "tableName");
				l.rowData = Estado.texto(o, "rowData");
				l.oldData = Estado.texto(o, "oldData");
				l.createTime = Estado.texto(o, "createTime");
				linhas.add(l);
			}
			estado.registrar(s.id, t.syncNode, linhas);
			return Integer.toString(linhas.size());
		}
		case "salao/sync/initial_load/last_id":
			return Long.toString(estado.congelar(s.id, t.syncNode));
		}
		return null;
	}

	// ---- sign-up, login, password reset

	private Usuario login(String login, String senha) throws Recusa {
		Usuario u = estado.usuarioPorLogin(login);
		if (u == null || senha == null || !senha.equals(Estado.texto(u.dados, "senha")))
			throw new Recusa("USUARIO_SENHA_INVALIDO");
		return u;
	}

	private String cadastrar(JsonObject salao) throws Exception {
		String login = Estado.texto(salao, "usuario");
		if (login == null || login.isEmpty() || estado.loginUsado(login))
			throw new Recusa("USUARIO_JA_EXISTE");
		Salao s = new Salao();
		s.id = ++estado.d.seqSalao;
		s.dados = salao;
		s.dados.addProperty("id", s.id);
		s.dados.addProperty("expiracao", Estado.hoje());
		s.dados.remove("plano");
		s.dados.addProperty("valor", 0.0);
		s.dados.addProperty("url", login);
		s.notificacao.addProperty("notificacaoCliente", false);
		s.notificacao.addProperty("clienteApelido", "");
		estado.d.saloes.add(s);

		Usuario u = new Usuario();
		u.id = ++estado.d.seqUsuario;
		u.salao = s.id;
		u.dados.addProperty("id", u.id);
		u.dados.addProperty("idCalveNo", java.util.UUID.randomUUID().toString());
		u.dados.addProperty("usuario", login);
		u.dados.addProperty("senha", Estado.texto(salao, "senha"));
		u.dados.addProperty("nome", Estado.texto(salao, "responsavel"));
		u.dados.addProperty("telefone", Estado.texto(salao, "telefone"));
		u.dados.addProperty("email", Estado.texto(salao, "email"));
		u.dados.addProperty("root", true);
		u.dados.addProperty("principal", true);
		estado.d.usuarios.add(u);
		Token t = estado.novoToken(u, null);

		// The root user's row goes into the salon's data so the first install's initial load holds it.
		estado.registrarServidor(s.id, "I", "usuario", Estado.linhaCSV(Estado.texto(u.dados, "idCalveNo"), login, Estado.texto(u.dados, "senha"), null,
				Estado.texto(u.dados, "nome"), null, Estado.texto(u.dados, "telefone"), Estado.texto(u.dados, "email"), true, true, false), null);

		JsonObject cadastro = new JsonObject();
		cadastro.addProperty("id", s.id);
		cadastro.add("usuario", usuarioTO(u));
		cadastro.add("token", tokenTO(t));
		return gson.toJson(cadastro);
	}

	private String solicitar(JsonObject usuario, String enviadoPor) throws Recusa {
		// Found by id, then idCalveNo, then login.
		Usuario u = estado.usuario(usuario.has("id") ? usuario.get("id").getAsInt() : 0);
		for (Usuario x : estado.d.usuarios)
			if (u == null && igual(Estado.texto(usuario, "idCalveNo"), Estado.texto(x.dados, "idCalveNo")))
				u = x;
		if (u == null)
			u = estado.usuarioPorLogin(Estado.texto(usuario, "usuario"));
		if (u == null)
			throw new Recusa("USUARIO_SENHA_INVALIDO");
		Solicitacao s = new Solicitacao();
		s.id = ++estado.d.seqSolicitacao;
		s.usuario = u.id;
		s.enviadoPor = enviadoPor == null ? "" : enviadoPor;
		s.codigo = Estado.codigo();
		s.validade = LocalDateTime.now().plusMinutes(30).format(Estado.DATA_HORA);
		estado.d.solicitacoes.add(s);
		String destino = "sms".equals(s.enviadoPor) ? Estado.texto(u.dados, "telefone") : Estado.texto(u.dados, "email");
		System.out.println("[stand-in e-mail/SMS] para " + destino + " (" + Estado.texto(u.dados, "usuario") + "): codigo de nova senha " + s.codigo);
		return gson.toJson(solicitacaoTO(s));
	}

	private Solicitacao solicitacao(JsonObject o) throws Recusa {
		int id = o.has("id") ? o.get("id").getAsInt() : 0;
		for (Solicitacao s : estado.d.solicitacoes)
			if (s.id == id && LocalDateTime.parse(s.validade, Estado.DATA_HORA).isAfter(LocalDateTime.now()))
				return s;
		throw new Recusa("SOLICITACAO_SENHA_INVALIDA_VENCIDA");
	}

	private String alterarSenha(JsonObject o, String senha, String syncNode) throws Exception {
		Solicitacao s = solicitacao(o);
		if (s.ativador == null || !s.ativador.equals(Estado.texto(o, "ativador")) || !s.codigo.equals(Estado.texto(o, "validador"))
				|| (o.has("idSalaoUsuario") && o.get("idSalaoUsuario").getAsInt() != s.usuario) || senha == null || senha.isEmpty())
			throw new Recusa("SOLICITACAO_SENHA_INVALIDA_VENCIDA");
		estado.d.solicitacoes.remove(s);
		Usuario u = estado.usuario(s.usuario);
		u.dados.addProperty("senha", senha);
		// The installs do not change the local row themselves here: the server sends the update.
		String antiga = estado.tabela(u.salao, "usuario").get(Estado.texto(u.dados, "idCalveNo") + "|");
		if (antiga != null) {
			List<String> campos = Estado.campos(antiga);
			campos.set(2, Estado.linhaCSV(senha));
			estado.registrarServidor(u.salao, "U", "usuario", String.join(",", campos), antiga);
		}
		return gson.toJson(tokenTO(estado.novoToken(u, syncNode)));
	}

	// ---- answers

	private JsonObject tokenTO(Token t) {
		JsonObject o = new JsonObject();
		o.addProperty("idToken", t.idToken);
		o.addProperty("accessToken", t.accessToken);
		o.addProperty("syncNode", t.syncNode);
		return o;
	}

	private JsonObject usuarioTO(Usuario u) {
		JsonObject o = u.dados.deepCopy();
		o.remove("senha");
		o.addProperty("id", u.id);
		o.addProperty("root", o.has("root") && o.get("root").getAsBoolean());
		o.addProperty("principal", o.has("principal") && o.get("principal").getAsBoolean());
		JsonArray permissoes = new JsonArray();
		for (String linha : estado.tabela(u.salao, "usuario_permissao").values())
			if (igual(Estado.texto(u.dados, "idCalveNo"), Estado.valor("usuario_permissao", linha, "id_usuario")))
				permissoes.add(Estado.valor("usuario_permissao", linha, "permissao"));
		o.add("permissoes", permissoes);
		return o;
	}

	private JsonObject solicitacaoTO(Solicitacao s) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s.id);
		o.addProperty("idSalaoUsuario", s.usuario);
		o.addProperty("enviadoPor", s.enviadoPor);
		o.addProperty("ativador", s.ativador);
		o.addProperty("validade", s.validade);
		return o;
	}

	private JsonObject salaoTO(Salao s) {
		JsonObject o = s.dados.deepCopy();
		o.remove("senha");
		o.addProperty("quantidadeUsuario", estado.usuarios(s.id).size());
		return o;
	}

	private JsonObject publico(Salao s) {
		JsonObject todo = salaoTO(s);
		JsonObject o = new JsonObject();
		for (String campo : junta(PUBLICO, CAT))
			if (todo.has(campo))
				o.add(campo, todo.get(campo));
		return o;
	}

	private String buscar(Map<String, String> q) {
		JsonArray lista = new JsonArray();
		Salao exato = estado.salaoPorLogin(q.get("usuario"));
		if (exato != null)
			lista.add(publico(exato));
		for (Salao s : estado.d.saloes) {
			if (s == exato)
				continue;
			boolean confere = q.get("usuario") != null && contem(s.dados, "usuario", q.get("usuario"));
			confere |= q.get("nome") != null && contem(s.dados, "nome", q.get("nome"));
			confere |= q.get("email") != null && igual(q.get("email"), s.dados, "email");
			confere |= q.get("cpfCnpj") != null && igual(digitos(q.get("cpfCnpj")), digitos(Estado.texto(s.dados, "cpfCnpj")));
			if (confere)
				lista.add(publico(s));
		}
		return gson.toJson(lista);
	}

	private String cargaInicial(Token t, String grupo) {
		String[] tabelas;
		switch (grupo) {
		case "sd100": tabelas = GRUPO_100; break;
		case "sd200": tabelas = GRUPO_200; break;
		case "sd300": tabelas = GRUPO_300; break;
		case "sd400": tabelas = GRUPO_400; break;
		case "sd500": tabelas = GRUPO_500; break;
		case "sd600": tabelas = GRUPO_600; break;
		default: return null;
		}
		JsonObject o = new JsonObject();
		for (String tabela : tabelas)
			o.addProperty(tabela, estado.csv(t.salao, t.syncNode, tabela));
		if (grupo.equals("sd600"))
			estado.descongelar(t.syncNode);
		return gson.toJson(o);
	}

	/** Employees not inactive and not dismissed, in the salon's synced funcionario table. */
	private int funcionariosAtivos(Salao s) {
		int n = 0;
		for (String linha : estado.tabela(s.id, "funcionario").values())
			if (!"true".equals(Estado.valor("funcionario", linha, "inativo"))
					&& !"dispensado".equalsIgnoreCase(Estado.valor("funcionario", linha, "situacao")))
				n++;
		return n;
	}

	private String copiar(Salao s, JsonObject novo, String[] campos) {
		for (String campo : campos) {
			if (novo.has(campo))
				s.dados.add(campo, novo.get(campo));
			else
				s.dados.remove(campo);
		}
		return "true";
	}

	private Usuario usuarioDoSalao(Salao s, JsonObject o) {
		for (Usuario u : estado.usuarios(s.id))
			if (Estado.texto(o, "idCalveNo") != null ? igual(Estado.texto(o, "idCalveNo"), Estado.texto(u.dados, "idCalveNo"))
					: igual(Estado.texto(o, "usuario"), Estado.texto(u.dados, "usuario")))
				return u;
		return null;
	}

	private Salao salaoPorUrl(String url) {
		for (Salao s : estado.d.saloes)
			if (url != null && url.equalsIgnoreCase(Estado.texto(s.dados, "url")))
				return s;
		return null;
	}

	// ---- transport

	private Token token(HttpExchange ex) {
		String id = ex.getRequestHeaders().getFirst("ID_TOKEN");
		String access = ex.getRequestHeaders().getFirst("ACCESS_TOKEN");
		if (id == null)
			id = ex.getRequestHeaders().getFirst("X-Id-Token");
		if (access == null)
			access = ex.getRequestHeaders().getFirst("X-Access-Token");
		return id == null || access == null ? null : estado.token(id, access);
	}

	private static JsonObject json(String texto) throws Recusa {
		if (texto == null || texto.isEmpty())
			throw new Recusa("PARAMETROS_INVALIDOS");
		return JsonParser.parseString(texto).getAsJsonObject();
	}

	private Map<String, String> corpo(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String texto = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!texto.isBlank())
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(texto).getAsJsonObject().entrySet())
				if (!e.getValue().isJsonNull())
					p.put(e.getKey(), e.getValue().getAsString());
		return p;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String par : raw.split("&")) {
				int i = par.indexOf('=');
				if (i > 0)
					q.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	static void enviar(HttpExchange ex, int status, String corpo) throws IOException {
		enviar(ex, status, "application/json; charset=UTF-8", corpo.getBytes(StandardCharsets.UTF_8));
	}

	static void enviar(HttpExchange ex, int status, String tipo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(corpo);
		}
	}

	private static boolean igual(String valor, JsonObject o, String campo) {
		return valor == null || valor.equalsIgnoreCase(Estado.texto(o, campo));
	}

	private static boolean igual(String a, String b) {
		return a != null && a.equalsIgnoreCase(b);
	}

	private static boolean contem(JsonObject o, String campo, String parte) {
		String v = Estado.texto(o, campo);
		return v != null && v.toLowerCase().contains(parte.toLowerCase());
	}

	private static String digitos(String s) {
		return s == null ? null : s.replaceAll("\\D", "");
	}

	private static String[] junta(String[] a, String[] b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
