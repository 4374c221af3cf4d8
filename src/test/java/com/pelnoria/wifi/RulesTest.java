/*
 * Checks two rules directly: which check-in replies count as a success, and that setting an
 * unknown store id throws StoreNotFoundException while Constants.store_id keeps the earlier value.
 */
package com.pelnoria.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnoria.aboutUs.StoreNotFoundException;
import com.pelnoria.supportive.NetworkSupportiveFunctions;
import com.pelnoria.supportivePackage.Constants;

import org.junit.Test;

/** The rules the jobs rest on, beyond the paths the job tests take. */
public class RulesTest extends AppTest {

	@Test
	public void aCheckinSucceedsOnlyOnAMessageThatStartsWithOk() {
		assertFalse(NetworkSupportiveFunctions.SuccesfullCheckin("not json"));
		// A reply with a meta code but no notifications is not a success.
		assertFalse(NetworkSupportiveFunctions.SuccesfullCheckin("{\"meta\":{\"code\":200}}"));
		assertFalse(NetworkSupportiveFunctions.SuccesfullCheckin(
				"{\"notifications\":[{\"type\":\"message\",\"item\":{\"message\":\"Checkin failed\"}}]}"));
		// A message notification that comes after another notification still counts.
		assertTrue(NetworkSupportiveFunctions.SuccesfullCheckin("{\"notifications\":[{\"type\":\"score\"},"
				+ "{\"type\":\"message\",\"item\":{\"message\":\"OK! We've got you\"}}]}"));
	}

	@Test
	public void anUnknownStoreIsRefusedAndKeepsTheStoreBefore() throws Exception {
		Constants.setStore_id(5);
		try {
			// Store 15 is expected to be unknown, so this call must throw before store_id changes.
			Constants.setStore_id(15);
			fail();
		} catch (StoreNotFoundException expected) {
			assertEquals(5, Constants.store_id);
		}
	}
}
