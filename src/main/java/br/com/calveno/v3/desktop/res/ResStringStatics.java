package br.com.calveno.v3.desktop.res;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Listas fixas dos combos e autocompletar. As que a tela compara com rótulos do bundle (sim/não,
 * tipos de telefone e e-mail, público, sexo, "todos") vêm do bundle; as outras são fixas aqui.
 */
public class ResStringStatics {

	public static String getMoeda() {
		return "R$";
	}

	public static ArrayList<String> getArraySimNao() {
		return new ArrayList<>(Arrays.asList(Res.getString("sim"), Res.getString("nao")));
	}

	public static ArrayList<String> getArrayUF() {
		return new ArrayList<>(Arrays.asList("AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG", "MS",
				"MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"));
	}

	/** Janeiro primeiro: a tela guarda o índice escolhido (0 a 11). */
	public static ArrayList<String> getArrayMeses() {
		return new ArrayList<>(Arrays.asList("Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
				"Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"));
	}

	/** "01" a "31", no formato de Mask.getAniversarioDia. */
	public static ArrayList<String> getArrayDias() {
		return numeros(1, 31, 1, "%02d");
	}

	/** Duração do serviço em minutos, de 5 em 5 até 8 horas. */
	public static ArrayList<String> getArrayDuracao() {
		return numeros(5, 480, 5, "%d");
	}

	public static ArrayList<String> getArrayCartaoVencimentoMes() {
		return numeros(1, 12, 1, "%02d");
	}

	/** Deste ano até 15 anos à frente. */
	public static ArrayList<String> getArrayCartaoVencimentoAno() {
		int ano = Calendar.getInstance().get(Calendar.YEAR);
		return numeros(ano, ano + 15, 1, "%d");
	}

	private static ArrayList<String> numeros(int de, int ate, int passo, String formato) {
		ArrayList<String> lista = new ArrayList<>();
		for (int i = de; i <= ate; i += passo) {
			lista.add(String.format(formato, i));
		}
		return lista;
	}

	/** Os mesmos rótulos que ResTipoTelefone reconhece. */
	public static ArrayList<String> getArrayTelefoneTipo() {
		return new ArrayList<>(Arrays.asList(Res.getString("celular"), Res.getString("residencia"),
				Res.getString("trabalho"), Res.getString("fax_casa"), Res.getString("fax_trabalho"),
				Res.getString("radio"), Res.getString("pager")));
	}

	public static ArrayList<String> getArrayEmailTipo() {
		return new ArrayList<>(Arrays.asList(Res.getString("pessoal"), Res.getString("trabalho"), Res.getString("outro")));
	}

	public static ArrayList<String> getArrayTelefoneOperadora() {
		return new ArrayList<>(Arrays.asList("Algar", "Claro", "Nextel", "Oi", "Sercomtel", "TIM", "Vivo"));
	}

	/** Os mesmos rótulos de ResSalao.getPublico. */
	public static ArrayList<String> getArrayPublicoEstabelecimento() {
		return new ArrayList<>(Arrays.asList(Res.getString("publico_livre"), Res.getString("publico_feminino"),
				Res.getString("publico_masculino"), Res.getString("publico_infantil"), Res.getString("publico_noivas")));
	}

	public static ArrayList<String> getArrayTipoEstabelecimento() {
		return new ArrayList<>(Arrays.asList("Salão de beleza", "Barbearia", "Clínica de estética", "Spa",
				"Esmalteria", "Estúdio de sobrancelhas", "Centro de depilação", "Studio de maquiagem"));
	}

	public static ArrayList<String> getArrayTipoAtuacaoFornecedor() {
		return new ArrayList<>(Arrays.asList("Atacadista", "Distribuidor", "Fabricante", "Importador", "Representante",
				"Varejista", "Prestador de serviço"));
	}

	public static ArrayList<String> getArrayProfissoes() {
		return new ArrayList<>(Arrays.asList("Administrador", "Advogado", "Aposentado", "Arquiteto", "Autônomo",
				"Bancário", "Comerciante", "Contador", "Dentista", "Designer", "Do lar", "Empresário", "Enfermeiro",
				"Engenheiro", "Estudante", "Farmacêutico", "Fisioterapeuta", "Funcionário público", "Jornalista",
				"Médico", "Motorista", "Nutricionista", "Policial", "Professor", "Programador", "Psicólogo",
				"Publicitário", "Secretário", "Vendedor", "Veterinário"));
	}

	/** Rótulo da opção "todos" que a tela põe no início dos filtros. */
	public static String getOpcaoFiltroTodos() {
		return Res.getString("todos");
	}

	/** A opção "todos" (ou nada escolhido) vira null, que o filtro ignora; outro valor volta igual. */
	public static String getOpcaoFiltroTodos(String opcao) {
		if (opcao == null || opcao.isEmpty() || getOpcaoFiltroTodos().equals(opcao)) {
			return null;
		}
		return opcao;
	}

	/** "M" e "F" viram o rótulo; outro valor dá "". */
	public static String getSexo(String sexo) {
		if ("M".equals(sexo)) return Res.getString("masculino");
		if ("F".equals(sexo)) return Res.getString("feminino");
		return "";
	}

	/** Rótulo das chaves "servicos", "pacotes" e "produtos" da estatística do cliente. */
	public static String getClienteFormaGanhoMaisLucrativaTOS(String key) {
		return Res.getString(key);
	}
}
