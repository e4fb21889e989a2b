/*
 * Wraps one user's XMPP session, built on the Smack library. connectToJabber must run first: it
 * creates and opens the connection that login, makeChatting and sendMessage all use. makeChatting
 * opens one Chat per friend, and its listener appends each incoming body to received, which
 * getMessage drains oldest first. friendsName and chatList are kept index-aligned, and sendMessage
 * finds a chat by the friend's position in friendsName.
 */
package chat;

import java.util.ArrayList;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class Conservation{
	String userName;
	String passWord;
	XMPPConnection con=null;
	ArrayList<String> friendsName=new ArrayList<String>();
	ArrayList<Chat> chatList=new ArrayList<Chat>();
	/**
	 * Listener threads append to this and getMessage removes from it; Vector's synchronized
	 * methods keep the two sides consistent.
	 */
	Vector<String> received=new Vector<String>();
	/**
	 * Only read and written through the accessors; Messagge sets it to 1 whenever the set of
	 * registered users changes.
	 */
	int change=0;	
	
	public  Conservation() {
	
	}
	public void setChange(int ch){
		change=ch;
	}
	public int getChange(){
		return change;
	}
	/**
	 * The user argument is ignored: this returns the oldest body from any chat, or an empty string
	 * when nothing is queued.
	 */
	public String getMessage(String user){
		if(received.isEmpty()==false){
			return received.remove(0);
		}
		else
			return "";
	}
	public XMPPConnection getcon(){
		return con;
	}
	
	public void connectToJabber(String ip){
			 con=new XMPPConnection(new ConnectionConfiguration(ip, 5222, "chat.example"));
			try {
				con.connect();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			 
	}
	/**
	 * Credentials are stored before the attempt; on an XMPPException they are reset to null and
	 * the connection is closed.
	 */
	public void login(String UserName,String PassWord){
		userName=UserName;
		passWord=PassWord;
			try {
				
				if(con.isConnected()){
						con.login(UserName,PassWord);
						System.out.println("connected");
					}
				else{
					System.out.println("not connected");
					con.connect();
					con.login(UserName,PassWord);
					
				}
				
			} catch (XMPPException e) {
				userName=null;
				passWord=null;
				con.disconnect();
				e.printStackTrace();
			}
			
	}
	public void makeChatting(String friend){
		
		// A friend who already has a chat gets no second one.
		for(int i=0;i<friendsName.size();i++)
			if(friendsName.get(i).equals(friend))
				return;
			
		 ChatManager chatmanager = con.getChatManager();
		 Chat newChat = chatmanager.createChat(friend+"@chat.example", new MessageListener() {
			
				@Override
				public void processMessage(Chat chat, Message message) {
					received.add(message.getBody());
					
				}
			});
		
		 // Both lists are appended together so index i in friendsName names the chat at index i in
		 // chatList.
		 friendsName.add(friend.trim());
		 chatList.add(newChat);
		 try {
			// Every new chat blocks the caller for one second; an interrupt is only printed.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	public void sendMessage(String message,String toFriend){
		try
		{
			// stays at size() when the friend has no open chat
			int ind=friendsName.size();
			for(int i=0;i<friendsName.size();i++)
				if(friendsName.get(i).equals(toFriend)){
					ind=i;
					break;
				}
			// For example, with two friends and no match, ind stays 2 and nothing is sent.
			if(ind==friendsName.size())
				return;
			Message newMessage=new Message();
			 newMessage.setBody(message);
			 newMessage.setProperty("favoriteColor", "red");
			chatList.get(ind).sendMessage(newMessage);
			System.out.println(chatList.get(ind).getParticipant());
		}catch(XMPPException e){
			System.out.println("Error Delivering block");
		}
	}
	public void disconnectFromJabber(){
		 con.disconnect();
	}
}
