/*
 * Checks the news list in both places it appears, the standalone NewsActivity and a tab of
 * NewMainActivity, against a server, together with the copy stored through DatabaseManager.
 * Scrolling is simulated by calling the activity's onScroll with the footer visible, then
 * onScrollStateChanged with SCROLL_STATE_IDLE, which triggers the next page. Adapter counts
 * include one footer row, so ten items show as 11.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.NewsModel;
import com.lorvabex.supermai.util.Contast;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 64 (and the news cache of 83): the news list, paging, the stored copy, an article. */
public class NewsTest extends PromoTestBase {

    /** Taps the first row and checks the article screen it opens. */
    private static void firstRowOpensArticle(Activity from, ListView list) {
        // A null view is passed; only position 0 is used to pick the item.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
        Activity article = Robolectric.buildActivity(NewsContentActivity.class, next).setup().get();
        assertEquals("微信加好友的十个技巧", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        // The article's WebView must load the URL built from the server base and the item's id.
        assertEquals(server.baseUrl() + "/article?id=1",
                shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void newsPagesAreStoredAndShownBeforeTheNextAnswer() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Lets the home tab render before its news entry is tapped.
        main.findViewById(R.id.txt_home).performClick();
        idleFor(100);
        NewsActivity news = clickOpens(main, R.id.tv_news, NewsActivity.class);
        ListView list = news.findViewById(R.id.list_news);
        idleUntil(() -> list.getAdapter().getCount() == 11); // page 1 and the footer
        // the list stops with the footer in view: page 2 (the last 2)
        news.onScroll(list, 1, 10, 11);
        news.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 adds the last two items: 12 rows plus the footer.
        idleUntil(() -> list.getAdapter().getCount() == 13);
        // Both pages are stored, 12 rows in all.
        assertEquals(12, DatabaseManager.getInstance().getQueryAll(NewsModel.class).size());

        // a new list shows the stored 12 at once, then its own first page replaces them
        NewsActivity again = Robolectric.buildActivity(NewsActivity.class).create().get();
        ListView list2 = again.findViewById(R.id.list_news);
        assertEquals(13, list2.getAdapter().getCount());
        idleUntil(() -> list2.getAdapter().getCount() == 11);
        // The fresh first page replaces the stored copy, leaving 10 rows in the database.
        assertEquals(10, DatabaseManager.getInstance().getQueryAll(NewsModel.class).size());

        firstRowOpensArticle(news, list);
    }

    /** Two stops at the footer before the answer ask for one page (here every page holds 10). */
    @Test
    public void newsTwoStopsAtTheFooterLoadOnePage() throws Exception {
        String row = "{\"id\":1,\"hit\":1,\"title\":\"t\",\"add_date\":\"d\",\"url\":\"u\"}";
        // Every request returns the same ten-row page, so each page request adds ten rows.
        byte[] page = ("{\"code\":\"0\",\"list\":[" + String.join(",", Collections.nCopies(10, row)) + "]}")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer tens = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tens.createContext("/", ex -> {
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        tens.start();
        String base = Contast.baseurl;
        try {
            Contast.baseurl = "http://127.0.0.1:" + tens.getAddress().getPort() + "/api";
            NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
            ListView list = news.findViewById(R.id.list_news);
            idleUntil(() -> list.getAdapter().getCount() == 11);
            news.onScroll(list, 1, 10, 11);
            news.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // A second idle stop before the answer must not request another page: one page gives
            // 21 rows (20 plus the footer) and currentPage 2.
            news.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            idleUntil(() -> list.getAdapter().getCount() == 21);
            assertEquals(2, news.currentPage);
        } finally {
            Contast.baseurl = base;
            tens.stop(0);
        }
    }

    @Test
    public void newsTabListsAndOpensArticles() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // This tab shows the news list inside NewMainActivity itself, so the list is found in main
        // and the article is started from it.
        main.findViewById(R.id.txt_vip).performClick();
        idleFor(100);
        ListView list = main.findViewById(R.id.list_news);
        idleUntil(() -> list.getAdapter().getCount() == 11);
        firstRowOpensArticle(main, list);
    }
}
