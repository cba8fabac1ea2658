/*
 * Caches the screen size and the pixel sizes of several drawables, measured once from an Activity,
 * plus a grid margin derived from them. init must run before any getter; until then the array
 * getters return null and the int getters return 0. Later init calls do nothing, because screenWH
 * is already set after the first one.
 */
package com.hf.market.provider;

import android.app.Activity;

import com.hf.market.utils.BitmapUtils;
import com.hf.mkqdkt.R;

/**
 * 画面中与图片相关（尺寸）常量提供者
 */

public class DimenProvider {
    private static DimenProvider instance;
    private int[] screenWH;
    private int[] appGridImageWH;
    private int[] appGridBackgroundWH;
    private int[] appImageWH;
    private int[] specialImageWH;
    private int appGridItemMargin;
    private int catalogIconWidth;

    public static DimenProvider getInstance() {
        if (instance == null) {
            instance = new DimenProvider();
        }
        return instance;
    }

    private DimenProvider() {
    }

    public void init(Activity activity) {
        if (screenWH == null) {
            screenWH = new int[2];
            // These two placeholder arrays are replaced below by the arrays getDrawableWH returns.
            appGridBackgroundWH = new int[2];
            appGridImageWH = new int[2];
            // Index 0 holds width and index 1 height, in every array this class keeps.
            screenWH[0] = activity.getWindowManager().getDefaultDisplay().getWidth();
            screenWH[1] = activity.getWindowManager().getDefaultDisplay().getHeight();
            this.specialImageWH = BitmapUtils.getDrawableWH(activity, R.drawable.bj_zhuti);
            this.appGridBackgroundWH = BitmapUtils.getDrawableWH(activity, R.drawable.bj_app_grid);
            this.appGridImageWH = BitmapUtils.getDrawableWH(activity, R.drawable.bj_app_icon);
            // Three grid cells across the screen with four equal gaps: screen width 1080 and
            // background width 300 give (1080 - 900) / 4 = 45, truncated to int.
            this.appGridItemMargin = (int) ((screenWH[0] - (appGridBackgroundWH[0] * 3)) / 4f);
            // Only the width of this drawable is kept.
            this.catalogIconWidth = BitmapUtils.getDrawableWH(activity, R.drawable.bj_app_icon_leibiao)[0];
            this.appImageWH = BitmapUtils.getDrawableWH(activity, R.drawable.bj_app_jietu);
        }
    }

    /**
     * 获取画面的宽和高
     */
    public int[] getScreenSize() {
        // Returns the cached array itself, so a caller that writes into it changes what every
        // later caller sees.
        return this.screenWH;
    }

    /**
     * 获取AppICON图的宽和高
     */
    public int[] getAppGridImageWH() {
        return this.appGridImageWH;
    }

    /**
     * 应用Grid的背景图的宽度与高度
     */
    public int[] getAppGridBackgroundWH() {
        return this.appGridBackgroundWH;
    }

    /**
     * 应用Grid之间的Margin
     */
    public int getAppGridItemMargin() {
        return this.appGridItemMargin;
    }

    /**
     * 目录中的icon的宽度
     */
    public int getCatalogIconWidth() {
        return catalogIconWidth;
    }

    /**
     * 应用程序截图的大小
     */
    public int[] getAppImageWH() {
        return appImageWH;
    }

    /**
     * 得到专题图片的宽和高
     */
    public int[] getSpecialImageWH() {
        return this.specialImageWH;
    }
}
