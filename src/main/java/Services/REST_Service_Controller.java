/*
 * Pairs ApacheHTTPHelper requests with JSONHelper parsing. Each call builds a new helper, fetches
 * raw JSON and converts it into business objects. SaveRating only forwards the rating and returns
 * nothing.
 */
package Services;

import BusinessObjects.Pack;
import BusinessObjects.Rating;
import BusinessObjects.Sound;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class REST_Service_Controller
{
	
	public List<Pack> getPacks() throws ClientProtocolException, IOException
	{
		ApacheHTTPHelper request = new ApacheHTTPHelper();
		String jsonResponse= request.getAllPacks();
		
		return JSONHelper.toPackArrayDto(jsonResponse);
	}
	
	public List<Sound> SearchSound(String query)
	{
		ApacheHTTPHelper request = new ApacheHTTPHelper();
		String jsonResponse= request.searchSound(query);
		
		return JSONHelper.toSoundArrayDto(jsonResponse);
	}
	
	public void SaveRating (Rating rating)
	{
		ApacheHTTPHelper request = new ApacheHTTPHelper();
		 request.SaveRating(rating);
		
	}
}
