package com.cyvolio.cloud.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.MessageManager;
import com.cyvolio.cloud.manager.PlayerLauncher;
import com.cyvolio.cloud.util.Logger;

/**
 * Icon with a count badge fed by MessageManager; clicking it calls PlayerLauncher.launch.
 */
public class CornerMessageView extends RelativeLayout {
	
	Logger logger = new Logger(CornerMessageView.class);

	private ImageView iconView;

	private TextView countView;
	
	private int count;
	
	private boolean hideWhenEmpty = true;
	
	private boolean countOnly = false;

	private Handler handler = new Handler();
	
	CornerCountListener listener = new CornerCountListener();
	
	final LayoutInflater inflater;

	public CornerMessageView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cornermessage_view, this);
		init(context, null);
	}

	public CornerMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cornermessage_view, this);
		init(context, attrs);
	}

	public CornerMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cornermessage_view, this);
		init(context, attrs);
	}
	
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}

	private void init(final Context context, AttributeSet attrs) {
		iconView = (ImageView) findViewById(R.id.imageView1_icon);
		countView = (TextView) findViewById(R.id.textView1_size);
		// INVISIBLE keeps the badge's space reserved until a count arrives.
		countView.setVisibility(View.INVISIBLE);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerLauncher.launch(context, false);
			}
		});
	}

	public void setIconResource(int resId) {
		iconView.setImageResource(resId);
	}
	
	public void setCount(int count) {
		this.count = count;
		countView.setText(String.valueOf(count));
	}
	
	public void setCountVisible(boolean visible) {
		countView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setHideWhenEmpty(boolean doHide) {
		this.hideWhenEmpty = doHide;
	}
	
	/**
	 * Registers before refreshing so the refreshed count reaches this listener.
	 */
	public void startListening() {
		MessageManager.getInstance().registerListener(listener);
		MessageManager.getInstance().refreshCount();
	}
	
	/**
	 * Pair each startListening with this; the registered listener is an inner class referring to
	 * this view.
	 */
	public void stopListening() {
		MessageManager.getInstance().unregisterListener(listener);
	}
	
	class CornerCountListener implements MessageManager.MessageCountListener {

		@Override
		public void onCountChanged(final int count) {
			// The handler is bound to the thread that constructed the view, so updates run there
			// regardless of the callback thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					setCount(count);
					// countOnly hides just the badge at zero; otherwise the whole view is GONE.
					if(countOnly){
						if (count == 0) {
							countView.setVisibility(View.INVISIBLE);
						} else {
							countView.setVisibility(View.VISIBLE);
						}
					}else{
						if (count == 0) {
							CornerMessageView.this.setVisibility(View.GONE);
						} else {
							CornerMessageView.this.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}
}
