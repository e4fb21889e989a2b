/*
 * Tests Messagge through its static calls. One test writes a user-to-IP row and an IP-to-website
 * row over its own JDBC connection and checks the website lookup joins them. The other drives
 * logins, friend lists, messaging and disconnects for a few users in sequence.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

public class MessaggeTest{
	@Test
	public void websiteOfUserGoesThroughHisIp() throws Exception{
		// The database settings come from the system properties jdbc.url, jdbc.username and
		// jdbc.password, which the test run must supply.
		Connection db=DriverManager.getConnection(System.getProperty("jdbc.url"), System.getProperty("jdbc.username"), System.getProperty("jdbc.password"));
		Statement st=db.createStatement();
		// MySQL's REPLACE overwrites an existing row, so reruns don't fail on duplicate keys.
		st.executeUpdate("REPLACE INTO Userip VALUES ('testuser', '198.51.100.7')");
		st.executeUpdate("REPLACE INTO UserWebSite VALUES ('198.51.100.7', 'http://testuser.example')");
		db.close();
		Messagge.connectDatabase();
		assertEquals("http://testuser.example", Messagge.getUserWebsite("testuser"));
		assertNull(Messagge.getUserWebsite("nobody"));
		// Reads Messagge's private static con by reflection, then expects the MySQL driver to
		// report no statements still open after the two lookups.
		Field con=Messagge.class.getDeclaredField("con");
		con.setAccessible(true);
		assertEquals(0, ((com.mysql.jdbc.Connection)con.get(null)).getActiveStatementCount());
	}

	@Test
	public void twoUsersChat() throws Exception{
		Messagge.getConnection("alice", "secret");
		Messagge.getConnection("bob", "secret");
		assertTrue(Messagge.isa("alice") && Messagge.isa("bob"));
		assertEquals(Arrays.asList("bob"), Messagge.getFriends("alice"));
		assertEquals(Arrays.asList("alice"), Messagge.getFriends("bob"));
		assertEquals(1, Messagge.getFriendCh("alice"));
		try{
			// Bob already holds a session, so a wrong password must raise SecurityException.
			Messagge.getConnection("bob", "wrong");
			fail("bob's session taken with a wrong password");
		}catch(SecurityException e){}

		Messagge.setChat("alice", "bob");
		Messagge.setChat("bob", "alice");
		Messagge.sendMessage("alice", "hi", "bob");
		Messagge.sendMessage("alice", "how are you", "bob");
		// Carol never connected, so bob's polls expect only the two messages to him, then "".
		Messagge.sendMessage("alice", "dropped", "carol");
		assertEquals("hi", poll("bob"));
		assertEquals("how are you", poll("bob"));
		assertEquals("", Messagge.getMessage("bob"));

		// This call does not throw, and eve stays inactive but still joins alice's friend list,
		// which then ends with "all".
		Messagge.getConnection("eve", "wrong");
		assertFalse(Messagge.isa("eve"));
		assertEquals(Arrays.asList("bob", "eve", "all"), Messagge.getFriends("alice"));

		Messagge.setFriendCh("alice", 0);
		Messagge.disconnect("bob");
		assertEquals(Arrays.asList("eve"), Messagge.getFriends("alice"));
		assertEquals(1, Messagge.getFriendCh("alice"));
		// Once bob has disconnected, a wrong password no longer throws, and the right one makes
		// him active again.
		Messagge.getConnection("bob", "wrong");
		Messagge.getConnection("bob", "secret");
		assertTrue(Messagge.isa("bob"));
	}

	/**
	 * Tries up to 50 times, 100 ms apart (about 5 s), and returns the first non-empty message, or
	 * "" if none arrives.
	 */
	static String poll(String user) throws InterruptedException{
		String message="";
		for(int i=0;i<50 && message.equals("");i++){
			Thread.sleep(100);
			message=Messagge.getMessage(user);
		}
		return message;
	}
}
