/*
 * Stand-in for the interface of another app's bound account service (org.zx.AuthComp), which
 * can't be had here. Only the member the feedback code calls is declared.
 */
package org.zx.AuthComp;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMyService extends IInterface {

	/**
	 * The signed-in account as a JSON object with the fields mobile, email and uid, each present
	 * only when known; null when no one is signed in.
	 */
	String getAccountInfo() throws RemoteException;
}
