/*
 * Supplies TLS sockets to a commons-httpclient connection as its ProtocolSocketFactory. All three
 * createSocket methods share one SSLContext. The context is built lazily on first use with the
 * platform's default key and trust managers. The variant that takes connection parameters also
 * applies the connection timeout.
 */
package com.talletia.hub.adapter.mblog.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/** 
 * SSL套接字工厂
 *
 */
public final class SslSocketFactory implements ProtocolSocketFactory {

	private SSLContext sslContext = null;

	/**
	 * The null key and trust managers passed to init make the platform defaults apply. Either
	 * failure is only printed, and null is returned.
	 */
	private static SSLContext createSslContext(){
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("SSL");
			// 使用系统默认的证书校验
			sslContext.init(null, null, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return sslContext;
	}
	
	/**
	 * If creation failed, the field stays null and the next call tries again.
	 */
	private SSLContext getSslContext(){
		if (sslContext==null){
			sslContext = createSslContext();
		}
		return sslContext;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return getSslContext().getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {
		return getSslContext().getSocketFactory().createSocket(host, port,
				localHost, localPort);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort, HttpConnectionParams params) throws IOException {
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}
		int timeout = params.getConnectionTimeout();
		SocketFactory socketFactory = getSslContext().getSocketFactory();
		Socket socket = null;
		// A timeout of 0 means no connect limit, so the factory connects directly.
		if (timeout == 0) {
			socket = socketFactory
					.createSocket(host, port, localHost, localPort);
		} else {
			// An unconnected socket is needed so the connect can be bounded by the timeout, in
			// milliseconds. A null localHost binds to the wildcard address, and localPort 0 picks
			// any free port.
			socket = socketFactory.createSocket();
			SocketAddress localaddr = new InetSocketAddress(localHost,
					localPort);
			SocketAddress remoteaddr = new InetSocketAddress(host, port);
			socket.bind(localaddr);
			socket.connect(remoteaddr, timeout);
		}
		return socket;
	}

}
