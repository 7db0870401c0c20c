package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.util.HttpClientUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registers a user through the app's own ConnUrl and HttpClientUtil against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerRegisterTest {
	private TaxiServer server;

	@Before
	public void start() throws Exception {
		server = new TaxiServer().start();
		HttpClientUtil.setServer(server.base());
	}

	@After
	public void stop() {
		server.stop();
	}

	private String send(String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("URL", url);
		return HttpClientUtil.<String>performWEBSERVICEOneRow("checkAutoRegisterByMobile.action", map,
				String.class, RuntimeEnvironment.getApplication()).getResult();
	}

	@Test
	public void registersWithTheCodeSentToThePhoneOnly() throws Exception {
		String code = send(ConnUrl.msgCode("13812345678"));
		assertTrue(code, code.matches("\\d{6}"));

		UserInfo user = new UserInfo();
		user.setTelephone("13812345678");
		user.setName("passenger");
		user.setPassword("123");
		user.setGender(0);
		user.setLanguage("1");
		user.setReceipt(code.equals("123456") ? "654321" : "123456");
		assertEquals("-1", send(ConnUrl.msgUserInfoConn(user)));

		user.setReceipt(code);
		String[] info = send(ConnUrl.msgUserInfoConn(user)).split("&");
		assertEquals(2, info.length);
		assertEquals(server.users.get("13812345678").customerId, info[0]);
		assertEquals(server.users.get("13812345678").clientId, info[1]);
		assertEquals("1", send(ConnUrl.magPhone("13812345678")));
	}
}
