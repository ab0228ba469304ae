/*
 * Edits a salon's header data: name, type, target audience and twelve service-category toggles.
 * The constructor builds the controls and toggles in init, then copies the given SalaoTO into them
 * in initData. getDados writes every control back into that same object. getTask wraps getDados
 * and SalaoPerfil.alterarDadosCab in a background task; on a true result it hands the edited
 * object to the OnAction listener, if one was set.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.FlowPane;

import org.controlsfx.control.textfield.TextFields;

public class SalaoAlterarDadosCab extends AlterarCustomPanel<SalaoTO> {

	@FXML
	private FlowPane panelListCategorias;
	/**
	 * The category toggles are not injected from the FXML; getToogle creates each one in init.
	 */
	private ToggleButton btnBarbearia;
	private ToggleButton btnCabelo;
	private ToggleButton btnDepilacao;
	private ToggleButton btnEsteticaFacial;
	private ToggleButton btnEsteticaCorporal;
	private ToggleButton btnManicurePedicure;
	private ToggleButton btnMaquiagem;
	private ToggleButton btnMassagemRelaxamento;
	private ToggleButton btnPodologia;
	private ToggleButton btnSobrancelha;
	private ToggleButton btnSpa;
	private ToggleButton btnOutros;
	
	@FXML
	private TextField txtNome;
	
	@FXML
	private TextField txtTipo;
	
	@FXML
	private ComboBox<String> cmbPublico;
	
	
	/**
	 * Called only after the save returns true, with the panel's edited SalaoTO.
	 */
	interface OnAction {
		void doConfirmar(SalaoTO salao);
	}

	private OnAction action;
	private SalaoTO salao;

	public SalaoAlterarDadosCab(SalaoTO salao) {
		super("salao/salao_alterar_dados_cab.fxml");
		this.salao = salao;
		
		// init must come first, because initData sets the toggles that init creates and would
		// otherwise meet null fields.
		init();
		initData();
	}
	
	private void init(){
		MaskFieldUtil.maxField(weak, txtNome, 100);
		// An empty name is reported through the inherited validation support with the profile-name
		// error text.
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("perfil_nome_estabelecimento_error1")));		
		
		MaskFieldUtil.maxField(weak, txtTipo, 40);
		// The type field suggests entries from the static type list but still accepts any text up
		// to 40 characters.
		TextFields.bindAutoCompletion(txtTipo, ResStringStatics.getArrayTipoEstabelecimento());
		
		ObservableList<String> olistPublico = FXCollections.observableArrayList( ResStringStatics.getArrayPublicoEstabelecimento() );
		cmbPublico.setItems(olistPublico);
		EventUtils.filterComboBoxString(weak, cmbPublico);
		
		// Each call appends to panelListCategorias, so this order is the order of the buttons on
		// screen.
		btnBarbearia = getToogle("barbearia");
		btnCabelo = getToogle("cabelo");
		btnDepilacao = getToogle("depilacao");
		btnEsteticaFacial = getToogle("estetica_facial");
		btnEsteticaCorporal = getToogle("estetica_corporal");
		btnManicurePedicure = getToogle("manicure_pedicure");
		btnMaquiagem = getToogle("maquiagem");
		btnMassagemRelaxamento = getToogle("massagem_relaxamento");
		btnPodologia = getToogle("podologia");
		btnSobrancelha = getToogle("sobrancelha");
		btnSpa = getToogle("spa");
		btnOutros = getToogle("outros");
		
	}
	
	/**
	 * Builds a 30-pixel image toggle for the category key, labelled with its description, and
	 * appends it to the flow pane. It returns the toggle so the panel can read and set its
	 * selection.
	 */
	private ToggleButton getToogle(String areaAtuacao){
			
		ToggleButton btn = ResGraphic.getToggleButtonImage(30, 
						ResCategoriaServico.getImage(areaAtuacao, 30), 
						ResCategoriaServico.getDescricao(areaAtuacao));
		
		panelListCategorias.getChildren().add(btn);
		return btn;
	}
	
	private void initData(){
		txtNome.setText(salao.getNome());
		txtTipo.setText(salao.getTipo());
		
		// The audience is stored as a code, which ResSalao.getPublico turns into the combo's
		// display text; getDados maps it back with getPublicoCodigo. An empty code leaves the
		// combo unselected.
		if (!TextUtils.isEmpty( salao.getPublico() )) {
			cmbPublico.getSelectionModel().select( ResSalao.getPublico(salao.getPublico()) );
		}
		
		btnBarbearia.setSelected(salao.getCatBarbearia());
		btnCabelo.setSelected(salao.getCatCabelo());
		btnDepilacao.setSelected(salao.getCatDepilacao());
		btnEsteticaFacial.setSelected(salao.getCatEsteticaFacial());
		btnEsteticaCorporal.setSelected(salao.getCatEsteticaCorporal());
		btnManicurePedicure.setSelected(salao.getCatManicurePedicure());
		btnMaquiagem.setSelected(salao.getCatMaquiagem());
		btnMassagemRelaxamento.setSelected(salao.getCatMassagemRelaxamento());
		btnPodologia.setSelected(salao.getCatPodologia());
		btnSobrancelha.setSelected(salao.getCatSobrancelha());
		btnSpa.setSelected(salao.getCatSpa());
		btnOutros.setSelected(salao.getCatOutros());
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	
	class AlterandoDadosCab extends Task<Boolean> {
		
		// getDados returns the panel's own salao, so the callback receives the constructor's
		// object with the edits applied. It is read on the FX thread, where getTask creates the
		// task.
		private SalaoTO salao = getDados();

		@Override
		protected Boolean call() throws Exception {
			SalaoPerfil dao = new SalaoPerfil();
			return dao.alterarDadosCab(salao);
		}
		
		@Override
		protected void succeeded() {		
			super.succeeded();
			
			// A false result means the save was refused, so the listener is not called and only
			// the network-error toast shows.
			boolean result = getValue();
			if ( ! result) {
				Toast.make( Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {				
				if (action != null) {					
					action.doConfirmar(salao);
				}
			}					
		}

		@Override
		protected void failed() {
			super.failed();
			// Exceptions from call end here on the FX thread: the trace is printed and the same
			// toast as a refused save is shown.
			getException().printStackTrace();
			Toast.make( Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected SalaoTO getDados() {
		// Edits go straight into the object passed to the constructor, so it keeps them even when
		// the save later fails.
		salao.setNome(txtNome.getText());
		salao.setTipo(txtTipo.getText());
		salao.setPublico( ResSalao.getPublicoCodigo( cmbPublico.getSelectionModel().getSelectedItem() ) );
		salao.setCatBarbearia( btnBarbearia.isSelected() );
		salao.setCatCabelo( btnCabelo.isSelected() );
		salao.setCatDepilacao( btnDepilacao.isSelected() );
		salao.setCatEsteticaFacial( btnEsteticaFacial.isSelected() );
		salao.setCatEsteticaCorporal( btnEsteticaCorporal.isSelected() );
		salao.setCatManicurePedicure( btnManicurePedicure.isSelected() );
		salao.setCatMaquiagem( btnMaquiagem.isSelected() );
		salao.setCatMassagemRelaxamento( btnMassagemRelaxamento.isSelected() );
		salao.setCatPodologia( btnPodologia.isSelected() );
		salao.setCatSobrancelha( btnSobrancelha.isSelected() );
		salao.setCatSpa( btnSpa.isSelected() );
		salao.setCatOutros( btnOutros.isSelected() );
		return salao;
	}

	@Override
	protected Task<?> getTask() {		
		// Each call builds a new task, which snapshots the form through getDados when it is
		// created.
		return new AlterandoDadosCab();
	}

}
