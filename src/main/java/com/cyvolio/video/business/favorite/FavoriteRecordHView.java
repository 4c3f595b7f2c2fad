/*
 * List row for a favorite record, extending RecordHView. The constructor labels three row buttons
 * as share, download and cancel-favorite and hides the fourth. setImageAndName then uses the
 * record type to choose which buttons show, the title, the poster source, and a date line built
 * from the add time. Types other than bt, url and web leave the name empty and do not change
 * button visibility.
 */
package com.cyvolio.video.business.favorite;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.record.po.RecordBasePo;
import com.cyvolio.video.business.mine.record.view.RecordHView;
import com.cyvolio.video.business.setting.manager.FilenameFilterManager;
import com.cyvolio.video.support.util.ImageUtil;

import java.text.DateFormat;
import java.util.Date;

public class FavoriteRecordHView extends RecordHView
{
    public FavoriteRecordHView(Context context)
    {
        super(context);
        mOperationLeft.setOperateDrawable(R.drawable.ic_my_minioption_share);
        mOperationLeft.setOperateText(getResources().getText(R.string.operate_share).toString());
        mOperationMiddleLeft.setOperateDrawable(R.drawable.ic_my_minioption_download);
        mOperationMiddleLeft.setOperateText(getResources().getText(R.string.operate_download).toString());
        mOperationMiddleRight.setOperateDrawable(R.drawable.ic_my_minioption_collectcancel);
        mOperationMiddleRight.setOperateText(getResources().getText(R.string.operate_cancel_collect).toString());
        mOperationMiddleRight.setVisibility(View.VISIBLE);
        mOperationRight.setVisibility(View.GONE);
    }

    @Override
    protected void setImageAndName(RecordBasePo mPo)
    {
        FavoriteRecordPo recordPo = (FavoriteRecordPo) mPo;
        String recordname = "";
        String type = recordPo.type;
        // Runs before the type branches, so button visibility is reset on every bind of a known
        // type.
        updateOperateMenu(type);
        if (type.equals("bt"))
        {
            recordname = recordPo.btname;
            mImgPic.setImageResource(R.drawable.bt);
        }
        else if (type.equals("url"))
        {
            recordname = recordPo.moviename;
            // The poster URL is built from the gcid and the row's size; an empty result falls back
            // to the placeholder image.
            String picurl = ImageUtil.buildPosterUrl(recordPo.moviegcid, mWidth, mHeight);
            if (TextUtils.isEmpty(picurl))
            {
                mImgPic.setImageResource(R.drawable.bg_poster_nothingsearch);
            }
            else
            {
                getImageLoader().displayImage(picurl, mImgPic, mOptions);
            }
        }
        else if (type.equals("web"))
        {
            recordname = recordPo.moviename;
            // Web records load their stored small image URL directly, with no placeholder
            // fallback.
            getImageLoader().displayImage(recordPo.smallimgurl, mImgPic, mOptions);
        }
        // The name filter is applied for every type, even when the name is still empty.
        mTxtName.setText(FilenameFilterManager.filterName(recordname));
        // addfavtime is in seconds and Date wants milliseconds, e.g. 1400000000 becomes
        // 1400000000000; the product is long, so it does not overflow.
        Date currentDate = new Date(recordPo.addfavtime * 1000);
        // Formatted with the device's default date style and locale.
        mTxtTips.setText(DateFormat.getDateInstance().format(currentDate) + "  收藏");
    }

    private void updateOperateMenu(String type)
    {
        // bt rows can share but not download, url rows can do both, and web rows can do neither;
        // cancel-favorite stays visible for all.
        if (type.equals("bt"))
        {
            mOperationLeft.setVisibility(View.VISIBLE);
            mOperationMiddleLeft.setVisibility(View.GONE);
        }
        else if (type.equals("url"))
        {
            mOperationLeft.setVisibility(View.VISIBLE);
            mOperationMiddleLeft.setVisibility(View.VISIBLE);
        }
        else if (type.equals("web"))
        {
            mOperationLeft.setVisibility(View.GONE);
            mOperationMiddleLeft.setVisibility(View.GONE);
        }
    }
}
