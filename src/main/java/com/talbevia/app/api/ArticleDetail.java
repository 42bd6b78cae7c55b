/*
 * Groups an article with its share data and a URL for one detail view; each part stays null until
 * set.
 */
package com.talbevia.app.api;

public class ArticleDetail {

    private Article mArticle;
    private Share mShare;
    private String mUrl;

    public Article getArticle() {
        return mArticle;
    }

    public void setArticle(Article article) {
        mArticle = article;
    }

    public Share getShare() {
        return mShare;
    }

    public void setShare(Share share) {
        mShare = share;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
