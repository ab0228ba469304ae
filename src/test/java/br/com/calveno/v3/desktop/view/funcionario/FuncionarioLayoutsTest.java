package br.com.calveno.v3.desktop.view.funcionario;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.main.Main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/funcionario load exists and loads with its controller.
 */
class FuncionarioLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("funcionario");
		assertEquals(36, r.quantos("funcionario"));
		assertEquals("[]", r.falhas.toString());
	}

	/** An employee born in January shows it in the full and "Sobre" edit screens, which save month 0 again; one without a month is not shown as born in January. */
	@Test
	void janeiroNasTelasDeEdicao() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		assertEquals("", Mask.getAniversario(lido("Sem Mes", -1)));
		FuncionarioTO jana = lido("Jana", Calendar.JANUARY);
		for (Object tela : List.of(noFx(() -> new FuncionarioAlterar(jana)), noFx(() -> new FuncionarioAlterarDadosPessoais(jana)))) {
			Method dados = tela.getClass().getDeclaredMethod("getDados");
			dados.setAccessible(true);
			assertEquals(Calendar.JANUARY, noFx(() -> ((FuncionarioTO) dados.invoke(tela)).getAniversarioMes()), tela.getClass().getSimpleName());
		}
	}

	/**
	 * A commission edit waits 5 s behind the undo bar, and a category drop saves on its own thread:
	 * both are saved for the employee shown when the edit was made, even if another employee is
	 * picked before the save runs.
	 */
	@Test
	void edicaoFicaComOFuncionarioDaEdicao() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FuncionarioTO ana = lido("Ana", 1), bia = lido("Bia", 2);
		ServicoTO corte = BancoLocalTeste.servico("Corte", 50);
		for (FuncionarioTO f : List.of(ana, bia))
			assertTrue(new Funcionario().cadastrarCategoriaServico(f, "cabelo"));

		FuncionarioDetalheComissao comissao = noFx(FuncionarioDetalheComissao::new);
		noFx(() -> { comissao.setData(ana); return null; });
		FuncionarioDetalheComissao.AlterandoComissao salvar = noFx(() -> comissao.new AlterandoComissao(corte, 30));
		FuncionarioDetalheCategoriaServico categorias = noFx(FuncionarioDetalheCategoriaServico::new);
		noFx(() -> { categorias.setData(ana); return null; });
		Thread.sleep(1500); // the screens' own searches end first: the local database takes one connection at a time
		List<Runnable> tarefas = noFx(() -> List.of(categorias.new RemoverCategoria("cabelo"), categorias.new CadastrarCategoria("spa")));
		noFx(() -> { comissao.setData(bia); categorias.setData(bia); return null; });
		Thread.sleep(1500);
		salvar.run();
		tarefas.forEach(Runnable::run);

		assertEquals(30, comissaoDe(ana, corte));
		assertEquals(0, comissaoDe(bia, corte));
		assertEquals(List.of("spa"), new Funcionario().getCategoriasServico(ana));
		assertEquals(List.of("cabelo"), new Funcionario().getCategoriasServico(bia));
	}

	private static double comissaoDe(FuncionarioTO funcionario, ServicoTO servico) {
		return new Funcionario().getComissaoServico(funcionario).stream()
				.filter(c -> servico.getId().equals(c.getServico().getId())).findFirst().get().getComissao();
	}

	/** Tab Comissão: opening the editor on a service with 40% and pressing Enter without typing keeps 40%, not the editor's 0%. */
	@Test
	void enterSemDigitarMantemAComissao() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FuncionarioTO lia = lido("Lia", -1);
		ServicoTO corte = BancoLocalTeste.servico("Corte", 80, 10);
		assertTrue(new Funcionario().alterarComissao(lia, corte, 40));
		FuncionarioDetalheComissao tela = noFx(() -> {
			Main.getMain();
			FuncionarioDetalheComissao t = new FuncionarioDetalheComissao();
			Stage s = new Stage();
			s.setScene(new Scene(t.getRoot(), 800, 600));
			s.show();
			t.setData(lia);
			return t;
		});
		Thread.sleep(1500);
		assertEquals(40, (double) noFx(() -> {
			@SuppressWarnings("unchecked")
			TreeTableView<Object> tbl = (TreeTableView<Object>) campo(tela, "tblServicos");
			@SuppressWarnings("unchecked")
			TreeTableColumn<Object, Double> col = (TreeTableColumn<Object, Double>) campo(tela, "colComissao");
			tbl.layout();
			FuncionarioServicoComissaoTO linha = (FuncionarioServicoComissaoTO) tbl.getTreeItem(1).getValue();
			tbl.edit(1, col);
			TreeTableCell<?, ?> celula = (TreeTableCell<?, ?>) tbl.lookupAll(".tree-table-cell").stream()
					.filter(n -> ((TreeTableCell<?, ?>) n).isEditing()).findFirst().get();
			((TextField) celula.getGraphic()).fireEvent(new ActionEvent());
			((Stage) tbl.getScene().getWindow()).close();
			return linha.getComissao();
		}), 0.001);
	}

	private static Object campo(Object objeto, String nome) throws Exception {
		Field f = objeto.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(objeto);
	}

	/** An employee born on the 20th of the month (-1: no month), saved and read back as the screens get it. */
	private static FuncionarioTO lido(String nome, int mes) {
		FuncionarioTO funcionario = new FuncionarioTO();
		funcionario.setNome(nome);
		funcionario.setAniversarioDia(20);
		funcionario.setAniversarioMes(mes);
		assertNotNull(new Funcionario().cadastrar(funcionario));
		FuncionarioTOP pesquisa = new FuncionarioTOP();
		pesquisa.setId(funcionario.getId());
		return new Funcionario().pesquisar(pesquisa).get(0);
	}
}
