/*
 * One row of the service search list: loads its FXML layout with itself as controller, and setData
 * writes name, group code, price and duration into its labels. Unlike the detail view, no
 * placeholders are used, so values are shown exactly as formatted.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoServico;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class ServicoPesquisarItemList
{
    @FXML
    private Label txtNome;
    @FXML
    private Label txtGrupo;
    @FXML
    private Label txtValor;
    @FXML
    private Label txtDuracao;
    
	private Parent root;

	public ServicoPesquisarItemList()
	{
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_pesquisar_item_list.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent)fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Expects non-null data; a duration of 0 is shown as "0 " followed by the "minutos" text, and
	 * a zero price is formatted as currency.
	 */
	public void setData(ServicoTO data)
	{
		txtNome.setText(data.getNome());
		txtGrupo.setText(ResGrupoServico.getCodigo(data.getGrupo()));
		txtValor.setText(NumberUtils.realToString(data.getValor()));
		txtDuracao.setText(data.getDuracao() + " " + Res.getString("minutos"));
	}

	public Parent getRoot()
	{
		return root;
	}        
	
}
