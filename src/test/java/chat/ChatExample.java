package chat;

// Example of the chat calls, as a web front end makes them: alice writes to bob.
public class ChatExample{
	public static void main(String[] args) throws InterruptedException{
		Messagge.getConnection("alice", "secret");
		Messagge.getConnection("bob", "secret");
		System.out.println("bob's friends: "+Messagge.getFriends("bob"));
		Messagge.setChat("alice", "bob");
		Messagge.setChat("bob", "alice");
		Messagge.sendMessage("alice", "Hello bob", "bob");
		// Delivery is not immediate; without the pause bob's read may come back as an empty
		// string.
		Thread.sleep(1000);
		System.out.println("bob got: "+Messagge.getMessage("bob"));
		Messagge.disconnect("alice");
		Messagge.disconnect("bob");
	}
}
