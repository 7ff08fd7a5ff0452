/*
 * Shows a remote URL or local path in an ImageView through Universal Image Loader, with
 * placeholder and error images chosen by whether it is a user avatar. A URL that Utils.checkNull
 * rejects gets a fixed drawable instead.
 */
package com.obrazo.station.utils;

import android.widget.ImageView;

import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImage {
    /**
     * @param img    imageview
     * @param url    加载路径
     * @param isHead 是否是头像
     */
    public ShowImage(ImageView img, String url, boolean isHead) {
        if (url != null && url.startsWith("/storage")) {
            url = "file://" + url;
        }
        if (isHead) {
            if (Utils.checkNull(url)) {
                ImageLoader.getInstance().displayImage(url, img, BaseApplication.getOption(R.drawable.img_user, R.drawable.img_user, R.drawable.img_user));
            } else {
                img.setImageResource(R.drawable.img_user);
            }
        } else {
            if (Utils.checkNull(url)) {
                ImageLoader.getInstance().displayImage(url, img, BaseApplication.getOption(R.drawable.img_loading, R.drawable.no_pic_error, R.drawable.no_pic_loaderror));
            } else {
                img.setImageResource(R.drawable.no_pic);
            }
        }
    }
}
