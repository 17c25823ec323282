/*
 * Checks that the message centre shows exactly what the backend serves. The test fetches the same
 * message JSON directly with NetworkManager and parses its "messages" array with JsonParse. It
 * then compares each list row's title and content, in order, with the parsed beans, joined as
 * "title|content".
 */
package com.zaltevel.nalichi.slidingmenu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.InformationBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The message centre lists the backend's messages. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest extends TestSupport {

	@Test
	public void listsTheMessages() throws Exception {
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) info.findViewById(R.id.lv_refresh)).getRefreshableView();
		// The list is filled asynchronously; its adapter is null until the first load completes.
		waitFor(() -> lv.getAdapter() != null);

		List<InformationBean> served = JsonParse.getJsonList(NetworkManager.getJSON("http://app.shop.example/cv/message/", null),
				InformationBean.class, "messages");
		List<String> shown = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Skips rows whose item is not an InformationBean, such as header or footer rows the
			// list adds, so only messages are compared.
			if (adapter.getItem(i) instanceof InformationBean) {
				View row = adapter.getView(i, null, lv);
				shown.add(((TextView) row.findViewById(R.id.tv_title)).getText() + "|"
						+ ((TextView) row.findViewById(R.id.tv_content)).getText());
			}
		}
		// The served data holds three messages; this keeps the list comparison from passing on two
		// empty lists.
		assertEquals(3, served.size());
		List<String> expected = new ArrayList<String>();
		for (InformationBean bean : served) {
			expected.add(bean.getTitle() + "|" + bean.getContent());
		}
		assertEquals(expected, shown);
	}
}
