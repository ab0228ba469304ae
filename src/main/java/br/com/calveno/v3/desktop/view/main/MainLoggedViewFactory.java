/*
 * Keeps one instance per view class in two static maps, one for main views and one for dialogs.
 * Each view is created on first request from a fixed list of known classes and marked
 * single-instance. newSingleInstaces builds the common ones up front and adds the main views to
 * the tree. The force methods pass refresh requests to a cached main view that implements
 * MainLoggedUpdate; they never create a view and never look in the dialog map.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.view.agenda.AgendaAlterar;
import br.com.calveno.v3.desktop.view.agenda.AgendaCadastrarFuncionario;
import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisar;
import br.com.calveno.v3.desktop.view.cliente.ClientePesquisar;
import br.com.calveno.v3.desktop.view.compra.CompraPesquisar;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroPesquisar;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorPesquisar;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisar;
import br.com.calveno.v3.desktop.view.pagamentoComissao.PagamentoComissaoPesquisar;
import br.com.calveno.v3.desktop.view.produto.ProdutoPesquisar;
import br.com.calveno.v3.desktop.view.servico.ServicoPesquisar;
import br.com.calveno.v3.desktop.view.venda.VendaCadastrar;
import br.com.calveno.v3.desktop.view.venda.VendaPesquisar;
import br.com.calveno.v3.desktop.view.venda.VendaPesquisarComandasDetalhe;

import java.util.HashMap;

public class MainLoggedViewFactory {
	/**
	 * Keyed by the requested class; an entry is stored only after a view was built for that class.
	 */
	private static HashMap<Class, ViewLogged> views = new HashMap<Class, ViewLogged>();
	/**
	 * Kept apart from views, so a class listed in both, such as VendaCadastrar, gets two distinct
	 * instances.
	 */
	private static HashMap<Class, ViewLogged> dialogs = new HashMap<Class, ViewLogged>();

	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> classe) {
		ViewLogged view = null;
		// A cached view is returned as it is; the chain below runs only on the first request for a
		// class.
		if (views.containsKey(classe)) {
			view = views.get(classe);
		} else {
			if (classe == AgendaPesquisar.class) {
				view = new AgendaPesquisar();
			}
			// PARA O RESTO DAS TELAS COM SINGLEINSTANCE = TRUE
			else if (classe == AgendaAlterar.class) {
				view = new AgendaAlterar();
			} else if (classe == ClientePesquisar.class) {
				view = new ClientePesquisar();
			} else if (classe == CompraPesquisar.class) {
				view = new CompraPesquisar();
			} else if (classe == FinanceiroPesquisar.class) {
				view = new FinanceiroPesquisar();
			} else if (classe == FornecedorPesquisar.class) {
				view = new FornecedorPesquisar();
			} else if (classe == FuncionarioPesquisar.class) {
				view = new FuncionarioPesquisar();
			} else if (classe == PagamentoComissaoPesquisar.class) {
				view = new PagamentoComissaoPesquisar();
			} else if (classe == ProdutoPesquisar.class) {
				view = new ProdutoPesquisar();
			} else if (classe == ServicoPesquisar.class) {
				view = new ServicoPesquisar();
			} else if (classe == VendaPesquisar.class) {
				view = new VendaPesquisar();
			} else if (classe == VendaCadastrar.class) {
				view = new VendaCadastrar();
			}

			// An unlisted class leaves view null and is not cached. Every later call for it walks
			// the chain again and returns null.
			if (view != null) {
				view.setSingleInstance(true);
				views.put(classe, view);
			}
		}

		// The unchecked cast holds because each branch builds exactly the class it tests.
		return (T) view;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getDialog(Class<T> classe) {
		ViewLogged view = null;

		// The dialog list differs from the main list; AgendaCadastrarFuncionario and
		// VendaPesquisarComandasDetalhe exist only here.
		if (dialogs.containsKey(classe)) {
			view = dialogs.get(classe);
		} else {
			if (classe == AgendaAlterar.class) {
				view = new AgendaAlterar();
			} else if (classe == AgendaCadastrarFuncionario.class) {
				view = new AgendaCadastrarFuncionario();
			} else if (classe == VendaCadastrar.class) {
				view = new VendaCadastrar();
			} else if (classe == VendaPesquisarComandasDetalhe.class) {
				view = new VendaPesquisarComandasDetalhe();
			}

			if (view != null) {
				view.setSingleInstance(true);
				dialogs.put(classe, view);
			}
		}

		return (T) view;
	}

	/**
	 * After this runs, later getInstance and getDialog calls for these classes return the cached
	 * objects. Dialogs are only built and cached, not added to the tree.
	 */
	public static void newSingleInstaces() {
		MainLoggedViewFactory.getInstance(AgendaPesquisar.class).addInTree();
		MainLoggedViewFactory.getInstance(ClientePesquisar.class).addInTree();
		MainLoggedViewFactory.getInstance(VendaPesquisar.class).addInTree();
		MainLoggedViewFactory.getInstance(VendaCadastrar.class).addInTree();
		
		MainLoggedViewFactory.getDialog(AgendaAlterar.class);
		MainLoggedViewFactory.getDialog(AgendaCadastrarFuncionario.class);
		MainLoggedViewFactory.getDialog(VendaCadastrar.class);
		MainLoggedViewFactory.getDialog(VendaPesquisarComandasDetalhe.class);
	}

	/**
	 * Only the main-view map is searched. A class not yet built, or a view that does not implement
	 * MainLoggedUpdate, is skipped without error.
	 */
	public static void forceUpdateStatics(Class classe) {
		ViewLogged view = views.get(classe);
		if (view != null && view instanceof MainLoggedUpdate) {
			MainLoggedUpdate update = (MainLoggedUpdate) view;
			update.forceUpdateStatics();
		}
	}

	public static void forceInsertStatics(Class classe, String id) {
		ViewLogged view = views.get(classe);
		if (view != null && view instanceof MainLoggedUpdate) {
			MainLoggedUpdate update = (MainLoggedUpdate) view;
			update.forceInsertStatics(id);
		}
	}

	public static void forceUpdateStatics(Class classe, String id) {
		ViewLogged view = views.get(classe);
		if (view != null && view instanceof MainLoggedUpdate) {
			MainLoggedUpdate update = (MainLoggedUpdate) view;
			update.forceUpdateStatics(id);
		}
	}

	public static void forceRemoveStatics(Class classe, String id) {
		ViewLogged view = views.get(classe);
		if (view != null && view instanceof MainLoggedUpdate) {
			MainLoggedUpdate update = (MainLoggedUpdate) view;
			update.forceRemoveStatics(id);
		}
	}

	/**
	 * The passed object is returned unchanged whether or not a view received it, so the call can
	 * wrap a value, as in return forceInsertStaticsObject(X.class, saved).
	 */
	public static <T> T forceInsertStaticsObject(Class classe, T id) {
		ViewLogged view = views.get(classe);
		if (view != null && view instanceof MainLoggedUpdate) {
			// T is not checked at runtime, so the cached view must really handle objects of the
			// type passed in.
			MainLoggedUpdate<T> update = (MainLoggedUpdate<T>) view;
			update.forceInsertStaticsObject(id);
		}
		return id;
	}

	public static <T> T forceUpdateStaticsObject(Class classe, T id) {
		ViewLogged view = views.get(classe);
		if (view != null && view instanceof MainLoggedUpdate) {
			MainLoggedUpdate<T> update = (MainLoggedUpdate<T>) view;
			update.forceUpdateStaticsObject(id);
		}
		return id;
	}

	public static <T> T forceRemoveStaticsObject(Class classe, T id) {
		ViewLogged view = views.get(classe);
		if (view != null && view instanceof MainLoggedUpdate) {
			MainLoggedUpdate<T> update = (MainLoggedUpdate<T>) view;
			update.forceRemoveStaticsObject(id);
		}
		return id;
	}
}
