/*
 * Wraps the hotkeyborad_layout in a frame that hosts a hot-key bubble view and a hide button.
 * Construction inflates the layout, keeps both child views, starts the hide button invisible and
 * routes its clicks to a HideClickListener built for this board. A message handler is created over
 * a HotKeyBoardListener for the same board. The static pickRandomKeyWords draws eight words from
 * keyWords for display.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HotKeyBoard extends FrameLayout {    
    
    final String tag = getClass().getSimpleName();

    HotKeyView hotKeyView;
    View hideView;    
      
    List<HotKeyWord> keyWords = new ArrayList<HotKeyWord>();
    
    HotKeyBoardCallback callback;

	/**
	 * Field initializers run before this body, so listener and handler already exist when initView
	 * runs.
	 */
	public HotKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public HotKeyBoard(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView(){		
		View v = LayoutInflater.from(context).inflate(R.layout.hotkeyborad_layout, null);
		
	    hotKeyView = (HotKeyView)v.findViewById(R.id.hotKeyBubble);         
	    hideView = (View)v.findViewById(R.id.hide);
	    hideView.setVisibility(View.INVISIBLE);
	    hideView.setOnClickListener(new HideClickListener(this));
         
        addView(v);	
      
	}
	
	private Context context; 
	private MessageListener listener = new HotKeyBoardListener(this);
    private WeakListenerHandler handler = new WeakListenerHandler(listener);

	// Takes eight random hot words and moves them to the end of the list.
	static List<HotKeyWord> pickRandomKeyWords(HotKeyBoard board) {
		List<HotKeyWord> picked = new ArrayList<HotKeyWord>();
		Random r = new Random();
		for (int i = 0; i < 8; i++) {
			// The pool must hold at least eight words: each removal shrinks it, and nextInt(0) on
			// an emptied list throws IllegalArgumentException. With ten words, eight are removed
			// and re-appended, leaving the two unpicked words first and the eight picked at the
			// tail, where later calls can still draw them.
			picked.add(board.keyWords.remove(r.nextInt(board.keyWords.size())));
		}
		board.keyWords.addAll(picked);
		return picked;
	}

}
