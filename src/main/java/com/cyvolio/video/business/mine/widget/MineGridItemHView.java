/*
 * Binds one MineGridItemPo to the mine_grid_item layout, whose three views are looked up once in
 * the constructor and reused on every bind.
 */
package com.cyvolio.video.business.mine.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.data.MineGridItemPo;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

/** One entry of the "mine" grid: its icon, its name and, when it has one, its count. */
public class MineGridItemHView extends BaseHolderView {

    private ImageView iconIv;
    private TextView textTv;
    private TextView countTv;

    public MineGridItemHView(Context context) {
        super(context, R.layout.mine_grid_item);
        iconIv = (ImageView) findViewById(R.id.mine_grid_item_iv_icon);
        textTv = (TextView) findViewById(R.id.mine_grid_item_tv_text);
        countTv = (TextView) findViewById(R.id.mine_grid_item_tv_count);
    }

    @Override
    protected void bindData(BasePo po, int position) {
        MineGridItemPo item = (MineGridItemPo) po;
        // A drawable of -1 means no icon, and the image shown before is then left in place, not
        // cleared.
        if (item.drawable != -1) {
            iconIv.setImageResource(item.drawable);
        }
        textTv.setText(item.text);
        // The count shows only when the item asks for one and it is positive: 0 or a negative
        // count hides the badge, while 12 shows "12".
        if (item.hasCountView && item.dataCount > 0) {
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(String.valueOf(item.dataCount));
        } else {
            countTv.setVisibility(View.GONE);
        }
    }
}
