/*
 * Holds an image URL and an integer flag. convert turns a JSON array into Photo objects, and
 * getUrls turns those into a list of rewritten URL strings.
 */
package com.lorsanor.domain;

import android.text.TextUtils;

import com.lorsanor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo {

	private static final String TAG = "Photo";

    private  String url;
    private  int isNew;

    public Photo() {

    }

    public Photo(String url, int isNew) {
        super();
        this.url = url;
        this.isNew = isNew;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /**
     * Returns null for a null or empty array. A non-object element is logged and skipped, so the
     * list can be shorter than the array. A missing url gives "" and a missing is_new gives 0.
     */
    public static List<Photo> convert(JSONArray items){
        List<Photo> list = null;
        if (items != null && items.length() > 0) {
            list = new ArrayList<Photo>();

            Photo item = null;
            JSONObject obj = null;
            int len = items.length();
            for (int i = 0; i < len; i++) {
                try {
                	obj = items.getJSONObject(i);
                	item = new Photo(obj.optString("url"), obj.optInt("is_new",0));
                    list.add(item);
                } catch (JSONException e) {
                	Logger.e(TAG, "json convert obj", e);
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a null or empty list; entries with a null or empty URL are dropped.
     */
    public static ArrayList<String> getUrls(List<Photo> items){

        ArrayList<String> urls = null;

        if (items != null && items.size() > 0) {
          
            urls = new ArrayList<String>();

            for (Photo item : items) {
            	String url = item.getUrl();
            	if (!TextUtils.isEmpty(url)) {
            		// Only the first match changes, so "a/160_120/b_160_120" becomes
            		// "a/800_480/b_160_120"; URLs without it pass through unchanged.
            		url = url.replaceFirst("160_120", "800_480");
            		urls.add(url);
            		
				}

            }
        }
        return urls;

    }


}
