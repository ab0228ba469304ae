/*
 * Checks sync between two local databases built one after the other in the same test. The first
 * database's writes are read from its send queue, and then the second database is built. Those
 * rows are stored in its receive queue and each is applied with SyncJobReceive.doAction, after
 * which the second database must hold the same records. A second test checks that the initial load
 * writes a header-only table and fails on a row the database rejects.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.cliente;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.SyncDataInitialLoadToLocal;
import br.com.calveno.v3.desktop.modelo.Venda;
import br.com.calveno.v3.desktop.modelo.dao.impl.SyncDataToLocalDAOImplH2;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;
import br.com.calveno.v3.sync.InitialLoadSD100;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.SyncJobReceive;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * A change made in one local database reaches a second one through the sync trigger, the send
 * queue, the receive queue and SyncJobReceive, standing in for the server in between.
 */
class BancoLocalSyncTest {

	@Test
	void alteracaoChegaAoOutroBanco() throws Exception {
		BancoLocalTeste.novo();
		ClienteTO cliente = cliente("Ana");
		cliente.setNome("Ana Maria");
		assertTrue(new Cliente().alterarNome(cliente));
		FuncionarioTO funcionario = new FuncionarioTO();
		funcionario.setNome("Bia");
		assertNotNull(new Funcionario().cadastrar(funcionario));
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		venda.setFuncionarioGorjeta(funcionario);
		assertNotNull(new Venda().cadastrar(venda));
		ArrayList<SyncData> enviados = new SyncDataToLocalDAOImplH2().getSendData();
		// A lower bound taken from the four writes above; more rows are allowed.
		assertTrue(enviados.size() >= 4);

		// Replaces the first database with a new one, while the sent rows stay in memory.
		BancoLocalTeste.novo();
		long id = 1;
		for (SyncData data : enviados) {
			// Each row is renumbered from 1 and has its status cleared before it is stored as
			// received here.
			data.setId(id++);
			data.setStatus(null);
		}
		SyncDataToLocalDAOImplH2 destino = new SyncDataToLocalDAOImplH2();
		assertTrue(destino.cadastrarReceiveData(enviados.toArray(new SyncData[0])));
		for (SyncData data : destino.getReceiveData()) {
			SyncJobReceive.doAction(data);
		}

		// Applying every row empties the receive queue and adds nothing to the send queue, so
		// received changes are not queued to go back.
		assertEquals(0, destino.getReceiveData().size());
		assertEquals(0, destino.getSendData().size());
		// The rename arrives after the insert, so the stored name is the new one.
		assertEquals("Ana Maria", new Cliente().pesquisar().get(0).getNome());
		assertEquals(1, new Venda().pesquisar(new VendaTOP()).size());
		try (Connection conn = CalveNoH2Conn.getConn();
				ResultSet rs = conn.createStatement().executeQuery("select id_funcionario_gorjeta from venda")) {
			assertTrue(rs.next());
			assertEquals(funcionario.getId(), rs.getString(1));
		}
	}

	/** In the initial load an empty table is written, and a row the database refuses fails its group. */
	@Test
	void cargaInicialComLinhaRecusadaFalha() {
		BancoLocalTeste.novo();
		InitialLoadSD100 sd100 = new InitialLoadSD100();
		// A header line with no rows, which is an empty table that loads.
		sd100.setFoto("id,nome");
		assertTrue(new SyncDataInitialLoadToLocal().cadastrarSD100(sd100));
		// Two rows with the same id "g1", and the photo table set above is sent again along with
		// them.
		sd100.setGrupo_servico("id,descricao\n\"g1\",\"Cabelo\"\n\"g1\",\"Unhas\"");
		assertFalse(new SyncDataInitialLoadToLocal().cadastrarSD100(sd100));
	}
}
