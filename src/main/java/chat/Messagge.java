/*
 * Keeps a static registry of per-user Conservation sessions in two parallel Vectors, where
 * allUsers.get(i) owns allConversations.get(i). getConnection registers or re-authenticates a
 * user, and the other static methods look a user up by name and delegate to that session. A
 * separate part holds one shared MySQL connection, opened lazily by connectDatabase.
 * getUserWebsite needs that connection to be open and maps a user name to an IP and then to a
 * website.
 */
package chat;

import com.mysql.jdbc.Connection;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class Messagge{
	
	/**
	 * Index-aligned with allUsers; additions and removals must touch both at the same index.
	 */
	static Vector<Conservation> allConversations=new Vector<Conservation>();
	static Vector<String> allUsers=new Vector<String>();
	
	/**
	 * Each JDBC setting can be overridden with a system property; otherwise the literal default is
	 * used.
	 */
	private static String jdbcUrl = System.getProperty("jdbc.url", "jdbc:mysql://db.example:3306/chatdb"); 
	private static String jdbcDriverclass = "com.mysql.jdbc.Driver";
	private static String jdbcUsername = System.getProperty("jdbc.username", "DB_USERNAME");   //enter your username
	private static String jdbcPassword = System.getProperty("jdbc.password", "DB_PASSWORD");   //enter your password
	private static  Connection con = null;
 	public static void main(String[] args){
		connectDatabase();
		System.out.println(getUserWebsite("sampleuser"));
		System.out.println(getUserWebsite("sampleuser"));
		System.out.println(getUserWebsite("sampleuser"));
	
	}
 	/**
 	 * Connects only while con is null. A failure is printed and leaves con null, so a later call
 	 * tries again.
 	 */
 	public static void connectDatabase() {
		if (con == null) {
			try {
				Class.forName(jdbcDriverclass);
				con = (Connection) DriverManager.getConnection(jdbcUrl, jdbcUsername,
						jdbcPassword);
			} catch (ClassNotFoundException e) {
				System.out.println("class not found");
			} catch (SQLException e) {
				System.out.println("sql error while connection");
			}
		}
	}
	/**
	 * Works in two queries: name to UserIp, then UserIp to website. If a query returns several
	 * rows, the last row wins. The result is null when no IP is found or any exception occurs, and
	 * finally closes whichever statements were opened.
	 */
	public static String getUserWebsite(String userName){
		
		String website=null;
		String ip=null;
		PreparedStatement ipst=null,webst=null;
	    
		try{
			 ipst = con.prepareStatement("SELECT UserIp FROM Userip WHERE UserName = ? ");
			 ipst.setString(1, userName);
			 ResultSet ipres = ipst.executeQuery();
		    	while(ipres.next()){		
		    	ip = ipres.getString("UserIp");
		    	}
		    	if(ip!=null){
		    		
		    		
		    		webst = con.prepareStatement("SELECT website FROM UserWebSite WHERE ip = ? ");
		    		webst.setString(1, ip);
		    		ResultSet webres = webst.executeQuery();
				    while(webres.next()){	
				    	website = webres.getString("website");
				    }
				    return website;
		    	}
		}catch(Exception e){
			return website;
		}finally{
			try{
				if(ipst!=null)ipst.close();
				if(webst!=null)webst.close();
			}catch(SQLException e){}
		}
		return website;
	}
	
	/**
	 * u must be registered, because getConversation returns null for unknown names.
	 */
	public static int getFriendCh(String u){
		Conservation uConn=getConversation( u);
		return uConn.getChange();
	}
	public static void setFriendCh(String u,int ch){
		Conservation uConn=getConversation( u);
		uConn.setChange(ch);
	}
	public static List<String> getFriends(String u){
		Vector<String> allFriends=new Vector<String>();
		for(int i=0;i<allUsers.size();i++)
			if(allUsers.get(i).equals(u)==false)allFriends.add(allUsers.get(i));
		
		
		// "all" is added only when two or more others exist. For users a, b, c, calling with a
		// gives [b, c, all]; for users a, b it gives [b].
		if(allFriends.size()>1)
		allFriends.add("all");
		return allFriends;
	}
	
	public static boolean isa(String u){
		Conservation uConn=getConversation( u);
		if(uConn==null)
			return false;
		
		return uConn.getcon().isAuthenticated();
	}
	/**
	 * A known user who is not authenticated is logged in again. A known, authenticated user with a
	 * different password gets a SecurityException. A new user is connected, logged in and appended
	 * even if login failed, and then every session, including the new one, is flagged with change
	 * 1.
	 */
	public static void getConnection(String u,String p) {
		for(int i=0;i<allUsers.size();i++)
			if(allUsers.get(i).equals(u)){
				if(allConversations.get(i).getcon().isAuthenticated()==false)
					allConversations.get(i).login(u,p);
				else if(allConversations.get(i).passWord.equals(p)==false)
					throw new SecurityException("wrong password for "+u);
				return;
			}
		Conservation conversation =new Conservation();
		conversation.connectToJabber(System.getProperty("jabber.host", "203.0.113.41"));
		conversation.login(u,p);
		allConversations.add(conversation);
		allUsers.add(u);
		for(int i=0;i<allConversations.size();i++)
			allConversations.get(i).setChange(1);
		
	}
	public static Conservation getConversation(String u) {
		for(int i=0;i<allUsers.size();i++)
			if(allUsers.get(i).equals(u))
				return allConversations.get(i);
		return null;
	}
	/**
	 * Same precondition as getFriendCh: u must already be registered.
	 */
	public static String getMessage(String u) {
		
		Conservation uConn=getConversation(u);
		return uConn.getMessage(u);

	}
	public static void setChat(String u,String friend) {
		
		Conservation uConn=getConversation(u);
		uConn.makeChatting(friend);
		
	}
	public static void sendMessage(String u,String mes,String friend) {
		
		Conservation uConn=getConversation(u);
		uConn.sendMessage(mes, friend);
		
	}	
	/**
	 * Each match is disconnected and removed from both Vectors at the same index, keeping them
	 * aligned. The remaining sessions are then flagged as changed.
	 */
	public static void disconnect(String u) {
		for(int i=0;i<allUsers.size();i++)
			if(allUsers.get(i).equals(u)){
				allConversations.get(i).disconnectFromJabber();
				allConversations.remove(i);
				allUsers.remove(i);
				i=0;
			}
		for(int i=0;i<allConversations.size();i++)
			allConversations.get(i).setChange(1);
	}
}
