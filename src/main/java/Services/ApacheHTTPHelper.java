package Services;

import BusinessObjects.Rating;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

/**
 * Requests to the web service. Its address is the system property "webservice.url", this machine
 * on port 8080 when it is not set. A reply whose status is not a success throws.
 */
public class ApacheHTTPHelper
{
	public static final String SERVICE_URL_PROPERTY = "webservice.url";

	private String serviceUrl()
	{
		return System.getProperty(SERVICE_URL_PROPERTY, "http://localhost:8080");
	}

	private String execute(HttpUriRequest request) throws ClientProtocolException, IOException
	{
		CloseableHttpClient client = HttpClients.createDefault();
		try
		{
			return client.execute(request, new BasicResponseHandler());
		}
		finally
		{
			client.close();
		}
	}

	/** The JSON array of the packs on offer. */
	public String getAllPacks() throws ClientProtocolException, IOException
	{
		return execute(new HttpGet(serviceUrl() + "/packs"));
	}

	/** The JSON array of the sounds whose name or tags hold the query. */
	public String searchSound(String query)
	{
		try
		{
			return execute(new HttpGet(serviceUrl() + "/sounds?q=" + URLEncoder.encode(query, "UTF-8")));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Sound search failed", e);
		}
	}

	public void SaveRating(Rating rating)
	{
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("appName", rating.get_appName()));
		form.add(new BasicNameValuePair("rating", String.valueOf(rating.get_rating())));
		form.add(new BasicNameValuePair("comment", rating.get_comment() == null ? "" : rating.get_comment()));

		try
		{
			HttpPost post = new HttpPost(serviceUrl() + "/ratings");
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			execute(post);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Rating could not be sent", e);
		}
	}
}
