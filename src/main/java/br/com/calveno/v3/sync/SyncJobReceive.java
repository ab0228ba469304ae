/*
 * Pulls change events from the server into local storage, replays them on local tables, then
 * refreshes any open search screens that show the changed rows. doReceive gets the last received
 * id from the local store and asks the server for events from that point on. It saves what comes
 * back locally, then reads the local pending events and passes each one to doAction. doAction
 * parses the event's new and old row images with SyncDataCSV and routes them, by table name, to
 * one SyncDataAction method. It then calls refreshView, which maps a few tables onto search views
 * through MainLoggedViewFactory.
 */
package br.com.calveno.v3.sync;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SyncDataAction;
import br.com.calveno.v3.desktop.modelo.SyncDataFromServer;
import br.com.calveno.v3.desktop.modelo.SyncDataToLocal;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisar;
import br.com.calveno.v3.desktop.view.cliente.ClientePesquisar;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisar;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.venda.VendaPesquisar;
import br.com.calveno.v3.sync.data.SD200Cliente;
import br.com.calveno.v3.sync.data.SD200Funcionario;
import br.com.calveno.v3.sync.data.SD300Agenda;
import br.com.calveno.v3.sync.data.SD300VendaComanda;
import br.com.calveno.v3.sync.data.SD400AgendaServico;
import br.com.calveno.v3.sync.data.SD400VendaComandaProduto;
import br.com.calveno.v3.sync.data.SD400VendaComandaServico;

import java.util.ArrayList;
import java.util.List;

public class SyncJobReceive {

	/**
	 * The order is fetch, store, then replay. The replay loop reads from
	 * daoLocal.getReceiveData(), not from the list just fetched, so what gets applied is whatever
	 * the local store returns, not only this batch.
	 */
	public void doReceive() throws ErrorDAOException {
		
		SyncDataToLocal daoLocal = new SyncDataToLocal();
		SyncDataFromServer daoServer = new SyncDataFromServer();
		
		// Passed to the server query as the point to resume receiving from.
		long lastid = daoLocal.getReceiveLastId();
		
		ArrayList<SyncData> dataServer = daoServer.getReceiveData(lastid);
		
		// A null list means the fetch failed, and the whole receive stops before anything is
		// written locally. An empty list is a normal result and flows on quietly.
		if (dataServer == null) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}
		
		// Copied into an array because the local insert takes SyncData[]. The length check skips
		// the write when the server sent nothing new, but the replay below still runs.
		SyncData[] datas = dataServer.toArray(new SyncData[dataServer.size()]);
		
		if (datas != null && datas.length>0) {
			daoLocal.cadastrarReceiveData(datas);
		}
		
		ArrayList<SyncData> dataActions = daoLocal.getReceiveData();
		
		// A failed local read also aborts, so in that case no event is replayed at all.
		if (dataActions == null) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}
		
		// Events are applied one at a time, in the order the local store returns them. A malformed
		// event hits one of doAction's early returns and is skipped, so the loop goes on to the
		// next event.
		for (SyncData data : dataActions) {
			doAction(data);
		}
		
	}
	
	/**
	 * Applies one event. An unknown table name matches no branch, so only refreshView runs for it,
	 * and refreshView does nothing for tables it does not list.
	 */
	public static void doAction(SyncData data) {
		
		if (data == null || TextUtils.isEmpty(data.getEventType()) || TextUtils.isEmpty(data.getTableName())) {
			return;
		}
		
		SyncDataAction daoAction = new SyncDataAction();
		
		// Both images are parsed with the same table name because the column layout, and so the
		// class of each list element, depends on the table. refreshView later checks element 0 of
		// each list against that table's SD class.
		List<?> rowData = SyncDataCSV.convert(data.getTableName(), data.getRowData());
		List<?> oldData = SyncDataCSV.convert(data.getTableName(), data.getOldData());
		
		String table = data.getTableName();
		
		// The row is dropped when an image its event reads is empty: an insert reads the new image,
		// a delete the old one and an update both.
		boolean semNovo = rowData == null || rowData.isEmpty();
		boolean semAntigo = oldData == null || oldData.isEmpty();
		if ((semNovo && !"D".equals(data.getEventType())) || (semAntigo && !"I".equals(data.getEventType()))) {
			return;
		}
		
		// Exactly one branch runs per event because the names are distinct and compared exactly,
		// case-sensitive. The order of the tests only changes how many comparisons are made, never
		// which method runs.
		if ("arquivo".equals(table)) {
			daoAction.sd100_arquivo(data, rowData, oldData);
		}
		else if ("cliente_acesso_plus".equals(table)) {
			daoAction.sd100_cliente_acesso_plus(data, rowData, oldData);
		}
		else if ("financeiro_caixa_banco".equals(table)) {
			daoAction.sd100_financeiro_caixa_banco(data, rowData, oldData);
		}
		else if ("foto".equals(table)) {
			daoAction.sd100_foto(data, rowData, oldData);
		}
		else if ("grupo_financeiro".equals(table)) {
			daoAction.sd100_grupo_financeiro(data, rowData, oldData);
		}
		else if ("grupo_produto".equals(table)) {
			daoAction.sd100_grupo_produto(data, rowData, oldData);
		}
		else if ("grupo_servico".equals(table)) {
			daoAction.sd100_grupo_servico(data, rowData, oldData);
		}
		else if ("cliente".equals(table)) {
			daoAction.sd200_cliente(data, rowData, oldData);
		}
		else if ("financeiro_caixa_banco_ajuste_saldo".equals(table)) {
			daoAction.sd200_financeiro_caixa_banco_ajuste_saldo(data, rowData, oldData);
		}
		else if ("financeiro_caixa_banco_transferencia".equals(table)) {
			daoAction.sd200_financeiro_caixa_banco_transferencia(data, rowData, oldData);
		}
		else if ("financeiro_despesa".equals(table)) {
			daoAction.sd200_financeiro_despesa(data, rowData, oldData);
		}
		else if ("financeiro_forma_pagamento".equals(table)) {
			daoAction.sd200_financeiro_forma_pagamento(data, rowData, oldData);
		}
		else if ("fornecedor".equals(table)) {
			daoAction.sd200_fornecedor(data, rowData, oldData);
		}
		else if ("funcionario".equals(table)) {
			daoAction.sd200_funcionario(data, rowData, oldData);
		}
		else if ("pacote".equals(table)) {
			daoAction.sd200_pacote(data, rowData, oldData);
		}
		else if ("produto".equals(table)) {
			daoAction.sd200_produto(data, rowData, oldData);
		}
		else if ("servico".equals(table)) {
			daoAction.sd200_servico(data, rowData, oldData);
		}
		else if ("agenda".equals(table)) {
			daoAction.sd300_agenda(data, rowData, oldData);
		}
		else if ("cliente_acompanhamento".equals(table)) {
			daoAction.sd300_cliente_acompanhamento(data, rowData, oldData);
		}
		else if ("cliente_email".equals(table)) {
			daoAction.sd300_cliente_email(data, rowData, oldData);
		}
		else if ("cliente_notificacao".equals(table)) {
			daoAction.sd300_cliente_notificacao(data, rowData, oldData);
		}
		else if ("cliente_pacote".equals(table)) {
			daoAction.sd300_cliente_pacote(data, rowData, oldData);
		}
		else if ("cliente_receita".equals(table)) {
			daoAction.sd300_cliente_receita(data, rowData, oldData);
		}
		else if ("cliente_telefone".equals(table)) {
			daoAction.sd300_cliente_telefone(data, rowData, oldData);
		}
		else if ("compra".equals(table)) {
			daoAction.sd300_compra(data, rowData, oldData);
		}
		else if ("folha_pagamento".equals(table)) {
			daoAction.sd300_folha_pagamento(data, rowData, oldData);
		}
		else if ("fornecedor_email".equals(table)) {
			daoAction.sd300_fornecedor_email(data, rowData, oldData);
		}
		else if ("fornecedor_telefone".equals(table)) {
			daoAction.sd300_fornecedor_telefone(data, rowData, oldData);
		}
		else if ("funcionario_categoria_servico".equals(table)) {
			daoAction.sd300_funcionario_categoria_servico(data, rowData, oldData);
		}
		else if ("funcionario_categoria_servico_excecao".equals(table)) {
			daoAction.sd300_funcionario_categoria_servico_excecao(data, rowData, oldData);
		}
		else if ("funcionario_email".equals(table)) {
			daoAction.sd300_funcionario_email(data, rowData, oldData);
		}
		else if ("funcionario_servico_comissao".equals(table)) {
			daoAction.sd300_funcionario_servico_comissao(data, rowData, oldData);
		}
		else if ("funcionario_telefone".equals(table)) {
			daoAction.sd300_funcionario_telefone(data, rowData, oldData);
		}
		else if ("pacote_servico".equals(table)) {
			daoAction.sd300_pacote_servico(data, rowData, oldData);
		}
		else if ("pagamento_comissao".equals(table)) {
			daoAction.sd300_pagamento_comissao(data, rowData, oldData);
		}
		else if ("produto_ajuste_estoque".equals(table)) {
			daoAction.sd300_produto_ajuste_estoque(data, rowData, oldData);
		}
		else if ("servico_produto_consumo".equals(table)) {
			daoAction.sd300_servico_produto_consumo(data, rowData, oldData);
		}
		else if ("servico_promocao".equals(table)) {
			daoAction.sd300_servico_promocao(data, rowData, oldData);
		}
		else if ("usuario".equals(table)) {
			daoAction.sd300_usuario(data, rowData, oldData);
		}
		else if ("venda".equals(table)) {
			daoAction.sd300_venda(data, rowData, oldData);
		}
		else if ("venda_comanda".equals(table)) {
			daoAction.sd300_venda_comanda(data, rowData, oldData);
		}
		else if ("agenda_repeticao_excecao".equals(table)) {
			daoAction.sd400_agenda_repeticao_excecao(data, rowData, oldData);
		}
		else if ("agenda_servico".equals(table)) {
			daoAction.sd400_agenda_servico(data, rowData, oldData);
		}
		else if ("cliente_debito_credito".equals(table)) {
			daoAction.sd400_cliente_debito_credito(data, rowData, oldData);
		}
		else if ("compra_item".equals(table)) {
			daoAction.sd400_compra_item(data, rowData, oldData);
		}
		else if ("compra_produto".equals(table)) {
			daoAction.sd400_compra_produto(data, rowData, oldData);
		}
		else if ("folha_pagamento_desconto".equals(table)) {
			daoAction.sd400_folha_pagamento_desconto(data, rowData, oldData);
		}
		else if ("folha_pagamento_encargo".equals(table)) {
			daoAction.sd400_folha_pagamento_encargo(data, rowData, oldData);
		}
		else if ("fornecedor_pendencia".equals(table)) {
			daoAction.sd400_fornecedor_pendencia(data, rowData, oldData);
		}
		else if ("funcionario_gorjeta".equals(table)) {
			daoAction.sd400_funcionario_gorjeta(data, rowData, oldData);
		}
		else if ("funcionario_vale".equals(table)) {
			daoAction.sd400_funcionario_vale(data, rowData, oldData);
		}
		else if ("usuario_funcionario".equals(table)) {
			daoAction.sd400_usuario_funcionario(data, rowData, oldData);
		}
		else if ("usuario_log".equals(table)) {
			daoAction.sd400_usuario_log(data, rowData, oldData);
		}
		else if ("usuario_permissao".equals(table)) {
			daoAction.sd400_usuario_permissao(data, rowData, oldData);
		}
		else if ("venda_comanda_produto".equals(table)) {
			daoAction.sd400_venda_comanda_produto(data, rowData, oldData);
		}
		else if ("venda_comanda_servico".equals(table)) {
			daoAction.sd400_venda_comanda_servico(data, rowData, oldData);
		}
		else if ("venda_pacote".equals(table)) {
			daoAction.sd400_venda_pacote(data, rowData, oldData);
		}
		else if ("venda_produto".equals(table)) {
			daoAction.sd400_venda_produto(data, rowData, oldData);
		}
		else if ("venda_servico".equals(table)) {
			daoAction.sd400_venda_servico(data, rowData, oldData);
		}
		else if ("financeiro".equals(table)) {
			daoAction.sd500_financeiro(data, rowData, oldData);
		}
		else if ("pagamento_comissao_pacote".equals(table)) {
			daoAction.sd500_pagamento_comissao_pacote(data, rowData, oldData);
		}
		else if ("pagamento_comissao_produto".equals(table)) {
			daoAction.sd500_pagamento_comissao_produto(data, rowData, oldData);
		}
		else if ("pagamento_comissao_servico".equals(table)) {
			daoAction.sd500_pagamento_comissao_servico(data, rowData, oldData);
		}
		else if ("venda_servico_produto_consumo".equals(table)) {
			daoAction.sd500_venda_servico_produto_consumo(data, rowData, oldData);
		}
		else if ("financeiro_cheque_historico".equals(table)) {
			daoAction.sd600_financeiro_cheque_historico(data, rowData, oldData);
		}
		else if ("financeiro_cheque_recuperado".equals(table)) {
			daoAction.sd600_financeiro_cheque_recuperado(data, rowData, oldData);
		}
		
		// Called after the matching SyncDataAction method returns, so the screen refresh always
		// follows the local write for the same event.
		refreshView(data.getEventType(), table, rowData, oldData);
		
	}
	
	/**
	 * Only the first element of each image is used, and it stays null when it is not the expected
	 * SD class. Main records (venda_comanda, cliente, funcionario) map I, U and D to insert,
	 * update and remove in their search view. Child lines (venda_comanda_servico,
	 * venda_comanda_produto, agenda_servico) update their parent record by id_comanda or id_agenda
	 * for every event type, so the parent's row is refreshed rather than rows being added or
	 * removed.
	 */
	private static void refreshView(String eventType, String tableName, List<?> rowData, List<?> oldData) {
		
		if ("venda_comanda".equals(tableName)) {
			SD300VendaComanda newItem = null;
			SD300VendaComanda oldItem = null;
			if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300VendaComanda) {
				newItem = (SD300VendaComanda)rowData.get(0);
			}
			if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300VendaComanda) {
				oldItem = (SD300VendaComanda)oldData.get(0);
			}
			if (newItem == null && oldData == null) {
				return;
			}
			if ("U".equals(eventType)) {
				// An update refreshes the sale by the new image's id; an insert adds it; a delete
				// removes it by the old image's id, since a delete carries only the old image.
				MainLoggedViewFactory.forceUpdateStatics(VendaPesquisar.class, newItem.getId());
			}
			else if ("I".equals(eventType)) {
				MainLoggedViewFactory.forceInsertStatics(VendaPesquisar.class, newItem.getId());
			}
			else if ("D".equals(eventType)) {
				MainLoggedViewFactory.forceRemoveStatics(VendaPesquisar.class, oldItem.getId());
			}
		}
		
		if ("venda_comanda_servico".equals(tableName)) {
			SD400VendaComandaServico newItem = null;
			SD400VendaComandaServico oldItem = null;
			if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaComandaServico) {
				newItem = (SD400VendaComandaServico)rowData.get(0);
			}
			if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaComandaServico) {
				oldItem = (SD400VendaComandaServico)oldData.get(0);
			}
			if (newItem == null && oldData == null) {
				return;
			}
			if (oldItem != null) {
				System.out.println(oldItem.getId_comanda());
			}
			// Inserting or changing a line both refresh the parent comanda, read from the new
			// image. A delete can only get the comanda id from the old image.
			if ("U".equals(eventType) || "I".equals(eventType)) {
				MainLoggedViewFactory.forceUpdateStatics(VendaPesquisar.class, newItem.getId_comanda());
			}
			else if ("D".equals(eventType)) {
				MainLoggedViewFactory.forceUpdateStatics(VendaPesquisar.class, oldItem.getId_comanda());
			}
		}
		
		if ("venda_comanda_produto".equals(tableName)) {
			SD400VendaComandaProduto newItem = null;
			SD400VendaComandaProduto oldItem = null;
			if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaComandaProduto) {
				newItem = (SD400VendaComandaProduto)rowData.get(0);
			}
			if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaComandaProduto) {
				oldItem = (SD400VendaComandaProduto)oldData.get(0);
			}
			if (newItem == null && oldData == null) {
				return;
			}
			if (oldItem != null) {
				System.out.println(oldItem.getId_comanda());
			}
			if ("U".equals(eventType) || "I".equals(eventType)) {
				MainLoggedViewFactory.forceUpdateStatics(VendaPesquisar.class, newItem.getId_comanda());
			}
			else if ("D".equals(eventType)) {
				MainLoggedViewFactory.forceUpdateStatics(VendaPesquisar.class, oldItem.getId_comanda());
			}
		}
		
		// agenda differs from the main-record pattern: an insert goes through forceUpdateStatics
		// rather than forceInsertStatics, and an update first clears the entry from where it was
		// shown before refreshing it.
		if ("agenda".equals(tableName)) {
			SD300Agenda newItem = null;
			SD300Agenda oldItem = null;
			if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300Agenda) {
				newItem = (SD300Agenda)rowData.get(0);
			}
			if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300Agenda) {
				oldItem = (SD300Agenda)oldData.get(0);
			}
			if (newItem == null && oldData == null) {
				return;
			}
			
			if ("I".equals(eventType)) {
				MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class, newItem.getId());
			}
			
			if ("U".equals(eventType)) {
				//Mover agendamento
				if (oldItem != null) {
					// An update can move an appointment to another date or employee. So a
					// temporary AgendaTO is built from the new image's id plus the old date and
					// old employee id, letting forceRemoveStaticsObject find the entry at its
					// previous place.
					AgendaTO agendaOldTemp = new AgendaTO();
					agendaOldTemp.setId(newItem.getId());
					// The old date arrives as CSV text and is converted with csvDateToSQL to the
					// form AgendaTO holds.
					agendaOldTemp.setData(DataHoraUtils.csvDateToSQL(oldItem.getData()));
					FuncionarioTO funcionarioAgendaOldTemp = new FuncionarioTO();
					funcionarioAgendaOldTemp.setId(oldItem.getId_funcionario());
					agendaOldTemp.setFuncionario(funcionarioAgendaOldTemp);
					MainLoggedViewFactory.forceRemoveStaticsObject(AgendaPesquisar.class, agendaOldTemp);
				}
				if (newItem != null) {
					// After the old placement is cleared, the appointment is refreshed by id so it
					// shows in its new place.
					MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class, newItem.getId());
				}
			}
			else if ("D".equals(eventType)) {
				MainLoggedViewFactory.forceRemoveStatics(AgendaPesquisar.class, oldItem.getId());
			}
		}
		
		if ("agenda_servico".equals(tableName)) {
			SD400AgendaServico newItem = null;
			SD400AgendaServico oldItem = null;
			if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400AgendaServico) {
				newItem = (SD400AgendaServico)rowData.get(0);
			}
			if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400AgendaServico) {
				oldItem = (SD400AgendaServico)oldData.get(0);
			}
			if (newItem == null && oldData == null) {
				return;
			}
			if ("U".equals(eventType) || "I".equals(eventType)) {
				// A change to an appointment's service line refreshes the parent appointment by
				// id_agenda, the same way comanda lines refresh their comanda.
				MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class, newItem.getId_agenda());
			}
			else if ("D".equals(eventType)) {
				MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class, oldItem.getId_agenda());
			}
		}
		
		if ("cliente".equals(tableName)) {
			SD200Cliente newItem = null;
			SD200Cliente oldItem = null;
			if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200Cliente) {
				newItem = (SD200Cliente)rowData.get(0);
			}
			if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200Cliente) {
				oldItem = (SD200Cliente)oldData.get(0);
			}
			if (newItem == null && oldData == null) {
				return;
			}
			// Same I/U/D mapping as venda_comanda, applied to the client search view.
			if ("U".equals(eventType)) {
				MainLoggedViewFactory.forceUpdateStatics(ClientePesquisar.class, newItem.getId());
			}
			else if ("I".equals(eventType)) {
				MainLoggedViewFactory.forceInsertStatics(ClientePesquisar.class, newItem.getId());
			}
			else if ("D".equals(eventType)) {
				MainLoggedViewFactory.forceRemoveStatics(ClientePesquisar.class, oldItem.getId());
			}
		}
		
		if ("funcionario".equals(tableName)) {
			SD200Funcionario newItem = null;
			SD200Funcionario oldItem = null;
			if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200Funcionario) {
				newItem = (SD200Funcionario)rowData.get(0);
			}
			if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200Funcionario) {
				oldItem = (SD200Funcionario)oldData.get(0);
			}
			if (newItem == null && oldData == null) {
				return;
			}
			// Same I/U/D mapping again, applied to the employee search view.
			if ("U".equals(eventType)) {
				MainLoggedViewFactory.forceUpdateStatics(FuncionarioPesquisar.class, newItem.getId());
			}
			else if ("I".equals(eventType)) {
				MainLoggedViewFactory.forceInsertStatics(FuncionarioPesquisar.class, newItem.getId());
			}
			else if ("D".equals(eventType)) {
				MainLoggedViewFactory.forceRemoveStatics(FuncionarioPesquisar.class, oldItem.getId());
			}
		}
		
	}
	
}
