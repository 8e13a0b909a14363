/*
 * Sends one blocking request with string fields through the Apache HttpClient API and returns the
 * body as text, or an empty string when the network call fails.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the text that a server script returns for a set of fields.
 */
public class XMLParser {

	/**
	 * Sends the fields in the query for GET, or as a form for POST, and blocks until the reply is
	 * read.
	 * 
	 * @return the reply's text, or "" when there is none or the request fails
	 */
	public String getXmlFromUrl(String url, String method, HashMap<String, String> fields) throws URISyntaxException {
		// A null map sends no fields instead of failing.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (fields != null) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				nameValuePairs.add(new BasicNameValuePair(field.getKey(), field.getValue()));
			}
		}
		try {
			HttpUriRequest request;
			// The method is compared without case; any other value, null included, sends a GET.
			if ("POST".equalsIgnoreCase(method)) {
				HttpPost httppost = new HttpPost(new URI(url));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				request = httppost;
			} else {
				// The query is appended only when it is non-empty, so a GET without fields goes to
				// the bare URL with no trailing question mark.
				String query = URLEncodedUtils.format(nameValuePairs, "UTF-8");
				request = new HttpGet(new URI(query.length() == 0 ? url : url + "?" + query));
			}
			// Each call uses a new client; a URISyntaxException from a malformed URL reaches the
			// caller, and only IOException is caught below.
			HttpEntity entity = new DefaultHttpClient().execute(request).getEntity();
			return entity == null ? "" : EntityUtils.toString(entity);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
