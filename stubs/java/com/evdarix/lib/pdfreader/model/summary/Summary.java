// Stand-in for the evdarix PDF reader library: the edition's sections and articles, read from material.json
// ({"sections": [titles], "articles": [{"mid", "title", "rubric", "text", "pageNumbers"}]}).
package com.evdarix.lib.pdfreader.model.summary;

import androidx.annotation.Nullable;

import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.model.spots.MediaSpot;

import java.util.ArrayList;
import java.util.List;

public class Summary {

    private List<String> sections = new ArrayList<>();
    private Article[] articles = new Article[0];

    public List<String> getSections() {
        return sections;
    }

    public Article[] getArticles() {
        return articles;
    }

    public boolean hasArticles() {
        return articles.length > 0;
    }

    /** The article an "article" spot points at (its url is the article's mid). */
    @Nullable
    public Article getArticle(MediaSpot spot) {
        for (Article article : articles) {
            if (article.getMid().equals(spot.getUrl())) {
                return article;
            }
        }
        return null;
    }

    public Article[] getArticlesForPage(@Nullable Page page) {
        List<Article> found = new ArrayList<>();
        for (Article article : articles) {
            if (page != null && article.getPageNumbers().contains(page.getIndex() + 1)) {
                found.add(article);
            }
        }
        return found.toArray(new Article[0]);
    }
}
