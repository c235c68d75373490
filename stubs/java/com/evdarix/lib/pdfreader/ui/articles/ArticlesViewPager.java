// Stand-in for the evdarix PDF reader library: pager of the edition's articles, each shown in a web view.
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.summary.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticlesViewPager extends ViewPager {

    private final List<Article> articles;
    private final SparseArray<WebView> webViews = new SparseArray<>();

    public ArticlesViewPager(Context context, PdfReader reader) {
        super(context);
        articles = reader.getSummary() != null ? Arrays.asList(reader.getSummary().getArticles()) : new ArrayList<>();
        setBackgroundColor(android.graphics.Color.WHITE);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return articles.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                WebView webView = new WebView(getContext());
                Article article = articles.get(position);
                webView.loadDataWithBaseURL(null, "<h1>" + article.getTitle() + "</h1>" + article.getText(), "text/html", "UTF-8", null);
                webViews.put(position, webView);
                container.addView(webView);
                return webView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                webViews.remove(position);
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
    }

    public int indexOf(Article article) {
        return articles.indexOf(article);
    }

    public void setCurrentArticle(Article article) {
        int index = indexOf(article);
        if (index > -1 && index != getCurrentItem()) {
            setCurrentItem(index, false);
        }
    }

    @Nullable
    public WebView getCurrentArticleWebView() {
        return webViews.get(getCurrentItem());
    }
}
