package com.zk.vid;

import static org.junit.Assert.assertEquals;

import com.zk.vid.web.VidDeviceAction;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class SmokeTest {

	@Autowired
	private ApplicationContext context;

	@Test
	public void deviceListStartsEmpty() throws Exception {
		VidDeviceAction action = (VidDeviceAction) context.getBean("vidDeviceAction");
		MockHttpServletResponse response = new MockHttpServletResponse();
		action.setServletRequest(new MockHttpServletRequest());
		action.setServletResponse(response);
		action.getAll();
		JSONObject json = new JSONObject(response.getContentAsString());
		assertEquals("ok", json.getString("ret"));
		assertEquals(0, json.getJSONObject("data").getJSONArray("rows").length());
	}
}
