/*
 * Converts menu API responses into MenuInfo entries and serves two filtered, sorted views of them.
 * The constructor parses each non-null response once: the order fields become ints, falling back
 * to -1, and the flag fields become booleans that are true only for "1". getThumbnailMenus and
 * getNonHomeMenus then select entries by flags and by the members-only setting, copy each match
 * with copyMenuInfo, and sort the copies with comparators that receive this view model.
 * createDefaultMenu feeds a fixed list of 17 responses through the same constructor, so the
 * defaults obey the same parsing rules.
 */
package app.viewmodel;

import timber.log.Timber;
import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgMenuResponse;

public class MenuViewModel {
    /**
     * Filled only by the constructor. The getters read it but never change it, so repeated calls
     * build their lists from the same entries.
     */
    public List<MenuInfo> mMenuInfoArray = new ArrayList<>();

    public MenuViewModel(List<EmtgMenuResponse> menuInfoList) {
        if (menuInfoList == null || menuInfoList.isEmpty()) {
            return;
        }

        for (EmtgMenuResponse response : menuInfoList) {
            if (response == null) {
                continue;
            }
            // Stays -1 whenever the value cannot be parsed.
            int homeOrder = -1;
            try {
                // Integer.valueOf throws NumberFormatException for null, "" or non-digit text, so
                // all of these leave homeOrder at -1 and log the exception instead of failing the
                // whole list. Example: "12" gives 12, while " 12" or "1a" gives -1.
                homeOrder = Integer.valueOf(response.getHomeOrder());
            } catch (NumberFormatException e) {
                Timber.e("home order is invalid: " + e.toString(), new Object[0]);
            }

            int menuOrder = -1;
            try {
                // Same fallback as homeOrder: any unparsable value, null included, leaves -1.
                menuOrder = Integer.valueOf(response.getMenuOrder());
            } catch (NumberFormatException e) {
                Timber.e("menu order is invalid: " + e.toString(), new Object[0]);
            }

            // Each boolean is true only when its string is exactly "1"; null and any other text
            // give false.
            MenuInfo info = new MenuInfo(
                    Objects.toString(response.getName(), ""),
                    Objects.equals("1", response.getNewFlag()),
                    Objects.equals("1", response.getIsMembersOnly()),
                    Objects.equals("1", response.getHomeFlag()),
                    homeOrder,
                    Objects.equals("1", response.getMenuFlag()),
                    menuOrder,
                    Objects.equals("1", response.getThumbnailFlag()),
                    Objects.toString(response.getUrl(), ""));
            info.thumbnail = Objects.toString(response.getThumbnail(), "");
            mMenuInfoArray.add(info);
        }
    }

    /**
     * Returns a new MenuInfo with the same nine constructor values plus the thumbnail. Assigning
     * fields on the copy does not change the stored entry.
     */
    public final MenuInfo copyMenuInfo(MenuInfo menuInfo) {
        MenuInfo tmp =
                new MenuInfo(
                        menuInfo.name,
                        menuInfo.newFlag,
                        menuInfo.membersOnly,
                        menuInfo.homeFlag,
                        menuInfo.homeOrder,
                        menuInfo.menuFlag,
                        menuInfo.menuOrder,
                        menuInfo.thumbnailFlag,
                        menuInfo.url);
        tmp.thumbnail = menuInfo.thumbnail;
        return tmp;
    }

    /**
     * Keeps entries whose thumbnailFlag and menuFlag are both true and whose membersOnly equals
     * the argument; homeFlag is not checked here. Example: passing false keeps only entries whose
     * membersOnly is false.
     */
    public List<MenuInfo> getThumbnailMenus(boolean membersOnly) {
        if (mMenuInfoArray == null) {
            return new ArrayList<>();
        }

        List<MenuInfo> menuList = new ArrayList<>();
        for (final MenuInfo menuInfo : mMenuInfoArray) {
            if (!menuInfo.thumbnailFlag) {
                continue;
            }
            if (!menuInfo.menuFlag) {
                continue;
            }
            if (menuInfo.membersOnly != membersOnly) {
                continue;
            }

            // Copies are collected so that sorting or editing the returned list never touches
            // mMenuInfoArray.
            menuList.add(copyMenuInfo(menuInfo));
        }

        // The resulting order depends entirely on FlaggedMenuComparator, which is given this view
        // model.
        Collections.sort(menuList, new FlaggedMenuComparator(this));
        return menuList;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("EmtgMenuViewModel(mMenuInfoArray=")
                .append(mMenuInfoArray)
                .append(")")
                .toString();
    }

    /**
     * Keeps entries with homeFlag false, thumbnailFlag false and a matching membersOnly; menuFlag
     * is not checked. getThumbnailMenus needs thumbnailFlag true and this method needs it false,
     * so no entry appears in both lists.
     */
    public List<MenuInfo> getNonHomeMenus(boolean membersOnly) {
        if (mMenuInfoArray == null) {
            return new ArrayList<>();
        }

        List<MenuInfo> menuList = new ArrayList<>();
        for (final MenuInfo menuInfo : mMenuInfoArray) {
            if (menuInfo.homeFlag) {
                continue;
            }
            if (menuInfo.thumbnailFlag) {
                continue;
            }
            if (menuInfo.membersOnly != membersOnly) {
                continue;
            }

            menuList.add(copyMenuInfo(menuInfo));
        }

        // Sorted with PlainMenuComparator, not the comparator used for thumbnail menus.
        Collections.sort(menuList, new PlainMenuComparator(this));
        return menuList;
    }

    /**
     * Public mutable fields plus the inherited thumbnail. homeOrder and menuOrder hold -1 when the
     * response value did not parse; the no-argument constructor leaves them at 0 and the strings
     * null.
     */
    public static class MenuInfo extends BaseInfo {
        public boolean membersOnly;
        public String name;
        public String url;
        public int homeOrder;
        public int menuOrder;
        public boolean homeFlag;
        public boolean menuFlag;
        public boolean thumbnailFlag;
        public boolean newFlag;

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("EmtgMenuViewModel.MenuInfo")
                    .append("(mName=")
                    .append(name)
                    .append(", mNewFlag=")
                    .append(newFlag)
                    .append(", mMembersOnly=")
                    .append(membersOnly)
                    .append(", mHomeFlag=")
                    .append(homeFlag)
                    .append(", mHomeOrder=")
                    .append(homeOrder)
                    .append(", mMenuFlag=")
                    .append(menuFlag)
                    .append(", mMenuOrder=")
                    .append(menuOrder)
                    .append(", mThumbnailFlag=")
                    .append(thumbnailFlag)
                    .append(", mUrl=")
                    .append(url)
                    .append(")")
                    .toString();
        }

        public MenuInfo() {
        }

        public MenuInfo(String name, boolean newFlag,
                 boolean membersOnly, boolean homeFlag, int homeOrder,
                 boolean menuFlag, int menuOrder, boolean thumbnailFlag,
                 String url) {
            this.name = name;
            this.newFlag = newFlag;
            this.membersOnly = membersOnly;
            this.homeFlag = homeFlag;
            this.homeOrder = homeOrder;
            this.menuFlag = menuFlag;
            this.menuOrder = menuOrder;
            this.thumbnailFlag = thumbnailFlag;
            this.url = url;
        }
    }

    /**
     * Builds a fallback menu from 17 hard-coded responses passed through the normal constructor,
     * so their string flags and orders are parsed exactly like server data and the same filters in
     * the getters apply to them.
     */
    public static MenuViewModel createDefaultMenu() {
        List<EmtgMenuResponse> list = new ArrayList<>();
        list.add(new EmtgMenuResponse("go!go!channel", "", "0", "0", "1", "1", "1", "9", "1", ""));
        list.add(new EmtgMenuResponse("video", "", "0", "0", "1", "2", "1", "4", "1", ""));
        list.add(new EmtgMenuResponse("live", "", "0", "0", "1", "3", "1", "2", "1", ""));
        list.add(new EmtgMenuResponse("go!go!CLUB", "", "0", "0", "1", "4", "0", "0", "0", ""));
        list.add(new EmtgMenuResponse("HOME", "", "0", "0", "1", "5", "0", "0", "0", ""));
        list.add(new EmtgMenuResponse("news", "", "0", "0", "1", "6", "1", "6", "1", ""));
        list.add(new EmtgMenuResponse("media", "", "0", "0", "1", "7", "1", "3", "1", ""));
        list.add(new EmtgMenuResponse("blog", "", "0", "0", "1", "8", "1", "8", "1", ""));
        list.add(new EmtgMenuResponse("wallpaper", "", "0", "0", "0", "0", "1", "10", "1", ""));
        list.add(new EmtgMenuResponse("biography", "", "0", "0", "0", "0", "1", "5", "0", "https://artist.example/feature/biography"));
        list.add(new EmtgMenuResponse("discography", "", "0", "0", "0", "0", "1", "6", "0", "https://artist.example/discography"));
        list.add(new EmtgMenuResponse("goods", "", "0", "0", "0", "0", "1", "7", "0", "https://artist.example/feature/goods"));
        list.add(new EmtgMenuResponse("go!go!meeting", "", "0", "0", "0", "0", "1", "13", "0", "https://artist.example/feature/meeting_201809"));
        list.add(new EmtgMenuResponse("birthday mail", "", "0", "0", "0", "0", "1", "12", "0", "https://members.example/artist/1/mypage/mailmagazine/"));
        list.add(new EmtgMenuResponse("fan mail", "", "0", "0", "0", "0", "1", "14", "0", "https://artist.example/qa/list/1/"));
        list.add(new EmtgMenuResponse("ticket", "", "0", "0", "0", "0", "1", "11", "0", "https://artist.example/news/6/"));
        list.add(new EmtgMenuResponse("request", "", "0", "0", "0", "0", "1", "15", "0", "https://members.example/artist/1/questionnaire/5/26039/"));

        return new MenuViewModel(list);
    }
}
