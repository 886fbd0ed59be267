/*
 * Holds the articles parsed from the "items" array of a paged JSON response, and lets later pages
 * be merged in through append.
 */
package app.model;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleList extends PagedResponse<ArticleList> {
    private List<Article> articles;

    public ArticleList() {
        this(new ArrayList<Article>());
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;

        if (obj == this) {
            equals = true;
        } else if (obj != null && obj.getClass() == this.getClass()) {
            ArticleList articleList = (ArticleList) obj;
            equals = (articles.equals(articleList.articles));
        } else {
            equals = false;
        }

        return equals;
    }

    /**
     * Adds the other list's Article objects themselves, so both lists then share them; the other
     * list is left unchanged.
     */
    public void append(ArticleList list) {
        articles.addAll(list.getArticles());
    }

    public int getCount() {
        return articles.size();
    }

    /**
     * Returns the live list, so changes a caller makes to it show up here.
     */
    public List<Article> getArticles() {
        return articles;
    }

    @Override
    public ArticleList setData(String dataJSON) {
        try {
            // Each call appends to the existing list, so calling setData twice adds the items
            // again; on a parse error the articles read before it stay and the raw JSON is still
            // passed to the parent.
            JSONArray array = new JSONObject(dataJSON).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                // create a new article data object and add it to the list
                Article article = new Article().setData(array.getJSONObject(i).toString());
                articles.add(article);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the feed list");
        }

        return super.setData(dataJSON);
    }

    private ArticleList(ArrayList<Article> articles) {
        this.articles = articles;
    }
}
