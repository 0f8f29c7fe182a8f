package de.renmevio.nyssr.impl.dialog.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rule the user dialog's buttons follow: enabled by the session's right or for the own user. */
class CButtonAndRightTest {
	@Test
	void buttonFollowsRightOrOwnUserAndIsSentOnlyOnChange() {
		List<String> sent = new ArrayList<>();
		IWidgetApi api = (IWidgetApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWidgetApi.class },
			(p, m, a) -> m.getName().equals("setEnabled") && sent.add(a[1].toString()) ? null : null);
		CWidgetId edit = CWidgetId.create("#700_ButtonEditUser", "@700_Main", "1");
		CButtonAndRight b = new CButtonAndRight(new String[] { "NY_VerifyUser" }, "guest", api);
		b.add(edit);
		b.check(new Object(), "carl", edit, "NY_UpdateUser"); // neither the right nor the own user: stays disabled
		b.check(new Object(), "guest", edit, "NY_UpdateUser"); // own user
		b.check(new Object(), "guest", edit, "NY_UpdateUser"); // no change, nothing sent
		b.check(null, "guest", edit, "NY_UpdateUser"); // nothing selected
		b.setSessionData("guest", new String[] { "NY_UpdateUser" });
		b.check(new Object(), "carl", edit, "NY_UpdateUser"); // the right
		assertEquals(List.of("true", "false", "true"), sent);
	}
}
