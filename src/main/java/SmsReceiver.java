/*
 * Listens for text messages on SMS port 6222 on a background thread and queues their text in a
 * ten-slot ring buffer for another thread to take. Each run call waits for one message, stores it,
 * and starts a fresh thread for the next, so only one receive is pending at a time. Any
 * IOException other than an InterruptedIOException also starts a new listener thread. The buffer
 * indices and unreadCount are updated under the object lock, which takeMessage, pushBack and reset
 * share.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class SmsReceiver implements Runnable, MessageListener{
    private String senderAddress; // client address for back response
    private String[] messages; //buffer for received messages
    private MessageConnection connection = null;
    /**
     * Messages stored but not yet taken. takeMessage does not check it, so callers test
     * hasMessages first.
     */
    int unreadCount = 0;
    int writeIndex = 0, readIndex = 0;

    public SmsReceiver(){
    	messages = new String[10];
        new Thread(this).start();
        reset();
    }

    public String getSenderAddress(){
        return senderAddress;
    }

    /**
     * Returns the oldest untaken message and advances the read slot, wrapping after slot 9.
     */
    synchronized public String takeMessage(){
        String msg = messages[readIndex];
        readIndex = (readIndex + 1) % messages.length;
        unreadCount--;
        return msg;
    }
    
    synchronized public void pushBack(){	//step back to the previously taken message
    	// Adding length - 1 before the modulo keeps the index non-negative when stepping back from
    	// slot 0.
    	readIndex = (readIndex + messages.length - 1) % messages.length;
    	unreadCount++;
    }
    
    /**
     * Drops all buffered messages by resetting the indices; the old strings stay in the array
     * until they are overwritten.
     */
    synchronized public void reset(){
    	unreadCount = 0;
    	writeIndex = 0;
    	readIndex = 0;
    }
    
    //SMS listener
    public void run(){
        // The connection is opened once and kept in the field; later threads reuse it.
        String protocol = "sms://:" + 6222;
        if(connection == null){ //first opens a server connection
            try{
                connection = (MessageConnection) Connector.open(protocol);
                connection.setMessageListener(this);
            }
            catch (java.io.IOException ex){ex.printStackTrace(); return;}
        }
        try{
            Message msg = connection.receive(); //waits for messages
            if (msg != null){
                if (msg instanceof TextMessage){
                    TextMessage textMessage = (TextMessage) msg;
                    String otherside = textMessage.getPayloadText();
                    senderAddress = msg.getAddress();//received address
                    if (otherside.startsWith("S")){
                    	String subAddress = msg.getAddress().substring(6);
                    	String senderPhone = null;
                    	if (subAddress.indexOf(':') == -1){
                    		senderPhone = subAddress;
                    	}
                    	else senderPhone = subAddress.substring(0, subAddress.indexOf(':'));
                    	if (senderPhone.indexOf('+') == -1){
                    		senderPhone = "+" + otherside.substring(otherside.indexOf("-") + 1) + senderPhone;
                    		
                    	}
                    	senderAddress = senderPhone;
                    }
                    // The write happens under the lock so takeMessage never sees the slot and the
                    // count out of step.
                    synchronized(this){
                        messages[writeIndex] = otherside;
                        writeIndex = (writeIndex + 1) % messages.length;
                        unreadCount++;
                    }
                }
            }
            new Thread(this).start();
        }
        catch (java.io.IOException ex){
            if(!(ex instanceof java.io.InterruptedIOException)) //closed connections end the listener
                new Thread(this).start();
        }
    }

    /**
     * Left empty: messages are read by the blocking receive in run, not on notification.
     */
    public void notifyIncomingMessage(MessageConnection conn){
    }
    
    public boolean hasMessages(){
    	return (unreadCount > 0);
    }

    //closes the server connection
    public void closeConnection(){
        if(connection!=null){
            try{
                connection.close();
                connection = null;
            }
            catch(java.io.IOException ex){System.out.println("Closing connection caught: ");ex.printStackTrace();}
        }
    }
}
