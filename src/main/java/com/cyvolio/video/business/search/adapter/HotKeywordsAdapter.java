/*
 * Shows a ranked list of hot keywords, one row per string with its 1-based rank beside it.
 * setKeywords swaps in a new list and refreshes the view. getView recycles rows through a holder
 * kept in the view's tag, and gives the top three ranks a different background from the rest.
 */
package com.cyvolio.video.business.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.SearchMainActivity;

import java.util.ArrayList;

public class HotKeywordsAdapter extends BaseAdapter {
    private LayoutInflater inflater; 
    private ArrayList<String> keywords;

    public HotKeywordsAdapter(SearchMainActivity activity, ArrayList<String> keywords) {
        inflater = LayoutInflater.from(activity);
        this.keywords = keywords;
    }
    
    public void setKeywords(ArrayList<String> keywords){
    	// Replaces the list reference and notifies the list view, so it reads getCount again and
    	// rebinds its rows.
    	this.keywords = keywords;
    	this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_hot_keywords_list_item, null);

            holder = new ViewHolder();
            holder.keywordView = (TextView) convertView.findViewById(R.id.search_hot_keyword);
            holder.rankView = (TextView) convertView.findViewById(R.id.search_hot_keywords_rank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String keyword = getKeyword(position);
        holder.keywordView.setText(keyword);
        // Rank is position plus one, so the first row shows 1.
        holder.rankView.setText(Integer.toString(position+1));
        // Positions 0 to 2, which are ranks 1 to 3, get the normal background and later rows get
        // the disabled one. Both branches set a background because rows are recycled.
        if(position < 3){
        	holder.rankView.setBackgroundResource(R.drawable.btn_download_toolbar_normal);
        }else{
        	holder.rankView.setBackgroundResource(R.drawable.btn_download_toolbar_disable);
        }
        
        return convertView;
    }

    @Override
    public int getCount() {
        // The keyword list must not be null, since its size is read here directly.
        return keywords.size();
    }

    public String getKeyword(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getKeyword(position);
    }

    class ViewHolder {
        public TextView keywordView;
        public TextView rankView;
    }
}
