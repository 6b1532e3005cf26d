/*
 * Fetches ad images and videos over HTTP or HTTPS and stores them through StorageController,
 * skipping the network when StorageController already returns the item for that URL; it also
 * offers an AsyncTask that fetches a page as text. Images go downloadAndSaveImage → download →
 * downloadHttp or downloadHttps → createBitmapFromInputStream, and the Bitmap is then saved.
 * Videos go downloadAndSaveVideo → downloadAndSave, which picks the files or cache directory by
 * free space, then downloadHttpOrHttps streams the bytes into an "ads" folder. Every HTTPS path
 * calls installTrustManager before opening its connection, because that replaces the process-wide
 * default SSL socket factory. Failures are reported through BugTracker.
 */
package rm.com.android.sdk.data.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.utils.AES;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

public class DownloadManager {

	/**
	 * Looks up the platform default verifier on every call, so any change to HttpsURLConnection's
	 * default takes effect here too.
	 */
	final static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Message carried by the AdNotReceivedException thrown when an image cannot be fetched.
     */
    private final String FAILED_TO_DOWNLOAD_IMAGE = "Failed to download image from url";

    /**
     * Used for its files and cache directories when choosing where a video goes.
     */
    private Context context;

	/**
	 * Owns lookup and saving of images and videos keyed by their URL.
	 */
	private StorageController storageController;

	public DownloadManager(Context context){
		
		this.context = context;

		storageController = new StorageController(context);

	}

	/**
	 * Same as the two-argument form with saveOnGallery set to false.
	 */
	public void downloadAndSaveImage(String imageUrl) throws AdNotReceivedException{

        downloadAndSaveImage(imageUrl, false);

	}

	/**
	 * When the image is already stored, nothing is fetched or saved again. A failed fetch is
	 * reported and turned into an exception, so saving only ever runs with a decoded Bitmap.
	 */
	public void downloadAndSaveImage(String imageUrl, boolean saveOnGallery) throws AdNotReceivedException{

		Bitmap bitmap = getImageIfExists(imageUrl);
		
		if(bitmap == null){
			
			bitmap = download(imageUrl);

			if(bitmap == null){

                // A new Exception is built because a null Bitmap carries no exception of its own
                // to report.
                new BugTracker.Builder(new Exception()).setMethod("downloadAndSaveImage").setUrl(imageUrl).build().notifyError();

                throw new AdNotReceivedException(FAILED_TO_DOWNLOAD_IMAGE);

            }

			storageController.saveImage(bitmap, imageUrl, saveOnGallery);
		}

	}

	/**
	 * A non-null stored path skips the download; download errors are reported inside the helper
	 * methods rather than rethrown from here.
	 */
	public void downloadAndSaveVideo(String videoUrl) throws AdNotReceivedException{

		String video = getVideoIfExists(videoUrl);

		if(video == null){

			downloadAndSave(videoUrl);

		}

	}

	/**
	 * The files directory is preferred, and the cache directory is the fallback. Because
	 * getAvailableSpaceInMB truncates to whole megabytes, "> 1" needs at least 2 MB: 1.9 MB free
	 * truncates to 1 and that directory is passed over. The result is true whether or not either
	 * directory had room.
	 */
	private boolean downloadAndSave(String videoUrl){

		if(getAvailableSpaceInMB(context.getFilesDir()) > 1){

			// internal storage

			downloadHttpOrHttps(videoUrl, context.getFilesDir());

		}else
		if(getAvailableSpaceInMB(context.getCacheDir()) > 1){

			// cache directory

			downloadHttpOrHttps(videoUrl, context.getCacheDir());

		}

		return true;
	}

	/**
	 * Null from StorageController means the video is not stored, which downloadAndSaveVideo uses
	 * as its cue to fetch.
	 */
	public String getVideoIfExists(String videoUrl){
		
		return storageController.getVideo(videoUrl);

	}

	private Bitmap getImageIfExists(String imageUrl){
		
		return storageController.getImage(imageUrl);

	}


    /**
     * No status check happens here; HttpURLConnection.getInputStream throws IOException for error
     * responses, and that reaches the caller.
     */
    private static InputStream downloadPageHttp(URL url) throws IOException {

        HttpURLConnection con = (HttpURLConnection)url.openConnection();

        return con.getInputStream();
    }

    private static InputStream downloadPageHttps(URL url) throws IOException {

        // Must run before openConnection, since a new HttpsURLConnection takes the default socket
        // factory that is current when it is created.
        installTrustManager();

        HttpsURLConnection con = (HttpsURLConnection)url.openConnection();

        return con.getInputStream();
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" comes back as "a\nb\n". The
     * stream is closed in finally; after a read error, whatever text was read so far is returned.
     */
    private static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;

        try {

            while ((line = reader.readLine()) != null) {

                sb.append(line + "\n");

            }

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {

                is.close();

            } catch (IOException e) {

                e.printStackTrace();

            }
        }

        return sb.toString();
    }

    /**
     * Fetches pageUrl as text on a worker thread in doInBackground, then hands the result to
     * listener on the main thread in onPostExecute. Construct it with the URL and the listener,
     * then execute it.
     */
    public static class HTMLPageDownloader extends AsyncTask<Void,Void,String> {

        public String pageUrl;

        public HTMLPageDownloaderListener listener;

        public interface HTMLPageDownloaderListener{

            void completionCallBack(String response);

        }

        public HTMLPageDownloader(final String url, HTMLPageDownloaderListener listener){

            this.listener = listener;

            this.pageUrl = url;

        }

        @Override
        protected String doInBackground(Void... voids) {

            // Declared outside the try so the IOException handler can report it. By then it is
            // set, because a bad URL throws MalformedURLException, which is caught first since it
            // is a subclass of IOException.
            URL url = null;

            try {

                url = new URL(pageUrl);

                // Only the exact protocol "https" takes the HTTPS path; every other protocol goes
                // through the plain HTTP path.
                return url.getProtocol().equals("https") ? convertStreamToString(downloadPageHttps(url)) : convertStreamToString(downloadPageHttp(url));


            } catch (MalformedURLException e) {

                e.printStackTrace();

                new BugTracker.Builder(e).setMethod("downloadPageMalformed").setUrl(pageUrl).build().notifyError();

            } catch (IOException e) {

                e.printStackTrace();

                new BugTracker.Builder(e).setMethod("downloadPageIOException").setUrl(url.toString()).build().notifyError();

            }

            // An empty string is the failure result, so the listener cannot tell a failed fetch
            // from an empty page.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Stops the callback from reaching a listener after the task has been cancelled.
            if(isCancelled())
                return;

            listener.completionCallBack(s);

        }

    }

	/**
	 * Returns null for a malformed URL or when the helper fails; downloadAndSaveImage treats null
	 * as a failed download.
	 */
	private Bitmap download(String imageUrl){

        Bitmap bitmap = null;

        URL url = null;

        try {

            url = new URL(imageUrl);

            bitmap = url.getProtocol().equals("https") ? downloadHttps(url) : downloadHttp(url);

        } catch (MalformedURLException e) {

            e.printStackTrace();

            new BugTracker.Builder(e).setMethod("download").setUrl(imageUrl).build().notifyError();

        }

        return bitmap;
    }

    /**
     * Chooses the HTTPS or HTTP video downloader by protocol; both write into path/ads.
     */
    public void downloadHttpOrHttps(String videoUrl, File path) {

        URL url = null;

        try {

            url = new URL(videoUrl);

            if (url.getProtocol().equals("https")) {

                downloadVideoHttps(videoUrl, path);

            } else {

                downloadVideoHttp(videoUrl, path);

            }

        } catch (MalformedURLException e) {

            e.printStackTrace();

            new BugTracker.Builder(e).setMethod("download").setUrl(videoUrl).build().notifyError();

        }

    }

	
	/**
	 * Opens the connection, reads the status, and decodes the body only on 200. The
	 * "downloadHttp1" to "downloadHttp3" tags tell which of these steps failed. Any other outcome
	 * returns null.
	 */
	private Bitmap downloadHttp(URL url){
		
		Bitmap bitmap = null;
		
		HttpURLConnection connection = null;

        try {

            connection = (HttpURLConnection) url.openConnection();

        } catch (IOException e) {

			e.printStackTrace();

            new BugTracker.Builder(e).setMethod("downloadHttp1").setUrl(url.toString()).build().notifyError();

        }
        
        // Starts at 0, so when reading the status fails the code goes to the non-200 branch and is
        // reported as "AWSIMAGEHTTP:0".
        int responseCode = 0;
        
        try {
		
        	responseCode = connection.getResponseCode();

        } catch (IOException e) {
		
			e.printStackTrace();

            new BugTracker.Builder(e).setMethod("downloadHttp2").setUrl(url.toString()).build().notifyError();

        }
        
        if(responseCode == HttpURLConnection.HTTP_OK){
        
        	InputStream inputStream = null;
			try {
				inputStream = connection.getInputStream();
				bitmap = createBitmapFromInputStream(url, inputStream);
			} catch (IOException e) {

				e.printStackTrace();

				new BugTracker.Builder(e).setMethod("downloadHttp3").setUrl(url.toString()).build().notifyError();

			}
            
        }else{

            // The status code is put into the reported method name, for example
            // "AWSIMAGEHTTP:404".
            new BugTracker.Builder(new Exception()).setMethod("AWSIMAGEHTTP:" + responseCode).setUrl(url.toString()).build().notifyError();
        }
		
		return bitmap;
	}
	
	/**
	 * Same steps as downloadHttp, with the trust manager installed before connecting and the
	 * shared hostname verifier set on the connection.
	 */
	private Bitmap downloadHttps(URL url){

		Bitmap bitmap = null;
		
		HttpsURLConnection connection = null;
		
		try {
			
		    installTrustManager();
		    
		    connection = (HttpsURLConnection) url.openConnection();

		} catch (IOException e) {
		
			e.printStackTrace();

            new BugTracker.Builder(e).setMethod("downloadHttps1").setUrl(url.toString()).build().notifyError();
        }
		
		connection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
		
		// As in downloadHttp, a failed status read leaves 0 and lands in the reporting branch.
		int responseCode = 0;
        
        try {
		
        	responseCode = connection.getResponseCode();
        } catch (IOException e) {
		
			e.printStackTrace();

            new BugTracker.Builder(e).setMethod("downloadHttps2").setUrl(url.toString()).build().notifyError();

        }
        
        if(responseCode == HttpURLConnection.HTTP_OK){
        
        	InputStream inputStream = null;
			try {
				
				inputStream = connection.getInputStream();

				bitmap = createBitmapFromInputStream(url, inputStream);

			} catch (IOException e) {
			
				e.printStackTrace();

                new BugTracker.Builder(e).setMethod("downloadHttps3").setUrl(url.toString()).build().notifyError();

            }
            
        }else{

            new BugTracker.Builder(new Exception()).setMethod("AWSIMAGEHTTPS:" + responseCode).setUrl(url.toString()).build().notifyError();
        }
		
		return bitmap;
	}
	
	/**
	 * Returns null when decodeStream cannot decode the data. An OutOfMemoryError is caught up to
	 * three times, and only the third is reported.
	 */
	private Bitmap createBitmapFromInputStream(URL url, InputStream inputStream){
		
		Bitmap bitmap = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		try{
		
			bitmap = BitmapFactory.decodeStream(inputStream);
		
		}catch(OutOfMemoryError error){
			
			try{
				
				options.inSampleSize = 4;
				
				bitmap = BitmapFactory.decodeStream(inputStream);
			
			}catch(OutOfMemoryError error2){
			
				try{
					
					options.inSampleSize = 8;
					
					bitmap = BitmapFactory.decodeStream(inputStream);
				
				}catch(OutOfMemoryError error3){

                    new BugTracker.Builder(error3).setMethod("createBitmapFromInputStream").setUrl(url.toString()).build().notifyError();
                }
			
			}
		
		}
		
		return bitmap;
	}

	/**
	 * Public lookup of an already stored image; it never touches the network.
	 */
	public Bitmap getImage(String imageName){
		
		return getImageIfExists(imageName);
		
	}

    // Platform default trust manager, used for the actual chain validation
    private static X509TrustManager systemTrustManager() throws CertificateException {

        // Initialising with a null KeyStore loads the platform's default trusted certificates, and
        // the first X509TrustManager found is used. Security errors are wrapped in
        // CertificateException so that checkServerTrusted can rethrow them within its declared
        // signature.
        try {

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);

            for (TrustManager manager : factory.getTrustManagers()) {

                if (manager instanceof X509TrustManager) {

                    return (X509TrustManager) manager;

                }
            }

        } catch (GeneralSecurityException e) {

            throw new CertificateException(e);

        }

        throw new CertificateException("No system trust manager");
    }

	/**
	 * Builds a new TLS context on every call and makes its socket factory the default for every
	 * HttpsURLConnection created afterwards in the process.
	 */
	private static void installTrustManager() {

        TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
            @Override
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[] {};
            }

            @Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
            	
            }

            @Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            	// With a chain present, the leaf certificate's validity dates are checked first.
            	// An expired or not-yet-valid leaf is only reported here, and the accept-or-reject
            	// decision is left to the system trust manager below.
            	if(chain != null){
            		
            		try{
            			
            			chain[0].checkValidity();
            		
            		}catch(CertificateExpiredException e){
            			
            			e.printStackTrace();

                        new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.BANNER).setMethod("trustAllHosts").setCertificate(chain[0]).build().notifyError();

                    }catch(CertificateNotYetValidException e){

            			e.printStackTrace();

                        new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.BANNER).setMethod("trustAllHosts").setCertificate(chain[0]).build().notifyError();

                    }

            		// Throws CertificateException when the platform rejects the chain, which makes
            		// the TLS handshake fail.
            		systemTrustManager().checkServerTrusted(chain, authType);
            		
            	}
            	
            }
        } };

        // Install the validating trust manager
        try {
            // Null key managers mean no client certificate is offered.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {

            e.printStackTrace();

            // If building the context fails, the previous default socket factory stays in place.
            new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.BANNER).setMethod("trustAllHosts").build().notifyError();

        }
    }
	
	/**
	 * Returns null for a null file, or when BitmapFactory cannot decode the file at that path.
	 */
	private Bitmap decodeFileFromPath(File dest){
    	
    	Bitmap result = null;
    	
    	if(dest != null){
    		
    		String path = dest.getAbsolutePath();

    		if(path != null)

				result = BitmapFactory.decodeFile(path);
    		
    		
    	}
    	
    	return result;
    	
    }

    /**
     * mkdir creates only the last directory in the path, so the parent, here the files or cache
     * directory, must already exist.
     */
    private void createDirectoryIfDoesNotExist(File root){

        if(!root.exists() || !root.isDirectory()){

            root.mkdir();

        }

    }

	/**
	 * The file name is the AES.SHA1 digest of the URL, so the same URL always maps to the same
	 * file inside path/ads. The output stream is opened, which truncates any existing file, before
	 * the status code is read.
	 */
	public void downloadVideoHttps(String videoUrl, File path){

        String encodedUrl = AES.SHA1(videoUrl);

        try {

            URL url = new URL(videoUrl);

            installTrustManager();
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
            con.setRequestMethod("GET");
            con.connect();

            File rmRootDirectory = new File(path + "/" + "ads");
            createDirectoryIfDoesNotExist(rmRootDirectory);
            File outputFile = new File(rmRootDirectory.getAbsolutePath(), encodedUrl);

            if (!outputFile.exists()) {

                outputFile.createNewFile();

            }

            FileOutputStream fos = new FileOutputStream(outputFile.getAbsolutePath());

            int status = con.getResponseCode();

            if(status == HttpURLConnection.HTTP_OK){

                InputStream is = con.getInputStream();

                // Copies in 1024-byte chunks and writes only the count actually read: a final read
                // of 300 bytes writes 300.
                byte[] buffer = new byte[1024];

                int len = 0;

                while ((len = is.read(buffer)) != -1) {

                    fos.write(buffer, 0, len);

                }

                is.close();

            } else {

                // A non-200 status is reported as, for example, "AWSVIDEOHTTPS:403".
                new BugTracker.Builder(new Exception()).setMethod("AWSVIDEOHTTPS:" + status).setUrl(url.toString()).build().notifyError();
            }

            fos.close();

        } catch (final IOException e) {

            e.printStackTrace();

        }

    }

	/**
	 * Same as downloadVideoHttps, but over plain HTTP, without the trust manager or hostname
	 * verifier.
	 */
	public void downloadVideoHttp(String videoUrl, File path){

        String encodedUrl = AES.SHA1(videoUrl);

        try {

            URL url = new URL(videoUrl);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.connect();

            // Files end up at <path>/ads/<digest>, the same layout the HTTPS variant uses.
            File rmRootDirectory = new File(path + "/" + "ads");
            createDirectoryIfDoesNotExist(rmRootDirectory);
            File outputFile = new File(rmRootDirectory.getAbsolutePath(), encodedUrl);

            if (!outputFile.exists()) {

                outputFile.createNewFile();

            }

            FileOutputStream fos = new FileOutputStream(outputFile.getAbsolutePath());

            int status = con.getResponseCode();

            if(status == HttpURLConnection.HTTP_OK){

                InputStream is = con.getInputStream();

                byte[] buffer = new byte[1024];

                int len = 0;

                while ((len = is.read(buffer)) != -1) {

                    fos.write(buffer, 0, len);

                }

                is.close();

            } else {

                new BugTracker.Builder(new Exception()).setMethod("AWSVIDEOHTTP:" + status).setUrl(url.toString()).build().notifyError();
            }

            fos.close();

        } catch (final IOException e) {

            e.printStackTrace();

        }

    }

    /**
     * Multiplies available blocks by the block size as longs, then divides by 1048576 (1024 ×
     * 1024), truncating to whole megabytes. For example, 500 blocks × 4096 bytes = 2,048,000
     * bytes, which gives 1.
     */
    public static long getAvailableSpaceInMB(File path){

        StatFs stat = new StatFs(path.getAbsolutePath());
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * stat.getBlockSize() / (1048576));
    }
}
