package br.com.calveno.v3.stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts every stand-in for the outside services of the desktop app and the launcher, on this
 * machine: the web service (ServicoWeb, with the launcher's update server in Lancador and the CEP
 * lookup and CNPJ page in Consultas) over HTTP on 127.0.0.1, and the S3 storage
 * (ArmazenamentoS3). Settings (system properties): calveno.stub.port (8080), calveno.stub.s3.port
 * (8081; negative: no S3), calveno.stub.data (stubs/data-run/), calveno.stub.dir (stubs: bin-data/, cep.csv,
 * cnpj.csv), calveno.stub.bin.dir (target: the packaged app), calveno.stub.s3.buckets
 * (calveno-bin,calveno-desktop).
 */
public class StandIn {

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final ArmazenamentoS3 s3;

	public StandIn(int porta, int portaS3, Path dados) throws Exception {
		Path pasta = Paths.get(System.getProperty("calveno.stub.dir", "stubs"));
		Path bin = Paths.get(System.getProperty("calveno.stub.bin.dir", "target"));
		String[] buckets = System.getProperty("calveno.stub.s3.buckets", "calveno-bin,calveno-desktop").split(",");

		// A negative S3 port runs the web service alone.
		s3 = portaS3 < 0 ? null : new ArmazenamentoS3(dados.resolve("s3"), portaS3, buckets);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		Lancador lancador = new Lancador(pasta.resolve("bin-data"), bin, http.getAddress().getPort());
		Consultas consultas = new Consultas(pasta.resolve("cep.csv"), pasta.resolve("cnpj.csv"));
		http.createContext(ServicoWeb.PREFIXO, new ServicoWeb(new Estado(dados), lancador, consultas));
		http.createContext(Lancador.ARQUIVOS, lancador);
		http.createContext("/cnpj", consultas);
		http.setExecutor(executor);
		http.start();

		// The published files also go to the launcher's bucket, under bin/, as the launcher reads them.
		for (Map.Entry<String, String> e : lancador.mudancas(0).entrySet()) {
			Path arquivo = lancador.arquivo(e.getKey());
			if (s3 != null && "download".equals(e.getValue()) && arquivo != null && Files.isRegularFile(arquivo))
				s3.publicar(buckets[0].trim(), "bin/" + e.getKey(), arquivo);
		}
	}

	public int getPorta() {
		return http.getAddress().getPort();
	}

	public int getPortaS3() {
		return s3 == null ? -1 : s3.getPorta();
	}

	public void parar() throws Exception {
		http.stop(0);
		executor.shutdownNow();
		if (s3 != null)
			s3.parar();
	}

	public static void main(String[] args) throws Exception {
		StandIn standIn = new StandIn(Integer.getInteger("calveno.stub.port", 8080), Integer.getInteger("calveno.stub.s3.port", 8081),
				Paths.get(System.getProperty("calveno.stub.data", "stubs/data-run/")));
		System.out.println("[stand-in] web service http://127.0.0.1:" + standIn.getPorta() + ServicoWeb.PREFIXO + ", S3 http://127.0.0.1:"
				+ standIn.getPortaS3());
		System.out.println("[stand-in] app settings: -Dcalveno.ws.scheme=http -Dcalveno.ws.host=127.0.0.1 -Dcalveno.ws.port=" + standIn.getPorta()
				+ " -Dcalveno.bin.ws.host=127.0.0.1 -Dcalveno.bin.ws.port=" + standIn.getPorta() + " -Dcalveno.s3.endpoint=http://127.0.0.1:"
				+ standIn.getPortaS3() + " -Dcalveno.cep.url=http://127.0.0.1:" + standIn.getPorta() + ServicoWeb.PREFIXO
				+ "cep/ -Dcalveno.cnpj.url=http://127.0.0.1:" + standIn.getPorta() + "/cnpj?cnpj=");
	}
}
