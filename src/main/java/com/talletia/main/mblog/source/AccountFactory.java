/*
 * Gives out one lazily created provider per service, kept in static fields, so every request for
 * "sina", "facebook", "twitter" or "qweibo" returns the same instance. getProvider creates only
 * the provider asked for; getAllProviders creates any still missing and builds the shared list in
 * Sina, Qweibo, Facebook, Twitter order.
 */
package com.talletia.main.mblog.source;

import java.util.ArrayList;
import java.util.List;

public final class AccountFactory 
{
  /**
   * Filled once by getAllProviders and then returned as the same object each time, so a change one
   * caller makes is seen by all.
   */
  private static List<SourceProvider> providers = new ArrayList();
  private static SinaProvider sinaProvider;
  private static QweiboProvider qweiboProvider;
  private static FacebookAccountProvider facebookProvider;
  private static TwitterSource twitterProvider;

  /**
   * Names match case-sensitively, so "Sina" is rejected; null and any name outside the four throw
   * AccountException instead of returning null.
   */
  public static SourceProvider getProvider(String serviceName)
    throws AccountException {
    FacebookAccountProvider accountProvider_fa;
    QweiboProvider accountProvider_qa;
    SinaProvider  accountProvider_sa;
    TwitterSource accountProvider3;
    SourceProvider accountProvider;
    if (serviceName == null) {
      throw new AccountException("create account provider error: null pointer!");
    }
    if (serviceName.equals("sina")) {
     // Reuse or create, then store back, so getAllProviders later lists this same instance.
     if (sinaProvider== null)
         accountProvider_sa = new SinaProvider();
     else 
         accountProvider_sa = sinaProvider;
      accountProvider=accountProvider_sa;
      sinaProvider = accountProvider_sa;
    }
    else if (serviceName.equals("facebook")) {
     if(facebookProvider == null)
     accountProvider_fa = new FacebookAccountProvider();
     else
       accountProvider_fa=facebookProvider;
       accountProvider=accountProvider_fa;
       facebookProvider = accountProvider_fa;
    }
    else if (serviceName.equals("twitter")) {
       if(twitterProvider == null)
       accountProvider3 = new TwitterSource();
       else
         accountProvider3=twitterProvider;
       accountProvider=accountProvider3;
       twitterProvider = accountProvider3;
    }
    else if (serviceName.equals("qweibo")) {
            if(qweiboProvider == null)
            accountProvider_qa = new QweiboProvider();
            else
              accountProvider_qa=qweiboProvider;
            accountProvider=accountProvider_qa;
            qweiboProvider = accountProvider_qa;
    }
    else
       throw new AccountException("create account provider error: no such account!");
    

    return accountProvider;
  }

  public static List<SourceProvider> getAllProviders()
  {
    sinaProvider = sinaProvider == null ? new SinaProvider() : sinaProvider;
    qweiboProvider = qweiboProvider == null ? new QweiboProvider() : qweiboProvider;
    facebookProvider = facebookProvider == null ? new FacebookAccountProvider() : facebookProvider;
    twitterProvider = twitterProvider == null ? new TwitterSource() : twitterProvider;
    // Only an empty list is filled; the fields are never reset, so the four entries are added
    // once.
    if (providers.size() == 0)
    {
      providers.add(sinaProvider);
      providers.add(qweiboProvider);
      providers.add(facebookProvider);
      providers.add(twitterProvider);
    }
    return providers;
  }
}
