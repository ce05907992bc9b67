/*
 * Sends trace messages to an SLF4J logger named after a module, which defaults to
 * "DAuDictionaryAuthor". Messages reach the log only when that logger has TRACE enabled.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DAuDictionaryTracer implements IDAuDictionaryTracer
{  
  private static int _traceThreshold = 1;
  private String _module;
  private Logger _logger = null;
  private boolean _trace = false;
  
  public DAuDictionaryTracer() 
  {
    _module = "DAuDictionaryAuthor";
    _logger = LoggerFactory.getLogger(_module);
  }

  public DAuDictionaryTracer(String module) 
  {
    _module = module;
    _logger = LoggerFactory.getLogger(_module);
  }
    

  public void trace(String iMessage)
  {
    this.trace(_traceThreshold , iMessage);
  }
  
  @Override
  public void trace(int iLevel , String iMessage)
  {
    if (this.isTracing(iLevel))
    {
      this._logger.trace(iMessage);
    }
  }
  

  @Override
  public boolean isTracing(int iLevel){
    // The level argument is ignored, so every level, including the threshold 1 used by
    // trace(String), depends only on the logger's TRACE setting.
    return (this._logger != null) && (this._logger.isTraceEnabled());
  }
}
