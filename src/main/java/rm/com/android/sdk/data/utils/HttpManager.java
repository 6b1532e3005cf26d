/*
 * Sends request strings to the ad server or the error endpoint over HTTP or HTTPS and returns the
 * response body as a string, or null when the request fails. Every public entry point passes a
 * URL, the HTTP verb and a label to postHttpOrHttps, which parses the URL and picks postHttps or
 * postHttp by its scheme. Both paths apply the shared userAgent that setUserAgent stores, encrypt
 * the body and decrypt the reply when RmEncryption.ENCRYPTION is on, and report each failed step
 * to BugTracker under a tag made of the step name plus the label. Before each HTTPS request, the
 * process-wide default SSL socket factory is replaced with one whose trust manager reports
 * certificate date problems before running the platform checks.
 */
package rm.com.android.sdk.data.utils;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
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

import rm.com.android.sdk.data.context.RequestBody;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.Helper;
import rm.com.android.sdk.utils.RmEncryption;

public class HttpManager
{

	/**
	 * HTTP verbs passed as the operation argument; GET turns off request output, so no body is
	 * written.
	 */
	private static final String POST = "POST";
	private static final String GET = "GET";

	public static final String MRAID_JS_URL = "https://s3.amazonaws.com/example-bucket/mraid.js";

	/**
	 * Public and not final, so other code can reassign it; post and postClick read it at each
	 * call.
	 */
	public static String END_POINT = "https://ads.example/api/v5";
	/**
	 * Base address only; postError appends the app-specific errors path to it.
	 */
	public static String END_POINT_TRAFFIC_SHIELD = "https://errors.example";

	private final static String CONNECTION_OUTPUT_ERROR = "Error when getting connection Output Stream";
	private final static String BUFFERED_WRITER_ERROR = "Error creating Buffered Writer";
	private final static String BUFFERED_WRITER_METHODS_ERROR = "Error when using Buffered Writer methods";
	private final static String CONNECTION_PROTOCOL_ERROR = "Protocol error when setting connection method";
	private final static String BAD_URL = "Error while parsing EndPoint URL";

	private final static String OPEN_CONNECTION_ERROR = "Error opening connection to server";
	private final static String READING_RESPONSE_ERROR = "Error reading response";
	private final static String RESPONSE_CODE_ERROR = "Error reading response code";
	private final static String BUFFERED_READER_ERROR = "Error creating Buffered Reader";

	/**
	 * Shared by both request paths and sent as the User-Agent header; it holds whatever
	 * setUserAgent last stored.
	 */
	private static String userAgent;

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout, so a stalled request
	 * can take up to 15 s for each phase.
	 */
	private final static int TIMEOUT = 15000;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private HttpManager()
	{
	}

	/**
	 * Builds the URL from the app id held by the RequestBody singleton: with appId "abc" the
	 * request goes to END_POINT_TRAFFIC_SHIELD + "/api/v4/mobile_apps/abc/errors.json"; a null id
	 * is concatenated as the text "null".
	 */
	public static String postError(String request)
	{
		String appId = RequestBody.getInstance().getAppId();
		String errorEndPoint = END_POINT_TRAFFIC_SHIELD + "/api/v4/mobile_apps/" + appId + "/errors.json";

		return postHttpOrHttps(errorEndPoint, request, POST, "");
	}

	public static String post(String request)
	{
		return postHttpOrHttps(END_POINT, request, POST, "");
	}

	/**
	 * "CLICK" is only the label added to BugTracker tags; the HTTP verb is still POST.
	 */
	public static String postClick(String request)
	{
		return postHttpOrHttps(END_POINT, request, POST, "CLICK");
	}

	/**
	 * The request string is still encrypted when encryption is on, but with GET it is never
	 * written to the connection.
	 */
	public static String get(String endPoint, String request)
	{
		return postHttpOrHttps(endPoint, request, GET, "");
	}

	/**
	 * operation is the HTTP verb and method is only a label for error tags. A malformed URL is
	 * reported and yields null; any scheme other than "https" goes through postHttp.
	 */
	public static String postHttpOrHttps(String urlString, String params, String operation, String method)
	{
		URL url = null;
		String response = null;
		try
		{
			url = new URL(urlString);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			new BugTracker.Builder(e).setMethod("postHttpOrHttps" + method).setUrl(urlString).build().notifyError();
			return response;
		}

		String protocol = url.getProtocol();
		if ("https".equals(protocol))
		{
			response = postHttps(url, params, operation, method);
		}
		else
		{
			response = postHttp(url, params, operation, method);
		}
		return response;
	}

	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
	{
		public boolean verify(String hostname, SSLSession session)
		{
			return true;
		}
	};

	/**
	 * Returns the body on 200, or null on 204, on any other code, or when the connection, output
	 * stream, writer or reader cannot be created. Other failures are reported and the request goes
	 * on.
	 */
	private static String postHttps(URL url, String params, String operation, String method)
	{
		HttpsURLConnection connection = null;
		OutputStream output;
		BufferedWriter writer;
		RmEncryption encryption = new RmEncryption();
		String response = "";

		// Must run before openConnection, because a new HttpsURLConnection takes the default SSL
		// socket factory that exists when it is created.
		installTrustManager(method);

		try
		{
			// The cast holds because postHttpOrHttps only sends "https" URLs here.
			connection = (HttpsURLConnection) url.openConnection();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			new BugTracker.Builder(e).setMethod("openConnectionHttps" + method).setUrl(url.toString()).build().notifyError();
			return null;
		}

		connection.setReadTimeout(TIMEOUT);
		connection.setConnectTimeout(TIMEOUT);
		// Unlike postHttp, a rejected verb is only reported and the request goes on with the
		// connection's default method.
		try
		{
			connection.setRequestMethod(operation);
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			new BugTracker.Builder(e).setMethod("setRequestMethodHttps" + method).setUrl(url.toString()).build().notifyError();
		}
		connection.setDoInput(true);
		// Output must be enabled before getOutputStream is called, and only for verbs that send a
		// body.
		connection.setDoOutput(!GET.equals(operation));
		// Redirects are not followed, so a 3xx reply reaches the response-code check and is
		// reported as not OK.
		connection.setInstanceFollowRedirects(false);

		connection.setRequestProperty("User-Agent", userAgent);

		// With encryption the body is replaced by its encrypted form and sent as form-encoded data
		// with the encryption-type header; otherwise the plain request goes out as JSON.
		if (RmEncryption.ENCRYPTION)
		{
			connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("x-revmobads-crypt", RmEncryption.RM_ENCRYPTION_TYPE);
			params = encryption.encrypt(params);
		}
		else
		{
			connection.setRequestProperty("Content-Type", "application/json");
		}

		if (!GET.equals(operation))
		{
			try
			{
				output = connection.getOutputStream();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("getOutputStreamHttps" + method).setUrl(url.toString()).build().notifyError();
				return null;
			}
			if (output == null) { return null; }

			try
			{
				writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("BufferedWriterHttps" + method).setUrl(url.toString()).build().notifyError();
				return null;
			}
			if (writer == null) { return null; }
			try
			{
				// A write failure is reported here but the method still goes on to read the
				// response code.
				writer.write(params);
				writer.flush();
				writer.close();
				output.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("writerMethodsHttps" + method).setUrl(url.toString()).build().notifyError();
			}
		}

		// Stays 0 when getResponseCode throws, which lands in the non-204 branch: the failure is
		// reported a second time with tag "responseNotOkHttps:" + method + "0" and null is
		// returned.
		int responseCode = 0;
		try
		{
			responseCode = connection.getResponseCode();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			new BugTracker.Builder(e).setMethod("getResponseCodeHttps" + method).setUrl(url.toString()).build().notifyError();
		}
		if (responseCode == HttpsURLConnection.HTTP_OK)
		{

			BufferedReader reader = null;
			try
			{
				// Decodes with the platform default charset, while the request body was written as
				// UTF-8.
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("BufferedReaderHttps" + method).setUrl(url.toString()).build().notifyError();
				return null;
			}

			String line;
			try
			{
				// readLine drops line terminators, so a body of "a\nb" is returned as "ab";
				// decryption and callers get the joined text.
				while ((line = reader.readLine()) != null)
				{
					response += line;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("readLineHttps" + method).setUrl(url.toString()).build().notifyError();
			}

			if(RmEncryption.ENCRYPTION)
				response = encryption.decrypt(response);
			// The connection is disconnected only on the 200 path.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		else if(responseCode != HttpsURLConnection.HTTP_NO_CONTENT)
		{
			new BugTracker.Builder(new Exception()).setMethod("responseNotOkHttps:" + method + responseCode).setUrl(url.toString()).build().notifyError();
			return null;
		}
		else
		{
			return null;
		}

		return response;
	}

	/**
	 * Same steps as postHttps without installing the trust manager, but every failure after
	 * opening returns null at once: a rejected verb, a write error, an unreadable response code or
	 * a read error. Any code other than 200, 204 included, is reported.
	 */
	private static String postHttp(URL url, String params, String operation, String method)
	{
		HttpURLConnection connection = null;
		OutputStream output;
		BufferedWriter writer;
		RmEncryption encryption = new RmEncryption();
		String response = "";

		try
		{
			connection = (HttpURLConnection) url.openConnection();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			new BugTracker.Builder(e).setMethod("openConnection" + method).setUrl(url.toString()).build().notifyError();
			return null;
		}

		connection.setReadTimeout(TIMEOUT);
		connection.setConnectTimeout(TIMEOUT);
		try
		{
			connection.setRequestMethod(operation);
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			new BugTracker.Builder(e).setMethod("setRequestMethod" + method).setUrl(url.toString()).build().notifyError();
			return null;
		}
		connection.setDoInput(true);
		connection.setDoOutput(!GET.equals(operation));
		connection.setInstanceFollowRedirects(false);

		connection.setRequestProperty("User-Agent", userAgent);

		if (RmEncryption.ENCRYPTION)
		{
			connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("x-revmobads-crypt", RmEncryption.RM_ENCRYPTION_TYPE);
			params = encryption.encrypt(params);
		}
		else
		{
			connection.setRequestProperty("Content-type", "application/json");
		}

		if (!GET.equals(operation))
		{
			try
			{
				output = connection.getOutputStream();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("getOutputStream" + method).setUrl(url.toString()).build().notifyError();
				return null;
			}

			try
			{
				writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("BufferedWriter" + method).setUrl(url.toString()).build().notifyError();
				return null;
			}

			try
			{
				writer.write(params);
				writer.flush();
				writer.close();
				output.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("writerMethods" + method).setUrl(url.toString()).build().notifyError();
				return null;
			}
		}

		int responseCode = 0;
		try
		{
			responseCode = connection.getResponseCode();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			new BugTracker.Builder(e).setMethod("getResponseCode" + method).setUrl(url.toString()).build().notifyError();
			return null;
		}

		if (responseCode == HttpURLConnection.HTTP_OK)
		{

			BufferedReader reader = null;
			try
			{
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("BufferedReader" + method).setUrl(url.toString()).build().notifyError();
				return null;
			}

			String line;
			try
			{
				while ((line = reader.readLine()) != null)
				{
					response += line;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				new BugTracker.Builder(e).setMethod("readLine" + method).setUrl(url.toString()).build().notifyError();
				return null;
			}

			if(RmEncryption.ENCRYPTION)
				response = encryption.decrypt(response);

			if (connection != null)
			{
				connection.disconnect();
			}
		}
		else
		{
			// Unlike the HTTPS path, 204 also lands here and is reported as not OK.
			new BugTracker.Builder(new Exception()).setMethod("responseNotOk:" + method + responseCode).setUrl(url.toString()).build().notifyError();
			return null;
		}

		return response;
	}

	/**
	 * Sets the User-Agent sent with every request. The system agent is used
	 * unless this is called on the UI thread with a context, in which case a
	 * WebView's user agent is taken.
	 */
	public static void setUserAgent(Context context)
	{

		// The system property is read first, so a null context or a call off the UI thread still
		// leaves a value in place.
		userAgent = System.getProperty("http.agent");

		if (context == null) { return; }

		if (Helper.isUIThread())
		{
			WebView myWebView = new WebView(context);
			userAgent = myWebView.getSettings().getUserAgentString();
		}
	}

	/**
	 * Builds the platform's default X509 trust manager from the system trust store (null KeyStore)
	 * and wraps it. If that lookup fails the method returns without changing anything, so the
	 * previous default socket factory stays in use.
	 */
	private static void installTrustManager(final String method)
	{

		final X509TrustManager platformTrustManager;
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			platformTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		// Reports certificate validity problems, then applies the platform's trust checks.
		TrustManager[] trustManagers = new TrustManager[]
		{ new X509TrustManager()
		{
			public java.security.cert.X509Certificate[] getAcceptedIssuers()
			{
				return new java.security.cert.X509Certificate[]
				{};
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType)
			{
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{

				if (chain != null)
				{
					try
					{
						// Checks only the leaf certificate's validity dates against the current
						// time; an expired or not-yet-valid leaf is reported here and then judged
						// by the platform check.
						chain[0].checkValidity();
					}
					catch (CertificateExpiredException e)
					{
						e.printStackTrace();
						new BugTracker.Builder(e).setMethod("checkServerTrusted1" + method).setCertificate(chain[0]).build().notifyError();
					}
					catch (CertificateNotYetValidException e)
					{
						e.printStackTrace();
						new BugTracker.Builder(e).setMethod("checkServerTrusted2" + method).setCertificate(chain[0]).build().notifyError();
					}
				}
				else
				{
					new BugTracker.Builder(new Exception()).setMethod("checkServerTrusted3" + method).build().notifyError();
				}
				// Runs after the reporting in every case, so its CertificateException decides
				// whether the handshake fails; the reporting above never accepts a chain the
				// platform would reject.
				platformTrustManager.checkServerTrusted(chain, authType);
			}
		} };

		SSLContext sc;
		try
		{
			// setDefaultSSLSocketFactory is process-wide, so every HttpsURLConnection created
			// afterwards, in this class or elsewhere, uses this trust manager. A failure here is
			// only printed.
			sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
