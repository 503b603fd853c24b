/*
 * An IOException subtype that only passes its message string up to the superclass.
 */
package com.jalvovo.eshieke.base64;

import java.io.IOException;

public
class CEFormatException extends IOException
  {  public CEFormatException(String s)
       {  super(s);
      }
   }
