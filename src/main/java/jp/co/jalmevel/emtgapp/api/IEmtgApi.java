/*
 * Declares the HTTP calls as Retrofit methods that return RxJava Observables. There is one
 * form-encoded POST that adds points, and GETs for the menu, top, FC top, news, movies, blog and
 * blog category lists, plus the version and the white list. Every parameter is sent as a string,
 * and the list calls yield a List of response entities.
 */
package jp.co.jalmevel.emtgapp.api;

import java.util.List;

import io.reactivex.Observable;
import jp.co.jalmevel.emtgapp.api.entities.EmtgAddPointResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogCategoryResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgFCTopResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgMenuResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgMovieResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgNewsResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgTopResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgWhiteListResponse;
import jp.co.jalmevel.emtgapp.api.entities.VersionResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The fan-club API (Retrofit). Lists take a 1-based page and a page size (page_info). The top and
 * FC top lists continue after the entry whose index is offset_id / dpt_code (empty: from the start).
 */
public interface IEmtgApi {
    @FormUrlEncoded
    @POST("api/point/add")
    Observable<EmtgAddPointResponse> getAddPointResponse(@Field("project_code") String projectCode, @Field("aid") String aid,
            @Field("uid") String uid, @Field("app_version") String appVersion, @Field("os_version") String osVersion,
            @Field("device_model") String deviceModel, @Field("timestamp") String timestamp);

    /**
     * A null argument drops that query parameter, while an empty string sends it with no value.
     */
    @GET("api/menu")
    Observable<List<EmtgMenuResponse>> getMenuList(@Query("version") String version, @Query("aid") String aid,
            @Query("uid") String uid, @Query("app_id") String appId, @Query("sender_id") String senderId,
            @Query("platform_code") String platformCode, @Query("os_type") String osType);

    @GET("api/top")
    Observable<List<EmtgTopResponse>> getTopList(@Query("offset_id") String offsetId, @Query("page") String page,
            @Query("page_info") String pageInfo);

    @GET("api/fc_top")
    Observable<List<EmtgFCTopResponse>> getFCTopList(@Query("dpt_code") String dptCode, @Query("page") String page,
            @Query("page_info") String pageInfo);

    /**
     * The {v} segment is filled from the v argument, so v "2" requests api/2/news.
     */
    @GET("api/{v}/news")
    Observable<List<EmtgNewsResponse>> getNewsList(@Path("v") String v, @Query("plan") String plan,
            @Query("type") String type, @Query("page") String page, @Query("page_info") String pageInfo);

    @GET("api/movies")
    Observable<List<EmtgMovieResponse>> getMovieList(@Query("category") String category, @Query("page") String page,
            @Query("page_info") String pageInfo);

    /**
     * An empty category_id is what BlogScreen sends for all categories.
     */
    @GET("api/blogs")
    Observable<List<EmtgBlogResponse>> getBlogList(@Query("target_uid") String targetUid,
            @Query("category_id") String categoryId, @Query("page") String page, @Query("page_info") String pageInfo);

    /**
     * Categories are fetched per target_uid only, with no paging.
     */
    @GET("api/blog_categories")
    Observable<List<EmtgBlogCategoryResponse>> getBlogCategoryList(@Query("target_uid") String targetUid);

    /**
     * Returns one response object rather than a list, as getWhiteList and getAddPointResponse do.
     */
    @GET("api/version")
    Observable<VersionResponse> getVersion(@Query("app_version") String appVersion, @Query("os_type") String osType);

    @GET("api/white_list")
    Observable<EmtgWhiteListResponse> getWhiteList(@Query("app_id") String appId);
}
