/*
 * An EditText whose input connection is the one created by the superclass, returned unchanged.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class MyEditText
  extends EditText
{
  public MyEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public MyEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs)
  {
    // outAttrs is filled by the superclass and is not altered here.
    InputConnection ic = super.onCreateInputConnection(outAttrs);
    

    return ic;
  }
}
