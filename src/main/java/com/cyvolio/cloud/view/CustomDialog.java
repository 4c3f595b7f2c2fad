/*
 * Builds the app's alert dialog in code: the builder gathers title, message, custom view, list and
 * up to three buttons, and create stacks them top to bottom in one vertical LinearLayout set as
 * the dialog's content. Buttons are kept in slots 0 to 2 and reported to listeners as positive,
 * neutral and negative. A button dismisses after its listener unless a custom view and a listener
 * are both set, in which case the listener decides. The dialog keeps its title and message views
 * so their text can be read back.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.commonview.dialog.BaseDialog;

/**
 * The app's alert dialog: a title, a message or a custom view or a list, and up to three buttons.
 * Made by {@link AlertDialogBuilder}; a button tells its listener, then the dialog closes; one showing the
 * caller's own view (an entry) is closed by the button's listener, which may keep it open for a correction.
 */
public class CustomDialog extends BaseDialog {

	/**
	 * Stays null when the builder had no title, which makes getTitleText return null.
	 */
	private TextView titleView;
	private TextView messageView;

	public CustomDialog(Context context) {
		super(context);
	}

	public CharSequence getTitleText() {
		return titleView == null ? null : titleView.getText();
	}

	public CharSequence getMessageText() {
		return messageView == null ? null : messageView.getText();
	}

	/** Builds a {@link CustomDialog} the way AlertDialog.Builder builds an AlertDialog. */
	public static class AlertDialogBuilder {

		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private View view;
		/**
		 * Slot 0 is positive, 1 neutral, 2 negative; a null text means that button is left out.
		 */
		private final CharSequence[] buttonTexts = new CharSequence[3];
		private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
		private ListAdapter adapter;
		/**
		 * -1 means no row starts checked.
		 */
		private int checkedItem = -1;
		private DialogInterface.OnClickListener itemListener;
		private boolean cancelable = true;
		private DialogInterface.OnKeyListener keyListener;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnDismissListener dismissListener;

		public AlertDialogBuilder(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public AlertDialogBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public AlertDialogBuilder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		public AlertDialogBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public AlertDialogBuilder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		public AlertDialogBuilder setView(View view) {
			this.view = view;
			return this;
		}

		public AlertDialogBuilder setContentView(View view) {
			return setView(view);
		}

		/**
		 * A later call for the same slot replaces both the earlier text and listener.
		 */
		private AlertDialogBuilder button(int index, CharSequence text, DialogInterface.OnClickListener listener) {
			buttonTexts[index] = text;
			buttonListeners[index] = listener;
			return this;
		}

		public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return button(0, text, listener);
		}

		public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return button(0, context.getText(textId), listener);
		}

		/**
		 * Writes the positive slot, so whichever of this and setPositiveButton is called last
		 * wins.
		 */
		public AlertDialogBuilder setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(textId, listener);
		}

		public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return button(1, text, listener);
		}

		public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
			return button(1, context.getText(textId), listener);
		}

		public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return button(2, text, listener);
		}

		public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return button(2, context.getText(textId), listener);
		}

		public AlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
				DialogInterface.OnClickListener listener) {
			this.adapter = adapter;
			this.checkedItem = checkedItem;
			this.itemListener = listener;
			return this;
		}

		public AlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
			// A list with nothing checked.
			return setSingleChoiceItems(adapter, -1, listener);
		}

		public AlertDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.keyListener = listener;
			return this;
		}

		public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(dialog.dp(16), dialog.dp(16), dialog.dp(16), dialog.dp(8));
			// The order of these addView calls fixes the layout: title, message, custom view,
			// list, then buttons.
			if (title != null) {
				dialog.titleView = dialog.text(18, Color.BLACK);
				dialog.titleView.setText(title);
				root.addView(dialog.titleView);
			}
			if (message != null) {
				dialog.messageView = dialog.text(16, Color.DKGRAY);
				dialog.messageView.setText(message);
				dialog.messageView.setPadding(0, dialog.dp(12), 0, dialog.dp(12));
				root.addView(dialog.messageView);
			}
			if (view != null) {
				// A view may have only one parent and addView throws if it still has one, so it is
				// detached first; this also lets the same view go into a second create.
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				root.addView(view);
			}
			if (adapter != null) {
				ListView list = new ListView(context);
				list.setAdapter(adapter);
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// Any negative value leaves every row unchecked.
				if (checkedItem >= 0) {
					list.setItemChecked(checkedItem, true);
				}
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// An item tap only reports its position; the dialog stays open unless the
						// listener closes it.
						if (itemListener != null) {
							itemListener.onClick(dialog, position);
						}
					}
				});
				root.addView(list);
			}
			LinearLayout buttons = new LinearLayout(context);
			// Turns a slot index into the DialogInterface constant the listener receives.
			final int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
					DialogInterface.BUTTON_NEGATIVE };
			for (int i = 0; i < 3; i++) {
				// Unset slots are skipped; with only a negative button, that one button fills the
				// row.
				if (buttonTexts[i] == null) {
					continue;
				}
				TextView b = dialog.text(16, Color.rgb(0x1e, 0x88, 0xe5));
				b.setGravity(Gravity.CENTER);
				b.setText(buttonTexts[i]);
				final DialogInterface.OnClickListener listener = buttonListeners[i];
				final int w = which[i];
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(dialog, w);
						}
						// A message dialog with an OK listener closes after the listener runs; an
						// entry dialog with a listener stays open until the listener dismisses it.
						// The isShowing check keeps a listener that already dismissed from causing
						// a second dismiss.
						if ((view == null || listener == null) && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				// Zero width with weight 1 gives every shown button an equal share of the row.
				buttons.addView(b, new LinearLayout.LayoutParams(0, dialog.dp(44), 1));
			}
			// The button row is left out entirely when no slot has text.
			if (buttons.getChildCount() > 0) {
				root.addView(buttons);
			}
			dialog.setContentView(root);
			dialog.setCancelable(cancelable);
			// These are set even when null, so a dialog built without them has none.
			dialog.setOnKeyListener(keyListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnDismissListener(dismissListener);
			return dialog;
		}

		/**
		 * Same as create.
		 */
		public CustomDialog build() {
			return create();
		}

		/**
		 * Creates and shows in one step, returning the dialog so the caller can dismiss it later.
		 */
		public CustomDialog show() {
			CustomDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}

	/** The builder under the name the player screens use. */
	public static class DialogBuilder extends AlertDialogBuilder {
		/**
		 * Behaves exactly like AlertDialogBuilder.
		 */
		public DialogBuilder(Context context) {
			super(context);
		}
	}

	/** The builder under the name the share screens use. */
	public static class CustomDialogBuilder extends AlertDialogBuilder {
		/**
		 * Behaves exactly like AlertDialogBuilder.
		 */
		public CustomDialogBuilder(Context context) {
			super(context);
		}
	}
}
