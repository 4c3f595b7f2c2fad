/*
 * Screen where the user types a download link and adds it as a favorite. Its views arrive through
 * the package-private fields that DownloadUrlFragment$$ViewInjector fills, and the same binding
 * calls commit, clearUrl and updateClearButton. commit validates the trimmed text and shows a
 * toast for empty or invalid input. Otherwise it passes the link to the shared FavoriteManager,
 * and the add result comes back to favoriteListener, which shows it as a toast.
 */
package com.cyvolio.video.business.favorite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.util.UrlUtil;
import com.cyvolio.video.support.util.ViewUtil;

public class DownloadUrlFragment extends BaseFragment
{

    // variables to save view
    EditText urlEditText;

    Button commitButton;

    ImageView clearButton;

    private FavoriteManager favoriteManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("添加下载链接");
        // The manager is a shared instance, so the listener below is attached to the same object
        // other screens use.
        favoriteManager = FavoriteManager.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_download_url);
    }

    @Override
    public void onDestroy()
    {
        // Detaches the listener in case an add result has not arrived before the screen goes away.
        favoriteManager.removeListener(favoriteListener);
        super.onDestroy();
    }

    @Override
    public void initViewProperty()
    {

    }

    @Override
    public void initData()
    {

    }

    void commit()
    {
        // Trimmed first, so input made only of spaces counts as empty and gets the empty-link
        // toast.
        String url = urlEditText.getText().toString().trim();
        // 下载链接不能为空
        if (TextUtils.isEmpty(url))
        {
            ToastUtil.showToast(getActivity(), "下载链接不能为空");
        }
        else if (!UrlUtil.isUrl(url))
        {
            // 下载链接不合法
            ToastUtil.showToast(getActivity(), "下载链接不合法");
        }
        else
        {
            url = url.replaceAll("\\[", "%5B").replaceAll("\\]", "%5D");
            ViewUtil.hideSoftInput(urlEditText);
            addFavorite(url);
        }

    }

    void clearUrl()
    {
        urlEditText.getText().clear();
    }

    void updateClearButton()
    {
        String url = urlEditText.getText().toString();
        // Any character, even a single space, shows the icon; GONE takes it out of the layout when
        // the field is empty.
        clearButton.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }

    private void addFavorite(String url)
    {
        // The listener is registered for each add and removes itself on the first add result or
        // when the screen is destroyed, so it does not stay attached to the shared manager.
        favoriteManager.addListener(favoriteListener);
        favoriteManager.addFavoriteByUrl("", url);
    }

    private FavoriteManager.FavoriteListener favoriteListener = new FavoriteManager.FavoriteListener()
    {

        @Override
        public void onAddResult(ResultPo resultPo)
        {
            favoriteManager.removeListener(this);
            if (resultPo.isSuccess())
            {
                ToastUtil.showToast(getActivity(), "添加成功");
            }
            else
            {
                // On failure, the result's info text is shown as it is.
                ToastUtil.showToast(getActivity(), resultPo.info);
            }
        }

        @Override
        public void onDeleteResult(ResultPo resultPo)
        {

        }

        @Override
        public void onClearResult(ResultPo resultPo)
        {

        }

        @Override
        public void onPageResult(ResultPo resultPo)
        {

        }
    };

}
