/*
 * Declares an empty public class whose only member is a no-argument constructor.
 */
package com.weltario.bang.util;

public class Placeholder
{
  public Placeholder() {}
}
