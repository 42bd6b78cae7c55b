/*
 * Exercises the comment flows for goods and articles through real screens against a StandInServer.
 * Goods comments opened from a detail load ten per page and fetch more when the last row is
 * selected. A posted comment reloads both the comment list and the detail behind it. Guests are
 * sent to login, blank text is refused, and article comments open with their own type. submit
 * drives the comment dialog the same way from any screen with a publish button, and openArticle
 * reaches an article detail from the main screen, which GoodsDetailTest also uses.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.activity.GoodsDetailTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Comments of a goods (J26): the paged list opened from the goods detail and the comment dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * JUnit builds a new test instance, and so a new server, for each test; tests that call
     * login() act as a signed-in user, the others as a guest.
     */
    @Rule
    public StandInServer server = new StandInServer();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * getCount includes footer views such as a loading row, so they are taken off; header views
     * would still be counted.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /**
     * The latest dialog is taken right after the publish click, so the dialog that click opened is
     * the one filled and submitted. It is returned so a caller can check whether it stayed open.
     */
    private static Dialog submit(android.app.Activity activity, String text) {
        activity.findViewById(R.id.btn_publish).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        dialog.findViewById(R.id.btn_submit).performClick();
        return dialog;
    }

    /** Taps the first article of the article tab and opens it. */
    static ArticleDetailActivity openArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(2).performClick();
        // The third child of the segment bar switches to the article tab, whose list fills
        // asynchronously, so this polls for the first article's title.
        StandInServer.waitUntil(() -> find(main.getWindow().getDecorView(), "如何挑选第一把紫砂壶（1）") != null);
        android.view.View row = find(main.getWindow().getDecorView(), "如何挑选第一把紫砂壶（1）");
        // performItemClick needs the list's own child and its position, so the walk climbs from
        // the title text to the view whose parent is the list.
        while (!(row.getParent() instanceof ListView)) {
            row = (android.view.View) row.getParent();
        }
        ListView articles = (ListView) row.getParent();
        articles.performItemClick(row, articles.getPositionForView(row), 0);
        return Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void goodsCommentsArePagedAndANewOneShowsFirst() {
        server.login();
        GoodsDetailActivity detail = GoodsDetailTest.openGoods("石瓢壶 · 陶青山");
        detail.findViewById(R.id.btn_comment).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Type "1" marks goods comments; the article test expects "2".
        assertEquals("1", intent.getStringExtra("type"));
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.list_view);
        StandInServer.waitUntil(() -> rows(list) == 10);
        // The first page holds ten comments. Selecting row 9, the last one, makes the list ask for
        // the next page, which brings the total to twelve.
        list.setSelection(9);
        StandInServer.waitUntil(() -> rows(list) == 12);

        submit(comments, "好壶，出水利落");
        StandInServer.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Dropping back to ten rows means the list reloaded from its first page, and the new
        // comment is among them.
        StandInServer.waitUntil(() -> rows(list) == 10 && find(list, "好壶，出水利落") != null);
        // The detail behind reloads on the same broadcast.
        StandInServer.waitUntil(() -> find(detail.findViewById(R.id.layout_comments), "好壶，出水利落") != null);

        // The detail's own comment button posts on the same goods.
        submit(detail, "第二条");
        StandInServer.waitUntil(() -> find(detail.findViewById(R.id.layout_comments), "第二条") != null);
    }

    @Test
    public void emptyCommentIsRefusedAndAGuestIsSentToLogin() {
        GoodsDetailActivity detail = GoodsDetailTest.openGoods("石瓢壶 · 陶青山");
        // The started LoginActivity is looked up on the application's shadow, and the dialog stays
        // open with its text.
        Dialog dialog = submit(detail, "guest");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isShowing());

        server.login();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("   ");
        // Three spaces count as empty: the hint alert appears and the dialog stays open.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(detail.getString(R.string.comment_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void articleCommentsFromTheArticleDetail() {
        server.login();
        ArticleDetailActivity article = openArticle();
        article.findViewById(R.id.btn_comment).performClick();
        Intent intent = shadowOf(article).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("type"));
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.list_view);
        StandInServer.waitUntil(() -> rows(list) == 10);
        submit(article, "读后有收获");
        // The comment is posted from the article detail, yet it appears in the comment list opened
        // earlier.
        StandInServer.waitUntil(() -> find(list, "读后有收获") != null);
    }
}
