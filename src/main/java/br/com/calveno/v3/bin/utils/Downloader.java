package br.com.calveno.v3.bin.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;

/**
 * Downloads remoteURL into localPath while it is being built, reporting the progress through
 * rbcProgressCallback (0 to 100, or -1 when the server gives no size). The local file is opened
 * only once the server has answered, so a failed request (for example HTTP 404) leaves it as it
 * was; the failure is thrown.
 */
public class Downloader implements RBCWrapperDelegate {

	public Downloader(String localPath, String remoteURL) throws IOException {
		URLConnection conexao = new URL(remoteURL).openConnection();
		try (InputStream in = conexao.getInputStream();
				RBCWrapper rbc = new RBCWrapper(Channels.newChannel(in), conexao.getContentLengthLong(), this);
				FileOutputStream fos = new FileOutputStream(localPath)) {
			fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
		}
	}

	/**
	 * Does nothing here; subclasses show the progress.
	 */
	@Override
	public void rbcProgressCallback(RBCWrapper rbc, double progress) {
	}
}
