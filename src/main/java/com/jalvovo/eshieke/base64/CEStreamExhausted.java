/*
 * An IOException subtype with no members, so callers can tell it apart by type alone.
 */
package com.jalvovo.eshieke.base64;

import java.io.IOException;

public
class CEStreamExhausted extends IOException
  { //no body
   }
