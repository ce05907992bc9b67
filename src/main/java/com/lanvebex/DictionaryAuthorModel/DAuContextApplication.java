/*
 * Switches a Context's application to "VPLM" on construction and switches it back in reset. When
 * the application already is "VPLM" nothing changes and reset does nothing; otherwise reset sets
 * the application to an empty string, not to the earlier value.
 */
package com.lanvebex.DictionaryAuthorModel;

import matrix.db.Context;

public class DAuContextApplication
{
  private boolean mbPushContext = true;
  private String  mApplication  = "";

  public DAuContextApplication(Context iCtx)
  {
    try
    {
      this.mApplication = iCtx.getApplication();
      if (mApplication != null && mApplication.equals("VPLM") == true)
      {
        this.mbPushContext = false;
      }
      else
      {
        this.mApplication = "";
      }
      if (mbPushContext == true)
      {
        iCtx.setApplication("VPLM");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void reset(Context iCtx)
  {
    if (this.mbPushContext == true)
    {
      try
      {
        iCtx.setApplication(this.mApplication);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // Clearing the flag makes any later reset call do nothing.
      this.mbPushContext = false;
    }
  }
}
