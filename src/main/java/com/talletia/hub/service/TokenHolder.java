/*
 * Mutable holder for one network login: token and secret, user name and id, plus public flags and
 * counters. hasToken and isLoggedIn both just test the token for null. clearCredentials drops the
 * token and secret but keeps the user name and id.
 */
package com.talletia.hub.service;

public class TokenHolder {
	private String token;
	private String tokenSecret;
	private String userName;
	private String userId;
	public boolean authorized;
	
	public int position = 0;
	public int version = 0;
	public boolean expired;
	
	public final void clearCredentials(){
		this.token = null;
		this.tokenSecret = null;
	}
	
	public final void setToken(String token){
		this.token = token;
	}
	
	public final void setTokenSecret(String tokenSec){
		this.tokenSecret = tokenSec;
	}
	
	public final boolean hasToken(){
		return this.token != null;
	}
	
	public final void setUserName(String userName){
		this.userName = userName;
	}
	
	public final boolean isLoggedIn(){
		return this.token != null;
	}
	
	public final String getToken(){ 
		return token; 
	}
	
	public final void setUserId(String userId){
		this.userId = userId;
	}
	
	public final String getTokenSecret(){
		return tokenSecret;
	}
	
	public final String getUserName(){
		return userName;
	}
	
	public final String getUserId(){
		return userId;
	}
}
