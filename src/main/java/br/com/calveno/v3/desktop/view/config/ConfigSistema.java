/*
 * Builds the system settings panel from its layout and keeps five stored preferences in step with
 * its controls: the session-close switch with its minutes field, the fixed navigation bar, window
 * effects and automatic schedule time calculation. The constructor loads the layout with this
 * object as controller, then init wires the handlers, then initData reads the stored values into
 * the controls. That order lets the checkbox listener react to the loaded state. Each handler
 * writes straight to PreferencesConfigSistema, and dispose hands the handlers registered through
 * weak to weak.dispose().
 */
package br.com.calveno.v3.desktop.view.config;

import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ConfigSistema {

	private WeakAdapter weak = new WeakAdapter();
	@FXML
	private CheckBox chckFecharSessao;
	@FXML
	private VBox panelContFecharSessao;
	@FXML
	private HBox contFecharSessao;
	@FXML
	private TextField txtFecharSessao;
	@FXML
	private CheckBox chckBarraNavegFixa;
	@FXML
	private CheckBox chckEfeitosJanela;
	@FXML
	private CheckBox chckAgendaCalcAutHorario;
	private Parent root;

	public ConfigSistema() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("config/config_sistema.fxml");
		fxmlLoader.setController(this);
		try {
			// A load failure is rethrown unchecked, so construction fails instead of leaving a
			// view without a root.
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
		initData();
	}

	private void init() {
		// The minutes row starts detached and is attached only while session closing is selected.
		ParentUtils.removeChildren(panelContFecharSessao, contFecharSessao);
		MaskFieldUtil.integerField(weak, txtFecharSessao);
		// Fires on any selection change, including the one made by initData. It attaches the row
		// and puts 60 in the field, and initData then overwrites that 60 with the stored minutes.
		weak.addChangeListener(chckFecharSessao.selectedProperty(), (obsList, oldValue, newValue) -> {
			if (newValue) {
				ParentUtils.addChildren(panelContFecharSessao, contFecharSessao);
				txtFecharSessao.setText(NumberUtils.integerToString(60.0));
				txtFecharSessao.requestFocus();
			} else {
				ParentUtils.removeChildren(panelContFecharSessao, contFecharSessao);
			}
		});
		// onAction fires on user clicks but not on setSelected, so loading the stored value does
		// not save it again. A click saves 60 minutes when turned on, or turns the option off with
		// 0.
		chckFecharSessao.setOnAction(weak.addEventHandler(event -> {
			boolean value = chckFecharSessao.isSelected();
			if (value) {
				PreferencesConfigSistema.saveFecharSessao(true, 60);
			} else {
				PreferencesConfigSistema.saveFecharSessao(false, 0);
			}
		}));
		// Saves the typed session timeout when the field loses focus
		weak.addChangeListener(txtFecharSessao.focusedProperty(), (obsList, oldValue, newValue) -> {
			if (!newValue) {
				PreferencesConfigSistema.saveFecharSessao(true, NumberUtils.getInteger(txtFecharSessao.getText()));
			}
		});
		chckBarraNavegFixa.setOnAction(weak.addEventHandler(event -> {
			boolean newValue = chckBarraNavegFixa.isSelected();
			PreferencesConfigSistema.saveBarraNavegFixa(newValue);
		}));
		chckEfeitosJanela.setOnAction(weak.addEventHandler(event -> {
			boolean newValue = chckEfeitosJanela.isSelected();
			PreferencesConfigSistema.saveEfeitosGraficos(newValue);
		}));
		chckAgendaCalcAutHorario.setOnAction(weak.addEventHandler(event -> {
			boolean newValue = chckAgendaCalcAutHorario.isSelected();
			PreferencesConfigSistema.saveAgendaCalcHorarioAuto(newValue);
		}));
	}

	private void initData() {
		chckFecharSessao.setSelected(PreferencesConfigSistema.loadFecharSessao());
		txtFecharSessao
				.setText(NumberUtils.integerToString(PreferencesConfigSistema.loadFecharSessaoTempo()));
		chckBarraNavegFixa.setSelected(PreferencesConfigSistema.loadBarraNavegFixa());
		chckEfeitosJanela.setSelected(PreferencesConfigSistema.loadEfeitosGraficos());
		chckAgendaCalcAutHorario.setSelected(PreferencesConfigSistema.loadAgendaCalcHorarioAuto());
	}

	public void dispose() {
		weak.dispose();
	}

	public Parent getRoot() {
		return root;
	}

}
