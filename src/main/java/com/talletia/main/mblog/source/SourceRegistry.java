/*
 * Looks providers up through AccountFactory and keeps only available ones, meaning getAccount
 * returns non-null. An AccountException is printed and becomes a null or false result.
 */
package com.talletia.main.mblog.source;

import java.util.ArrayList;
import java.util.List;

public final class SourceRegistry {

	public static SourceProvider getProvider(String type) {
		try {
			SourceProvider provider = AccountFactory.getProvider(type);
			if(isAvailable(provider)) {
				return provider;
			}
		} catch (AccountException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<SourceProvider> getAvailableProviders(){
		List<SourceProvider> ret = new ArrayList<SourceProvider>();
		for(SourceProvider provider : AccountFactory.getAllProviders()) {
			if(isAvailable(provider)) {
				ret.add(provider);
			}
		}
		return ret;
	}
	
	private static boolean isAvailable(SourceProvider provider) {
		// A provider without an account, such as TwitterSource with no matching system account, is
		// left out.
		return provider.getAccount() != null;
	}
	
	public static boolean isProviderAvailable(String type) {
		try {
			return isAvailable(AccountFactory.getProvider(type));
		} catch (AccountException e1) {
			e1.printStackTrace();
		}
		return false;
	}
}
