/*
 * Shows eight hot-word bubbles on one of three page layouts. Every page is inflated once and added
 * hidden. Each setKeyWords call picks one page at random and makes it the only visible page. It
 * then points the bubbles array at that page's eight TextViews and fills them with wrapped key
 * text, storing the HotKeyWord as each bubble's tag. The animation methods act on whichever
 * bubbles were bound last, so setKeyWords must run before either of them. A tapped bubble plays a
 * click animation whose listener receives both this view and the bubble.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;

import java.util.List;
import java.util.Random;

public class HotKeyView extends FrameLayout implements View.OnClickListener{
    
	private final int rowCount = 2;
	private LayoutInflater inflater;
	
	/**
	 * Holds null entries until setKeyWords binds them to the chosen page's TextViews; each
	 * setKeyWords call rebinds them.
	 */
	private TextView[] bubbles = new TextView[8];	
	private Random random = new Random();
	
    private int[] layoutIds = new int[]{
    		R.layout.search_hotkey_page1,
    		R.layout.search_hotkey_page2,
    		R.layout.search_hotkey_page3,
    };
    
    /**
     * Parallel to layoutIds: layouts[i] is the inflated page for layoutIds[i].
     */
    private ViewGroup[] layouts = new ViewGroup[layoutIds.length];

	private String tag = this.getClass().getSimpleName();
	
	public HotKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayouts();				
	}
	
	public HotKeyView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);	
		initLayouts();		
	}	
	
	private void initLayouts(){
		inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i=0; i<layoutIds.length; ++i ){		
			// Pages are inflated without a parent and then added with full-size params, so each
			// one fills this frame when shown.
			layouts[i] = (ViewGroup)inflater.inflate(layoutIds[i], null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            this.addView(layouts[i], params);
            layouts[i].setVisibility(View.GONE);
		}		
	}
		
	public final void playEntranceAnimation(){
		Random r = new Random();
		for (int i=0; i<bubbles.length; ++i){
			// Throws NullPointerException if setKeyWords has not yet bound the bubbles.
			final TextView bubble = bubbles[i];
			bubble.setVisibility(View.VISIBLE);	
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.search_bubble_in);
			anim.setDuration(1000);
			// A random delay of 0 to 299 ms per bubble makes the bubbles appear out of step.
			anim.setStartOffset(r.nextInt(300));
			bubble.startAnimation(anim);		
		}		
	}
	
	public final void playExitAnimation(Animation.AnimationListener listener){
		Random r = new Random();
		for (int i=0; i<bubbles.length; ++i){
			bubbles[i].setVisibility(View.INVISIBLE);			
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.search_bubble_out);
			// Only the last bubble reports the end of the exit animation
			if ( listener != null && i == bubbles.length-1 ) {
				anim.setAnimationListener(listener);
			}
			anim.setStartOffset(r.nextInt(300));
			bubbles[i].startAnimation(anim);	
		}		
	}	
	
	public final void setKeyWords(List<HotKeyWord> list) {
		// Picks a page index from 0 to 2 at random, so consecutive calls can show the same page.
		int randomLayout = random.nextInt(layoutIds.length);	
	    ViewGroup layout = layouts[randomLayout];

	    for (int i=0; i < layoutIds.length; ++i){
			if (i == randomLayout){
				layouts[i].setVisibility(View.VISIBLE);
			} else {
				layouts[i].setVisibility(View.GONE);		
			}	 
		}

		bubbles[0] = (TextView) layout.findViewById(R.id.bubble1);
		bubbles[1] = (TextView) layout.findViewById(R.id.bubble2);
		bubbles[2] = (TextView) layout.findViewById(R.id.bubble3);
		bubbles[3] = (TextView) layout.findViewById(R.id.bubble4);
		bubbles[4] = (TextView) layout.findViewById(R.id.bubble5);
		bubbles[5] = (TextView) layout.findViewById(R.id.bubble6);
		bubbles[6] = (TextView) layout.findViewById(R.id.bubble7);
		bubbles[7] = (TextView) layout.findViewById(R.id.bubble8);

		// The list must hold at least eight words, because list.get(i) runs for i up to 7.
		for (int i = 0; i < bubbles.length; i++) {			
			TextView bubble = bubbles[i];
			bubble.setVisibility(View.INVISIBLE);

			bubble.setTag(list.get(i));       
	        
	        // Wrap the key into at most rowCount lines; non-ASCII characters count double
	        String s = list.get(i).getKey();
	        // Printable ASCII (0x20 to 0x7e) counts 1 and any other char counts 2, so a line
	        // breaks once it reaches 9 units. A 20-letter ASCII key becomes 9 chars, a newline,
	        // then 9 more; the second break sets rows to 2 and the last two letters are dropped.
	        // Five CJK characters (10 units) fill one line.
	        int maxCount = 9;
	        StringBuffer sb = new StringBuffer(s.length() + 1);
	        int count=0;
	        int rows=0;
	        for (int index=0; index < s.length(); ++index) {
				char c = s.charAt(index);
				if ( 0x20 <= c && c <= 0x7e) {
					count++;
				} else {
					count = count + 2;
				}
				sb.append(c);
				if (count >= maxCount) {
					sb.append("\n");
					count = 0;
					rows++;
				}					
				if ( rows >= rowCount ){					
					break;
				}						
			}				
	        s = sb.toString();				
			// Trims the newline left when the text ended exactly on a break, so no empty last line
			// is shown.
			if (s.endsWith("\n")) {
				s = s.substring(0, s.length() - 1);
			}
	        
	        bubble.setText(s);
			bubble.setOnClickListener(this);
        
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tap loads a fresh animation, so every bubble gets its own listener bound to that
		// bubble.
		Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.search_bubble_click);
		anim.setAnimationListener(new BubbleClickAnimationListener(this, v));
		v.startAnimation(anim);	
	}
	
}
