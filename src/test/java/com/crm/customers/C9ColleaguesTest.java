/*
 * Drives the office tab's colleague directory from start to finish. It opens the directory from
 * the main screen, narrows it to one department through a popup list, then narrows it further with
 * a name search dialog. Finally it opens the remaining colleague's contact card and checks its
 * fields. The people callable rereads the list view each time it is called, so the polling helpers
 * see every reload the screen makes.
 */
package com.crm.customers;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.ContactDetailsActivity;
import com.crm.sortlistview.SortModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C9: the colleague directory from the office tab (departments, search) and a colleague's card. */
public class C9ColleaguesTest extends CustomersTest {
    @Test
    public void browsesSearchesAndOpensColleagues() throws Exception {
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.office_ll, "通讯录");
        Callable<List<String>> people = people(main);
        // Waiting for one known name proves the list has loaded before the membership checks run.
        // The quick-trial boss account must not appear among this organisation's people.
        waitForItem(people, "王总");
        assertTrue(people.call().containsAll(java.util.Arrays.asList("张三", "李四")));
        assertFalse(people.call().contains("体验老板"));

        // department 销售部
        click(main, R.id.contact_xiala_lay);
        ListView departments = (ListView) popup().findViewById(R.id.custom_pop_listview);
        // Row 2 of the department popup is the department named in the comment above. Choosing it
        // drops everyone outside that department, and the disappearance of one name signals that
        // the reload is done.
        tapRow(departments, 2);
        waitFor(C1CustomerListTest.gone(people, "王总"));
        assertTrue(people.call().contains("李四"));

        // search by name, in the department shown
        click(main, R.id.contact_search_lay);
        Dialog search = ShadowDialog.getLatestDialog();
        type(search.findViewById(R.id.search_pop_edit), "李");
        search.findViewById(R.id.search_pop_bt).performClick();
        waitFor(C1CustomerListTest.gone(people, "张三"));
        // The search runs within the department already chosen, so the single typed character
        // leaves exactly one match.
        assertEquals(1, people.call().size());

        // the card
        tapRow((ListView) main.findViewById(R.id.country_lvcountry), 0);
        // Under Robolectric, tapping the row only records the started intent, so the card is
        // launched by hand with that same intent.
        Intent card = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("3", card.getStringExtra("role_id"));
        ContactDetailsActivity details = start(ContactDetailsActivity.class, card);
        // The phone number arrives asynchronously. Once it is shown, the remaining fields are
        // checked without further waiting.
        waitForText(details, "13800000003");
        assertTrue(shows(details.getWindow().getDecorView(), "销售代表"));
        assertTrue(shows(details.getWindow().getDecorView(), "lisi@jianxin.cn"));
        assertTrue(shows(details.getWindow().getDecorView(), "女"));
    }

    static Callable<List<String>> people(final MainIndexActivity main) {
        return new Callable<List<String>>() {
            public List<String> call() {
                ListView lv = (ListView) main.findViewById(R.id.country_lvcountry);
                List<String> out = new ArrayList<String>();
                // The guard yields an empty list while the view or its adapter is still missing,
                // so polling before the screen loads does not throw.
                for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                    out.add(((SortModel) lv.getAdapter().getItem(i)).getName());
                }
                return out;
            }
        };
    }
}
