package br.com.calveno.v3.stubs;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.jclouds.blobstore.domain.Blob;

/**
 * Stand-in for Amazon S3 (the desktop's and the launcher's BHAmazonFile): an S3-compatible server
 * (s3proxy) over a filesystem store in the data folder, accepting any credentials, with the
 * buckets the app uses created at start.
 */
class ArmazenamentoS3 {

	private final BlobStoreContext contexto;
	private final S3Proxy proxy;

	ArmazenamentoS3(Path pasta, int porta, String[] buckets) throws Exception {
		Files.createDirectories(pasta);
		Properties propriedades = new Properties();
		propriedades.setProperty("jclouds.filesystem.basedir", pasta.toAbsolutePath().toString());
		contexto = ContextBuilder.newBuilder("filesystem").overrides(propriedades).build(BlobStoreContext.class);
		BlobStore store = contexto.getBlobStore();
		for (String bucket : buckets)
			store.createContainerInLocation(null, bucket.trim());
		proxy = S3Proxy.builder().blobStore(store).endpoint(URI.create("http://127.0.0.1:" + porta))
				.awsAuthentication(AuthenticationType.NONE, null, null).build();
		proxy.start();
		while (!proxy.getState().equals("STARTED"))
			Thread.sleep(10);
	}

	int getPorta() {
		return proxy.getPort();
	}

	/** Puts a file in a bucket unless an object of the same size is already there. */
	void publicar(String bucket, String chave, Path arquivo) throws Exception {
		BlobStore store = contexto.getBlobStore();
		if (store.blobExists(bucket, chave) && store.blobMetadata(bucket, chave).getContentMetadata().getContentLength() == Files.size(arquivo))
			return;
		Blob blob = store.blobBuilder(chave).payload(arquivo.toFile()).contentLength(Files.size(arquivo)).build();
		store.putBlob(bucket, blob);
	}

	void parar() throws Exception {
		proxy.stop();
		contexto.close();
	}
}
