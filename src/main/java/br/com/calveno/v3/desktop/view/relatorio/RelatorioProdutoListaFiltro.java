/*
 * Collects the product-list report's criteria from FXML controls, builds a
 * RelatorioProdutoListaTOP from them and runs the RelatorioProduto query. filterProcess is the
 * entry point: it copies the controls into pesquisa through makeFilter and then queries. getFilter
 * and getFiltrosInHtml read that stored object, so they reflect the last run and not the controls'
 * current values. getResult supplies a fresh RelatorioProdutoListaResult to show the returned
 * rows.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioProduto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoListaTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoProduto;

import java.util.ArrayList;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

public class RelatorioProdutoListaFiltro extends RelatorioFiltro<RelatorioProdutoListaTOP, ArrayList<RelatorioProdutoListaTOR>> 
{
	@FXML protected StackPane panelGrupo;
	
	private SelectMultiObjectControlGrupoProduto selectGrupo;

	@FXML protected CheckBox chckConsiderarVenda;
	@FXML protected TextField txtVendidoMais;
	@FXML protected DatePicker txtVendidoDe;
	@FXML protected DatePicker txtVendidoAte;

	@FXML protected CheckBox chckSemEstoque;
	@FXML protected CheckBox chckEstoqueMinimo;
	@FXML protected CheckBox chckProdutoConsumo;

	public RelatorioProdutoListaFiltro() 
	{
		super("relatorio_produto_lista_filtro.fxml");
		// init reads panelGrupo and the check boxes, so it relies on the @FXML fields already
		// being set when the super constructor returns.
		init();
	}

	private void init() 
	{
		this.selectGrupo = new SelectMultiObjectControlGrupoProduto();
		panelGrupo.getChildren().add(this.selectGrupo);
		
		// The three sales fields follow the check box: enabled only while it is ticked. The
		// listener is registered through weak rather than directly on the property.
		weak.addChangeListener(chckConsiderarVenda.selectedProperty(), (obsList, oldValue, newValue) ->
		{
			this.txtVendidoMais.setDisable(!newValue);
			this.txtVendidoDe.setDisable(!newValue);
			this.txtVendidoAte.setDisable(!newValue);
		});
		
		// Masks the count field to integers and the two pickers to dates, both through weak.
		MaskFieldUtil.integerField(weak, txtVendidoMais);
		MaskFieldUtil.dateField(weak, txtVendidoDe);
		MaskFieldUtil.dateField(weak, txtVendidoAte);
	}
	
	@Override
	public RelatorioProdutoListaTOP getFilter() 
	{
		// Null until filterProcess has run once, because only makeFilter assigns pesquisa.
		return pesquisa;
	}
	
	private RelatorioProdutoListaTOP pesquisa;

	/**
	 * Builds a new object on every run, so no value can carry over from an earlier query. The
	 * sales dates and count are copied whatever the state of chckConsiderarVenda.
	 */
	private void makeFilter()
	{
		this.pesquisa = new RelatorioProdutoListaTOP();
		
		this.pesquisa.setGrupos(this.selectGrupo.getValues());
		
		this.pesquisa.setConsiderarVenda(this.chckConsiderarVenda.isSelected());
		this.pesquisa.setVendidoDe(DataHoraUtils.localdateToDate(this.txtVendidoDe.getValue()));
		this.pesquisa.setVendidoAte(DataHoraUtils.localdateToDate(this.txtVendidoAte.getValue()));
		this.pesquisa.setVendidoMais(NumberUtils.getInteger(this.txtVendidoMais.getText()));
		
		this.pesquisa.setSemEstoque(this.chckSemEstoque.isSelected());
		this.pesquisa.setEstoqueMinimo(this.chckEstoqueMinimo.isSelected());
		this.pesquisa.setConsumo(this.chckProdutoConsumo.isSelected());
	}
	
	@Override
	public String getFiltrosInHtml() 
	{
		// Emits one line per active criterion, each ending in <BR/>; an empty string means no
		// criterion is set. It reads pesquisa, so makeFilter must have run first.
		String html = "";
		
		String grupos = "";
		if(this.pesquisa.getGrupos() != null && !this.pesquisa.getGrupos().isEmpty())
		{
			html += "<b>" + Res.getString("rel.produto_lista_grupo") + "</b> ";
			for(GrupoProdutoTO grupo : this.pesquisa.getGrupos())
			{
				// The separator goes before every code except the first, so groups A, B and C give
				// "A, B, C".
				if(!"".equals(grupos))
				{
					grupos += ", ";
				}
				grupos += grupo.getCodigo();
			}
			html += grupos;
			html += "<BR/>";
		}
		
		if(pesquisa.isConsiderarVenda())
		{
			html += "<b>" + Res.getString("foram_vendidos_mais_que") + "</b> " + this.pesquisa.getVendidoMais();
			// With both dates the period reads "from - to"; with only one, just that date is
			// shown, with no dash.
			if(pesquisa.getVendidoDe() != null || pesquisa.getVendidoAte() != null)
			{
				String presencaPeriodo = "";
				if(pesquisa.getVendidoDe() != null)
				{
					presencaPeriodo = DataHoraUtils.dateToString(pesquisa.getVendidoDe());
				}
				if(pesquisa.getVendidoAte() != null)
				{
					if(!TextUtils.isEmpty(presencaPeriodo))
					{
						presencaPeriodo += " - ";
					}
					presencaPeriodo += DataHoraUtils.dateToString(pesquisa.getVendidoAte());
				}
				html += "<b>" + Res.getString("rel.no_periodo") + "</b> " + presencaPeriodo;							
			}
			html += "<BR/>";
		}
		if(pesquisa.isSemEstoque())
		{
			html += "<b>" + Res.getString("somente_sem_estoque") + "</b>";
			html += "<BR/>";
		}
		if(pesquisa.isEstoqueMinimo())
		{
			html += "<b>" + Res.getString("somente_estoque_minimo") + "</b>";
			html += "<BR/>";
		}
		if(pesquisa.isConsumo())
		{
			html += "<b>" + Res.getString("somente_produtos_consumo") + "</b>";
			html += "<BR/>";
		}
		
		return html;
	}

	@Override
	public ArrayList<RelatorioProdutoListaTOR> filterProcess() 
	{
		// The filter is rebuilt before the query, so the query and the HTML summary both use the
		// same snapshot of the controls.
		this.makeFilter();
		RelatorioProduto dao = new RelatorioProduto();
		return dao.lista(this.pesquisa);
	}
	
	private RelatorioProdutoListaResult result;

	@Override
	public RelatorioResult<RelatorioProdutoListaTOP, ArrayList<RelatorioProdutoListaTOR>> getResult() 
	{
		// A new result for each run: a reused one adds its charts' series again and keeps the
		// last run's figures when nothing is found.
		return new RelatorioProdutoListaResult();
	}

	
}
