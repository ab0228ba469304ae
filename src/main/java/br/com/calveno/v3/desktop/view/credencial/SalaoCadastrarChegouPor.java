/*
 * Shows a small form asking how the salon heard of the service, with a representative-number field
 * that appears only for the representante option. On confirm, both answers go to an OnAction
 * callback. The constructor loads its own FXML with this object as controller, then init fills the
 * combo and wires its listener. setAction must be called before the user confirms, or confirm does
 * nothing.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class SalaoCadastrarChegouPor {

   private WeakAdapter weak = new WeakAdapter();
   
   @FXML
   private TextField txtRepresentante;
   @FXML
   private ComboBox<String> cmbChegouPor;
   
   private Parent root;
   
   private OnAction action;
   
   public SalaoCadastrarChegouPor() {
      FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("credencial/salao_cadastrar_chegoupor.fxml");
      fxmlLoader.setController(this);
      try {
         // An IOException while loading is rethrown unchecked, so the constructor either returns
         // with all fields injected or fails.
         root = fxmlLoader.load();
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
      
      init();
   }
   
   public Parent getRoot() {
      return root;
   }
   
   private void init() {
      ObservableList<String> olistChegouPor = FXCollections.observableArrayList(Res.getString("chegou_por_facebook")
            , Res.getString("chegou_por_google")
            , Res.getString("chegou_por_twitter")
            , Res.getString("chegou_por_email")
            , Res.getString("chegou_por_indicacao")
            , Res.getString("chegou_por_feira")
            , Res.getString("chegou_por_banner")
            , Res.getString("chegou_por_panfleto")
            , Res.getString("chegou_por_representante"));
      cmbChegouPor.setItems(olistChegouPor);
      EventUtils.filterComboBoxString(weak, cmbChegouPor);
      // The first option is selected before the value listener is added, so changeChegouPor does
      // not run for it; the field is hidden explicitly below instead.
      cmbChegouPor.getSelectionModel().select(0);
      
      weak.addChangeListener(cmbChegouPor.valueProperty(), (obsList, oldValue, newValue) -> {
         changeChegouPor(newValue);
      });
      
      txtRepresentante.setVisible(false);
   }
   
   private void changeChegouPor(String newValue) {
      // Compares against the same resource string used to build the list, so the field shows only
      // for the representante entry.
      if (newValue!=null && newValue.equals(Res.getString("chegou_por_representante"))) {
         txtRepresentante.setVisible(true);
      } else {
         txtRepresentante.setVisible(false);
      }
   }
   
   /**
    * Returns 0 whenever the field is hidden, which SalaoCadastrar reads as no representative; a
    * visible field is parsed with NumberUtils.getInteger.
    */
   private int getRepresentante() {
      if (txtRepresentante.isVisible()) {
         return NumberUtils.getInteger(txtRepresentante.getText());
      }
      return 0;
   }
   
   @FXML
   protected void confirmar(ActionEvent event) {
      if (action!=null) {
         action.done(cmbChegouPor.getSelectionModel().getSelectedItem(), getRepresentante());
      }
   }
   
   /*
    * Setters
    */

   public void setAction(OnAction action) {
      this.action = action;
   }

   //==============================================
   // Interfaces
   //==============================================
   public interface OnAction {
      void done(String chegouPor, int representante);
   }
}
