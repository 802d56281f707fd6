/*
 * Checks how APIRequest.getParams turns a request into its parameter map: a service request's own
 * fields, and an entity's fields sent under their @Param names.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvavia.bianlichengclient.Bean.APIRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.Util.Utils;
import com.pelvavia.bianlichengclient.annotation.Param;

import java.util.Map;

import org.junit.Test;

/** The parameter map that a service's request sends. */
public class APIRequestTest {

	@Test
	public void requestFieldsBecomeParamsWithTimestampAndDigest() {
		OpenShopRequest req = new OpenShopRequest();
		req.setShopName("橙子小店");
		req.setIsDyy("1");

		Map<String, Object> params = req.getParams();

		assertEquals("橙子小店", params.get("shopName"));
		assertEquals("1", params.get("isDyy"));
		// isChain is never set in this test, yet the map holds "0" for it.
		assertEquals("0", params.get("isChain"));
		// Empty fields and the escaped formatter and entity are left out.
		assertFalse(params.containsKey("userId"));
		assertFalse(params.containsKey("sdf"));
		assertFalse(params.containsKey("entity"));
		assertEquals("1", params.get("source"));
		String timestamp = (String) params.get("timestamp");
		// The timestamp must be twelve digits, and digest must be the MD5 of api_key, the
		// timestamp and api_key joined in that order.
		assertTrue(timestamp.matches("\\d{12}"));
		assertEquals(Utils.md5(AppConfig.api_key + timestamp + AppConfig.api_key), params.get("digest"));
	}

	public static class Entity {
		@Param(name = "wire_name")
		private String javaName = "v";

		public String getJavaName() {
			return javaName;
		}
	}

	@Test
	public void entityFieldsGoUnderTheirParamNames() {
		APIRequest<Entity> req = new APIRequest<Entity>();
		req.setEntity(new Entity());

		Map<String, Object> params = req.getParams();

		assertEquals("v", params.get("wire_name"));
		// The Java field name must not appear next to its @Param name.
		assertFalse(params.containsKey("javaName"));
	}
}
