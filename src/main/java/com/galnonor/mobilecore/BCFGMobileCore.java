package com.galnonor.mobilecore;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for one ad server. Callers fill the URL paths and device fields first; every request is a
 * JSON POST over HTTPS to serverUrl.
 */
public class BCFGMobileCore {
	
	/**
	 * Server host
	 */
	public String serverUrl;
	
	/**
	 * User agent sent with the requests
	 */
	public String userAgent = "Tiozao";
	
	static String appToBeInstalledID = "";
	
	/**
	 * Application Id 
	 */
	public String applicationId;
	
	/**
	 * Version of SDK
	 */
	public String version = "";
	public String createOrGetDeviceUrl = "";
	public String fetchPopUpUrl = "";
	public String clickUrl = "";
	public String installUrl = "";
	
	/**
	 * Variables that are filled by the app
	 */
	public String email = "";
	public String macAddress = "";
	public String imei = "";
	public String meid = "";
	public String android_id = "";
	public String bcfgId = "";
	public int gender = 0;
	public int age = 0;
	public String country = "";
	
	public PopUp popup;
	
	/**
	 * Expects a reply shaped {"pop_up":{"message":...,"links":[{"href":...}]}}. Only the first
	 * link is kept, and a missing key or a failed request throws JSONException.
	 */
	public JSONObject fetchPopUp() throws JSONException{
		
		String gotUrl = this.formattedUrl(this.fetchPopUpUrl);
		
		//build the object to be sent
		JSONObject json = this.generateDeviceJSON();
		
		//get the body of the reply
		HttpResponse resp = this.sendPostData(gotUrl, json);
		if(resp == null) throw new JSONException("No reply from " + gotUrl);
		String s = this.getResponse(resp.getEntity());
		
		//store the popUp as json
		JSONObject mainObject = new JSONObject(s);
		
		//store popup attributes 
		this.popup = new PopUp();
		// popup is replaced before either field is read, so a failure on message or href leaves an
		// empty PopUp in place.
		this.popup.message = mainObject.getJSONObject("pop_up").getString("message");
		this.popup.url = mainObject.getJSONObject("pop_up").getJSONArray("links").getJSONObject(0).getString("href");
		
		//return the json
		return mainObject;
	}
	
	/**
	 * Reports an install to the server
	 * @return the HTTP status code of the reply
	 * @throws JSONException if the request fails
	 */
	public int install() throws JSONException {
		
		//construct install url
		String gotUrl = this.formattedUrl(this.installUrl);
		
		//build the object to be sent
		JSONObject deviceJson = this.generateDeviceJSON().getJSONObject("device");
		// created_at is in Unix seconds, e.g. 1234567890123 ms / 1000 = 1234567890.
		JSONObject installJson = new JSONObject();
		installJson.put("created_at", System.currentTimeMillis()/1000);
		
		//create final object
		JSONObject json = new JSONObject();
		// The install body reuses only the "device" part of generateDeviceJSON, so the "sdk" part
		// is not sent here.
		json.put("install", installJson);
		json.put("device", deviceJson);
		
		//post json and obtain status
		HttpResponse resp = this.sendPostData(gotUrl, json);
		if(resp == null) throw new JSONException("No reply from " + gotUrl);
		int status = resp.getStatusLine().getStatusCode();
		
		//return status
		return status;
	}
	
	public class PopUp{
		public String message;
		public String url;
	}
	
	/*
	 *function that returns the server response from an Entity
	 */
	private String getResponse(HttpEntity ent){
		
	    //Buffer size
		int BUFFER_SIZE = 1024;
		
		//Data to return
		String data="";
		
		//Begin Decoding Response
		try{
		    //Open Content
		    InputStreamReader input = new InputStreamReader(ent.getContent(),"UTF-8");
		    
		    StringBuffer datax = new StringBuffer(BUFFER_SIZE);
		    char[] buff = new char[BUFFER_SIZE];
		    int cnt;
		    while((cnt = input.read(buff, 0, BUFFER_SIZE -1))  > 0){
		        datax.append(buff, 0, cnt);
		    }
		    data=datax.toString();
		 
		    //Close Streaming Interface
			input.close();
		}catch (IOException e) {   
		  return data;
		} 
		
		return data;
	}
	
	/**
	 * Function that formats the url to be used for the POST
	 */
	String formattedUrl(String url){
		return "https://"+this.serverUrl+"/"+url;
	}
	
	/**
	 * Function sends a server request to an url with a specified JSON
	 * @return the response, or null if the request failed
	 */
	public HttpResponse sendPostData(String url,JSONObject json){
		//The response
	    HttpResponse r = null;
	    
	    //Setting the Client
		 HttpClient httpclient = new DefaultHttpClient();
		  
		 //Set User Agent
		 httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, this.userAgent);  
		 
		 //Init POST Object
		 HttpPost httppost = new HttpPost(url);
		 
		 //Try to complete the request
		try {
		 
		   //Setting Header and Entity
		   httppost.setEntity(new StringEntity(json.toString()));
		   // The server is sent JSON, so the content type must match the entity.
		   httppost.setHeader("content-type", "application/json");
		  
		   //Making the call
		   r = httpclient.execute(httppost);
		   
		 }catch (ClientProtocolException e) {
		 }catch (HttpHostConnectException e) {
		 }catch (Exception e) {
		 }
		 
		//Return the response
		return r; 
	}
	
	public JSONObject generateSDKJSON(){
		if(this.version != null && !android_id.equals("")){
			try{
			 JSONObject json = new JSONObject();
			 json.put("version", this.version);
			 
			 //Return JSON Object
			 return json; 
			}catch(Throwable e)
			{
			  
			}
		}
		 return new JSONObject();
		
	}
	
	/**
	 * Builds {"device":{...},"sdk":{...}}. It returns an empty object if a JSONException occurs.
	 */
	public JSONObject generateDeviceJSON(){
		 try{
		  JSONObject json = new JSONObject();
		  JSONObject identities = new JSONObject();
		 
		  // Only non-empty identifiers are sent, so "identities" may be an empty object.
		  if(this.email != null && !this.email.equals(""))
		   identities.put("email", this.email);
		  if(this.macAddress != null && !macAddress.equals(""))
		   identities.put("mac_address", this.macAddress);
		  if(this.imei != null && !this.imei.equals(""))
		   identities.put("imei", this.imei);
		  if(this.meid != null && !this.meid.equals(""))
		   identities.put("meid", this.meid);
		  if(this.android_id != null && !this.android_id.equals(""))
		   identities.put("android_id", this.android_id);
		 
		  json.put("identities", identities);
		  
		  // country must be non-null. A null country throws NullPointerException, and the
		  // JSONException catch does not handle it.
		  if(!this.country.equals("")){
			  json.put("locale", this.country);
		  }
		  
		  // gender and age are always sent, as 0 when the app never set them.
		  json.put("gender",this.gender);
		  json.put("age", this.age);
		  
		  //Return JSON Object
			JSONObject deviceJSON = new JSONObject();
			deviceJSON.put("device", json);
			deviceJSON.put("sdk", this.generateSDKJSON());
		  
		  return deviceJSON;
		 }catch(JSONException e)
		 {
		   
		 }
		 return new JSONObject();
	} 
}
