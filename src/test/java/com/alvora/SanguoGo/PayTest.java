/*
 * Checks the showPay command: the script's JSON is turned into an order request to the sign-in
 * server, the order goes to PayService billing, and the outcome reaches the game as a toast or
 * through a PayCallBack. Orders are read back from the sign-in server's list, newest last, so the
 * fields sent for each payment can be compared. Order.parseJson is also checked on its own for
 * empty, bodiless and full answers.
 */
package com.alvora.SanguoGo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.paysdk.PayService;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.PayCallBack;
import com.vellalin.bean.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** showPay: an order from the sign-in server through the proxy, handed to billing. */
public class PayTest extends AppTest {
	/**
	 * Lacks its closing brace so a test can append fields, such as targetUserId, before closing
	 * the JSON.
	 */
	private static final String PAY = "{\"func\":\"showPay\",\"money\":\"6\",\"info\":\"60元宝\",\"type\":\"1\","
			+ "\"payUser\":\"42\",\"serverUid\":\"7\"";

	/**
	 * The sign-in server records each order request; the last one is the newest.
	 */
	private Map<String, String> lastOrder() {
		return servers.signIn.orders.get(servers.signIn.orders.size() - 1);
	}

	@Test
	public void anUnpaidOrderShowsTheCancelToastAndAPaidOneSucceeds() throws Exception {
		login("player1", "pass111");
		command(PAY + "}");
		// money 6 is sent as amount 600, a hundredfold.
		assertEquals("600", lastOrder().get("amount"));
		assertEquals("60元宝", lastOrder().get("productName"));
		// eif joins payUser, target user, serverUid and user id with underscores: 42, a target of
		// 0 when none is given, 7 and 10001.
		assertEquals("42_0_7_10001", lastOrder().get("eif"));
		// The notifyUri points at the game server's pay.php.
		assertEquals("http://api.game-host.example/SanguoGoSDK/android/lj/pay.php", lastOrder().get("notifyUri"));
		// Billing answers unpaid here, logged with the order's id, amount and product, and the
		// game gets the cancel toast.
		assertTrue(logged("PayService", "order " + lastOrder().get("order_id") + " amount=600 product=60元宝: unpaid"));
		assertEquals("已取消支付!", toast());

		List<String> answers = new ArrayList<>();
		PayCallBack callBack = new PayCallBack() {
			public void onSuccess(String data) {
				answers.add("success " + data);
			}

			public void onFail(String data) {
				answers.add("fail " + data);
			}
		};
		// Makes billing answer paid; finally turns it back off so later tests see unpaid again.
		PayService.setAnswerPaid(true);
		try {
			GameProxy.getInstance().pay(game, 1200, "120元宝", 120, "42_0_7_10001", "http://x/pay.php", callBack);
			phone.settle();
		} finally {
			PayService.setAnswerPaid(false);
		}
		// GameProxy.pay also gets a new order, and onSuccess receives that order's id rather than
		// the notify address passed in.
		assertEquals(List.of("success " + lastOrder().get("order_id")), answers);
	}

	@Test
	public void eachPaymentGetsItsOwnOrder() throws Exception {
		login("player1", "pass111");
		// A targetUserId of 99 fills the second eif field: 42_99_7_10001.
		command(PAY + ",\"targetUserId\":\"99\"}");
		String first = lastOrder().get("order_id");
		assertEquals("42_99_7_10001", lastOrder().get("eif"));
		command(PAY + "}");
		// Two payments with the same money give two different order ids.
		assertNotEquals(first, lastOrder().get("order_id"));
	}

	@Test
	public void aShowPayWithBadMoneyOrWithoutInfoSendsNothing() throws Exception {
		login("player1", "pass111");
		int orders = servers.signIn.orders.size();
		// Non-numeric money and missing info each stop the command before any order request.
		command(PAY.replace("\"6\"", "\"six\"") + "}");
		command(PAY.replace("\"info\":\"60元宝\",", "") + "}");
		assertEquals(orders, servers.signIn.orders.size());
	}

	@Test
	public void orderParseJsonReadsTheBody() {
		// An empty body gives null; JSON without body gives an Order with null id, amount 0 and no
		// sepInfo map.
		assertNull(Order.parseJson(""));
		Order empty = Order.parseJson("{\"response_code\":\"000\"}");
		assertNull(empty.getOrder_id());
		assertEquals(0, empty.getAmount());
		assertNull(empty.getSepInfo());
		// Fields beyond the common ones, vivoOrder and signature, are collected into sepInfo, with
		// 12 kept as an integer.
		Order order = Order.parseJson("{\"body\":{\"order_id\":\"o1\",\"amount\":600,\"productName\":\"p\","
				+ "\"notifyUri\":\"u\",\"eif\":\"e\",\"vivoOrder\":12,\"signature\":\"a1b2c3d4\"}}");
		assertEquals("o1", order.getOrder_id());
		assertEquals(600, order.getAmount());
		assertEquals("e", order.getEif());
		assertEquals(12, order.getSepInfo().get("vivoOrder"));
		assertEquals("a1b2c3d4", order.getSepInfo().get("signature"));
	}
}
