/*
 * Closes the hosting ChannelFilterActivity when a view with the back id is clicked; any other id,
 * or a different host activity, does nothing.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.view.View;

import com.cyvolio.cloud.R;

final class FragmentClickListener implements View.OnClickListener
{
  final ChannelFilterFragment fragment;

  FragmentClickListener(ChannelFilterFragment channelFilterFragment)
  {
    this.fragment = channelFilterFragment;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.back:
      // The type check guards the cast to ChannelFilterActivity.
      if ((this.fragment.mActivity instanceof ChannelFilterActivity))
        ((ChannelFilterActivity)this.fragment.mActivity).closeActivity();
      break;
    default:
      break;
    }
  }
}
