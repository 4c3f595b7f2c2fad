/*
 * Static helpers for the search screens. They check login and open the login page, save and load
 * objects as Gson JSON in preferences, look up and order category names, start the detail activity
 * for a result, and read a raw resource as UTF-8 text. They also keep a keyword history stored as
 * one JSON list under a single preference key, most recent first and capped at five by
 * addSearchHistory. The history methods all load through loadSearchHistory, and each write
 * replaces the whole stored list.
 */
package com.cyvolio.video.business.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.business.search.po.AllEnginesPo;
import com.cyvolio.video.business.search.po.SearchResponsePo;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.statistics.StatisticalReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.LinkedList;

public class SearchUtil {

	/**
	 * Index 0 is the fallback for unknown ids and names, and getCategoryName and compareCategories
	 * both depend on this order.
	 */
	private static final String categoryNames[] = {"其他",
		   "电影", "电视剧", "综艺", "动漫", "公开课", "微电影", "纪录片"};
	
	/**
	 * 未登录时打开登录页
	 * @param context
	 * @return 是否已登录
	 */
	public static boolean ensureLoggedIn(Context context) {
		// Returns false right after starting the login screen without waiting for its result, so
		// the caller should abandon the action.
		boolean loggedIn = false;
		if (!UserManager.getInstance().isLoggedIn()) {
			SharedFragmentActivity.startFragmentActivity(context,
					LoginFragment.class, null);
			loggedIn = false;
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}

	/**
	 * The key is the class's fully qualified name, so a matching saveObject call must use that
	 * same key; returns null when nothing is stored.
	 */
	public static Object loadPreferredObject(Class<AllEnginesPo> clazz) {
		String cachedData = PreferenceManager.getString(clazz.getName(), "");

		if (TextUtils.isEmpty(cachedData))
			return null;
		Gson gson = new Gson();
		return gson.fromJson(cachedData, clazz);
	}
	
	public static void saveObject(String key, Object obj)
	{
		Gson gson = new Gson();
		String data = gson.toJson(obj);
		PreferenceManager.putString(key, data);
	}
	
	/**
	 * Android's dismiss can throw IllegalArgumentException when the dialog's window is no longer
	 * attached; it is caught and printed here.
	 */
	public static void dismissDialog(AlertDialog dialog) {
		if (dialog != null)
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
	}
	
	public static void doNothing(String msg){
		
	}
	
	public static String getCategoryName(int id){
		// Ids outside 1 to length minus 1 fall back to index 0, so for example id 8 or id -1
		// returns the first name.
		if(id < 1 || id >= categoryNames.length)
			id = 0;
		return categoryNames[id];
	}
	
	 public static int compareCategories(String name1, String name2)
	    {
	        int result = 0;
	        int index1 = 0;
	        int index2 = 0;
	        // A name that is not in the table keeps index 0 and sorts like the first entry;
	        // comparing the second entry with the fourth gives -1.
	        for (int i = 0; i < categoryNames.length; i++)
	        {
	            if (categoryNames[i].equalsIgnoreCase(name1))
	            {
	                index1 = i;
	            }
	            if (categoryNames[i].equalsIgnoreCase(name2))
	            {
	                index2 = i;
	            }
	        }

	        if (index1 > index2)
	        {
	            result = 1;
	        }
	        else if (index1 == index2)
	        {
	            result = 0;
	        }
	        else
	        {
	            result = -1;
	        }

	        return result;
	    }
	 
	 public static void openDetail(Context context,SearchResponsePo.SiteInfo.SearchResultItemPo searchResultItemPo){
		 Intent intent = new Intent(context,DetailActivity.class);
			// These extra keys must match what DetailActivity reads, and the module id marks the
			// visit as coming from search.
			intent.putExtra("movieid", searchResultItemPo.movieId);
			intent.putExtra("resource_id", searchResultItemPo.resourceId);
			intent.putExtra("title", searchResultItemPo.title);
			intent.putExtra("fromModuleId", StatisticalReport.ModuleId.Search_Engine.getValue());
			context.startActivity(intent);
	 }
	 
	 
	 public static LinkedList<String> loadSearchHistory() {
		 Gson gson = new Gson();
		 String jsonStr = PreferenceManager.getString("search_history_keywords", "");
		 // Returns null rather than an empty list when nothing is stored or the JSON fails to
		 // parse, so callers must check for null.
		 LinkedList<String> historys = null;
		 if(!TextUtils.isEmpty(jsonStr)){
	        	try{
	        		Type type = new TypeToken<LinkedList<String>>(){}.getType();
	        		historys = gson.fromJson(jsonStr, type);
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
	        }
		 return historys;
	 }
	 
	 /**
	  * Synchronized so that two concurrent adds cannot both load the old list and then overwrite
	  * each other's saved result.
	  */
	 public static synchronized boolean addSearchHistory(String keyword){
	        if(TextUtils.isEmpty(keyword))
	          return false;
	         LinkedList<String> historys = loadSearchHistory();
	         if(historys == null)
	        	historys = new LinkedList<String>();
	        // An existing keyword moves to the front, for example [b, a, c] plus a gives [a, b,
	        // c]; if it is already first, nothing is rewritten.
	        if(historys.contains(keyword)){
	        	if(historys.getFirst().equals(keyword)){
	        		return true;
	        	}
	        	historys.remove(keyword);
	        	historys.addFirst(keyword);
	        }else{
	        	// A new keyword goes to the front, and the oldest is dropped once five are stored,
	        	// for example [e, d, c, b, a] plus f gives [f, e, d, c, b].
	        	if(historys.size() < 5)
	        		historys.addFirst(keyword);
	        	else{
	        		historys.removeLast();
	        		historys.addFirst(keyword);
	        	}
	        }
	        Gson gson = new Gson();
	        String jsonStr = gson.toJson(historys);
	        PreferenceManager.putString("search_history_keywords", jsonStr);
	        return true;
	    }

	    public static void removeSearchHistory(int index) {
	    	Gson gson = new Gson();
	    	LinkedList<String> historys= loadSearchHistory();
	    	// Index 0 is the most recent keyword, and an index at or past the list size leaves the
	    	// stored list unchanged.
	    	if(historys != null && historys.size() > index){
	    		historys.remove(index);
	    		String jsonString = gson.toJson(historys);
	    		PreferenceManager.putString("search_history_keywords", jsonString);
	    	}
	    }
	    
	    public static void clearSearchHistory(){
	        // Storing an empty string makes loadSearchHistory return null afterwards.
	        PreferenceManager.putString("search_history_keywords", "");
	    }

	/**
	 * Reads the whole raw resource as UTF-8 through a 1024-char buffer. On a read error it returns
	 * the text read so far, and the finally block always closes the input stream.
	 */
	public static String readRawResource(int resourceId) {
		Resources res = VideoApplication.appContext.getResources();
		InputStream in = res.openRawResource(resourceId);
		StringWriter writer = new StringWriter();
		char[] buff = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			int n;
			while ((n = reader.read(buff)) != -1) {
				writer.write(buff, 0, n);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return writer.toString();
	}

}
