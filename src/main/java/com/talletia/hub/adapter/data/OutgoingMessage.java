/*
 * Mutable outgoing message with subject, body, recipient, attachment path, times and error text;
 * new instances start with status COMPELTE.
 */
package com.talletia.hub.adapter.data;

public final class OutgoingMessage {
	
	public String subject;
	
	public String body;
	
	public String recipient;
	
	public SendStatus status;

	public String attachmentPath; 
		
	public String createdTime;
	
	public String errorMessage;
	
	public OutgoingMessage() {
		status = SendStatus.COMPELTE;
				
	}
}
