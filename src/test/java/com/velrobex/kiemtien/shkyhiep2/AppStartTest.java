package com.velrobex.kiemtien.shkyhiep2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;

public class AppStartTest extends GameTest {
	@Test
	public void startLoadsLibrariesUserSystemAndSdk() throws Exception {
		startGame();
		assertEquals("[loaded crash_reporter, loaded velrobex]", logs("NativeLoader").toString());
		assertNotNull(userSystem().getSohaInstance());
		assertEquals("soha", CrashReport.getAppChannel());
		assertTrue(logs("Cocos2dxNotification").contains("NATIVE_LOADER_FINISH"));
	}
}
