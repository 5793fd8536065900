/*
 * Runs LinfoMainThread.doMethod against a one-route HttpServer on a free local port, which the
 * code reaches through the linfo.api.host system property. The handler records the request path
 * and body, and answers with one friend row and a total of 11. Single quotes in the answer are
 * swapped for double quotes to make valid JSON. The test polls while idling the main looper so
 * that a callback posted there can run. It then reads the parsed result back from ResultData under
 * the same task id.
 */
package com.orange.linfo.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.orange.linfo.ThreadCallback;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.bean.PageInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A task handed to doMethod runs on the pool, files its result in ResultData and calls back. */
@RunWith(RobolectricTestRunner.class)
public class LinfoMainThreadTest {

	/**
	 * Caller is both a Context, wrapping the application, and the callback. A taskid of -1 means
	 * no callback has arrived yet.
	 */
	static class Caller extends ContextWrapper implements ThreadCallback {
		int taskid = -1;

		Caller() {
			super(RuntimeEnvironment.getApplication());
		}

		public void onCallbackFromThread(int taskid) {
			this.taskid = taskid;
		}
	}

	@Test
	public void nextFriendListPageComesBackToTheCallback() throws Exception {
		// request[0] holds the path and request[1] the body. They are written on the server's
		// thread and read only after the callback.
		final String[] request = new String[2];
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			request[0] = ex.getRequestURI().getPath();
			request[1] = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			byte[] out = ("{'status':'2000','total':'11','items':{'item':[{'frdid':'7','frdname':'小王',"
					+ "'isonline':'1','isopenloc':'1','isfrd':'1','sex':'1','sign':'','avatar':'null','time':'',"
					+ "'lng':'121.4','lat':'31.2','msg':'你好','msgtime':'','livecity':'上海'}]}}")
					.replace('\'', '"').getBytes(UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		// Points API calls at this server. The finally block clears the property so that later
		// tests are not redirected.
		System.setProperty("linfo.api.host", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// As FriendsMyFrdListActivity pages on: the parameter carries only sid "01" and type,
			// and setPageInfo must bring the page's sid and size into the request.
			FriendParamter fp = new FriendParamter();
			fp.setSid("01");
			fp.setType("3");
			PageInfo page = new PageInfo();
			page.setCurPageNo(1);
			fp.setPageInfo(page);
			ArrayList para = new ArrayList();
			para.add(fp);
			Caller caller = new Caller();

			LinfoMainThread.doMethod(caller, LinfoMainThread.GETFRIENDLIST, para, false);
			// Waits for at most 500 × 10 ms, about 5 s, idling the main looper on each pass.
			for (int i = 0; i < 500 && caller.taskid < 0; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}

			assertEquals(LinfoMainThread.GETFRIENDLIST, caller.taskid);
			assertEquals("/app/api/getFrdList", request[0]);
			// The request carries sid=11, not the parameter's "01", so setPageInfo's values
			// replaced it. The request also carries a page size of 10.
			assertTrue(request[1], request[1].contains("count=10") && request[1].contains("sid=11"));
			ApplicationData data = (ApplicationData) ResultData.getResult(LinfoMainThread.GETFRIENDLIST).get(0);
			assertEquals("小王", ((GetFriendList) data.getApplicationdata().get(0)).getFrdname());
			// The parsed page info reports the same sid the request carried.
			assertEquals(11, data.getPageInfo().getSid());
			// A normal answer must not be flagged as a network timeout.
			assertFalse(ResultData.isNetworkTimeout(LinfoMainThread.GETFRIENDLIST));
		} finally {
			// Runs even when an assertion fails, so the port and the property are always released.
			server.stop(0);
			System.clearProperty("linfo.api.host");
		}
	}
}
