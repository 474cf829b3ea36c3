/*
 * Turns a JSON array string into a list of Pack or Sound objects with json-simple. Each method
 * parses the whole response, treats it as a JSONArray, and reads each element as a JSONObject.
 * Known keys are then copied into a new business object, with a default put in for any key that is
 * absent or JSON null. Both methods are static and share no state.
 */
package Services;

import BusinessObjects.Pack;
import BusinessObjects.Sound;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class JSONHelper
{
  public static List<Pack> toPackArrayDto(String jsonResponse) {
	    Object obj = JSONValue.parse(jsonResponse);
	    List<Pack> returnList = new ArrayList<Pack>();
	    // If the text cannot be parsed, JSONValue.parse returns null and the loop throws
	    // NullPointerException. A top-level value that is not an array throws ClassCastException
	    // here.
	    JSONArray productArrayObj = (JSONArray) obj;
	    for (Object pObj : productArrayObj) {
	        JSONObject productObj = (JSONObject) pObj;
	        Pack returnPack = new Pack();
	         
	        String Description =  productObj.get("PackDescription") == null ? "" : productObj.get("PackDescription").toString();
	      	        
	        String DownloadUrl = productObj.get("PackDownloadUrl") == null ? "" : productObj.get("PackDownloadUrl").toString();
	        
	        String ImageUrl = productObj.get("ImageUrl") == null ? "" : productObj.get("ImageUrl").toString();
	          
	        String Nombre = productObj.get("PackName") == null ? "" : productObj.get("PackName").toString();
	        
	        // Size is kept as text and defaults to "0" rather than the empty string used for the
	        // other keys.
	        String size = productObj.get("PackSize") == null ? "0" : productObj.get("PackSize").toString();

	       
	        returnPack.setDesc(Description);
	        returnPack.setDownloadUrl(DownloadUrl);
	        returnPack.setImgUrl(ImageUrl);
	        returnPack.setPackName(Nombre);
	        // Price is always 0 whatever the JSON holds.
	        returnPack.setPrice(0);
	        returnPack.setSize(size);
	        
	        
	        returnList.add(returnPack);
	    }
	    return returnList;
	}
  
  public static List<Sound> toSoundArrayDto(String jsonResponse) {
	    Object obj = JSONValue.parse(jsonResponse);
	    List<Sound> returnList = new ArrayList<Sound>();
	    JSONArray productArrayObj = (JSONArray) obj;
	    for (Object pObj : productArrayObj) {
	        JSONObject productObj = (JSONObject) pObj;
	        Sound returnSound = new Sound();
	         
	        // The id goes through its string form: a missing id gives 0 and a parsed Long 12 gives
	        // "12", then 12. A fractional value such as 1.5 gives "1.5", and parseInt throws
	        // NumberFormatException.
	        int id =  Integer.parseInt(productObj.get("id") == null ? "0" : productObj.get("id").toString());
	      	        
	        String name = productObj.get("name") == null ? "" : productObj.get("name").toString();
	        
	        String tags = productObj.get("tags") == null ? "" : productObj.get("tags").toString();
	        
	        String downloadUrl = productObj.get("downloadUrl") == null ? "" : productObj.get("downloadUrl").toString();
	          
	       
	       
	        returnSound.setId(id);
	        returnSound.setName(name);
	        returnSound.setDownloadUrl(downloadUrl);
	        returnSound.setTags(tags);
	        
	        returnList.add(returnSound);
	    }
	    return returnList;
	}
}
