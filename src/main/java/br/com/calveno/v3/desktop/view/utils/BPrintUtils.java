package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.obj.SalaoFotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javafx.concurrent.Task;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Classe utilitária para impressão
 * Usando a arquitetura da v3
 * 
 * */
public class BPrintUtils {
	/**
	 * Callback that supplies the report rows. getPrintData() is called inside
	 * JasperProcess.call(), so it runs on the worker thread started by print(), not on the JavaFX
	 * thread.
	 */
	static public interface DoProcessPrint {
		/**
		 * Obrigatório forcer os dados da impressão.
		 * 
		 * @return O dado para da impressão iReport
		 * */
		JRBeanCollectionDataSource getPrintData();
	}

	/**
	 * Classe para executar em background.
	 * 
	 * Carrega o .jasper, preenche com os parâmetros e os dados do
	 * DoProcessPrint e abre o JasperViewer com o resultado.
	 * */
	private static class JasperProcess extends Task<JasperPrint> {
		String report;
		HashMap<String, Object> params;
		DoProcessPrint process;

		public JasperProcess(String report, HashMap<String, Object> params, DoProcessPrint process) {
			this.report = report;
			this.params = params;
			this.process = process;
			// The constructor runs on the caller's thread inside print(), so the toast appears
			// before the report is loaded.
			Toast.make(Res.getString("processando_aguarde"), Toast.LENGTH_LONG).show();
		}

		@Override
		protected JasperPrint call() throws Exception {
			// Loading and filling happen off the JavaFX thread. Any exception here skips
			// succeeded() and goes to failed().
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(Res.getClasspathReportURL(report));
			return JasperFillManager.fillReport(jasperReport, params, process.getPrintData());
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			JasperPrint print = getValue();
			// Task runs succeeded() on the JavaFX application thread, so the viewer window is
			// created there.
			if (print != null) {
				JasperViewer jrviewer = new JasperViewer(print, false);
				jrviewer.setVisible(true);
				jrviewer.toFront();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// A failure is logged and its message is shown to the user in a toast.
			getException().printStackTrace();
			String msg = getException().getLocalizedMessage();
			Toast.make(msg != null ? msg : getException().toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Este metodo somente preenche os dados default para a impressão dos dados.
	 * */
	private static HashMap<String, Object> getPrintParamsDefault(HashMap<String, Object> paramsFrom) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("REPORT_RESOURCE_BUNDLE", Res.getResBundles());
		params.put("BHAIRAPP_SITE", "http://www.salonapp.example");

		// Carregando a imagem do salão; se não existir localmente, inicia o
		// download e usa a imagem padrão
		SalaoTO salao = Preferences.loadSalao();
		String salaoLogoUrl = SalaoFotoUtils.get100x100(salao.getFotoPerfil());
		// If the logo is cached locally, its absolute path is used. Otherwise a download is
		// started and this print never waits for it.
		if (LocalFile.exists(salaoLogoUrl)) {
			File imagem = LocalFile.arquivo(salaoLogoUrl);
			params.put("SALAO_LOGO", imagem.getAbsolutePath());
		} else {
			if (!TextUtils.isEmpty(salaoLogoUrl)) {
				DownloadFileS3Progress task = new DownloadFileS3Progress(salaoLogoUrl);
				Thread th = new Thread(task);
				th.start();
			}
			try (InputStream logoStream = BPrintUtils.class
					.getResourceAsStream("/drawable/no_image_estabelecimento_192x192.png")) {
				// SALAO_LOGO is a path String in one branch and a BufferedImage in this one, so
				// the report must accept both. If the read fails, SALAO_LOGO is left unset.
				params.put("SALAO_LOGO", ImageIO.read(logoStream));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		params.put("SALAO_NOME", salao.getNome());

		params.put("SALAO_URL_PLUS", salao.getUrl());
		params.put("SALAO_ENDERECO", salao.getEndereco());
		params.put("SALAO_CONTATO", salao.getContato());
		// Caller entries are merged last, so they override any default with the same key.
		if (paramsFrom != null && !paramsFrom.isEmpty()) {
			params.putAll(paramsFrom);
		}
		return params;
	}

	/**
	 * Chame para fazer a impressão
	 * 
	 * @param report
	 *            Nome completo do .jasper, ex.: /report/salao/dados_salao_pdf_v1.jasper.
	 * @param paramsFrom
	 *            Dados extras, específicos. Não injetar if (salao_nome ||
	 *            salao_endereco ...).
	 * @param process
	 *            A implementação do método getPrintData deve ser forcedo.
	 * */
	public static void print(String report, HashMap<String, Object> paramsFrom, DoProcessPrint process) {
		// The default parameters, including Preferences.loadSalao(), are built on the calling
		// thread before the worker starts.
		JasperProcess task = new JasperProcess(report, getPrintParamsDefault(paramsFrom), process);
		Thread th = new Thread(task);
		th.start();
	}
}
