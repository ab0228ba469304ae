package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD200Funcionario;
import br.com.calveno.v3.sync.data.SD200Pacote;
import br.com.calveno.v3.sync.data.SD200Produto;
import br.com.calveno.v3.sync.data.SD200Servico;
import br.com.calveno.v3.sync.data.SD300Agenda;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Applies synchronisation events (insert, update and delete) to the H2 tables.
 */
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {

	/**
	 * Applies one employee sync event to the funcionario table. Returns true when the write ran,
	 * or when an insert hit an existing key. Returns false for an unknown event type, for missing
	 * input, or for any other SQL error.
	 */
	@Override
	public boolean sd200_funcionario(SyncData data, List<?> rowData, List<?> oldData) {

		SD200Funcionario newItem = null;
		SD200Funcionario oldItem = null;

		// Only the first element of each list is read. An element of another type leaves the item
		// null.
		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD200Funcionario)) {

			newItem = (SD200Funcionario) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD200Funcionario)) {

			oldItem = (SD200Funcionario) oldData.get(0);

		}

		// Gives up only when there is no new row and no old-data list at all.
		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			sql = "INSERT INTO funcionario (id,nome,id_foto_perfil,apelido,logradouro,numero,complemento,bairro,cep,cidade,uf,sexo,data_admissao,salario,data_demissao,situacao,funcao,cor,agenda,banco,agencia,conta,cpf_cnpj,visibilidade,aniversario_dia,aniversario_mes,aniversario_ano,nome_externo,descricao,experiencia,habilidades,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE funcionario SET nome = ?,id_foto_perfil = ?,apelido = ?,logradouro = ?,numero = ?,complemento = ?,bairro = ?,cep = ?,cidade = ?,uf = ?,sexo = ?,data_admissao = ?,salario = ?,data_demissao = ?,situacao = ?,funcao = ?,cor = ?,agenda = ?,banco = ?,agencia = ?,conta = ?,cpf_cnpj = ?,visibilidade = ?,aniversario_dia = ?,aniversario_mes = ?,aniversario_ano = ?,nome_externo = ?,descricao = ?,experiencia = ?,habilidades = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM funcionario WHERE id = ?";

		}

		// Event types are matched case-sensitively against "I", "U" and "D". Any other value
		// leaves sql null, so the event is reported as not applied.
		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// H2 user variables belong to the session, so @SYNC_ID must be set on the same
			// connection as the write below and before it runs. The value is concatenated into the
			// statement text rather than bound.
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Binding order must match the placeholder order. Insert binds id first, then 31
			// columns, for 32 in all. Update binds the same 31 columns and then id as parameter
			// 32. Adding a column means changing the SQL text and this sequence together.
			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					// Only INSERT lists id among its columns. UPDATE and DELETE take the key from
					// the old item at the end.
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getNome());

				stm.setString(indice++, newItem.getId_foto_perfil());

				stm.setString(indice++, newItem.getApelido());

				stm.setString(indice++, newItem.getLogradouro());

				stm.setString(indice++, newItem.getNumero());

				stm.setString(indice++, newItem.getComplemento());

				stm.setString(indice++, newItem.getBairro());

				stm.setString(indice++, newItem.getCep());

				stm.setString(indice++, newItem.getCidade());

				stm.setString(indice++, newItem.getUf());

				stm.setString(indice++, newItem.getSexo());

				// Date fields arrive as CSV text and are converted before binding. Non-string
				// fields use setObject, so the driver maps them from their Java type.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData_admissao()));

				stm.setObject(indice++, newItem.getSalario());

				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData_demissao()));

				stm.setString(indice++, newItem.getSituacao());

				stm.setString(indice++, newItem.getFuncao());

				stm.setObject(indice++, newItem.getCor());

				stm.setObject(indice++, newItem.getAgenda());

				stm.setString(indice++, newItem.getBanco());

				stm.setString(indice++, newItem.getAgencia());

				stm.setString(indice++, newItem.getConta());

				stm.setString(indice++, newItem.getCpf_cnpj());

				stm.setString(indice++, newItem.getVisibilidade());

				stm.setObject(indice++, newItem.getAniversario_dia());

				stm.setObject(indice++, newItem.getAniversario_mes());

				stm.setObject(indice++, newItem.getAniversario_ano());

				stm.setString(indice++, newItem.getNome_externo());

				stm.setString(indice++, newItem.getDescricao());

				stm.setString(indice++, newItem.getExperiencia());

				stm.setString(indice++, newItem.getHabilidades());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				// The row is located by the old item's id. id is not in the SET list, so an update
				// never changes a row's key.
				stm.setString(indice++, oldItem.getId());
			}

			// An update or delete that matches no row still completes without error, and the
			// method returns true.
			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				// The event counts as applied even though nothing was written. An insert replayed
				// for an existing row leaves the stored values unchanged.
				return true;
			} else {

				// Any other SQL error is only printed. The false result is the caller's only
				// signal.
				ex.printStackTrace();

				return false;
			}
		} finally {

			// The plain Statement used for @SYNC_ID is not passed here, so it is closed on its own
			// below.
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Same flow as the employee method, for the pacote table.
	 */
	@Override
	public boolean sd200_pacote(SyncData data, List<?> rowData, List<?> oldData) {

		SD200Pacote newItem = null;
		SD200Pacote oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD200Pacote)) {

			newItem = (SD200Pacote) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD200Pacote)) {

			oldItem = (SD200Pacote) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			// Six placeholders: id and five columns. Update binds the five columns and then id as
			// parameter 6.
			sql = "INSERT INTO pacote (id,nome,id_grupo,comissao,valor,inativo) VALUES (?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE pacote SET nome = ?,id_grupo = ?,comissao = ?,valor = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM pacote WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getNome());

				stm.setString(indice++, newItem.getId_grupo());

				stm.setObject(indice++, newItem.getComissao());

				stm.setObject(indice++, newItem.getValor());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				// Lookup by the old item's id; the key itself is never updated.
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				// A duplicate key is reported as success without writing anything.
				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Same flow as the employee method, for the produto table.
	 */
	@Override
	public boolean sd200_produto(SyncData data, List<?> rowData, List<?> oldData) {

		SD200Produto newItem = null;
		SD200Produto oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD200Produto)) {

			newItem = (SD200Produto) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD200Produto)) {

			oldItem = (SD200Produto) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			// 19 placeholders: id and 18 columns. Update binds the 18 columns and then id as
			// parameter 19.
			sql = "INSERT INTO produto (id,codigo,id_grupo,marca,cor,composicao,volume,descricao,codigo_barras,preco_custo,preco_venda,rentabilidade,estoque,estoque_minimo,comissao,data_cadastro,vencimento,not_vencimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE produto SET codigo = ?,id_grupo = ?,marca = ?,cor = ?,composicao = ?,volume = ?,descricao = ?,codigo_barras = ?,preco_custo = ?,preco_venda = ?,rentabilidade = ?,estoque = ?,estoque_minimo = ?,comissao = ?,data_cadastro = ?,vencimento = ?,not_vencimento = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM produto WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getCodigo());

				stm.setString(indice++, newItem.getId_grupo());

				stm.setString(indice++, newItem.getMarca());

				stm.setString(indice++, newItem.getCor());

				stm.setString(indice++, newItem.getComposicao());

				stm.setString(indice++, newItem.getVolume());

				stm.setString(indice++, newItem.getDescricao());

				stm.setString(indice++, newItem.getCodigo_barras());

				stm.setObject(indice++, newItem.getPreco_custo());

				stm.setObject(indice++, newItem.getPreco_venda());

				stm.setObject(indice++, newItem.getRentabilidade());

				stm.setObject(indice++, newItem.getEstoque());

				stm.setObject(indice++, newItem.getEstoque_minimo());

				stm.setObject(indice++, newItem.getComissao());

				// data_cadastro is bound as a timestamp from CSV date-time text, while vencimento
				// is bound as a date only.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_cadastro()));

				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getVencimento()));

				stm.setObject(indice++, newItem.getNot_vencimento());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				// Lookup by the old item's id; the key itself is never updated.
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				// A duplicate key is reported as success without writing anything.
				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Same flow as the employee method, for the servico table.
	 */
	@Override
	public boolean sd200_servico(SyncData data, List<?> rowData, List<?> oldData) {

		SD200Servico newItem = null;
		SD200Servico oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD200Servico)) {

			newItem = (SD200Servico) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD200Servico)) {

			oldItem = (SD200Servico) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			// 24 placeholders: id and 23 columns. Update binds the 23 columns and then id as
			// parameter 24.
			sql = "INSERT INTO servico (id,nome,id_grupo,valor,imposto,comissao,tipo_comissao_ajudante,quantidade_ajudante,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,servico_ajudante,servico_ajudante2,servico_ajudante3,servico_ajudante4,not_retorno_dias,visibilidade,tipo_preco,duracao,nome_externo,descricao,procedimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE servico SET nome = ?,id_grupo = ?,valor = ?,imposto = ?,comissao = ?,tipo_comissao_ajudante = ?,quantidade_ajudante = ?,comissao_ajudante = ?,comissao_ajudante2 = ?,comissao_ajudante3 = ?,comissao_ajudante4 = ?,servico_ajudante = ?,servico_ajudante2 = ?,servico_ajudante3 = ?,servico_ajudante4 = ?,not_retorno_dias = ?,visibilidade = ?,tipo_preco = ?,duracao = ?,nome_externo = ?,descricao = ?,procedimento = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM servico WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getNome());

				stm.setString(indice++, newItem.getId_grupo());

				stm.setObject(indice++, newItem.getValor());

				stm.setObject(indice++, newItem.getImposto());

				stm.setObject(indice++, newItem.getComissao());

				// The four helper commission values and the four helper service ids are bound in
				// pairs of matching suffixes. Their order must follow the column list exactly.
				stm.setString(indice++, newItem.getTipo_comissao_ajudante());

				stm.setObject(indice++, newItem.getQuantidade_ajudante());

				stm.setObject(indice++, newItem.getComissao_ajudante());

				stm.setObject(indice++, newItem.getComissao_ajudante2());

				stm.setObject(indice++, newItem.getComissao_ajudante3());

				stm.setObject(indice++, newItem.getComissao_ajudante4());

				stm.setString(indice++, newItem.getServico_ajudante());

				stm.setString(indice++, newItem.getServico_ajudante2());

				stm.setString(indice++, newItem.getServico_ajudante3());

				stm.setString(indice++, newItem.getServico_ajudante4());

				stm.setObject(indice++, newItem.getNot_retorno_dias());

				stm.setString(indice++, newItem.getVisibilidade());

				stm.setString(indice++, newItem.getTipo_preco());

				stm.setObject(indice++, newItem.getDuracao());

				stm.setString(indice++, newItem.getNome_externo());

				stm.setString(indice++, newItem.getDescricao());

				stm.setString(indice++, newItem.getProcedimento());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				// Lookup by the old item's id; the key itself is never updated.
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				// A duplicate key is reported as success without writing anything.
				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Same flow as the employee method, for the agenda table.
	 */
	@Override
	public boolean sd300_agenda(SyncData data, List<?> rowData, List<?> oldData) {

		SD300Agenda newItem = null;
		SD300Agenda oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD300Agenda)) {

			newItem = (SD300Agenda) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD300Agenda)) {

			oldItem = (SD300Agenda) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			// 28 placeholders: id and 27 columns. Update binds the 27 columns and then id as
			// parameter 28.
			sql = "INSERT INTO agenda (id,id_funcionario,id_cliente,id_venda,ausencia,data,entrada,saida,observacao,status,resposta,id_cliente_ext,nome_cliente_ext,email_cliente_ext,telefone_cliente_ext,repete,repeticao,repete_dom,repete_seg,repete_ter,repete_qua,repete_qui,repete_sex,repete_sab,termina,termina_data,termina_ciclo,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE agenda SET id_funcionario = ?,id_cliente = ?,id_venda = ?,ausencia = ?,data = ?,entrada = ?,saida = ?,observacao = ?,status = ?,resposta = ?,id_cliente_ext = ?,nome_cliente_ext = ?,email_cliente_ext = ?,telefone_cliente_ext = ?,repete = ?,repeticao = ?,repete_dom = ?,repete_seg = ?,repete_ter = ?,repete_qua = ?,repete_qui = ?,repete_sex = ?,repete_sab = ?,termina = ?,termina_data = ?,termina_ciclo = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM agenda WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_funcionario());

				stm.setString(indice++, newItem.getId_cliente());

				stm.setString(indice++, newItem.getId_venda());

				stm.setObject(indice++, newItem.getAusencia());

				// data and termina_data are bound as dates. entrada and saida are bound as times,
				// each converted from its own CSV text format.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));

				stm.setTime(indice++, DataHoraUtils.csvTimeToSQL(newItem.getEntrada()));

				stm.setTime(indice++, DataHoraUtils.csvTimeToSQL(newItem.getSaida()));

				stm.setString(indice++, newItem.getObservacao());

				stm.setString(indice++, newItem.getStatus());

				stm.setString(indice++, newItem.getResposta());

				stm.setObject(indice++, newItem.getId_cliente_ext());

				stm.setString(indice++, newItem.getNome_cliente_ext());

				stm.setString(indice++, newItem.getEmail_cliente_ext());

				stm.setString(indice++, newItem.getTelefone_cliente_ext());

				stm.setObject(indice++, newItem.getRepete());

				stm.setString(indice++, newItem.getRepeticao());

				// The seven weekday flags run from repete_dom to repete_sab in column order, and
				// each must land on its own placeholder.
				stm.setObject(indice++, newItem.getRepete_dom());

				stm.setObject(indice++, newItem.getRepete_seg());

				stm.setObject(indice++, newItem.getRepete_ter());

				stm.setObject(indice++, newItem.getRepete_qua());

				stm.setObject(indice++, newItem.getRepete_qui());

				stm.setObject(indice++, newItem.getRepete_sex());

				stm.setObject(indice++, newItem.getRepete_sab());

				stm.setString(indice++, newItem.getTermina());

				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getTermina_data()));

				stm.setObject(indice++, newItem.getTermina_ciclo());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				// Lookup by the old item's id; the key itself is never updated.
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				// A duplicate key is reported as success without writing anything.
				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

}
