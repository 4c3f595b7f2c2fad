/*
 * Wraps a file-info panel: an icon plus size, name and URL text views. Callers assign these to the
 * public fields after construction, since the constructor sets only root. setFieldText fills one
 * field, and showState picks which fields are visible.
 */
package com.cyvolio.cloud.qrcode.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class FileInfoViewHolder
{

	public View root;
	public ImageView iconView;
	public TextView sizeText;
	public TextView nameText;
	public TextView urlText;

	public FileInfoViewHolder(View rootView)
	{
		super();
		root = rootView;
	}

	public final void setVisibility(int visibility)
	{
		root.setVisibility(visibility);
	}

	public final void setFieldText(FileInfoField type, String text)
	{
		if (text != null)
		{
			try
			{
				String value = URLDecoder.decode(text, "UTF-8");
				// The decoded form only tests the prefix. The raw text is what gets cut and shown,
				// keeping everything up to and including the semicolon, so "fileName=a.txt;h2"
				// becomes "fileName=a.txt;". Text that fails to decode is used unchanged.
				if (value.startsWith("fileName=") && text.contains(";h"))
				{
					text = text.substring(0, text.indexOf(";h") + 1);
				}
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}

		if (FileInfoField.File_Name == type)
		{
			// A null or empty name hides the name view instead of showing blank text.
			if (text == null || text.equals(""))
			{
				nameText.setVisibility(View.GONE);
			} else
			{
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(text);
			}
		} else if (FileInfoField.File_Size == type)
		{
			sizeText.setText(text);
		} else if (FileInfoField.File_Url == type)
		{
			urlText.setText(text);
		}
	}

	public final void showState(int arg)
	{
		sizeText.setVisibility(View.GONE);
		nameText.setVisibility(View.GONE);
		urlText.setVisibility(View.GONE);

		// All three views are hidden first; 0 shows all, 1 shows only the name, and any other
		// value leaves all hidden.
		switch (arg)
		{
		case 0:
			sizeText.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.VISIBLE);
			urlText.setVisibility(View.VISIBLE);
			break;
		case 1:
			nameText.setVisibility(View.VISIBLE);
			break;
		}
	}

	public final void setIconBackground(int iconResid)
	{
		iconView.setBackgroundResource(iconResid);
	}
}
