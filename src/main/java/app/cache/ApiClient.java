package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.support.AppInfo;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import jp.co.jalmevel.emtgapp.api.IEmtgApi;
import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogCategoryResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgFCTopResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgMovieResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgNewsResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgTopResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgWhiteListResponse;
import jp.co.jalmevel.emtgapp.api.entities.VersionResponse;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

/**
 * Requests to the fan-club API. The base URL is the domain saved by the dev-environment screen
 * (prefs "dev_env", key "api_domain"), read again for every request; list pages that ResponseCache
 * holds, full or not (a feed's short last page), are served from it without a request, unless force
 * is set, so no page is fetched and stored twice. A page with no entries comes back as a list whose
 * only element is null. The fetchers store what does not come back flagged cached, so a fetched page
 * that does not follow the pages the cache holds (as when the caches were emptied while a list was
 * open) comes back flagged: shown, not stored out of place.
 */
public class ApiClient {
    public static final String TOP_PAGE_SIZE = "13";
    public static final String FC_TOP_PAGE_SIZE = "14";
    public static final String PAGE_SIZE = "10";

    public final IEmtgApi emtgApi;
    public final SharedPreferences devEnv;
    public String baseUrl;
    public IEmtgApi service;

    public ApiClient(Context context, AppInfo appInfo) {
        devEnv = context.getSharedPreferences("dev_env", Context.MODE_PRIVATE);
        emtgApi = (IEmtgApi) Proxy.newProxyInstance(IEmtgApi.class.getClassLoader(), new Class[]{IEmtgApi.class},
                (proxy, method, args) -> {
                    try {
                        return method.invoke(currentService(), args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /**
     * The Retrofit service for the saved domain, rebuilt when the domain has changed.
     */
    public synchronized IEmtgApi currentService() {
        String url = devEnv.getString("api_domain", "");
        if (url.isEmpty()) {
            url = AppInfo.getApiUrl();   // an empty saved domain counts as unset
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        if (!url.equals(baseUrl)) {
            Timber.d("api base url : " + url);
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(IEmtgApi.class);
            baseUrl = url;
        }
        return service;
    }

    /** The fetched page, flagged cached unless it belongs in the cache: after the pages held there. */
    static <T> Observable<List<T>> fetched(Observable<List<T>> request, boolean belongs, Consumer<T> flag) {
        Observable<List<T>> page = request.map(ApiClient::orNull);
        return belongs ? page : page.doOnNext(list -> {
            for (T item : list) {
                if (item != null) {
                    flag.accept(item);
                }
            }
        });
    }

    static String previous(String page) {
        return String.valueOf(Integer.parseInt(page) - 1);
    }

    static <T> List<T> orNull(List<T> list) {
        if (list == null || list.isEmpty()) {
            List<T> none = new ArrayList<>();
            none.add(null);
            return none;
        }
        return list;
    }

    public Observable<List<EmtgTopResponse>> getTopList(String offsetId, String page, boolean force) {
        ResponseCache cache = ResponseCache.getInstance();
        boolean first = offsetId == null || offsetId.isEmpty();
        // The first slot holds only the fixed first page.
        List<EmtgTopResponse> held = first ? cache.getTopFirst() : cache.getTopSecond(page, TOP_PAGE_SIZE);
        if (!force && !held.isEmpty()) {
            return Observable.just(held);
        }
        boolean belongs = held.isEmpty() && (first || "1".equals(page) || cache.hasSecondTopPage(previous(page), TOP_PAGE_SIZE));
        return fetched(emtgApi.getTopList(offsetId, page, TOP_PAGE_SIZE), belongs, top -> top.setMyCached(true));
    }

    public Observable<List<EmtgFCTopResponse>> getFCTopList(String dptCode, String page, boolean force) {
        ResponseCache cache = ResponseCache.getInstance();
        boolean first = dptCode == null || dptCode.isEmpty();
        List<EmtgFCTopResponse> held = first ? cache.getFcFirst() : cache.getFcSecond(page, FC_TOP_PAGE_SIZE);
        if (!force && !held.isEmpty()) {
            return Observable.just(held);
        }
        boolean belongs = held.isEmpty() && (first || "1".equals(page) || cache.hasFcSecondPage(previous(page), FC_TOP_PAGE_SIZE));
        return fetched(emtgApi.getFCTopList(dptCode, page, FC_TOP_PAGE_SIZE), belongs, top -> top.setMyCached(true));
    }

    public Observable<List<EmtgMovieResponse>> getMovieList(String category, String page, boolean force) {
        ResponseCache cache = ResponseCache.getInstance();
        List<EmtgMovieResponse> held = cache.getMovies(category, page, PAGE_SIZE);
        if (!force && !held.isEmpty()) {
            return Observable.just(held);
        }
        boolean belongs = held.isEmpty() && ("1".equals(page) || cache.hasMoviePage(category, previous(page), PAGE_SIZE));
        return fetched(emtgApi.getMovieList(category, page, PAGE_SIZE), belongs, movie -> movie.setMyCached(true));
    }

    /**
     * News of category plan, filtered by type ("" or "0": every type).
     */
    public Observable<List<EmtgNewsResponse>> getNewsList(String v, String plan, String type, String page, boolean force) {
        ResponseCache cache = ResponseCache.getInstance();
        List<EmtgNewsResponse> held = cache.getNews(plan, page, PAGE_SIZE);
        if (!force && !held.isEmpty()) {
            return Observable.just(held);
        }
        boolean belongs = held.isEmpty() && ("1".equals(page) || cache.hasNewsPage(plan, previous(page), PAGE_SIZE));
        return fetched(emtgApi.getNewsList(v, plan, type, page, PAGE_SIZE), belongs, news -> news.setMyCached(true));
    }

    /**
     * Shows are the news of category type ("15"), every type of it.
     */
    public Observable<List<EmtgNewsResponse>> getShowsList(String type, String page, boolean force) {
        ResponseCache cache = ResponseCache.getInstance();
        List<EmtgNewsResponse> held = cache.getNews15(type, page, PAGE_SIZE);
        if (!force && !held.isEmpty()) {
            return Observable.just(held);
        }
        boolean belongs = held.isEmpty() && ("1".equals(page) || cache.hasNews15Page(type, previous(page), PAGE_SIZE));
        return fetched(emtgApi.getNewsList("v1", type, "", page, PAGE_SIZE), belongs, show -> show.setMyCached(true));
    }

    /**
     * Cached under targetUid, as BlogFetcher stores them. A category's page comes back flagged
     * cached, so the fetchers keep it out of the owner's list, whose pages "All" reads.
     */
    public Observable<List<EmtgBlogResponse>> getBlogList(String targetUid, String categoryId, String page, boolean force) {
        ResponseCache cache = ResponseCache.getInstance();
        List<EmtgBlogResponse> held = cache.getBlogs(targetUid, page, PAGE_SIZE);
        if (!force && !held.isEmpty()) {
            return Observable.just(held);
        }
        boolean belongs = (categoryId == null || categoryId.isEmpty()) && held.isEmpty()
                && ("1".equals(page) || cache.hasBlogPage(targetUid, previous(page), PAGE_SIZE));
        return fetched(emtgApi.getBlogList(targetUid, categoryId, page, PAGE_SIZE), belongs, blog -> blog.setMyCached(true));
    }

    public Observable<List<EmtgBlogCategoryResponse>> getBlogCategoryList(String targetUid) {
        return emtgApi.getBlogCategoryList(targetUid);
    }

    public Observable<VersionResponse> getVersion() {
        return emtgApi.getVersion(AppInfo.getAppVersion(), AppInfo.getOsType());
    }

    public Observable<EmtgWhiteListResponse> getWhiteList() {
        return emtgApi.getWhiteList(AppInfo.getAppId());
    }
}
