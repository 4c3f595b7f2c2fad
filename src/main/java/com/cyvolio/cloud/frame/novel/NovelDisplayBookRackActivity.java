/*
 * Shows the user's bookshelf as a list and supports an edit mode for multi-delete. Each onResume
 * reloads the books from BookshelfManager, shows them, and requests their details from the server
 * for the comma-joined IDs through BookListCallback. mode is 1 in normal view and 2 in edit mode.
 * Back, the cancel button and a committed delete all leave edit mode the same way: they hide the
 * bars, play the out animations, restore the title bar and clear the selection. Deletion is
 * confirmed in a ConfirmDialog whose buttons route back into onClick.
 */
package com.cyvolio.cloud.frame.novel;

import com.cyvolio.cloud.commonview.ToastType;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.ui.DeleteBottomBar;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.novel.net.NovelHttpClient;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NovelDisplayBookRackActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = NovelDisplayBookRackActivity.class.getSimpleName();
	/**
	 * loadBooksFromServer appends the type, pm and ids query to this prefix.
	 */
	private final static String SEARCH_URL_PREFIX = "http://m.novels.example/cgi-bin/novels?";

    private Button loadMoreButton;
    
    private ListView listView;
    private Button goStackButton;
    private View emptyView;
    private View headerView;

    BookAdapter adapter;
    private List<Book> bookList;
    /**
     * Private and never assigned, so it stays false and initViews always adds the header.
     */
    private boolean showHeader;

	public NovelDisplayBookRackActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.novel_bookrack_activity_layout);
	    setupViews();
	}

    private void setupViews() {
			initViews();
			initEditBar();
	}

	private void initViews() {
	    emptyView = findViewById(R.id.novel_bookrack_no_book);
	    loadMoreButton = (Button) findViewById(R.id.novel_tv_no_book_to_load_more);
	    loadMoreButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_novel_list_bookrack);
		adapter  = new BookAdapter(R.layout.novel_list_view_item_bookrack, this);
		adapter.setListener(adapterListener);
		headerView = View.inflate(this, R.layout.novel_bookrack_top_layout_view, null);
		goStackButton = (Button) headerView.findViewById(R.id.btn_show_novel_go_to_stack_bookrack);
		goStackButton.setOnClickListener(this);
		deleteBottomLayout = (LinearLayout) findViewById(R.id.layout_download_list_delete_bottom);
        deleteBottomLayout.setVisibility(View.GONE);
        deleteText = (TextView) findViewById(R.id.common_delete_buttom_btn_text);
        deleteIcon = (ImageView) findViewById(R.id.common_delete_buttom_btn_icon);
        // The header is added before setAdapter; older ListView versions accept headers only
        // before an adapter is set.
        if(!showHeader) {
			listView.addHeaderView(headerView, null, true);
			listView.setHeaderDividersEnabled(false);
		}
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new BookRackLongClickListener(this));
	}

    private void loadBookshelf() {
		if(bookList != null && !bookList.isEmpty()) {
			bookList.clear();
		}
		bookList = BookshelfManager.getInstance().getBooks();
		showBooks(bookList);

		// IDs are joined with commas: books "7", "9", "12" give "7,9,12", and a single book gives
		// its ID alone.
		if(!bookList.isEmpty() && bookList.size() > 0){
			StringBuilder ids = new StringBuilder();
			int size = bookList.size();
			if(size == 1){
				ids.append(bookList.get(0).id);
			}else{
				for(int i = 0; i < size; i++) {
					String id = bookList.get(i).id;
					if(i < size -1) {
						id += ",";
					}
					ids.append(id);
				}
			}

			loadBooksFromServer("detail", "android", ids.toString());
		}else{
			// An empty shelf hides the list and shows the empty view, and no request is made.
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
    }
    DeleteBottomBar editBar = null;
    private void initEditBar() {
        titleBar = new TitleBarView(this);
        titleBar.titleText.setText(getResources().getString(R.string.tv_show_my_bookrack));
        titleBar.leftLayout.setOnClickListener(this);
        titleBar.rightView.setVisibility(View.VISIBLE);
        titleBar.rightView.setOnClickListener(this);
        // The edit bar starts hidden and takes over from the title bar in edit mode.
        editBar = new DeleteBottomBar(this);
        editBar.leftButton.setOnClickListener(this);
        editBar.leftButton.setVisibility(View.VISIBLE);
        editBar.rightButton.setOnClickListener(this);
        editBar.rightButton.setVisibility(View.VISIBLE);
        editBar.barView.setVisibility(View.GONE);
        deleteBottomLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is rebuilt on return from the stack screen.
        loadBookshelf();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    	// Mode 1 finishes the activity. Mode 2 leaves edit mode without deleting anything.
    	switch(mode){
    		case 1:{
    			mode =2;
    			finish();
    			break;
    		}
			case 2:{
				selectCount = 1;
				updateSelectCount(selectCount);
				mode = 1;
				editBar.barView.setVisibility(View.GONE);
				deleteBottomLayout.setVisibility(View.GONE);
				initAnimations();
				editBar.barView.startAnimation(titleBarOut);
				deleteBottomLayout.startAnimation(deleteBottomOut);
				titleBar.layout.setVisibility(View.VISIBLE);
				adapter.setMode(mode);
				adapter.unselectAll();
				adapter.notifyDataSetChanged();
				break;
			}
			default:{
				break;
			}
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_download_list_delete_bottom:{
				// The dialog opens only when something is selected; otherwise a toast asks for a
				// selection.
				if(selectCount > 0){
					Logger.info(TAG, "showDeleteDialog --> 1");
					showDeleteDialog(selectCount);
				}else{
					ToastUtil.showToast(getApplicationContext(), ToastType.XLTOAST_TYPE_ALARM,
							getString(R.string.book_list_must_select_book));
				}
				break;
			}
			case R.id.cb_xl_dlg_left_btn:{
				dismissDeleteDialog();
				break;
			}
			case R.id.cb_xl_dlg_right_btn:{
				Logger.info(TAG, "mSelectBooks.size() --> " + (selectedBooks != null ? selectedBooks.size() : 0)
						+ ", mSelectCount --> " + selectCount);
				// Blocks a second commit until the select-all button sets the flag back to true.
				if(canCommitDelete){
					canCommitDelete = false;
					// Merges the adapter's current selection into any books already held here.
					if(selectedBooks != null){
						selectedBooks.addAll(adapter.getSelectedBooks());
					}else{
						selectedBooks = adapter.getSelectedBooks();
					}
					if(selectedBooks != null && selectedBooks.size() > 0){
						Logger.info(TAG, "mSelectBooks.size() --> " + selectedBooks.size()
							+ ", mSelectCount --> " + selectCount);
						// Each book is removed from both BookshelfManager and the adapter, so the
						// stored shelf and the list stay in step.
						for(Book book : selectedBooks){
							BookshelfManager.getInstance().removeBook(book.id);
							adapter.removeBook(book);
						}
						adapter.notifyDataSetChanged();
						// Deleting the last book switches to the empty view.
						if(adapter.getCount() == 0){
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
						
						mode = 1;
						editBar.barView.setVisibility(View.GONE);
						deleteBottomLayout.setVisibility(View.GONE);	
						initAnimations();
						editBar.barView.startAnimation(titleBarOut);
						deleteBottomLayout.startAnimation(deleteBottomOut);
						titleBar.layout.setVisibility(View.VISIBLE);
						adapter.setMode(mode);
						adapter.unselectAll();
						selectCount = 0;
						// Cleared so that the next delete starts from the adapter's selection
						// alone.
						selectedBooks.clear();
						dismissDeleteDialog();
					}
				}
				break;
			}
			case R.id.titlebar_left:{
				onBackPressed();
				break;
			}
			case R.id.editbar_left:{
				selectCount = 0;
				mode = 1;
				editBar.barView.setVisibility(View.GONE);
				deleteBottomLayout.setVisibility(View.GONE);	
				initAnimations();
				editBar.barView.startAnimation(titleBarOut);
				deleteBottomLayout.startAnimation(deleteBottomOut);
				titleBar.layout.setVisibility(View.VISIBLE);
				adapter.setMode(mode);
				adapter.unselectAll();
				adapter.notifyDataSetChanged();
				break;
			}
			case R.id.editbar_right:{
				canCommitDelete = true;
				// Toggles: with fewer selected than listed, every book is selected; otherwise all
				// are unselected.
				if (selectCount < adapter.getCount()) {
					selectCount = adapter.getCount();
					adapter.selectAll();
					editBar.rightButton.setText(getString(R.string.batch_oper_select_all));
				} else {
					selectCount = 0;
					adapter.unselectAll();
					editBar.rightButton.setText(getString(R.string.batch_oper_cancle_select_all));
				}
				updateSelectCount(selectCount);
				adapter.notifyDataSetChanged();
				break;
			}
			case R.id.novel_tv_no_book_to_load_more:{
				startActivity(new Intent(this, NovelDisplayStackActivity.class));
				StatReporter.reportClickLoadMoreBook();
				break;
			}
			case R.id.btn_show_novel_go_to_stack_bookrack : {
				startActivity(new Intent(this, NovelDisplayStackActivity.class));
				StatReporter.reportClickLoadMoreBook();
				break;
			}
			
		}
	}

    /**
     * Example: type "detail", pm "android", ids "7,9" request SEARCH_URL_PREFIX +
     * "type=detail&pm=android&ids=7,9".
     */
    private void loadBooksFromServer(String type, String pm, String ids) {
    	String url = SEARCH_URL_PREFIX;
        String operate = "type=" + type;
        String source = "&pm=" + pm;
        String bookIds = "&ids=" + ids;
        url = url + operate + source + bookIds;

        NovelHttpClient.getInstance().request(url, new BookListCallback(this));
    }

    private void showBooks(List<Book> bookList) {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.clearBooks();
        // The list from BookshelfManager must be an ArrayList, or this cast throws
        // ClassCastException.
        adapter.addBooks((ArrayList<Book>) bookList);
    }


    public void showDeleteDialog(int count) {
        // Any open dialog is dismissed first, so at most one delete dialog exists.
        dismissDeleteDialog();
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.getRightButton().setOnClickListener(this);
        deleteDialog.getLeftButton().setOnClickListener(this);
        // 0 equals View.VISIBLE.
        deleteDialog.setLeftButtonVisibility(0);
        deleteDialog.setRightButtonVisibility(0);
        deleteDialog.setMessage(getString(R.string.book_list_delete_books, count));
        DeleteDialogCancelListener deleteDialogCancelListener = new DeleteDialogCancelListener(this);
        // A tap outside cancels the dialog, which runs DeleteDialogCancelListener.
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setOnCancelListener(deleteDialogCancelListener);
        deleteDialog.show();
    }

    private void dismissDeleteDialog(){
        if(deleteDialog != null) {
            // If dismiss throws, the exception is printed and deleteDialog keeps its reference.
            try{
                if(deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                deleteDialog = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    final void initAnimations(){
    	// All four animations are created together, so checking titleBarIn alone shows whether any
    	// exist.
    	if(titleBarIn == null){
	        titleBarIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.title_bar_top_in);
	        titleBarOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.title_bar_top_out);
	        deleteBottomIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.delete_bottom_in);
	        deleteBottomOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.delete_bottom_out);
	
	        titleBarIn.setAnimationListener(new TitleBarInListener(this));
	        titleBarOut.setAnimationListener(new TitleBarOutListener(this));
	        deleteBottomIn.setAnimationListener(new DeleteBottomInListener(this));
	        deleteBottomOut.setAnimationListener(new DeleteBottomOutListener(this));
	        }
    }

    private ImageView deleteIcon;
	private TextView deleteText;
    final void updateSelectCount(int count){
		// A count of zero or more enables the delete bar and updates the label. A negative count
		// disables it. The delete button looks active only for a count above zero.
		if(count >= 0){
			  editBar.selectCountText.setText(getString(R.string.select_num, count + ""));
              deleteBottomLayout.setEnabled(true);
              // The right button offers "select all" until every listed book is selected.
              if (count < adapter.getCount()) {
                  editBar.rightButton.setText(R.string.batch_oper_select_all);
              } else {
                  editBar.rightButton.setText(R.string.batch_oper_cancle_select_all);
              }
		}else{
			deleteBottomLayout.setEnabled(false);
		}
		updateDeleteButton(count > 0);
	}

    private void updateDeleteButton(boolean enable){
    	if(enable){
    		deleteText.setTextColor(getResources().getColor(R.drawable.common_delete_buttom_multi_text_selector));
    		deleteIcon.setImageResource(R.drawable.common_delete_btn_choose_selector);
    	}else{
    		deleteText.setTextColor(getResources().getColor(R.drawable.common_delete_buttom_text_selector));
    		deleteIcon.setImageResource(R.drawable.common_delete_icon_selector);
    	}
    }

    TitleBarView titleBar;
    /**
     * Number of books counted as selected; drives the label, the delete check and the select-all
     * toggle.
     */
    int selectCount;
    private final int dialogRequestCode = 3513435;
    /**
     * 1 is normal view, 2 is edit mode.
     */
    int mode = 1;
	Animation titleBarIn = null;
	private Animation titleBarOut = null;
	Animation deleteBottomIn = null;
	private Animation deleteBottomOut = null;
	ConfirmDialog deleteDialog = null;
	LinearLayout deleteBottomLayout = null;
	 Handler handler = new BookRackHandler(this);
	/**
	 * 被选中的书
	 */
	List<Book> selectedBooks = null;

	private BookAdapter.BookAdapterListener adapterListener = new BookRackSelectListener(this);

	/**
	 * 是否可以删除
	 */
	boolean canCommitDelete = true;
}
