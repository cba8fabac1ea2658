/*
 * Retrofit interface for the market API; ApiClient builds the live proxy, so every call here also
 * gets token, nonce and, when logged in, user parameters. Methods that return a value run on the
 * caller's thread and throw once the error handler has run, so they belong off the Android main
 * thread. GET methods send their arguments as query parameters. The @FormUrlEncoded POSTs send
 * @Field values as a form body, and createComment sends its Comment as JSON through the Gson
 * converter.
 */
package com.hf.market.api;

import com.hf.market.bean.App;
import com.hf.market.bean.AppCatalog;
import com.hf.market.bean.AppSpecial;
import com.hf.market.bean.Comment;
import com.hf.market.bean.User;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ApiService {
    ///// 欢迎界面 /////

    @GET("/market/config/")
    WelcomeResponse getWelcomeData();

    /**
     * Same endpoint as getWelcomeData, but it returns at once, and Retrofit delivers the result or
     * failure to the callback on its callback executor.
     */
    @GET("/market/config/")
    void getWelcomeDataAsync(Callback<WelcomeResponse> callback); //异步请求

    ///// 应用分类 /////

    /**
     * 应用或游戏的分类
     *
     * @param is_game 1 游戏，0 应用
     */
    @GET("/market/catalogs/")
    List<AppCatalog> getAppCatalogs(@Query("is_game") int is_game);

    ///// 应用 /////

    /**
     * 获取应用列表
     *
     * @param page     当前页
     * @param pageSize 分页大小
     * @param params   参数列表
     * @return 应用列表
     */
    @GET("/market/apps/list/")
    ApiPageResponse<App> getApps(
            @Query("page") int page,
            @Query("page_size") int pageSize,
            @QueryMap Map<String, String> params);

    /**
     * 获取应用列表（批量提交包名）
     *
     * @param packages 包名，用逗号分隔
     * @return 应用列表
     */
    @FormUrlEncoded
    @POST("/market/apps/list/")
    ApiPageResponse<App> getApps(
            @Field("packages") String packages);

    /**
     * 应用详情
     *
     * @param appId 应用ID
     * @return 应用详情
     */
    @GET("/market/app/")
    App getApp(@Query("id") int appId);

    /**
     * 获得应用及推荐
     *
     * @param page     当前页
     * @param pageSize 分页大小
     * @param params   参数列表，其中的k-v格式如下：<p> is_game:1是游戏，0是应用；
     *                 <p> catalog_id:应用分类Id，在应用分类中取得的分类的子ID;
     *                 <p> title_search：关键字，应用标题或标题拼音简写；
     * @return 应用列表和应用推荐
     */
    @GET("/market/apps/app-subject/")
    AppSubjectResult getAppAndRecommend(@Query("page") int page, @Query("page_size") int pageSize,
                                        @QueryMap Map<String, String> params);
    ///// 应用专辑 /////

    /**
     * @param page     当前页
     * @param pageSize 分页大小
     * @param params   参数列表，其中的k-v代表的信息如下：
     *                 <p> is_game：1是游戏专辑，0是应用专辑；
     *                 <p> order_recommend：是否推荐，1是推荐，0不是推荐；
     * @return 应用专辑列表
     */
    @GET("/market/specials/")
    ApiPageResponse<AppSpecial> getSpecials(@Query("page") int page, @Query("page_size") int pageSize,
                                            @QueryMap Map<String, String> params);

    /**
     * 返回专辑的详细信息以及包含的应用信息
     *
     * @param id 专辑ID
     * @return 专辑和应用信息
     */
    @GET("/market/special/apps/")
    SpecialAppsResponse getAppsBySpecial(@Query("id") int id);

    ///// 应用评论 /////

    /**
     * 获取评论列表
     *
     * @param page     页数
     * @param pageSize 页的大小
     * @param app_id   应用评论的评论的app_id;
     * @param reply_id 回复评论的保存评论的Reply_id；
     * @return 评论的列表，List[Comment]
     */
    @GET("/market/comments/")
    public ApiPageResponse<Comment> getComments(@Query("page") int page, @Query("page_size") int pageSize,
                                                @Query("content_id") int app_id, @Query("content_type") int reply_id);

    /**
     * 保存新的评论或回复
     *
     * @param comment 评论信息
     * @return 保存结果，返回评论的ID
     */
    @POST("/market/comment/new/")
    ApiPostResponse<Integer> createComment(@Body Comment comment);

    ///// 用户与登录 ///

    /**
     * 用户登录，返回用户信息
     *
     * @param uid      用户在第三方渠道的UID
     * @param platform 第三方渠道号
     * @param nick     用户昵称
     * @param avatar   用户头像
     * @return 用户信息
     */
    @FormUrlEncoded
    @POST("/user/login/")
    ApiPostResponse<User> login(
            @Field(value = "uid") String uid,
            @Field("platform") int platform,
            @Field("nick") String nick,
            @Field("avatar") String avatar);

    ///// 应用更新 /////

    /**
     * 获取更新列表
     *
     * @param packages 包名，用逗号分隔
     * @return 可用更新列表
     */
    @FormUrlEncoded
    @POST("/market/apps/upgrade/")
    List<App> getUpgradeApps(@Field("packages") String packages);
}
