package br.com.calveno.v3.bin.files;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.MultipleFileDownload;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.Upload;

import java.io.File;
import java.io.InputStream;

/**
 * Launcher: every object key is stored under the DIR_BIN prefix, so key "x.jar" becomes "bin/x.jar"
 * in the bucket. Desktop (getDownload, upload(objectKey, file)): flat keys in BUCKET_DESKTOP.
 * With the setting calveno.s3.endpoint the client talks to that endpoint with path-style access.
 */
public class BHAmazonFile {
	public static final String BUCKET_NAME = "calveno-bin";
	public static final String DIR_BIN = "bin/";
	public static final String BUCKET_DESKTOP = "calveno-desktop";
	private static AWSCredentials CREDENTIALS = new BasicAWSCredentials("YOUR_ACCESS_KEY_ID", "YOUR_SECRET_ACCESS_KEY");
	
	public static TransferManager getTransferManager() {
		return new TransferManager(getS3Client());
	}
	
	/**
	 * A new client is built on every call, always set to the US_WEST_2 region.
	 */
	private static AmazonS3 getS3Client() {
		String endpoint = System.getProperty("calveno.s3.endpoint");
		if (endpoint != null && !endpoint.isEmpty()) {
			return AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(CREDENTIALS))
					.withEndpointConfiguration(new EndpointConfiguration(endpoint, Regions.US_WEST_2.getName()))
					.withPathStyleAccessEnabled(true).build();
		}
		AmazonS3 s3 = new AmazonS3Client(CREDENTIALS);
        Region usWest2 = Region.getRegion(Regions.US_WEST_2);
        s3.setRegion(usWest2);
        return s3;
	}
	
	/**
	 * Desktop: blocks until the upload of the flat key to BUCKET_DESKTOP finishes, then shuts its
	 * TransferManager down. The returned Upload tells the final state.
	 */
	public static Upload upload(String objectKey, File fileToUpload) throws AmazonServiceException, AmazonClientException, InterruptedException {
        
        TransferManager tx = getTransferManager();
        try {
	        Upload upload = tx.upload(new PutObjectRequest(BUCKET_DESKTOP, objectKey, fileToUpload));
	        upload.waitForCompletion();
	        return upload;
        } finally {
        	tx.shutdownNow();
        }
    }
	
	public static TransferManager upload(ProgressListener progressListener, String objectKey, File fileToUpload) throws AmazonServiceException, AmazonClientException, InterruptedException {
        
        TransferManager tx = getTransferManager();
        PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, DIR_BIN + objectKey, fileToUpload).<PutObjectRequest>withGeneralProgressListener(progressListener);
        Upload upload = tx.upload(request);
        upload.waitForCompletion();
        return tx;
    }
	
	/**
	 * The caller must close the returned stream, because it holds the S3 connection until it is
	 * read or closed.
	 */
	public static InputStream download(String objectKey) {
		AmazonS3 s3Client = getS3Client();
 
        S3Object object = s3Client.getObject(new GetObjectRequest(BUCKET_NAME, DIR_BIN + objectKey));
        InputStream objectData = object.getObjectContent();
        return objectData;
	}
	
	/**
	 * Launcher: the target is LocalFile.arquivoBin(objectKey), which creates an empty local file
	 * first if none exists. Until the download completes, that file may be empty.
	 */
	public static Download getDownloadBin(TransferManager tx, String objectKey) {
		return tx.download(BUCKET_NAME, DIR_BIN + objectKey, LocalFile.arquivoBin(objectKey)); 
	}
	
	/**
	 * Desktop: downloads the flat key from BUCKET_DESKTOP to LocalFile.arquivo(objectKey).
	 */
	public static Download getDownload(TransferManager tx, String objectKey) {
		return tx.download(BUCKET_DESKTOP, objectKey, LocalFile.arquivo(objectKey));
	}
	
	public static ObjectMetadata getMetadata(String objectKey) {
		AmazonS3 s3Client = getS3Client();
		GetObjectMetadataRequest request = new GetObjectMetadataRequest(BUCKET_NAME, DIR_BIN + objectKey);
		return s3Client.getObjectMetadata(request);
		
	}
	
	/**
	 * Keys under "bin/" are written below the local root, so they land in the local bin/
	 * directory, matching the layout LocalFile uses.
	 */
	public static MultipleFileDownload getDownloadDir(TransferManager tx) {
		return tx.downloadDirectory(BUCKET_NAME, "bin/", LocalFile.getRootDir());
	}
	
	/**
	 * Any failure gives false and the exception is dropped. A false result can leave an empty
	 * local file, since arquivo creates it before the request.
	 */
	public static boolean download(ProgressListener progressListener, String objectKey) {
		try {
			GetObjectRequest request = new GetObjectRequest(BUCKET_NAME, DIR_BIN + objectKey).withGeneralProgressListener(progressListener);
			AmazonS3 s3Client = getS3Client();
			s3Client.getObject(request, LocalFile.arquivoBin(objectKey));
			return true;
		} catch(Exception e) {
			return false;
		}
	}
}
