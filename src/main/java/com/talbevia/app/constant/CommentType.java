/*
 * Names what a comment is attached to, stored as digit strings rather than ints.
 */
package com.talbevia.app.constant;

public final class CommentType {
    public static final String PRODUCT = "1";
    public static final String ARTICLE = "2";
}
