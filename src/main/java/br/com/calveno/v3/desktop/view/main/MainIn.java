/*
 * Controller for the page shown while the window is in the IN state. It fills a header with the
 * stored salão's photos, name, type and category icons. It also hosts a content area whose current
 * ViewIn other code swaps through setContent. On initialize it builds the header and opens the
 * login dialog, and the back button forwards to the current view. Main creates this controller,
 * keeps it in Main.in and records the loaded page through setRoot.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.obj.SalaoFotoUtils;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.view.credencial.LoginMulti;
import br.com.calveno.v3.desktop.view.credencial.RecuperarSenhaOpcao;
import br.com.calveno.v3.desktop.view.credencial.SelecioneUsuario;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoCapa;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoPerfil;

import java.awt.Dimension;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class MainIn implements Initializable
{
	@FXML
	protected StackPane panelFotoCapa;

	@FXML
	protected StackPane panelFotoPerfil;

	@FXML
	protected Label txtNome;

	@FXML
	protected Label txtTipo;

	@FXML
	protected HBox panelCategorias;

	@FXML
	protected Button btnVoltar;

	@FXML
	private StackPane content;

	/**
	 * root is the loaded page that Main adds to and removes from its content pane; view is the
	 * ViewIn currently shown in content.
	 */
	private Node root;
	private ViewIn view;

	/**
	 * Acts only while Main is in the IN state; in any other state the view is dropped.
	 */
	public static void setContent(ViewIn view)
	{
		if (Main.isIn())
		{
			Main main = Main.getMain();
			main.in.setContentIn(view);
		}
	}

	/**
	 * Replaces whatever was in content with the view's root, so only one view shows at a time. The
	 * back button is shown only when that view has a back step.
	 */
	public void setContentIn(ViewIn view)
	{
		this.view = view;
		content.getChildren().clear();
		content.getChildren().add(view.getRoot());
		if (view.hasVoltar())
			btnVoltar.setVisible(true);
		else
			btnVoltar.setVisible(false);
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle)
	{
		// Runs after FXMLLoader has injected the fields, so the header labels and panes exist
		// here. The login dialog opens each time this page is loaded.
		SalaoTO salao = Preferences.loadSalao();
		updateDadosCab(salao);
		openLogin();
	}

	/**
	 * Each category flag set on the salão adds one icon with a tooltip to panelCategorias, in the
	 * order of the checks below. For example, a salão with only cabelo and spa set gets a row of
	 * two icons: cabelo, then spa.
	 */
	private void updateDadosCab(SalaoTO salao)
	{
		ImageSalaoPerfil fotoPerfil = new ImageSalaoPerfil();
		fotoPerfil.setFoto(SalaoFotoUtils.get100x100(salao.getFotoPerfil()), new Dimension(110, 110));
		panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());
		ImageSalaoCapa fotoCapa = new ImageSalaoCapa();
		fotoCapa.setFoto(SalaoFotoUtils.get740x330(salao.getFotoCapa()), new Dimension(740, 329));
		panelFotoCapa.getChildren().add(fotoCapa.getPageContent());
		txtNome.setText(salao.getNome());
		txtTipo.setText(ResSalao.getTipoPublico(salao));
		// The row is cleared first so it shows only this salão's categories.
		panelCategorias.getChildren().clear();
		if (salao.getCatBarbearia())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("barbearia", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("barbearia"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatCabelo())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("cabelo", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("cabelo"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatDepilacao())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("depilacao", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("depilacao"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatEsteticaFacial())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("estetica_facial", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("estetica_facial"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatEsteticaCorporal())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("estetica_corporal", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("estetica_corporal"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatManicurePedicure())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("manicure_pedicure", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("manicure_pedicure"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatMaquiagem())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("maquiagem", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("maquiagem"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatMassagemRelaxamento())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("massagem_relaxamento", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("massagem_relaxamento"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatPodologia())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("podologia", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("podologia"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatSobrancelha())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("sobrancelha", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("sobrancelha"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatSpa())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("spa", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("spa"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		if (salao.getCatOutros())
		{
			javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(ResCategoriaServico.getImage("outros", 30));
			final Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("outros"));
			BTooltip.hackTooltipStartTiming(tooltip);
			Tooltip.install(view, tooltip);
			panelCategorias.getChildren().add(view);
		}
		// A salão with no category flags hides the row instead of showing an empty box.
		if (panelCategorias.getChildren().isEmpty())
			panelCategorias.setVisible(false);
		else
			panelCategorias.setVisible(true);
	}

	/**
	 * With more than one user, the user picker opens. With one user, or a count of zero or less,
	 * the login dialog opens directly for a user built from the salão's own usuario value.
	 */
	public static void openLogin()
	{
		SalaoTO salao = Preferences.loadSalao();
		if (salao.getQuantidadeUsuario() > 1)
		{
			SelecioneUsuario view = new SelecioneUsuario();
			view.show();
		}
		else
		{
			SalaoUsuarioTO usuarioPrincipal = new SalaoUsuarioTO();
			usuarioPrincipal.setUsuario(salao.getUsuario());
			LoginMulti view = new LoginMulti(usuarioPrincipal);
			view.show();
		}
	}

	/**
	 * Opens the password recovery options dialog for the given user.
	 */
	public static void openEsqueceuSenha(SalaoUsuarioTO usuario)
	{
		RecuperarSenhaOpcao view = new RecuperarSenhaOpcao(usuario);
		view.show();
	}

	/**
	 * Forwards only when a view is set and has a back step, which matches when setContentIn shows
	 * the button.
	 */
	@FXML
	protected void voltar(ActionEvent event)
	{
		if (view != null && view.hasVoltar())
			view.voltar();
	}

	public Node getRoot()
	{
		return root;
	}

	public void setRoot(Node root)
	{
		this.root = root;
	}
}
