/*
 * Keeps in-memory lists of API responses already fetched, one list per feed and category, so page
 * requests can be answered without another fetch. For each list, a has…Page method tells whether a
 * whole page is stored, a get method copies that page out through a slice helper, and an add
 * method marks new items as cached and appends them; the news, category 15 news and movie lists
 * also have clear methods. Pages count from 1: page p of size n covers indexes (p-1)*n up to, but
 * not including, p*n. Each list is guarded by its own monitor, and blog lists sit in CacheEntry
 * records keyed by type.
 */
package app.cache;

import java.util.ArrayList;
import java.util.List;

import common.log.AppLog;
import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgFCTopResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgMovieResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgNewsResponse;
import jp.co.jalmevel.emtgapp.api.entities.EmtgTopResponse;

public class ResponseCache {
    /**
     * Created lazily by getInstance, which is synchronized on the class, so concurrent first calls
     * still produce a single object.
     */
    public static ResponseCache instance = null;
    /**
     * Both top lists grow only through appendTop; topFirst is read back only as page 1 through
     * getTopFirst, while topSecond is read at any page.
     */
    public List<EmtgTopResponse> topFirst = new ArrayList<>();
    public List<EmtgTopResponse> topSecond = new ArrayList<>();
    public List<EmtgFCTopResponse> fcTopFirst = new ArrayList<>();
    public List<EmtgFCTopResponse> fcTopSecond = new ArrayList<>();
    /**
     * News lists for categories "1", "3" and "4", picked by the string switches in hasNewsPage,
     * getNews, addNews and clearNews.
     */
    public List<EmtgNewsResponse> newsFirst = new ArrayList<>();
    public List<EmtgNewsResponse> newsThird = new ArrayList<>();
    public List<EmtgNewsResponse> newsFourth = new ArrayList<>();
    public List<EmtgMovieResponse> movies = new ArrayList<>();
    /**
     * One CacheEntry per blog type, in the order first added; findBlogCache scans it linearly, and
     * addBlogs creates an entry only when none matches, so each type appears once.
     */
    public ArrayList<CacheEntry> blogCaches = new ArrayList<>();
    /**
     * Used only for category "15" by the News15 methods.
     */
    public List<EmtgNewsResponse> newsFifteen = new ArrayList<>();

    public static synchronized ResponseCache getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new ResponseCache();
        return instance;
    }

    public List<EmtgTopResponse> getTopFirst() {
        synchronized (topFirst) {
            // Always returns page 1 sized by ApiClient.TOP_PAGE_SIZE, so items appended beyond the
            // first page are not reachable through this getter.
            return sliceTop(topFirst, "1", ApiClient.TOP_PAGE_SIZE);
        }
    }

    public boolean hasFirstTopPage(String pageStr, String pageInfoStr) {
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            // Whole-page test: for page "3" of size "10", startPos is 20 and endPos 30, so at
            // least 30 items are needed; with 25 cached the result is false and the caller must
            // fetch.
            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            if (topFirst != null && endPos <= topFirst.size()) {
                return true;
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        // Reached when the page is incomplete or parsing failed; Throwables other than
        // NumberFormatException are swallowed without logging.
        return false;
    }

    public void addTopFirst(List<EmtgTopResponse> topResponses) {
        // Locking topFirst keeps this append from interleaving with the copy taken in getTopFirst.
        synchronized (topFirst) {
            appendTop(topResponses, topFirst);
        }
    }

    public List<EmtgTopResponse> getTopSecond(String pageStr, String pageInfoStr) {
        synchronized (topSecond) {
            // Unlike getTopFirst, the caller chooses both page and size here.
            return sliceTop(topSecond, pageStr, pageInfoStr);
        }
    }

    public boolean hasSecondTopPage(String pageStr, String pageInfoStr) {
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            if (topSecond != null && endPos <= topSecond.size()) {
                return true;
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    public void addTopSecond(List<EmtgTopResponse> topResponses) {
        synchronized (topSecond) {
            appendTop(topResponses, topSecond);
        }
    }

    public List<EmtgFCTopResponse> getFcFirst() {
        synchronized (fcTopFirst) {
            // Same fixed first-page read as getTopFirst, sized by ApiClient.FC_TOP_PAGE_SIZE.
            return sliceFcTop(fcTopFirst, "1", ApiClient.FC_TOP_PAGE_SIZE);
        }
    }

    public boolean hasFcFirstPage(String pageStr, String pageInfoStr) {
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            // Same arithmetic as hasFirstTopPage, applied to fcTopFirst.
            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            if (fcTopFirst != null && endPos <= fcTopFirst.size()) {
                return true;
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    public void addFcFirst(List<EmtgFCTopResponse> topResponses) {
        synchronized (fcTopFirst) {
            // appendFc marks each item cached before adding, under the list's lock.
            appendFc(topResponses, fcTopFirst);
        }
    }

    public List<EmtgFCTopResponse> getFcSecond(String pageStr, String pageInfoStr) {
        synchronized (fcTopSecond) {
            // Any page of the second FC list, copied under its lock.
            return sliceFcTop(fcTopSecond, pageStr, pageInfoStr);
        }
    }

    public boolean hasFcSecondPage(String pageStr, String pageInfoStr) {
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            // Same whole-page check as the other has…Page methods, on fcTopSecond.
            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            if (fcTopSecond != null && endPos <= fcTopSecond.size()) {
                return true;
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    public void addFcSecond(List<EmtgFCTopResponse> topResponses) {
        synchronized (fcTopSecond) {
            // Appends under fcTopSecond's lock, as getFcSecond holds it.
            appendFc(topResponses, fcTopSecond);
        }
    }

    /**
     * Categories other than "1", "3" and "4" give false without parsing the page strings.
     */
    public boolean hasNewsPage(String category, String pageStr, String pageInfoStr) {
        List<EmtgNewsResponse> newsList;
        switch (category) {
            case "1":
                newsList = newsFirst;
                break;

            case "3":
                newsList = newsThird;
                break;

            case "4":
                newsList = newsFourth;
                break;

            default:
                return false;
        }
        return hasFullPage(newsList, pageStr, pageInfoStr);
    }

    public List<EmtgNewsResponse> getNews(String category, String pageStr, String pageInfoStr) {
        // Stays empty for any category outside the switch, so unknown categories read as an empty
        // page.
        List<EmtgNewsResponse> newsResponses = new ArrayList<>();
        switch (category) {
            case "1":
                synchronized (newsFirst) {
                    newsResponses = sliceNews(newsFirst, pageStr, pageInfoStr);
                }
                break;

            case "3":
                synchronized (newsThird) {
                    newsResponses = sliceNews(newsThird, pageStr, pageInfoStr);
                }
                break;

            case "4":
                synchronized (newsFourth) {
                    newsResponses = sliceNews(newsFourth, pageStr, pageInfoStr);
                }
                break;
        }
        return newsResponses;
    }

    /**
     * Responses for categories outside "1", "3" and "4" are dropped without notice.
     */
    public void addNews(String category, List<EmtgNewsResponse> newsResponse) {
        switch (category) {
            case "1":
                synchronized (newsFirst) {
                    appendNews(newsResponse, newsFirst);
                }
                break;

            case "3":
                synchronized (newsThird) {
                    appendNews(newsResponse, newsThird);
                }
                break;

            case "4":
                synchronized (newsFourth) {
                    appendNews(newsResponse, newsFourth);
                }
                break;
        }
    }

    /**
     * Clears under the list's lock, as addNews and getNews hold it.
     */
    public void clearNews(String category) {
        switch (category) {
            case "1":
                synchronized (newsFirst) {
                    newsFirst.clear();
                }
                break;

            case "3":
                synchronized (newsThird) {
                    newsThird.clear();
                }
                break;

            case "4":
                synchronized (newsFourth) {
                    newsFourth.clear();
                }
                break;
        }
    }

    /**
     * Only category "1" maps to the movies list; every other category returns an empty list.
     */
    public List<EmtgMovieResponse> getMovies(String category, String pageStr, String pageInfoStr) {
        List<EmtgMovieResponse> movieResponses = new ArrayList<>();
        switch (category) {
            case "1":
                synchronized (movies) {
                    movieResponses = sliceMovies(movies, pageStr, pageInfoStr);
                }
                break;
        }
        return movieResponses;
    }

    /**
     * hasFullPage accepts only a news list, so the same page arithmetic is written out inline here
     * for movies.
     */
    public boolean hasMoviePage(String category, String pageStr, String pageInfoStr) {
        switch (category) {
            case "1":
                try {
                    int page = Integer.valueOf(pageStr);
                    int pageInfo = Integer.valueOf(pageInfoStr);

                    int startPos = (page - 1) * pageInfo;
                    int endPos = startPos + pageInfo;

                    if (movies != null && endPos <= movies.size()) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    AppLog.logger.error(e.toString());
                } catch (Throwable e) {
                }

                return false;
        }
        return false;
    }

    public void addMovies(String category, List<EmtgMovieResponse> movieResponses) {
        switch (category) {
            case "1":
                synchronized (movies) {
                    // Null items are skipped when marking but still appended by addAll, so they
                    // can later come back from sliceMovies.
                    for (EmtgMovieResponse response : movieResponses) {
                        if (response != null)
                            response.setMyCached(true);
                    }
                    movies.addAll(movieResponses);
                }
                break;
        }
    }

    /**
     * Only category "1" clears anything; other categories leave the movies list as it is.
     */
    public void clearMovies(String category) {
        switch (category) {
            case "1":
                synchronized (movies) {
                    movies.clear();
                }
                break;
        }
    }

    /**
     * Only category "15" reads newsFifteen; any other category returns an empty list.
     */
    public List<EmtgNewsResponse> getNews15(String category, String pageStr, String pageInfoStr) {
        List<EmtgNewsResponse> newsResponses = new ArrayList<>();
        switch (category) {
            case "15":
                synchronized (newsFifteen) {
                    newsResponses = sliceNews(newsFifteen, pageStr, pageInfoStr);
                }
                break;
        }
        return newsResponses;
    }

    public boolean hasNews15Page(String category, String pageStr, String pageInfoStr) {
        switch (category) {
            case "15":
                // Delegates to the shared news check; other categories give false.
                return hasFullPage(newsFifteen, pageStr, pageInfoStr);
        }
        return false;
    }

    public void addNews15(String category, List<EmtgNewsResponse> newsResponse) {
        switch (category) {
            case "15":
                synchronized (newsFifteen) {
                    // Same append path as addNews, under newsFifteen's lock.
                    appendNews(newsResponse, newsFifteen);
                }
                break;
        }
    }

    public void clearNews15(String category) {
        switch (category) {
            case "15":
                synchronized (newsFifteen) {
                    // Emptying under the lock keeps a concurrent getNews15 from copying a
                    // half-cleared list.
                    newsFifteen.clear();
                }
                break;
        }
    }

    public ArrayList<EmtgBlogResponse> getBlogs(String type, String pageStr, String pageInfoStr) {
        ArrayList<EmtgBlogResponse> responses = new ArrayList<>();
        synchronized (blogCaches) {
            // sliceBlogs both looks up the entry and reads its list, so the whole lookup and copy
            // run under one lock.
            responses = sliceBlogs(type, pageStr, pageInfoStr);
        }
        return responses;
    }

    public boolean hasBlogPage(String type, String pageStr, String pageInfoStr) {
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            int startPos = (page - 1) * pageInfo;
            // For page "2" of size "20", endPos is 40, so the entry for the type must hold at
            // least 40 blogs.
            int endPos = startPos + pageInfo;
            if (blogCaches != null) {
                // findBlogCache runs under the blogCaches lock, as addBlogs and getBlogs hold it.
                synchronized (blogCaches) {
                    CacheEntry ent = findBlogCache(type);
                    if (ent != null && endPos <= ent.blogs.size()) {
                        return true;
                    }
                }
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    public void addBlogs(List<EmtgBlogResponse> blogResponses, String type) {
        synchronized (blogCaches) {
            for (EmtgBlogResponse blogResponse : blogResponses) {
                if (blogResponse != null)
                    blogResponse.setMyCached(true);
            }
            // Lookup and insertion happen inside the same lock, so two callers adding the same new
            // type cannot both create an entry.
            CacheEntry cache = findBlogCache(type);
            if (cache == null) {
                // The entry keeps the given list object itself, so later addBlogs calls for this
                // type append into that same list.
                cache = new CacheEntry(type, blogResponses);
                blogCaches.add(cache);
            } else {
                cache.blogs.addAll(blogResponses);
            }
        }
    }

    /**
     * Copies one page into a new list; for page "2", size "10" and 15 cached items, startPos 10,
     * endPos 20, and the loop stops at index 15, returning 5 items.
     */
    public final List<EmtgTopResponse> sliceTop(List<EmtgTopResponse> topResponses, String pageStr, String pageInfoStr) {
        List<EmtgTopResponse> responses = new ArrayList<>();
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            // A page below 1 makes startPos negative, so get throws on the first pass; the
            // Throwable handler then returns the still-empty list.
            for (int i = startPos; i < endPos; i++) {
                //既に取得済みのリストよりも要求が多い場合
                if (i >= topResponses.size()) {
                    AppLog.logger.debug("no more cache list");
                    break;
                }
                responses.add(topResponses.get(i));
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        // The result is a separate list, so callers can change it without touching the cache,
        // though its elements are shared with the cache.
        return responses;
    }

    /**
     * Same paging as sliceTop for news lists; the caller holds the list's lock around the call.
     */
    public final List<EmtgNewsResponse> sliceNews(List<EmtgNewsResponse> newsResponses, String pageStr, String pageInfoStr) {
        List<EmtgNewsResponse> responses = new ArrayList<>();
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            for (int i = startPos; i < endPos; i++) {
                //既に取得済みのリストよりも要求が多い場合
                if (i >= newsResponses.size()) {
                    AppLog.logger.debug("no more cache list");
                    break;
                }
                responses.add(newsResponses.get(i));
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return responses;
    }

    /**
     * Reports whether a full page fits in the list. It never copies items.
     */
    public final boolean hasFullPage(List<EmtgNewsResponse> newsResponses, String pageStr, String pageInfoStr) {
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            if (newsResponses != null && endPos <= newsResponses.size()) {
                return true;
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Paging for movies; the parameter hides the field of the same name, so only the passed list
     * is read.
     */
    public final List<EmtgMovieResponse> sliceMovies(List<EmtgMovieResponse> movies, String pageStr, String pageInfoStr) {
        List<EmtgMovieResponse> responses = new ArrayList<>();
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            for (int i = startPos; i < endPos; i++) {
                //既に取得済みのリストよりも要求が多い場合
                if (i >= movies.size()) {
                    AppLog.logger.debug("no more cache list");
                    break;
                }
                responses.add(movies.get(i));
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return responses;
    }

    /**
     * Finds the type's entry and copies one page from it; the caller must hold the blogCaches
     * lock.
     */
    public final ArrayList<EmtgBlogResponse> sliceBlogs(String type, String pageStr, String pageInfoStr) {
        ArrayList<EmtgBlogResponse> responses = new ArrayList<>();
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);
            CacheEntry cache = findBlogCache(type);
            // When no entry exists for the type, cache is null and this line throws; the Throwable
            // handler turns that into an empty result.
            List<EmtgBlogResponse> blogs = cache.blogs;
            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            for (int i = startPos; i < endPos; i++) {
                //既に取得済みのリストよりも要求が多い場合
                if (i >= blogs.size()) {
                    AppLog.logger.debug("no more cache list");
                    break;
                }
                responses.add(blogs.get(i));
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return responses;
    }

    /**
     * Paging for the FC top lists, the same steps as sliceTop.
     */
    public final List<EmtgFCTopResponse> sliceFcTop(List<EmtgFCTopResponse> fcTopResponses, String pageStr, String pageInfoStr) {
        List<EmtgFCTopResponse> responses = new ArrayList<>();
        try {
            int page = Integer.valueOf(pageStr);
            int pageInfo = Integer.valueOf(pageInfoStr);

            int startPos = (page - 1) * pageInfo;
            int endPos = startPos + pageInfo;
            for (int i = startPos; i < endPos; i++) {
                //既に取得済みのリストよりも要求が多い場合
                if (i >= fcTopResponses.size()) {
                    AppLog.logger.debug("no more cache list");
                    break;
                }
                responses.add(fcTopResponses.get(i));
            }
        } catch (NumberFormatException e) {
            AppLog.logger.error(e.toString());
        } catch (Throwable e) {
        }
        return responses;
    }

    /**
     * Marks each new item cached, then appends the whole list; callers hold existResponses' lock,
     * and a null newResponses throws out of this method since nothing here catches it.
     */
    public final void appendTop(List<EmtgTopResponse> newResponses, List<EmtgTopResponse> existResponses) {
        for (EmtgTopResponse response : newResponses) {
            if (response != null)
                response.setMyCached(true);
        }
        existResponses.addAll(newResponses);
    }

    /**
     * FC counterpart of appendTop, with the same locking rule for callers.
     */
    public final void appendFc(List<EmtgFCTopResponse> newResponses, List<EmtgFCTopResponse> existResponses) {
        for (EmtgFCTopResponse response : newResponses) {
            if (response != null)
                response.setMyCached(true);
        }
        existResponses.addAll(newResponses);
    }

    /**
     * Shared by the category 1, 3, 4 and 15 news adds, each holding its own list's lock.
     */
    public final void appendNews(List<EmtgNewsResponse> newResponses, List<EmtgNewsResponse> existResponses) {
        for (EmtgNewsResponse response : newResponses) {
            if (response != null)
                response.setMyCached(true);
        }
        existResponses.addAll(newResponses);
    }

    /**
     * Linear scan by key that returns the first match or null; callers hold the blogCaches lock,
     * and a null type throws at type.equals once any entry exists.
     */
    public final CacheEntry findBlogCache(String type) {
        if (blogCaches != null) {
            for (CacheEntry cache : blogCaches) {
                if (type.equals(cache.key)) {
                    return cache;
                }
            }
        }
        return null;
    }

    /**
     * Pairs a blog type key with the list of blogs cached for it; the list is the one passed in,
     * grown in place by addBlogs.
     */
    static class CacheEntry {
        public String key;
        public List<EmtgBlogResponse> blogs;

        public CacheEntry(String key, List<EmtgBlogResponse> blogs) {
            this.key = key;
            this.blogs = blogs;
        }
    }
}
