/*
 * Serializable callback that shows the image at a path in an ImageView; each implementation
 * decides how it loads.
 */
package com.hf.market.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片加载接口
 */

public interface ImageLoader extends Serializable{

    void displayImage(Context context, String path, ImageView imageView);

}
