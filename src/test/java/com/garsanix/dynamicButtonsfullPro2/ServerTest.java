package com.garsanix.dynamicButtonsfullPro2;

import Services.ApacheHTTPHelper;

import java.io.File;

import org.junit.After;
import org.junit.Before;

import webservice.WebServiceStub;

/**
 * Tests of the jobs that talk to the web service: its replacement runs on 127.0.0.1, on a port
 * that the system picks, and the app is pointed at it.
 */
public abstract class ServerTest extends AppTest {

	WebServiceStub server;

	@Before
	public void startServer() throws Exception {
		startServerAgain();
	}

	void startServerAgain() throws Exception {
		server = new WebServiceStub(0, new File("stubs/webservice/data"));
		System.setProperty(ApacheHTTPHelper.SERVICE_URL_PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(ApacheHTTPHelper.SERVICE_URL_PROPERTY);
	}
}
