/*
 * Robolectric tests of the memo list and editor. write fills a memo and saves it, checking the
 * character counter on the way. The tests then read the list, which shows newest first, hides
 * empty titles, and fills ten rows on refresh before load-more adds the rest. A refused save and
 * an empty content must both keep the editor open.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.activity.MemoActivity;
import com.fenrebex.easymemory.activity.MemoListActivity;
import com.fenrebex.easymemory.utils.SPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoTest extends RobolectricBase {

    private static void write(MemoActivity memo, String title, String content) {
        type(memo.getWindow().getDecorView(), R.id.et_title, title);
        type(memo.getWindow().getDecorView(), R.id.et_content, content);
        // The counter shows the content's length: the five-character first memo shows 5.
        assertEquals(String.valueOf(content.length()), text(memo.getWindow().getDecorView(), R.id.tv_text_count));
        click(memo.findViewById(R.id.tv_set));
        // Returns only once the editor is finishing after a save.
        waitUntil(memo::isFinishing);
    }

    @Test
    public void addEditAndDeleteMemos() {
        loginAs("dave");
        MainActivity main = start(MainActivity.class);
        click(item(main.findViewById(R.id.rv_home), 5));
        MemoListActivity list = startNext(main);
        RecyclerView memos = list.findViewById(R.id.rv_data);

        click(list.findViewById(R.id.iv_add));
        write(startNext(list), "购物", "牛奶和面包");
        click(list.findViewById(R.id.iv_add));
        write(startNext(list), "", "周五交房租");
        waitUntil(() -> rows(memos) == 2);
        // Newest first: the untitled memo added second is row 0, and its empty title is hidden.
        assertEquals("周五交房租", text(item(memos, 0), R.id.tv_content));
        assertEquals(View.GONE, item(memos, 0).findViewById(R.id.tv_title).getVisibility());

        // Row 1 is the first memo, opened for editing with its content filled in.
        click(item(memos, 1));
        MemoActivity edit = startNext(list);
        assertEquals("牛奶和面包", text(edit.getWindow().getDecorView(), R.id.et_content));
        write(edit, "购物", "牛奶、面包和鸡蛋");
        waitUntil(() -> text(item(memos, 1), R.id.tv_content).equals("牛奶、面包和鸡蛋"));

        // Deleting row 0 through the confirm dialog leaves only the titled memo.
        click(item(memos, 0).findViewById(R.id.iv_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.tv_right));
        waitUntil(() -> rows(memos) == 1);
        assertEquals("购物", text(item(memos, 0), R.id.tv_title));

        // a save the server refuses (an expired login) keeps the memo open
        SPUtil.saveToken("expired");
        click(list.findViewById(R.id.iv_add));
        MemoActivity refused = startNext(list);
        type(refused.getWindow().getDecorView(), R.id.et_content, "周六去书店");
        click(refused.findViewById(R.id.tv_set));
        waitUntil(() -> "请先登录".equals(toast()));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void contentIsRequired() {
        MemoActivity memo = start(MemoActivity.class);
        // A title alone is not enough to save.
        type(memo.getWindow().getDecorView(), R.id.et_title, "只有标题");
        click(memo.findViewById(R.id.tv_set));
        assertEquals("内容不能为空", toast());
        assertFalse(memo.isFinishing());
    }

    @Test
    public void emptyListThenASecondPage() {
        loginAs("frank");
        MemoListActivity list = start(MemoListActivity.class);
        waitUntil(() -> list.findViewById(R.id.ll_no_data).isShown());
        // Lets pending work finish before the server data changes, and again before loading more.
        settle();

        for (int i = 1; i <= 12; i++) {
            // Twelve memos are added on the server directly, two more than the first page holds.
            api("memo/saveMemo", "{\"title\":\"\",\"content\":\"第" + i + "条\"}");
        }
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        RecyclerView memos = list.findViewById(R.id.rv_data);
        refresh.autoRefresh();
        // Refresh brings the first ten rows; load more adds the last two.
        waitUntil(() -> rows(memos) == 10);
        assertFalse(list.findViewById(R.id.ll_no_data).isShown());
        settle();
        refresh.autoLoadMore();
        waitUntil(() -> rows(memos) == 12);
        // Only the prefix is checked, not which memo ends the list.
        assertTrue(text(item(memos, 11), R.id.tv_content).startsWith("第"));
    }
}
