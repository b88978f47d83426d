package com.talletia.hub.domain;

/**
 * A signed-in network account as SnsLoginClient registers it with the vendor's cloud.
 */
public final class DomainItem {
    /**
     * Every field is public and starts out null until a caller assigns it.
     */
    public String snsId;
    public String type;
    public String nick;
    public String name;
    public String accessToken;
    public String refreshToken;
    public String tokenExpiry;
    /**
     * The session preference flag set once the cloud has accepted the account.
     */
    public String sessionKey;
}
