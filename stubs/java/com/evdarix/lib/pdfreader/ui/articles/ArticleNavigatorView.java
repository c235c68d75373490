// Stand-in for the evdarix PDF reader library: list of the edition's articles (titled by rubric, or by page when
// page numbers stand for sections); a tap shows the article.
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.summary.Article;
import com.evdarix.lib.pdfreader.ui.ReaderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticleNavigatorView extends ListView {

    private final List<Article> articles;

    public ArticleNavigatorView(Context context, PdfReader reader, boolean usePageNumbersAsSections) {
        super(context);
        articles = reader.getSummary() != null ? Arrays.asList(reader.getSummary().getArticles()) : new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Article article : articles) {
            titles.add((usePageNumbersAsSections ? "p. " + article.getPageNumber() : article.getRubric()) + " – " + article.getTitle());
        }
        setBackgroundColor(Color.WHITE);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, titles));
        setOnItemClickListener((parent, view, position, id) -> ((ReaderView) getParent()).showArticle(articles.get(position), true));
    }

    public void setCurrentArticle(Article article) {
        setItemChecked(articles.indexOf(article), true);
    }

    public void selectArticle(Article article, boolean smoothScroll) {
        setCurrentArticle(article);
        if (smoothScroll) {
            smoothScrollToPosition(articles.indexOf(article));
        } else {
            setSelection(articles.indexOf(article));
        }
    }
}
