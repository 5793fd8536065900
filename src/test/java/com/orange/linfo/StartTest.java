package com.orange.linfo;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void startLogsInAndOpensHome() throws Exception {
		MainActivityNew home = phone.logIn();
		String shown = Phone.texts(home.getWindow().getDecorView());
		System.out.println(shown);
		assertTrue(shown, shown.contains("张伟"));
	}
}
