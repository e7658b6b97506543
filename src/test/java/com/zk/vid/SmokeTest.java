package com.zk.vid;

import static org.junit.Assert.assertEquals;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

public class SmokeTest extends VidTestCase {

	@Test
	public void deviceListStartsEmpty() throws Exception {
		JSONObject json = callJson("/vidDeviceAction!getAll.action");
		assertEquals("ok", json.getString("ret"));
		assertEquals(0, json.getJSONObject("data").getJSONArray("rows").length());
	}
}
