package br.com.calveno.v3.desktop.view.funcionario;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.view.LayoutsTeste;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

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

	/** Issue 33: an employee born in January shows it in the full and "Sobre" edit screens, which save month 0 again; one without a month is not shown as born in January. */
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
