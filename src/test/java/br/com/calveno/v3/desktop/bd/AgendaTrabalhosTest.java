/*
 * Exercises the schedule model on a database rebuilt before every test, so no test sees another
 * test's records. Each test saves appointments through agendar, which makes one dated appointment
 * with one service, or through semanal, which makes a weekly series starting on DIA that the
 * caller saves. It then reads them back with pesquisar, which fills an AgendaTOP with a search
 * type ("DIA", "FUNCIONARIO" or "CLIENTE") and an optional day, employee and client. Every date is
 * DIA moved by somaDias, so an offset names a weekday: +2 is Wednesday and +7 is the next Monday.
 * Edits, moves and removals go through Agenda and are then checked by searching again.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.cliente;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionarioAtivo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.top.*;
import br.com.calveno.v3.desktop.obj.AgendaUtils;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisarTitleBarCliente;
import br.com.calveno.v3.desktop.view.agenda.AgendaViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The schedule screens' jobs, run through the model code each screen calls, on
 * a fresh local database. Employees are made with Funcionario.cadastrar, behind the plan check.
 */
class AgendaTrabalhosTest {

	// a Monday
	private static final Date DIA = dia(2030, Calendar.MARCH, 4);

	/**
	 * Two schedule employees, two clients and two services, recreated by banco for each test. Once
	 * saved, they carry the ids that the tests compare against.
	 */
	private FuncionarioTO ana, bruno;
	private ClienteTO carla, dora;
	private ServicoTO corte, escova;

	@BeforeEach
	void banco() {
		// Must come first so that every record below goes into the new database.
		BancoLocalTeste.novo();
		ana = funcionarioAtivo("Ana", true);
		bruno = funcionarioAtivo("Bruno", true);
		carla = cliente("Carla");
		dora = cliente("Dora");
		// The two prices add up to 55.75, which is the sale total expected when both services are
		// charged.
		corte = servico("Corte", 35.5);
		escova = servico("Escova", 20.25);
	}

	@Test
	void diaDeTodosOsFuncionarios() {
		// An active employee kept out of the schedule, so the schedule filter must return 2 of the
		// 3 employees.
		funcionarioAtivo("Sem agenda", false);
		agendar(ana, carla, DIA, "09:00", "10:00", corte);
		agendar(bruno, dora, DIA, "09:30", "10:30", escova);
		// Ana's next-day appointment must not show in the DIA search, which is why that search
		// expects 2 and not 3.
		agendar(ana, dora, somaDias(DIA, 1), "09:00", "10:00", corte);
		FuncionarioTOP comAgenda = new FuncionarioTOP();
		comAgenda.setSomenteTemAgenda(true);
		comAgenda.setSituacao(ResSituacaoFuncionario.getAtivo(), ResSituacaoFuncionario.getAvisoPrevio());
		assertEquals(2, new Funcionario().pesquisar(comAgenda).size());
		// With no employee or client set, the day search returns every appointment on that date,
		// for any employee.
		ArrayList<AgendaTO> dia = pesquisar("DIA", DIA, null, null);
		assertEquals(2, dia.size());
		assertTrue(dia.stream().anyMatch(a -> a.getFuncionario().getId().equals(ana.getId()) && "Carla".equals(a.getCliente().getNome())));
		assertTrue(dia.stream().anyMatch(a -> a.getFuncionario().getId().equals(bruno.getId()) && a.getServicos().size() == 1));
		// DIA plus 2 is a Wednesday with nothing booked, so the list is empty rather than null.
		assertEquals(0, pesquisar("DIA", somaDias(DIA, 2), null, null).size());
	}

	@Test
	void agendaDeUmFuncionarioPorData() {
		agendar(ana, carla, DIA, "09:00", "10:00", corte);
		agendar(bruno, dora, DIA, "11:00", "12:00", escova);
		// An open-ended Monday series for Ana at 14:00, set by "sempre" with 0 cycles.
		AgendaTO semanal = semanal(ana, dora, "14:00", "15:00", "sempre", 0);
		assertNotNull(new Agenda().cadastrar(semanal));
		// On DIA Ana has her 09:00 booking and the first occurrence of the series, while Bruno's
		// booking is left out. Carla's 09:00 booking is expected first.
		ArrayList<AgendaTO> hoje = pesquisar("FUNCIONARIO", DIA, ana, null);
		assertEquals(2, hoje.size());
		assertEquals("Carla", hoje.get(0).getCliente().getNome());
		// The next Monday holds only the series occurrence, and it comes back dated on that Monday
		// rather than on the series start.
		ArrayList<AgendaTO> semanaQueVem = pesquisar("FUNCIONARIO", somaDias(DIA, 7), ana, null);
		assertEquals(1, semanaQueVem.size());
		assertTrue(DataHoraUtils.isEquals(somaDias(DIA, 7), semanaQueVem.get(0).getData()));
		// DIA plus 8 is a Tuesday, which is not a repeat day.
		assertEquals(0, pesquisar("FUNCIONARIO", somaDias(DIA, 8), ana, null).size());
	}

	@Test
	void agendamentosDeUmCliente() {
		agendar(ana, carla, DIA, "09:00", "10:00", corte);
		agendar(bruno, carla, somaDias(DIA, -10), "09:00", "10:00", escova);
		agendar(bruno, dora, DIA, "11:00", "12:00", escova);
		// With no day set, the client search spans all dates, so both of Carla's bookings count
		// even though they are ten days apart.
		ArrayList<AgendaTO> daCarla = pesquisar("CLIENTE", null, null, carla);
		assertEquals(2, daCarla.size());
		// older first
		assertEquals(bruno.getId(), daCarla.get(0).getFuncionario().getId());
		// A client with no bookings gives an empty list.
		assertEquals(0, pesquisar("CLIENTE", null, null, cliente("Sem agenda")).size());
	}

	@Test
	void agendamentoRepeticaoEAusencia() {
		// This series ends after 2 cycles instead of never, and Wednesday is added to the Monday
		// that semanal sets.
		AgendaTO agenda = semanal(ana, carla, "09:00", "10:00", "ciclo", 2);
		agenda.setRepeteQua(true);
		// Both services are saved with the appointment and are read back as 2.
		agenda.getServicos().add(corte);
		agenda.getServicos().add(escova);
		assertNotNull(new Agenda().cadastrar(agenda));
		// An absence that blocks Bruno from 12:00 to 13:00, with no client or service.
		AgendaTO ausencia = new AgendaTO();
		ausencia.setFuncionario(bruno);
		ausencia.setAusencia(true);
		ausencia.setData(DIA);
		ausencia.setEntrada(DataHoraUtils.stringToTime("12:00"));
		ausencia.setSaida(DataHoraUtils.stringToTime("13:00"));
		ausencia.setStatus("AGUARDANDO");
		ausencia.setObservacao("Almoço");
		assertNotNull(new Agenda().cadastrar(ausencia));

		// The 2 items on DIA are the series occurrence and the absence.
		ArrayList<AgendaTO> dia = pesquisar("DIA", DIA, null, null);
		assertEquals(2, dia.size());
		AgendaTO lido = dia.stream().filter(a -> !a.getAusencia()).findFirst().get();
		assertEquals(2, lido.getServicos().size());
		assertEquals("semanal", lido.getRepeticao());
		assertTrue(dia.stream().anyMatch(a -> a.getAusencia() && "Almoço".equals(a.getObservacao())));
		// Monday and Wednesday, ending after 2 more: Mon 4, Wed 6, Mon 11 shown, Wed 13 not
		assertEquals(1, pesquisar("DIA", somaDias(DIA, 2), null, null).size());
		assertEquals(1, pesquisar("DIA", somaDias(DIA, 7), null, null).size());
		assertEquals(0, pesquisar("DIA", somaDias(DIA, 9), null, null).size());
		// AgendaUtils.isEqualsRepete gives the same answer as the search does for Wednesday the
		// 13th.
		assertFalse(AgendaUtils.isEqualsRepete(lido, somaDias(DIA, 9)));
		// a service with no appointment id is refused
		assertFalse(new Agenda().cadastrarServico(new AgendaTO(), corte));
	}

	@Test
	void alterarAgendamentoESomenteUmaOcorrencia() {
		// One saved booking is edited in place: its status, client, times, service list and note
		// all change before alterar.
		AgendaTO agenda = agendar(ana, carla, DIA, "09:00", "10:00", corte);
		agenda.setStatus("CONFIRMADO");
		agenda.setCliente(dora);
		agenda.setEntrada(DataHoraUtils.stringToTime("10:00"));
		agenda.setSaida(DataHoraUtils.stringToTime("11:30"));
		agenda.setServicos(new ArrayList<>(List.of(escova)));
		agenda.setObservacao("Trazer foto");
		assertTrue(new Agenda().alterar(agenda));
		AgendaTO lido = pesquisar("DIA", DIA, null, null).get(0);
		assertEquals("CONFIRMADO", lido.getStatus());
		assertEquals("Dora", lido.getCliente().getNome());
		assertEquals("10:00", DataHoraUtils.timeToString(lido.getEntrada()));
		// The service list was replaced, so the first service read back is the brush, not the cut.
		assertEquals(escova.getId(), lido.getServicos().get(0).getId());

		AgendaTO serie = semanal(bruno, carla, "14:00", "15:00", "sempre", 0);
		new Agenda().cadastrar(serie);
		// Kept so the test can show that later occurrences still belong to the original series.
		String idSerie = serie.getId();
		Date proxima = somaDias(DIA, 7);
		// New times on the series object, passed to alterarSerieUnica so that only the next
		// Monday's occurrence takes them.
		serie.setEntrada(DataHoraUtils.stringToTime("16:00"));
		serie.setSaida(DataHoraUtils.stringToTime("17:00"));
		String idNovo = new Agenda().alterarSerieUnica(serie, proxima);
		assertNotNull(idNovo);
		// One item, not two, because the split booking takes the place of that week's occurrence.
		ArrayList<AgendaTO> naProxima = pesquisar("FUNCIONARIO", proxima, bruno, null);
		assertEquals(1, naProxima.size());
		assertEquals(idNovo, naProxima.get(0).getId());
		assertEquals("16:00", DataHoraUtils.timeToString(naProxima.get(0).getEntrada()));
		// Two weeks out the series is unchanged: it still starts at 14:00 and keeps its own id,
		// even though the object passed in was set to 16:00.
		ArrayList<AgendaTO> depois = pesquisar("FUNCIONARIO", somaDias(DIA, 14), bruno, null);
		assertEquals(idSerie, depois.get(0).getId());
		assertEquals("14:00", DataHoraUtils.timeToString(depois.get(0).getEntrada()));
		// not a series: nothing is changed
		assertNull(new Agenda().alterarSerieUnica(lido, proxima));
	}

	@Test
	void moverParaOutroFuncionarioEHorario() {
		AgendaTO agenda = agendar(ana, carla, DIA, "09:00", "10:00", corte);
		// a drop takes its times from the grid's slots: whole minutes
		Calendar slot = AgendaViewUtils.getHorarios(false).stream()
				.filter(c -> c.get(Calendar.HOUR_OF_DAY) == 13 && c.get(Calendar.MINUTE) == 0).findFirst().get();
		assertEquals(0, slot.get(Calendar.SECOND) + slot.get(Calendar.MILLISECOND));
		// The employee and both times change together in one alterarHorario call.
		agenda.setFuncionario(bruno);
		agenda.setEntrada(slot.getTime());
		agenda.setSaida(DataHoraUtils.stringToTime("14:30"));
		assertTrue(new Agenda().alterarHorario(agenda));
		// The booking has left Ana's day and appears on Bruno's with the new end time, and its
		// service survives the move.
		assertEquals(0, pesquisar("FUNCIONARIO", DIA, ana, null).size());
		AgendaTO lido = pesquisar("FUNCIONARIO", DIA, bruno, null).get(0);
		assertEquals("14:30", DataHoraUtils.timeToString(lido.getSaida()));
		assertEquals(1, lido.getServicos().size());
	}

	@Test
	void removerOcorrenciaOuSerie() {
		AgendaTO simples = agendar(ana, carla, DIA, "09:00", "10:00", corte);
		AgendaTO serie = semanal(bruno, dora, "14:00", "15:00", "sempre", 0);
		new Agenda().cadastrar(serie);
		// not a series: removing one occurrence is refused
		assertFalse(new Agenda().removerSerieUnica(simples, DIA));
		// The single booking is removed whole, since only a series accepts removerSerieUnica.
		assertTrue(new Agenda().remover(simples));
		// Removes only the next Monday's occurrence of the series.
		assertTrue(new Agenda().removerSerieUnica(serie, somaDias(DIA, 7)));
		// DIA keeps the series occurrence, the next Monday has none, and the Monday after still
		// has one.
		assertEquals(1, pesquisar("DIA", DIA, null, null).size());
		assertEquals(0, pesquisar("DIA", somaDias(DIA, 7), null, null).size());
		assertEquals(1, pesquisar("DIA", somaDias(DIA, 14), null, null).size());
		// Removing the series itself also drops the later occurrences.
		assertTrue(new Agenda().remover(serie));
		assertEquals(0, pesquisar("DIA", somaDias(DIA, 14), null, null).size());
	}

	@Test
	void gerarVendaDosAgendamentos() {
		agendar(ana, carla, DIA, "09:00", "10:00", corte);
		agendar(bruno, carla, DIA, "10:00", "11:00", escova);
		agendar(bruno, dora, DIA, "11:00", "12:00", corte);
		// A client search with a day set gives only Carla's two bookings on DIA, leaving out
		// Dora's.
		ArrayList<AgendaTO> doDia = pesquisar("CLIENTE", DIA, null, carla);
		assertEquals(2, doDia.size());
		// Open package sessions are loaded from the database first. Carla has none, so both lines
		// are charged: 35.5 + 20.25 = 55.75.
		carla.setSessoesAberto(new Cliente().getSessoesAberto(carla));
		VendaTO venda = AgendaUtils.gerarVenda(carla, DIA, doDia);
		assertEquals(2, venda.getServicos().size());
		assertEquals(55.75, venda.getTotalValorServico(), 0.001);
		// an open package session of the cut: that line is not charged
		ClientePacoteSessaoAbertoTO sessao = new ClientePacoteSessaoAbertoTO();
		sessao.setServico(corte);
		sessao.setQuantidade(1);
		carla.getSessoesAberto().add(sessao);
		// With the cut covered by the session, only the brush is charged: 55.75 - 35.5 = 20.25.
		assertEquals(20.25, AgendaUtils.gerarVenda(carla, DIA, doDia).getTotalValorServico(), 0.001);
		// With no client, no sale is made.
		assertNull(AgendaUtils.gerarVenda(null, DIA, doDia));

		// The generated sale is not saved here, so it is given an id by hand before being set on
		// each booking.
		venda.setId("venda-1");
		for (AgendaTO agenda : doDia) {
			agenda.setStatus("CONCLUIDO");
			agenda.setVenda(venda);
			assertTrue(new Agenda().alterarGerarVenda(agenda));
		}
		// Both of Carla's bookings end up CONCLUIDO, while Dora's booking, which is not in the
		// sale, stays AGUARDANDO.
		assertTrue(pesquisar("CLIENTE", null, null, carla).stream().allMatch(a -> "CONCLUIDO".equals(a.getStatus())));
		assertEquals("AGUARDANDO", pesquisar("CLIENTE", null, null, dora).get(0).getStatus());
	}

	@Test
	void clienteDepoisDeOutraVisaoSemODiaDela() throws Exception {
		agendar(ana, carla, DIA, "09:00", "10:00", corte);
		agendar(bruno, carla, somaDias(DIA, 5), "09:00", "10:00", escova);
		// The title bar is a view class, so the FX toolkit is started and change is run through
		// LayoutsTeste.noFx.
		LayoutsTeste.iniciarFx();
		AgendaTOP pesquisa = new AgendaTOP();
		pesquisa.setCliente(carla);
		// the day the day view left in the shared search
		pesquisa.setTipo("DIA");
		pesquisa.setDia(somaDias(DIA, 1));
		LayoutsTeste.noFx(() -> {
			new AgendaPesquisarTitleBarCliente(pesquisa).change();
			return null;
		});
		// Both bookings are expected, which holds only if change left a search that is not limited
		// to DIA plus 1.
		assertEquals(2, new Agenda().pesquisar(pesquisa).size());
	}

	/**
	 * A null argument is set as null, which leaves that filter empty.
	 */
	private static ArrayList<AgendaTO> pesquisar(String tipo, Date dia, FuncionarioTO funcionario, ClienteTO cliente) {
		AgendaTOP pesquisa = new AgendaTOP();
		pesquisa.setTipo(tipo);
		pesquisa.setDia(dia);
		pesquisa.setFuncionario(funcionario);
		pesquisa.setCliente(cliente);
		return new Agenda().pesquisar(pesquisa);
	}

	/**
	 * Saves one AGUARDANDO booking with one service. The returned object carries the new id, so
	 * tests can edit it and save it again.
	 */
	private static AgendaTO agendar(FuncionarioTO funcionario, ClienteTO cliente, Date data, String entrada, String saida, ServicoTO servico) {
		AgendaTO agenda = new AgendaTO();
		agenda.setFuncionario(funcionario);
		agenda.setCliente(cliente);
		agenda.setData(data);
		agenda.setEntrada(DataHoraUtils.stringToTime(entrada));
		agenda.setSaida(DataHoraUtils.stringToTime(saida));
		agenda.setStatus("AGUARDANDO");
		agenda.getServicos().add(servico);
		assertNotNull(new Agenda().cadastrar(agenda));
		return agenda;
	}

	/**
	 * Builds a weekly Monday series from DIA without saving it, so callers can add days or
	 * services before calling Agenda.cadastrar.
	 */
	private static AgendaTO semanal(FuncionarioTO funcionario, ClienteTO cliente, String entrada, String saida, String termina, int ciclos) {
		AgendaTO agenda = new AgendaTO();
		agenda.setFuncionario(funcionario);
		agenda.setCliente(cliente);
		agenda.setData(DIA);
		agenda.setEntrada(DataHoraUtils.stringToTime(entrada));
		agenda.setSaida(DataHoraUtils.stringToTime(saida));
		agenda.setStatus("AGUARDANDO");
		agenda.setRepete(true);
		agenda.setRepeticao("semanal");
		agenda.setRepeteSeg(true);
		agenda.setTermina(termina);
		agenda.setTerminaCiclo(ciclos);
		return agenda;
	}

	private static ServicoTO servico(String nome, double valor) {
		ServicoTO servico = new ServicoTO();
		servico.setNome(nome);
		servico.setValor(valor);
		servico.setDuracao(60);
		assertNotNull(new Servico().cadastrar(servico));
		return servico;
	}

	/**
	 * clear zeroes every field before set, so the date falls at local midnight with no leftover
	 * time of day.
	 */
	private static Date dia(int ano, int mes, int dia) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(ano, mes, dia);
		return c.getTime();
	}

	/**
	 * Adding to DAY_OF_MONTH rolls over month ends, and a negative count goes back in time, as the
	 * -10 booking does.
	 */
	private static Date somaDias(Date data, int dias) {
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.getTime();
	}
}
