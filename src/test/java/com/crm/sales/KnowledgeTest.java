/*
 * Walks the knowledge base from the Office tab, through category filtering, search and an
 * article's detail page, down to opening its PDF attachment. Each screen loads its data
 * asynchronously, so every step first waits on the list or text it needs before tapping the next
 * thing. The article page is also fetched over HTTP with the app's session cookie, which gives the
 * test the link it then feeds to the page's WebViewClient. A fake viewer activity is registered so
 * the file-open intent has somewhere to resolve, and the downloaded file is checked on external
 * storage.
 */
package com.crm.sales;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.dialog.KnowledgeS_Dialog;
import com.crm.fragment.MainIndexActivity;
import com.crm.fragment.OfficeIndexFragment2;
import com.crm.main.KnowledgeDetailsActivity;
import com.crm.main.newactivitys.KnowledgeActivitiyNew;
import com.crm.util.FileUtilsForN;
import com.crm.util.OtherStatic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class KnowledgeTest extends SalesTest {
    /** B5: the Office tab's knowledge base, reading an article and opening its PDF attachment. */
    @Test
    public void readsAnArticleAndOpensItsAttachment() throws Exception {
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.office_ll, OfficeIndexFragment2.class, "知识库");
        KnowledgeActivitiyNew list = next(main, KnowledgeActivitiyNew.class);
        ListView rows = (ListView) list.findViewById(R.id.knowledge_ListView);
        // The unfiltered list must show at least three data rows, so the category filter below has
        // something to narrow.
        rows(rows, 3);
        click(list, R.id.knowledge_title_ll);
        // The title click opens the category popup, and popup() returns the window added last,
        // which is that popup.
        tapRow((ListView) popup(list).findViewById(R.id.custom_pop_listview), "销售技巧");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The filtered rows arrive asynchronously, so this polls until the adapter holds
                // exactly two rows and none of them is the manual.
                return rows.getAdapter().getCount() == 2 && !contains(rows, "CRM产品手册");
            }
        });
        click(list, R.id.knowledge_search_ll);
        // search() polls the fragment manager until the search dialog is attached, types the query
        // into it and returns the dialog's own result list.
        ListView found = search(list.getSupportFragmentManager(), KnowledgeS_Dialog.class, "产品手册");
        rows(found, 1);
        // rows() only waits for at least one row, so this pins the count to exactly one match.
        assertEquals(1, found.getAdapter().getCount());
        tapRow(found, "CRM产品手册");
        KnowledgeDetailsActivity read = next(list, KnowledgeDetailsActivity.class);
        assertEquals("CRM产品手册", ((TextView) read.findViewById(R.id.knowledge_content_title_tv)).getText().toString());
        final TextView author = (TextView) read.findViewById(R.id.knowledge_autor_tv);
        // The author is filled in only after the detail request returns, while the title above is
        // already set when the screen opens.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return author.getText().toString().equals("王总");
            }
        });
        // Reading the article is expected to leave the stored knowledge row with id 1 showing a
        // hits value of "1".
        assertEquals("1", Json.s(row("knowledge", "knowledge_id", "1"), "hits"));
        // the page the WebView loads (with the session cookie), and the link to its attachment
        ShadowWebView web = Shadows.shadowOf((WebView) read.findViewById(R.id.knowledges_detail_web));
        // ShadowWebView only records the URL it was asked to load, so the page is fetched here
        // directly, with the PHPSESSID cookie the server needs to treat the request as this
        // session.
        String page = new OkHttpClient().newCall(new Request.Builder().url(web.getLastLoadedUrl())
                .header("Cookie", "PHPSESSID=" + OtherStatic.getSession_id()).build()).execute().body().string();
        assertTrue(page, page.contains("简信CRM的功能介绍"));
        // Captures the first double-quoted href ending in ".pdf"; group 1 is the link without the
        // quotes.
        Matcher m = Pattern.compile("href=\"([^\"]+\\.pdf)\"").matcher(page);
        assertTrue(m.find());
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the download can write to external storage.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The expected file is the link's last path segment under CRM/file on external storage, so
        // a link of "/up/a/guide.pdf" maps to CRM/file/guide.pdf.
        final File f = new File(Environment.getExternalStorageDirectory(), "CRM/file/" + m.group(1).substring(m.group(1).lastIndexOf('/') + 1));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        // Registers the fake viewer for exactly the intent FileUtilsForN.openFile builds for this
        // path, so the package manager finds an activity to handle it.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(FileUtilsForN.openFile(f.getAbsolutePath()), viewer);
        // Stands in for the user tapping the link by calling the client's override hook directly
        // with the captured href.
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) read.findViewById(R.id.knowledges_detail_web), m.group(1));
        Intent open = nextStarted(read);
        assertEquals("application/pdf", open.getType());
        // ISO-8859-1 maps each byte to one char, so the file's leading bytes can be compared with
        // the "%PDF" header as text.
        assertTrue(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }
}
