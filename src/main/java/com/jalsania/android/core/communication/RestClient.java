/*
 * Sends JSON requests over HttpURLConnection and wraps each reply in a RestResponse. POST callers
 * go through the postJson overloads, which build the body (adding either the stored auth token or
 * user name, password and device id) and pass it to internalPostJson; GET and DELETE take a bare
 * path. Every request picks its base URL the same way from shared Registry state: the current
 * credentials' API server URL, or the default server for the three authentication paths, for
 * missing credentials or for a null API URL. Network failures and unparsable bodies become a
 * RestResponse with statusCode ERROR instead of an exception.
 */
package com.jalsania.android.core.communication;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.jalsania.android.core.models.ConnectionInfo;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SendRequestException;
import com.jalsania.android.core.util.SharedPrefManager;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.SystemUtil;
import com.evneza.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance state: every method reads context, credentials and connection info through
 * Registry at call time, so a user switch is seen by the next request.
 */
public class RestClient extends Application {

		private static final String KEY_USERNAME = "username";
		private static final String KEY_PASSWORD = "password";
		private static final String KEY_DEVICE_ID = "platformDeviceId";
		private static final String SCHEME = "https";
		private static final String SCHEME_HTTP = "http";
		private static final String SCHEME_HTTPS = "https";
		private static final String ENCODING = "UTF-8";
		
		private static final String HEADER_CONTENT_LENGTH = "Content-Length";
		private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
		private static final String HEADER_ACCEPT = "Accept";
		private static final String HEADER_CONTENT_TYPE = "Content-Type";
		private static final String HEADER_ARG_APPLICATION_JSON = "application/json; charset=utf-8";
		private static final String HEADER_ARG_GZIP_DEFLATE = "gzip,deflate";
		private static final int HEADER_ARG_CONNECTION_TIMEOUT = 30000;
		private static final int HEADER_ARG_READ_TIMEOUT = 30000;
		private static final String METHOD_POST = "POST";
		private static final String LOGGER_TAG = "RestClient";

		/**
		 * Sends the arguments unchanged, with no token or credentials added; arguments must be
		 * non-null because toString is called on it, and unlike postJson no exception is caught
		 * here.
		 */
		public RestResponse postJsonWithNoUserPass(String path, JSONObject arguments)
				throws SendRequestException {
			return internalPostJson(path, arguments.toString());
		}

		/**
		 * Passing a null user name selects the token-based buildBody, so the stored authToken is
		 * added to arguments.
		 */
		public RestResponse postJson(Context context, String path, JSONObject arguments)
				throws SendRequestException {
			return postJson(context, path, null, null, arguments);

		}

		public RestResponse postJson(Context context, String path)
				throws SendRequestException {
			// The body sent is an object holding only authToken.
			return postJson(context, path, null, null, new JSONObject());
		}

		public RestResponse postJson(Context context, String path,
				Credentials credentials, JSONObject arguments)
			 {

			String userName = null;
			String password = null;
			if (credentials != null) {
				userName = credentials.getUserName();
				password = credentials.getPassword();
			}
			// Forwards null user name and password, so the body gets the stored auth token exactly
			// as in postJson(context, path, arguments).
			return postJson(context, path, null, null, arguments);
		}

		public RestResponse postJson(Context context, String path,
				String userName, String password, JSONObject body) {
			// A null user name selects the token body; any other value selects the credential
			// body, where empty fields are skipped, e.g. user "a" with password "" sends username
			// and platformDeviceId but no password.
			String body_request = "";

			if (userName == null) {
				body_request = buildBody(context, body);
			}
			else{
				body_request = buildBody(context, userName, password, body);
			}

			// A ClassCastException sends the same body once more, and a second failure of that
			// retry propagates; any other exception is printed and turned into an ERROR response.
			try {

				return internalPostJson(path, body_request);
			} catch (ClassCastException ex) {
				return internalPostJson(path, body_request);
			}
			catch(Exception e){
				e.printStackTrace();
				return errorResponse("Server is unreachable");
			}
		}

		/**
		 * Writes into the caller's JSONObject itself, so the caller's object gains these keys; the
		 * device id comes from Registry's context, not the context argument.
		 */
		private String buildBody(Context context, String userName,
				String password, JSONObject body) {
			if (body == null) {
				body = new JSONObject();
			}
			try {

				if (!StringUtil.isNullOrEmpty(userName)) {
					body.put(KEY_USERNAME, userName);
				}
				if (!StringUtil.isNullOrEmpty(password)) {
					body.put(KEY_PASSWORD, password);
				}
				String deviceID = SystemUtil.getProfileId(Registry.getContext());
				if (!StringUtil.isNullOrEmpty(deviceID)) {
					body.put(KEY_DEVICE_ID, deviceID);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return body.toString();
		}

		private String buildBody(Context context, JSONObject body) {
			if (body == null) {
				body = new JSONObject();
			}
			try {
				// The token is read from shared preferences under "authToken", not from the
				// credentials used for the Bearer header.
				SharedPrefManager pref = new SharedPrefManager(context);
				body.put("authToken", pref.getStringByKey("authToken"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return body.toString();
		}

		public RestResponse internalGetJson(String path) {
			// The three authentication paths are matched ignoring case, so
			// "/Authentication/Mobile/Login" still goes to getServerUrl(); any other path such as
			// "/orders" goes to the credentials' API server URL when credentials exist and that
			// URL is non-null.
			String urlString = getServerUrl() + path;
			// Authentication endpoints always use the default server
			if (!(path.equalsIgnoreCase("/authentication/mobile/login")||
				path.equalsIgnoreCase("/authentication/password/changeForgot")||
				path.equalsIgnoreCase("/authentication/password/generateForgot"))
				&& Registry.getUserService().getCredentials() != null
				&& getAPIServerUrl() != null) {
				urlString = getAPIServerUrl() + path;
			}

			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			RestResponse restResponse = null;
			try {
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				// Read timeout is 100 s and connect timeout 180 s.
				urlConnection.setReadTimeout(100000);
				urlConnection.setConnectTimeout(180000);
				urlConnection.setUseCaches(false);
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				Credentials cred=Registry.getUserService().getCredentials();
				// The Bearer header is sent only when the current credentials hold a non-null
				// token; otherwise the request goes out without authorization.
				if(cred!=null&&cred.getAuthToken()!=null)
					urlConnection.setRequestProperty("Authorization", "Bearer "+cred.getAuthToken());



				// For a non-200 status the error stream is read so the server's JSON error body
				// still becomes a RestResponse; getInputStream on such a status throws
				// IOException, which would end as "Server is unreachable".
				if(urlConnection.getResponseCode()!=HttpURLConnection.HTTP_OK && urlConnection.getErrorStream()!=null)
				{
					reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
				}
				else
				{
					reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				}
				StringBuffer buffer = new StringBuffer("");
				String line = "";
				// Lines are rejoined with the platform separator; this whitespace does not change
				// how the JSON is parsed.
				String NL = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					buffer.append(line + NL);
				}
				reader.close();

				// The body must be a single JSON object: an array, empty body or HTML page throws
				// JSONException and yields "Unable to parse response."
				JSONObject jsonResult = new JSONObject(buffer.toString());
				restResponse = new RestResponse(jsonResult);
				if(restResponse.getDataJsonValue()==null) {
				}



			}catch (IOException e) {

				// Builds the same shape as errorResponse, which RestResponse turns into success
				// false with statusCode ERROR and this message.
				JSONObject jsonResult =new JSONObject();
				try {
					jsonResult.put("statusCode","ERROR");
					jsonResult.put("message","Server is unreachable");
					restResponse=new RestResponse(new JSONObject(jsonResult.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("Something went wrong");
				}

				System.out.println(e.getMessage());
			}
			catch (JSONException e) {
				// Probably not a JSON response
				JSONObject jsonResult =new JSONObject();
				try {
					jsonResult.put("statusCode","ERROR");
					jsonResult.put("message","Unable to parse response.");
					restResponse=new RestResponse(new JSONObject(jsonResult.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			finally {
				// The reader may already be closed on the success path; closing again does
				// nothing, and closeQuietly ignores null.
				closeQuietly(reader);
				if (urlConnection != null)
					urlConnection.disconnect();
			}

			// Null only when building the error JSON itself failed.
			return restResponse;

		}

		/**
		 * Used by the postJson overloads; the URL choice and header rules match internalGetJson,
		 * with the body written before the status is read.
		 */
		private RestResponse internalPostJson(String path, String bodyJson) {
			Log.i("Api Called URL:",path);
			String urlString = getServerUrl() + path;
			HttpURLConnection urlConnection = null;
			Writer wr = null;
			BufferedReader reader = null;
			RestResponse restResponse = null;

			// Authentication endpoints always use the default server
			if (!(path.equalsIgnoreCase("/authentication/mobile/login")||
					path.equalsIgnoreCase("/authentication/password/changeForgot")||
					path.equalsIgnoreCase("/authentication/password/generateForgot"))
					&& Registry.getUserService().getCredentials() != null
					&& getAPIServerUrl() != null) {
				urlString = getAPIServerUrl() + path;
			}


			try {
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(100000);
				urlConnection.setConnectTimeout(180000);
				urlConnection.setUseCaches(false);
				// Output must be enabled before getOutputStream, or writing the body fails.
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept", "application/json");

				Credentials cred=Registry.getUserService().getCredentials();
				if(cred!=null&&cred.getAuthToken()!=null)
					urlConnection.setRequestProperty("Authorization", "Bearer "+cred.getAuthToken());

				// The body is encoded as UTF-8; a null body sends an empty request body.
				wr = new BufferedWriter(new OutputStreamWriter(
						urlConnection.getOutputStream(), ENCODING));
				if (bodyJson != null)
					wr.write(bodyJson);
				// Closing the writer flushes the full body before getResponseCode, which sends the
				// request and waits for the reply.
				wr.close();


				// Any status other than 200 reads the error stream.
				if(urlConnection.getResponseCode()!=HttpURLConnection.HTTP_OK)
				{
					reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
				}
				else
				{
					reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				}
				StringBuffer buffer = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					buffer.append(line + NL);
				}
				reader.close();

				JSONObject jsonResult = new JSONObject(buffer.toString());
				restResponse = new RestResponse(jsonResult);
				if(restResponse.getDataJsonValue()==null)
				{
				}



			}
			catch (IOException e) {

				JSONObject jsonResult =new JSONObject();
				try {
					jsonResult.put("statusCode","ERROR");
					jsonResult.put("message","Server is unreachable");
					restResponse=new RestResponse(new JSONObject(jsonResult.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("Something went wrong");
				}

				System.out.println(e.getMessage());
			}
			catch (JSONException e) {
				// Probably not a JSON response
				JSONObject jsonResult =new JSONObject();
				try {
					jsonResult.put("statusCode","ERROR");
					jsonResult.put("message","Unable to parse response.");
					restResponse=new RestResponse(new JSONObject(jsonResult.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			finally {
				closeQuietly(wr);
				closeQuietly(reader);
				if (urlConnection != null)
					urlConnection.disconnect();
			}

			return restResponse;
		}
		/**
		 * Same flow as internalGetJson with the DELETE method and no request body.
		 */
		public RestResponse internalDeleteJson(String path) {
			Log.i("Api Called URL:",path);
			String urlString = getServerUrl() + path;

			// Authentication endpoints always use the default server
			if (!(path.equalsIgnoreCase("/authentication/mobile/login")||
					path.equalsIgnoreCase("/authentication/password/changeForgot")||
					path.equalsIgnoreCase("/authentication/password/generateForgot"))
					&& Registry.getUserService().getCredentials() != null
					&& getAPIServerUrl() != null) {
				urlString = getAPIServerUrl() + path;
			}

			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			RestResponse restResponse = null;
			try {
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(100000);
				urlConnection.setConnectTimeout(180000);
				urlConnection.setUseCaches(false);
				urlConnection.setRequestMethod("DELETE");
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				Credentials cred=Registry.getUserService().getCredentials();
				if(cred!=null&&cred.getAuthToken()!=null)
					urlConnection.setRequestProperty("Authorization", "Bearer "+cred.getAuthToken());

				// As in GET, the error body is read only when the connection offers one.
				if(urlConnection.getResponseCode()!=HttpURLConnection.HTTP_OK && urlConnection.getErrorStream()!=null)
				{
					reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
				}
				else
				{
					reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				}
				StringBuffer buffer = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					buffer.append(line + NL);
				}
				reader.close();

				JSONObject jsonResult = new JSONObject(buffer.toString());
				restResponse = new RestResponse(jsonResult);
				if(restResponse.getDataJsonValue()==null)
				{
				}



			}
			catch (IOException e) {

				JSONObject jsonResult =new JSONObject();
				try {
					jsonResult.put("statusCode","ERROR");
					jsonResult.put("message","Server is unreachable");
					restResponse=new RestResponse(new JSONObject(jsonResult.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("Something went wrong");
				}

				System.out.println(e.getMessage());
			}
			catch (JSONException e) {
				// Probably not a JSON response
				JSONObject jsonResult =new JSONObject();
				try {
					jsonResult.put("statusCode","ERROR");
					jsonResult.put("message","Unable to parse response.");
					restResponse=new RestResponse(new JSONObject(jsonResult.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			finally {
				closeQuietly(reader);
				if (urlConnection != null)
					urlConnection.disconnect();
			}

			return restResponse;
		}
		private String getServerUrl() {
			String hostName = Registry.getContext().getString(
					R.string.default_server);
			String scheme = SCHEME_HTTPS;
			ConnectionInfo connectionInfo = Registry.getUserService()
					.getConnectionInfo();
			if (connectionInfo != null) {
				if (!connectionInfo.getUseSSL()) {
					scheme = SCHEME_HTTP;
				}
				hostName = connectionInfo.getHostName();
			}
			return String.format("%s://%s", scheme, hostName);

		}
		/**
		 * Dereferences the credentials without a check, so callers must first confirm
		 * getCredentials() is non-null, as the URL checks above do.
		 */
		private String getAPIServerUrl()
		{

			return Registry.getUserService().getCredentials().getApiServerUrl();

		}
		/**
		 * Close failures are printed only, so cleanup in finally never throws.
		 */
		private static void closeQuietly(Closeable closeable) {
			if (closeable == null)
				return;
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Returns null only if adding a key to the JSON fails.
		 */
		private RestResponse errorResponse(String message) {
			JSONObject jsonResult = new JSONObject();
			try {
				jsonResult.put("statusCode","ERROR");
				jsonResult.put("message",message);
				return new RestResponse(jsonResult);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	/**
	 * Plain GET with default connection settings; lines are joined with no separator, so a body
	 * "a\nb" returns "ab", and any exception inside the try is logged and "" is returned.
	 */
	public static String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null)
				sb.append(line);
			data = sb.toString();
			br.close();
		} catch (Exception e) {
			Log.d("Exception while ", e.toString());
		}finally {
			// Only closing the stream here can throw the declared IOException.
			if (iStream != null)
				iStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return data;
	}
		
	}
